/*
 * Shows a paged grid of item views inside a dialog activity, with previous/next arrows and a row
 * of page indicator icons. setAdapter reads sizes in dp and the grid shape from the Adapter,
 * scales them by screen density, computes the page count and jumps to the initial page. goPage is
 * the single path for every page change: it updates the indicator icons, rebuilds only the current
 * page's views through refreshItemViews, toggles the arrows through the abstract enable and
 * disable hooks, and can play a slide animation. The arrow views must be found when onCreate runs,
 * because listeners are attached to them without a null check.
 */
package com.dalrovel.alert.activity.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalrovel.alert.R;
import com.dalrovel.common.util.DisplayUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public abstract class PageDialogActivity extends DialogActivity {
	/**
	 * -1 means no page chosen; goPage ignores out-of-range pages, so an adapter set with -1 builds
	 * no item views.
	 */
	protected int initialPage = -1;// 初始化显示第几页
	protected int currentPage = 0;// 当前页
	protected int itemsPerRow = 0;// 每排几个
	protected int rowsPerPage = 0;// 每页显示几排
	protected int numberOfColumns = 0;// 每页显示几列
	protected int numberOfItemsPerPage = 0;// 每页显示的个数
	/**
	 * Rounded up, so a partly filled last page still counts as a page.
	 */
	protected int numberOfPages = 0;// 总共有几页
	/**
	 * Item slots across all pages, always a multiple of numberOfItemsPerPage, so it can exceed the
	 * adapter's item count.
	 */
	protected int numberOfAll = 0;// 一共显示的所有个数

	/**
	 * This and the next three sizes are in pixels once setAdapter multiplies the adapter's values
	 * by scale.
	 */
	protected float itemWidth;// 每个默认宽
	protected float itemHeight;// 每个默认高
	protected float horizontalSpacing;// 每个item的横向间隔
	float verticalSpacing;// 每个item的竖间隔
	/**
	 * Resource ids are set in setAdapter; goPage loads the Animation objects on first use and
	 * reuses them.
	 */
	private int animResSlideRight;
	private int animResSlideLeft;
	private Animation animSlideLeft;
	private Animation animSlideRight;

	// 总共开始位置
	protected int startPosition = -1;
	// 总共结束位置
	protected int endPosition = -1;

	protected float scale;// - 密度

	RelativeLayout contentRlayout;// - 内容区
	RelativeLayout itemList;// - 项目列表

	/**
	 * Holds the views of the current page only and is rebuilt on each page change.
	 */
	protected ArrayList<View> itemViews;// - listview下的所有项的views

	ImageView pagePreImg;
	ImageView pageNextImg;

	LinearLayout pageControlLlayout;// - 页面控制选择按钮

	/**
	 * One icon per page, in page order, so index i matches page i in onCurrentPageChanged.
	 */
	ArrayList<ImageView> pageIcnViews;

	protected Adapter adapter;

	/**
	 * 列表数据适配接口
	 */
	public interface Adapter {
		public int getNumberOfItems();// 返回 一共有多少个item

		public Class<? extends View> getItemViewClass(int position);// 返回不同的view

		public void setupView(int position, View view);// 给view赋值

		public float getItemHeight();

		public float getItemWidth();

		public float getHorizontalSpacing();// 横向间隔

		public float getVerticalSpacing();// 竖间隔

		public float getContentPaddingLeft();

		public float getContentPaddingRight();

		public float getContentPaddingTop();

		public float getContentPaddingBottom();

		public int rowsPerPage();// 一页看几排

		public int itemsPerRow();// 一排几个

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pagePreImg = (ImageView) findViewById(R.id.page_pre_img);
		pageNextImg = (ImageView) findViewById(R.id.page_next_img);

		contentRlayout = (RelativeLayout) findViewById(R.id.content_rlayout);
		itemList = (RelativeLayout) findViewById(R.id.item_list);

		scale = getResources().getDisplayMetrics().density;
		// Falling back to 1 keeps item sizes non-zero when the reported density is not positive.
		if (scale <= 0.0) {
			scale = 1.0f;
		}

		// One listener serves both arrows and dispatches on the view id.
		BtnListener l = new BtnListener();
		pagePreImg.setOnClickListener(l);
		pageNextImg.setOnClickListener(l);

		pageControlLlayout = (LinearLayout) this
				.findViewById(R.id.page_control_llayout);
	}

	/**
	 * Routes arrow clicks to goPrePage or goNextPage and ignores any other id.
	 */
	class BtnListener extends SoundEffectsClickListener {

		@Override
		public void click(View v) {
			switch (v.getId()) {
			case R.id.page_pre_img:
				goPrePage();
				break;
			case R.id.page_next_img:
				goNextPage();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置页面数据适配
	 * 
	 * @param adapter
	 */
	public void setAdapter(Adapter adapter, int initialPage) {

		// Removes the views of a previous adapter so the new one starts from an empty list.
		if (itemViews != null && itemViews.size() > 0) {
			itemViews.clear();
			itemList.removeAllViews();
		}
		animResSlideRight = R.anim.slide_right;
		animResSlideLeft = R.anim.slide_left;
		this.adapter = adapter;
		// A null or empty adapter only shows an error tip; page counts and the current page keep
		// their old values.
		if (this.adapter == null || this.adapter.getNumberOfItems() == 0) {
			ViewUtils.showSystemTip(R.string.common_server_error, this);
		} else {
			// Adapter sizes are in dp; multiplying by density gives pixels, e.g. 80 dp at density
			// 2.0 becomes 160 px.
			itemWidth = this.adapter.getItemWidth() * scale;
			itemHeight = this.adapter.getItemHeight() * scale;
			horizontalSpacing = this.adapter.getHorizontalSpacing() * scale;
			verticalSpacing = this.adapter.getVerticalSpacing() * scale;

			int oldNumberOfPages = numberOfColumns;

			rowsPerPage = this.adapter.rowsPerPage();

			// Non-positive grid sizes fall back to 1 row and 2 items per row, so the page size
			// used as a divisor below is never zero.
			if (rowsPerPage <= 0) {
				rowsPerPage = 1;
			}
			itemsPerRow = this.adapter.itemsPerRow();
			if (itemsPerRow <= 0) {
				itemsPerRow = 2;
			}

			numberOfItemsPerPage = rowsPerPage * itemsPerRow;

			// Ceiling division: 7 items at 2 rows of 2 gives 7 / 4 = 1 plus 1 for the remainder 3,
			// so 2 pages and numberOfAll 8.
			numberOfPages = this.adapter.getNumberOfItems()
					/ numberOfItemsPerPage
					+ (this.adapter.getNumberOfItems() % numberOfItemsPerPage > 0 ? 1
							: 0);
			numberOfAll = numberOfItemsPerPage * numberOfPages;

			this.initialPage = initialPage;
			currentPage = initialPage;

			// Indicator icons are rebuilt only when numberOfPages differs from the value saved
			// before recomputing.
			if (oldNumberOfPages != numberOfPages) {
				onNumberOfPageChanged(numberOfPages);
			}

			// The first display is not animated; goPage returns without building views if
			// initialPage is outside 0..numberOfPages-1.
			goPage(currentPage, true, false);

		}

	}

	public abstract void changeItemSelect(int selectPosition);

	/**
	 * 刷新项目
	 */
	public void refreshItemViews() {
		itemList.removeAllViews();

		if (itemViews != null) {
			itemViews.clear();
		} else {
			itemViews = new ArrayList<View>();

		}

		// Positions are global across pages: page 1 with 4 items per page covers positions 4 to 7.
		int startPosition = currentPage * numberOfItemsPerPage;
		int endPosition = (currentPage + 1) * numberOfItemsPerPage - 1;
		// The limit is numberOfAll - 1, the last slot of the last full page.
		if (endPosition >= numberOfAll - 1) {
			endPosition = numberOfAll - 1;
		}
		// Each item view class needs a public constructor taking a Context; the activity is passed
		// as that Context.
		Class<?>[] paramTypes = { Context.class };
		int idx = 0;
		for (int pos = startPosition; pos <= endPosition; pos++) {

			try {

				Constructor<? extends View> viewConstructor = adapter
						.getItemViewClass(pos).getConstructor(paramTypes);
				Object[] ctorArgs = { this };
				View view = viewConstructor.newInstance(ctorArgs);
				// setupView fills the new view with data for its global position before the view
				// is laid out.
				adapter.setupView(pos, view);

				RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				// idx is the slot within the page: with 2 per row, idx 3 lands in column 1 and row
				// 1, offset by one item size plus spacing in each direction.
				int temp1 = idx % itemsPerRow;
				int temp2 = idx / itemsPerRow;

				rlParam.leftMargin = (int) (temp1 * (itemWidth + horizontalSpacing));
				rlParam.topMargin = (int) (temp2 * (itemHeight + verticalSpacing));

				view.setLayoutParams(rlParam);
				itemList.addView(view);
				itemViews.add(view);

			} catch (Exception e) {
				// A view that fails to build is skipped, but idx still advances, so its slot stays
				// empty and later items keep their places.
				e.printStackTrace();
			}

			idx++;
		}
		// Subclasses receive the first global position of the page as the selection.
		changeItemSelect(startPosition);
	}

	/**
	 * 跳到某页<br>
	 * 
	 * @param page
	 *            哪页
	 * @param isNext
	 *            是否是下一页
	 * @param isAnim
	 *            是否播放切换动画
	 */
	public void goPage(int page, boolean isNext, boolean isAnim) {
		// Out-of-range pages are ignored and the current state is left as it was.
		if (page < 0 || page >= numberOfPages) {
			return;
		}
		currentPage = page;
		// The indicator icons are updated before the item views are rebuilt.
		onCurrentPageChanged(currentPage);
		refreshItemViews();
		// With a single page, both arrows end up disabled.
		if (currentPage == numberOfPages - 1) {
			pageNextImgDisable();
		} else {
			pageNextImgEnable();
		}
		if (currentPage == 0) {
			pagePreImgDisable();
		} else {
			pagePreImgEnable();
		}

		if (isAnim) {
			// Moving forward plays slide_left and moving back plays slide_right; each animation is
			// loaded once and then cached.
			if (isNext) {
				if (animResSlideLeft != 0) {
					if (animSlideLeft == null) {
						animSlideLeft = AnimationUtils.loadAnimation(this,
								animResSlideLeft);
					}
					itemList.startAnimation(animSlideLeft);
				}
			} else {
				if (animResSlideRight != 0) {
					if (animSlideRight == null) {
						animSlideRight = AnimationUtils.loadAnimation(this,
								animResSlideRight);
					}
					itemList.startAnimation(animSlideRight);

				}
			}
		}

	}

	public abstract void pageNextImgEnable();

	public abstract void pageNextImgDisable();

	public abstract void pagePreImgEnable();

	public abstract void pagePreImgDisable();

	/**
	 * Both arrow actions stop at the first and last page and animate the change.
	 */
	public void goNextPage() {
		if (currentPage < numberOfPages - 1) {
			goPage(currentPage + 1, true, true);
		}
	}

	public void goPrePage() {
		if (currentPage > 0) {
			goPage(currentPage - 1, false, true);

		}
	}

	/**
	 * 当前页发生改变<br>
	 * 需要改变选中状态
	 */
	public void onCurrentPageChanged(int currentPage) {
		// Does nothing until onNumberOfPageChanged has built the icons, for example when there is
		// only one page.
		if (pageControlLlayout == null || pageIcnViews == null
				|| pageIcnViews.size() == 0) {
			return;
		}
		for (int i = 0; i < pageIcnViews.size(); i++) {
			if (i == currentPage) {
				pageIcnViews.get(i).setImageResource(R.drawable.page_current);
			} else {
				pageIcnViews.get(i).setImageResource(R.drawable.page_icn);
			}
		}
	}

	/**
	 * 总共有几页改变<br>
	 * 需要生成新的按钮
	 */
	public void onNumberOfPageChanged(int numberOfPage) {
		if (pageControlLlayout != null) {
			// A single page hides the indicator row but keeps its space, because INVISIBLE is used
			// rather than GONE.
			if (numberOfPage <= 1) {
				pageControlLlayout.setVisibility(View.INVISIBLE);
			} else {
				pageControlLlayout.setVisibility(View.VISIBLE);
				pageControlLlayout.removeAllViews();

				if (pageIcnViews != null && pageIcnViews.size() > 0) {
					pageIcnViews.clear();
				} else {
					pageIcnViews = new ArrayList<ImageView>();
				}
				// Icons are 10 dp squares placed 8 dp apart, with no margin before the first icon.
				int width = DisplayUtils.dip2px(this, 10);
				int maginLeft = DisplayUtils.dip2px(this, 8);
				for (int i = 0; i < numberOfPages; i++) {
					ImageView item = new ImageView(this);
					item.setScaleType(ImageView.ScaleType.FIT_XY);
					item.setImageResource(R.drawable.page_icn);
					LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(
							width, width);
					if (i > 0) {
						rlParams.leftMargin = maginLeft;
					}
					pageControlLlayout.addView(item, rlParams);
					pageIcnViews.add(item);
				}
			}
		}
	}

}
