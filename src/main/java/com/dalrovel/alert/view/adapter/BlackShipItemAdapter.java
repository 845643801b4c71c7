/*
 * Feeds a paged grid dialog from a list of items, with one 60-by-60 BlackShipItemView per cell.
 * The dialog asks for the count, the view class and the layout numbers, then calls setupView to
 * bind each cell. Five items per row times two rows gives 10 cells a page.
 */
package com.dalrovel.alert.view.adapter;

import android.view.View;

import com.dalrovel.alert.activity.dialog.PageDialogActivity;
import com.dalrovel.alert.meta.BlackShipItem;
import com.dalrovel.alert.view.BlackShipItemView;

import java.util.ArrayList;

public class BlackShipItemAdapter implements PageDialogActivity.Adapter{
	ArrayList<BlackShipItem> blackShipItems;
	/**
	 * Keeps the caller's list itself rather than a copy, so later edits to that list change what
	 * the count and cells show.
	 */
	public BlackShipItemAdapter(ArrayList<BlackShipItem> blackShipItems) {
		this.blackShipItems = blackShipItems;
	}

	@Override
	public int getNumberOfItems() {
		return blackShipItems.size();
	}
	@Override
	public Class<? extends View> getItemViewClass(int index) {
		return BlackShipItemView.class;
	}
	/**
	 * The index goes straight to get, so it must lie in 0..size-1. This method has no empty-cell
	 * branch, so an index past the end throws IndexOutOfBoundsException.
	 */
	@Override
	public void setupView(int index, View v) {
		((BlackShipItemView)v).changeBlackShipItem(blackShipItems.get(index));
	}

	@Override
	public float getItemWidth() {
		return 60;
	}

	@Override
	public float getItemHeight() {
		return 60;
	}

	@Override
	public float getContentPaddingLeft() {
		return 0;
	}

	@Override
	public float getContentPaddingRight() {
		return 0;
	}

	@Override
	public float getContentPaddingTop() {
		return 0;
	}

	@Override
	public float getContentPaddingBottom() {
		return 0;
	}

	@Override
	public float getHorizontalSpacing() {
		return 10;
	}

	@Override
	public float getVerticalSpacing() {
		return 8;
	}

	@Override
	public int itemsPerRow() {
		return 5;
	}

	@Override
	public int rowsPerPage() {
		return 2;
	}

}
