/*
 * A paged horizontal grid: an Adapter supplies the item count, sizes in dp, spacing, padding and a
 * view class per item. setAdapter scales these by screen density, derives rows, columns, pages and
 * content size, and sizes the RelativeLayout child; initItemViews then builds every item view by
 * reflection and places it column-major using margins. A page spans itemsPerRow columns, and
 * getPosition and getPage convert between a page index and a scroll offset. onLayout tracks the
 * width and schedules the jump to initialPage.
 */
package com.dalrovel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.dalrovel.alert.app.AppBase;
import com.dalrovel.common.util.LogUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class UOScrollView extends HorizontalScrollView {
	public static final String TAG = "UOScrollView";
	public interface PageChangeListener {
		public void onCurrentPageChanged(int currentPage);

		public void onNumberOfPageChanged(int numberOfPages);
	}

	/**
	 * Sizes and spacing are in dp and are multiplied by density in setAdapter; each class from
	 * getItemViewClass needs a public constructor taking only a Context, because item views are
	 * created through it.
	 */
	public interface Adapter {
		public abstract float getContentPaddingBottom();

		public abstract float getContentPaddingLeft();

		public abstract float getContentPaddingRight();

		public abstract float getContentPaddingTop();

		public abstract float getHorizontalSpacing();

		public abstract float getItemHeight();

		public abstract float getItemWidth();

		public abstract float getVerticalSpacing();

		public abstract int rowsPerPage();

		public abstract int itemsPerRow();

		public abstract int getNumberOfItems();

		public abstract void setupView(int position, View itemView);

		public abstract Class<? extends View> getItemViewClass(int position);
		
	}

	protected Adapter adapter = null;
	protected float bufferNext = 0;
	protected float bufferPrev = 0;
	protected float contentHeight = 0;
	protected float contentPaddingBottom = 0;
	protected float contentPaddingLeft = 0;
	protected float contentPaddingRight = 0;
	protected float contentPaddingTop = 0;
	protected RelativeLayout contentView = null;
	protected float contentWidth = 0;
	/** flinging */
	protected boolean flingNext;
	protected boolean flingPrev;
	protected GestureDetector gestureDetector;
	protected float horizontalSpacing;
	/**
	 * Half of horizontalSpacing, so getColumnAt counts a point in the right half of a gap as part
	 * of the next column.
	 */
	protected float horizontalSpacingH;
	protected float itemHeight;

	protected LinkedList<View> currentItemViews = null; // current rendered item view
	protected int currentPage = -1;
	protected int initialPage = -1; // page to scroll to after the next layout pass
	protected float itemWidth;

	/**
	 * The number of columns that make up one page; both page offsets and page counts multiply by
	 * it.
	 */
	protected int itemsPerRow = 0;

	/**
	 * The columns needed for all items, rounded up: 7 items in 2 rows give 4 columns.
	 */
	protected int numberOfColumns = 0;
	protected int numberOfItemsPerPage = 0;
	protected int numberOfPages = 0;
	protected PageChangeListener pageChangeListener = null;

	// recycled item views, keyed by their view class
	protected HashMap<Class<? extends View>, List<View>> recycledItemViews = null;
	protected int rowsPerPage = 0;
	protected float scale;

	/**
	 * The view width seen at the last onLayout; it is 0 until the first layout, so the first pass
	 * always counts as a width change.
	 */
	protected float scrollWidth = 0;
	  /** scrolling */
	  public boolean scrollingEnabled = true;

	protected float verticalSpacing;
	protected int startPosition = -1;
	protected int endPosition = -1;
	protected int touchDownPage = -1;

	public UOScrollView(Context context) {
		super(context);
		initialize();
	}

	public UOScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	/**
	 * Shifts by the left padding plus half a gap, then divides by the column pitch: with padding
	 * 10, item width 100 and spacing 20, x=125 gives (125-10+10)/120 = 1, because 125 lies in the
	 * right half of the gap before column 1 at 130.
	 */
	protected int getColumnAt(int scrollWith) {
		int column = (int) (scrollWith - contentPaddingLeft + horizontalSpacingH);
		if (column < 0) {
			return 0;
		} else {
			return (int) (column / (itemWidth + horizontalSpacing));
		}
	}

	public int getContentHeight() {
		return (int) (contentHeight / scale);
	}

	public ViewGroup getContentView() {
		return contentView;
	}

	public int getContentWidth() {
		return (int) (contentWidth / scale);
	}


	public int getCurrentPage() {
		return currentPage;
	}

	public List<View> getItemViews() {
		return currentItemViews;
	}

	public int getNumberOfItemsPerPage() {
		return numberOfItemsPerPage;
	}

	public int getNumberOfPages() {
		return numberOfPages;
	}

	protected int getPage(float scollWith) {
		// Gives the index before the first page whose start lies beyond scollWith, else the last page.
		if (scollWith <= 0) {
			return 0;
		}
		// With itemsPerRow 3 and a pitch of 120, pages start at 0, 360 and 720; an offset of 500
		// first fails at page 2 (720 > 500), so the result is page 1.
		for (int pageIdx = 0; pageIdx < numberOfPages; pageIdx++) {
			if (getPosition(pageIdx) > scollWith) {
				return pageIdx - 1;
			}
		}
		return numberOfPages - 1;
	}

	/**
	 * Horizontal scroll position of the given page.
	 * 
	 * @param pageIdx
	 * @return
	 */
	protected float getPosition(int pageIdx) {
		if (pageIdx == 0) {
			return 0;
		}

		// The offset is pageIdx times itemsPerRow columns of itemWidth plus spacing, with no
		// contentPaddingLeft added: itemsPerRow 3, width 100 and spacing 20 put page 2 at 3*2*120
		// = 720 px.
		int rowCount =  itemsPerRow * pageIdx;
		return (rowCount * (itemWidth + horizontalSpacing));
	}

	/**
	 * Called by both constructors; creates the single RelativeLayout child that holds every item
	 * view, since a HorizontalScrollView takes only one direct child.
	 */
	public void initialize() {
		scale = getResources().getDisplayMetrics().density;
		if (scale <= 0.0) {
			scale = 1;
		}
		contentView = new RelativeLayout(getContext());
		addView(contentView);
		
		currentItemViews	= new LinkedList<View>();
	
		recycledItemViews = new HashMap<Class<? extends View>, List<View>>();
		
		gestureDetector = new GestureDetector(getContext(), new UOGestureDetector());
		flingNext = false;
		flingPrev = false;
	}


	/**
	 * Passes every event to the gesture detector, which needs the down event to recognise a later
	 * fling, and records the page at touch-down for comparison on release.
	 */
	public boolean onInterceptTouchEvent1(MotionEvent ev) {
		LogUtils.i("UOScrollView", "onInterceptTouchEvent action=" + ev.getAction());
		gestureDetector.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownPage = currentPage;
		}
		// Intercept the touch handling only if scrolling is enabled
		return scrollingEnabled ? super.onInterceptTouchEvent(ev) : false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		LogUtils.i("UOScrollView", "onLayout getWidth=" + getWidth() + ", scrollWidth=" + scrollWidth);
		// A new width resets both buffers to a third of the width and posts
		// ScrollFirstPageRunnable; a pending initialPage is scrolled to only on a pass where the
		// width is unchanged, so it stays set across a width change.
		if (getWidth() != scrollWidth) {
			scrollWidth = getWidth();
			bufferPrev = (scrollWidth / 3f);
			bufferNext = (scrollWidth / 3f);
			
			AppBase.instance.runOnUiThread(new ScrollFirstPageRunnable());
		} else if (initialPage >= 0) {
			AppBase.instance.runOnUiThread(new ScrollInitialPageRunnable());
		}
	}

	/**
	 * Records the direction of a fling.
	 */
	class UOGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			LogUtils.i("UOGestureDetector", "UOGestureDetector " + velocityX);
			// A negative X velocity means the finger moved left, toward the next page; zero
			// velocity counts as previous.
			if (velocityX < 0) {
				//next page
				flingNext = true;
			} else {
				//prev page
				flingPrev = true;
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
	
	protected void onScrollChanged1(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l,t,oldl,oldt);
		LogUtils.i("UOScrollView", "onScrollChanged Current horizontal scroll origin=" + l);
		updateView(l, false);		
	}
	
	public boolean onTouchEvent1(MotionEvent ev) {
		super.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		
		LogUtils.i("UOScrollView", "onTouchEvent getAction=" + ev.getAction());
		// On release, if the page changed since touch-down the view settles on the current page;
		// otherwise a backward fling goes to the previous page and anything else, even no fling at
		// all, goes to the next page. The flags are cleared only on that branch.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (touchDownPage != currentPage) {
				// snap back
				scrollToPage(currentPage, true);
			} else {
				if (flingPrev) {
					scrollToPrevPage(true);
				} else {
					scrollToNextPage(true);
				}
				flingNext = false;
				flingPrev = false;
			}
		} else {
			// snap back
			scrollToPage(currentPage, true);
		}
		return false;
	}
	
	/**
	 * Pools the view under its runtime class, creating the list on first use; null is ignored, and
	 * the same view can be added twice.
	 */
	public void recycleView(View view) {
		if (view != null) {
			Class<? extends View> itemViewClass = view.getClass();
			List<View> retrievedList = recycledItemViews.get(itemViewClass);
			if (retrievedList == null) {
				retrievedList = new LinkedList<View>();
				recycledItemViews.put(itemViewClass, retrievedList);
			}
			retrievedList.add(view);
		}
	}

	/**
	 * Hands out pooled views first in, first out; returns null for a null class or for a missing
	 * or empty pool.
	 */
	public View retrieveRecycledViews(Class<? extends View> itemViewClass) {
		if (itemViewClass != null) {
			List<View> retrievedList = recycledItemViews.get(itemViewClass);
			if ((retrievedList != null) && (retrievedList.size() != 0)) {
				return retrievedList.remove(0);
			}
		}
		return null;
	}

	public void setPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}
	
	protected void updateView(int newScrollWidth, boolean isSmooth) {
		// rendering on scroll is switched off; initItemViews creates all item views
		final boolean smoothScrollTo = true;
		if (smoothScrollTo == false) {
			if (adapter != null && adapter.getNumberOfItems() != 0) {
				int oldCurrentPage = currentPage;
				currentPage = getPage(newScrollWidth + (float) (scrollWidth / 2));
				if (oldCurrentPage != currentPage) {
					if (pageChangeListener != null) {
						pageChangeListener.onCurrentPageChanged(currentPage);
					}
				}

				int newStartColumn = getColumnAt(newScrollWidth - (int) bufferPrev);
				int newStartPosition = (newStartColumn * rowsPerPage);
				if (newStartPosition < 0) {
					newStartPosition = 0;
				}
				LogUtils.i("UOScrollView", "newStartPosition " + newStartPosition);
				
				int newEndColumn = (this.getColumnAt((int) (scrollWidth + (float) bufferNext) + newScrollWidth) + 1);
				int newEndPostion = (newEndColumn - newStartColumn + 1) * rowsPerPage - 1;
				if (newEndPostion >= adapter.getNumberOfItems()) {
					newEndPostion = adapter.getNumberOfItems() - 1;
				}

				LogUtils.i("UOScrollView", "newEndPostion " + newEndPostion);
				
				int needRenderCount = newEndPostion - newStartPosition + 1;
				int hasRenderCound = 0;
				
				if ((startPosition != newStartPosition || endPosition != newEndPostion)
						&& (startPosition < 0 || endPosition < 0)) {
					currentItemViews.clear();
					
					for (int i = newStartColumn; i <= newEndColumn; i++) {
						for (int j = 0; j < rowsPerPage; j++) {
							if (hasRenderCound > needRenderCount) {
								return;
							}
							hasRenderCound ++;
							try {
								Class<?> creationClasses[] = new Class<?>[] { Context.class };
								int pos = (rowsPerPage) * i + j;
								Constructor<? extends View> cct = adapter.getItemViewClass(pos).getConstructor(creationClasses);
								Object[] params = new Object[] { getContext() };
								
								View view = cct.newInstance(params);
								
								adapter.setupView(pos,view);
								RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								relativeParam.leftMargin = (int)(i*(itemWidth+horizontalSpacing) + this.contentPaddingLeft);
								relativeParam.topMargin = (int) (j * (itemHeight+verticalSpacing) + this.contentPaddingTop);
								view.setLayoutParams(relativeParam);
								contentView.addView(view);
								currentItemViews.add(view);
							} catch (Throwable t) {
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Builds and sets up the view for one position and puts it at the front of currentItemViews
	 * without attaching it to contentView. Its left margin follows the column postion /
	 * rowsPerPage (position 5 with 2 rows is column 2), while the top margin is a fixed 66 px for
	 * every row. Returns null if reflection or setup throws.
	 */
	public View makeView(int postion){
		try {
			Class<?> creationClasses[] = new Class<?>[] { Context.class };
			Constructor<? extends View> cct = adapter.getItemViewClass(postion).getConstructor(creationClasses);
			Object[] params = new Object[] { getContext() };
			View view = cct.newInstance(params);
			adapter.setupView(postion, view);
			currentItemViews.addFirst(view);
			RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int offset = 66;
		    relativeParam.topMargin = offset;
			relativeParam.leftMargin = (int) ((postion / rowsPerPage) * (itemWidth + horizontalSpacing) + contentPaddingLeft);
			view.setLayoutParams(relativeParam);
			return view;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void scrollToNextPage(boolean isSmooth) {
		// While currentPage is -1, as setAdapter leaves it, this moves to page 0; on the last page
		// it does nothing.
		if (currentPage < numberOfPages - 1) {
			scrollToPage(currentPage + 1, isSmooth);
		}
	}

	public void scrollToPage(final int pageIdx, boolean isSmooth) {
		if (pageIdx >= 0 && pageIdx < numberOfPages) {
			int position = (int) getPosition(pageIdx);
			if (isSmooth) {
				smoothScrollTo(position, 0);
			} else {
				scrollTo(position, 0);
			}
		}
	}

	public void scrollToPrevPage(boolean isSmooth) {
		if (currentPage > 0) {
			scrollToPage(currentPage - 1, isSmooth);
		}
	}
	
	public void setAdapter(final Adapter newAdapter1,int newCurrentPageIdx, int animIn) {
		// An optional entry animation on the content view, with its duration forced to 250 ms
		// whatever the resource says.
		if(animIn != 0){
			final Animation animation = AnimationUtils.loadAnimation(this.getContext(), animIn);
			animation.setDuration(1000/4);
			contentView.startAnimation(animation);
		}
		
		this.adapter = newAdapter1;
		this.startPosition = -1;
		this.endPosition = -1;
		
		// recycle
		Iterator iterator = this.currentItemViews.iterator();
		if(iterator.hasNext()){
			while (iterator.hasNext()) {
				recycleView((View) iterator.next());
			}
		}else{
			// nothing to recycle
			this.currentItemViews.clear();
			this.contentView.removeAllViews();
		}
		
		int oldNumberOfPages = numberOfPages;
		// With no adapter, every derived size and count becomes zero and currentPage becomes -1.
		if (this.adapter == null) {
			itemWidth = 0;
			itemHeight = 0;
			horizontalSpacing = 0;
			horizontalSpacingH = 0;
			verticalSpacing = 0;
			rowsPerPage = 0;
			itemsPerRow = 0;
			numberOfColumns = 0;
			numberOfPages = 0;
			numberOfItemsPerPage = 0;
			contentWidth = 0;
			contentHeight = 0;
			contentView.setMinimumWidth(0);
			contentView.setMinimumHeight(0);
			currentPage = -1;
		} else {
			currentPage = -1;
			itemWidth = (adapter.getItemWidth() * scale);
			itemHeight = (adapter.getItemHeight() * scale);
			horizontalSpacing = (adapter.getHorizontalSpacing() * scale);
			horizontalSpacingH = horizontalSpacing / 2;
			verticalSpacing = (adapter.getVerticalSpacing() * scale);
			contentPaddingLeft = (adapter.getContentPaddingLeft() * scale);
			contentPaddingRight = (adapter.getContentPaddingRight() * scale);
			contentPaddingTop = (adapter.getContentPaddingTop() * scale);
			contentPaddingBottom = (adapter.getContentPaddingBottom() * scale);

			// Rows are forced to at least 1 and itemsPerRow defaults to 3, so numberOfItemsPerPage
			// is never zero and the divisions below cannot fail.
			rowsPerPage = adapter.rowsPerPage();
			if (rowsPerPage <= 0) {
				rowsPerPage = 1;
			}
			itemsPerRow = adapter.itemsPerRow();
			if (itemsPerRow <= 0) {
				itemsPerRow = 3;
			}

			numberOfItemsPerPage = rowsPerPage * itemsPerRow;
			// Ceiling divisions: 10 items with 2 rows and 3 per row give 6 per page, 5 columns and
			// 2 pages; 0 items give 0 columns and 0 pages.
			numberOfColumns = (adapter.getNumberOfItems() / rowsPerPage) + ((adapter.getNumberOfItems() % rowsPerPage) > 0 ? 1 : 0);
			numberOfPages = (adapter.getNumberOfItems() / numberOfItemsPerPage) + ((adapter.getNumberOfItems() % numberOfItemsPerPage) > 0 ? 1 : 0);

			// The width covers whole pages even when the last page is partial, minus the trailing
			// gap, plus both paddings: 2 pages of 3 columns at pitch 120 with padding 10 each side
			// give 720 - 20 + 20 = 720 px.
			contentWidth = (numberOfPages * itemsPerRow * (itemWidth + horizontalSpacing))
					- horizontalSpacing + contentPaddingLeft + contentPaddingRight;
			
			// Rows are stacked with gaps only between them: 2 rows of 80 with spacing 10 and
			// padding 5 top and bottom give 160 + 10 + 10 = 180 px.
			contentHeight = (rowsPerPage * itemHeight+ (rowsPerPage - 1) * verticalSpacing)
					+ contentPaddingBottom + contentPaddingTop;

			contentView.setMinimumWidth((int) contentWidth);
			contentView.setMinimumHeight((int) contentHeight);

			LogUtils.i("UOScrollView", "contentWidth=" +contentWidth + ",contentHeight" + contentHeight);
			if (oldNumberOfPages != numberOfPages) {
				if (pageChangeListener != null) {
					pageChangeListener.onNumberOfPageChanged(numberOfPages);
				}
			}

			// Read by onLayout, which scrolls to this page once; -1 leaves the scroll position
			// alone.
			initialPage = newCurrentPageIdx;

			if (getScrollX() == 0) {
				updateView(0,false);
			} else {
				scrollToPage(0, false);
			}
			
			initItemViews();
		}
	}
	
	/**
	 * Creates and lays out views for all items.
	 */
	public void initItemViews()
	{
		// Walks columns left to right and rows top to bottom, so position = rowsPerPage * column +
		// row; the counter stops once every item has a view, which handles a partly filled last
		// column.
		int initedCount = 0;
		try
		{
			for (int i = 0; i < numberOfColumns; i++)
			{
				for (int j = 0; j < rowsPerPage; j++)
				{
					initedCount++;
					if(initedCount > adapter.getNumberOfItems())
					{
						return;
					}
					
					Class<?> creationClasses[] = new Class<?>[] { Context.class };
					
					int pos = (rowsPerPage) * i + j;

					// Any exception from reflection or from the adapter ends the whole loop and
					// keeps the views added so far.
					Constructor<? extends View> cct = adapter.getItemViewClass(pos).getConstructor(creationClasses);
					Object[] params = new Object[] { getContext() };
					View view = cct.newInstance(params);
					
					adapter.setupView(pos,view);
					
					RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// Placed by margins: with padding 10, item width 100 and spacing 20, column 2
					// starts at 2*120 + 10 = 250 px.
					relativeParam.leftMargin = (int) (i * (itemWidth + horizontalSpacing) + contentPaddingLeft);
					relativeParam.topMargin = (int) (j * (itemHeight + verticalSpacing) + contentPaddingTop);
					view.setLayoutParams(relativeParam);
					contentView.addView(view);
				}
			}
		}catch(Exception ed){
		}
	}

	/**
	 * Posted from onLayout; scrolls to initialPage without animation, then resets it to -1 so the
	 * jump happens only once.
	 */
	public class ScrollInitialPageRunnable implements Runnable {

		public void run() {
			scrollToPage(initialPage, false);
			initialPage = -1;
		}
	}

	public class ScrollFirstPageRunnable implements Runnable {
		public void run() {
			updateView(0, true);
		}
	}
}
