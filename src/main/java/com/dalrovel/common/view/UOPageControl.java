/*
 * A view that holds a page count and a current page index; each setter stores its value and calls
 * invalidate so the view is redrawn, and onDraw adds nothing to View's own drawing.
 */
package com.dalrovel.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class UOPageControl extends View {
	
	protected static final float CIRCLE_RADIUS = 3.5f;
	protected static final float CIRCLE_SPACING = 15f;
	
	/**
	 * Stays -1 until setCurrentPage is called; setCurrentPage accepts any int without checking it
	 * against numberOfPages.
	 */
	protected int currentPage = -1;
	protected int numberOfPages = 0;
	
	public UOPageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UOPageControl(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// without pages take the full offered size
		if (numberOfPages <= 0) {
			setMeasuredDimension(widthSize, heightSize);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	public int getCurrentPage() {
		return currentPage;
	}

	public int getNumberOfPages() {
		return numberOfPages;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		this.invalidate();
	}

	public void setNumberOfPages(int numberOfPages) {
		this.numberOfPages = numberOfPages;
		this.invalidate();
	}	
	
}
