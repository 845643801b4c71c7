/*
 * Lays out adapter-supplied item views inside one RelativeLayout that this horizontal scroller
 * wraps, grouping them into pages of itemsPerRow columns by rowsPerPage rows. setAdapter converts
 * the adapter's sizes to pixels and derives the column, page and content-size figures.
 * initItemViews then builds every item by reflection and places it by margins. getPosition turns a
 * page into a scroll offset for scrollToPage and its next and previous variants, which move
 * currentPage one step at a time. A gesture listener records fling direction in flags that the
 * touch-release handling reads, and onLayout posts runnables, one of which applies a pending
 * initialPage.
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

public class UOScrollView1 extends HorizontalScrollView {
    public static final String TAG = "UOScrollView";

    /**
     * When false, onInterceptTouchEvent1 returns false without asking the superclass.
     */
    public boolean scrollingEnabled = true;
    protected Adapter adapter = null;

    /**
     * Both buffers are set to a third of the view width whenever onLayout sees a new width.
     */
    protected float bufferNext = 0;
    protected float bufferPrev = 0;
    /**
     * contentHeight and contentWidth are in pixels; getContentHeight and getContentWidth divide by
     * scale to report density-independent units.
     */
    protected float contentHeight = 0;
    protected float contentPaddingBottom = 0;
    protected float contentPaddingLeft = 0;
    protected float contentPaddingRight = 0;
    protected float contentPaddingTop = 0;
    protected RelativeLayout contentView = null;
    protected float contentWidth = 0;
    /**
     * Filled only by makeView, newest first; initItemViews adds views to contentView without
     * recording them here.
     */
    protected LinkedList<View> currentItemViews = null;
    /**
     * -1 while no adapter is set; setAdapter resets it to 0, and only the next and previous page
     * methods move it.
     */
    protected int currentPage = -1;
    /**
     * Page to jump to on a later layout pass; -1 means none is pending.
     */
    protected int initialPage = -1;
    /**
     * itemHeight, itemWidth, the spacings and the paddings hold pixels, because setAdapter
     * multiplies the adapter's values by scale.
     */
    protected float itemHeight;
    protected float itemWidth;
    /**
     * Columns on one page, not across the whole content; defaults to 3 when the adapter gives zero
     * or less.
     */
    protected int itemsPerRow = 0;
    /**
     * Columns across all items: the item count divided by rowsPerPage, rounded up.
     */
    protected int numberOfColumns = 0;
    protected int numberOfItemsPerPage = 0;
    protected int numberOfPages = 0;
    protected PageChangeListener pageChangeListener = null;
    /**
     * Pool of detached views keyed by exact runtime class, so a subclass is never handed out for
     * its parent class.
     */
    protected HashMap<Class<? extends View>, List<View>> recycledItemViews = null;
    protected int rowsPerPage = 0;
    /**
     * Display density; initialize falls back to 1 when it is zero or negative.
     */
    protected float scale;
    /**
     * Last width seen by onLayout, used to detect a width change.
     */
    protected float scrollWidth = 0;
    protected float verticalSpacing;
    protected float horizontalSpacing;
    /**
     * Half of horizontalSpacing, so getColumnAt counts a column from the middle of the gap before
     * it.
     */
    protected float horizontalSpacingH;

    protected int startPosition = -1;
    protected int endPosition = -1;

    protected GestureDetector gestureDetector;
    /**
     * currentPage at the last ACTION_DOWN seen by onInterceptTouchEvent1, compared on release in
     * onTouchEvent1.
     */
    protected int touchDownPage = -1;
    /**
     * Set by the gesture listener by fling direction and cleared only when a release stays on the
     * page it began on.
     */
    protected boolean flingNext;
    protected boolean flingPrev;

    public UOScrollView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public UOScrollView1(Context context) {
        super(context);
        initialize();
    }

    public static abstract interface Adapter {
        public abstract Class<? extends View> getItemViewClass(int position);

        public abstract float getItemHeight();

        public abstract float getItemWidth();

        public abstract float getHorizontalSpacing();

        public abstract float getVerticalSpacing();

        public abstract int getNumberOfItems();

        public abstract float getContentPaddingBottom();

        public abstract float getContentPaddingLeft();

        public abstract float getContentPaddingRight();

        public abstract float getContentPaddingTop();

        public abstract void setupView(int position, View view);

        public abstract int rowsPerPage();

        public abstract int itemsPerRow();
    }

    public static abstract interface PageChangeListener {
        public abstract void onNumberOfPageChanged(int numberOfPages);

        public abstract void onCurrentPageChanged(int currentPage);
    }

    /**
     * Removes the left padding, adds half a gap and divides by the column stride; offsets before
     * the first column give 0. With paddingLeft 20, spacing 10 and itemWidth 100 pixels, offset
     * 300 gives (300 - 20 + 5) / 110 = 2, and offset 0 gives -15, so 0.
     */
    protected int getColumnAt(int scollWith) {
        int left = (int) (scollWith - this.contentPaddingLeft + this.horizontalSpacingH);
        if (left < 0) {
            return 0;
        }
        int index = (int) (left / (this.itemWidth + this.horizontalSpacing));

        return index;
    }

    public int getContentHeight() {
        return (int) (this.contentHeight / this.scale);
    }

    public ViewGroup getContentView() {
        return this.contentView;
    }

    public int getContentWidth() {
        return (int) (this.contentWidth / this.scale);
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    /**
     * Returns the live list itself, so changes by the caller affect makeView's bookkeeping.
     */
    public List<View> getItemViews() {
        return this.currentItemViews;
    }

    public int getNumberOfItemsPerPage() {
        return this.numberOfItemsPerPage;
    }

    public int getNumberOfPages() {
        return this.numberOfPages;
    }

    /**
     * Returns the page before the first page whose start lies beyond the offset, else the last page.
     */
    protected int getPage(float scollWith) {
        // Offsets at or before the start map to page 0, even when there are no pages.
        if (scollWith <= 0) {
            return 0;
        }

        // With itemsPerRow 3, itemWidth 100 and spacing 10, pages start every 330 pixels; offset
        // 400 passes pages 0 and 1, page 2 starts at 660, so page 1 is returned. With no pages, a
        // positive offset returns -1.
        for (int i = 0; i < numberOfPages; i++) {
            if (this.getPosition(i) > scollWith) {
                return i - 1;
            }
        }
        return numberOfPages - 1;
    }

    /**
     * A page spans itemsPerRow columns of one stride each; left padding is not added.
     */
    protected float getPosition(int page) {
        float position = page == 0 ? 0 : (this.itemsPerRow * page)
                * (this.itemWidth + this.horizontalSpacing);
        return position;
    }

    public void initialize() {
        scale = getResources().getDisplayMetrics().density;
        if (scale <= 0) {
            scale = (float) 1.0;
        }

        // HorizontalScrollView takes one direct child, so every item view goes into this layout
        // rather than into the scroller.
        contentView = new RelativeLayout(getContext());
        this.addView(contentView);

        currentItemViews = new LinkedList<View>();
        recycledItemViews = new HashMap<Class<? extends View>, List<View>>();
        // The listener only sets flingNext or flingPrev, which onTouchEvent1 reads on release.
        gestureDetector = new GestureDetector(getContext(),
                new UOGestureDetector());
        flingNext = false;
        flingPrev = false;
    }


    /**
     * Feeds the gesture detector, remembers the page at touch-down, and leaves interception to the
     * superclass only while scrolling is enabled.
     */
    public boolean onInterceptTouchEvent1(MotionEvent ev) {
        LogUtils.i(TAG, "onInterceptTouchEvent action=" + ev.getAction());
        gestureDetector.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownPage = currentPage;
        }
        if (scrollingEnabled) {
            return this.scrollingEnabled ? super.onInterceptTouchEvent(ev) : false;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LogUtils.i(TAG, "onLayout getWidth=" + this.getWidth() + ", scrollWidth="
                + scrollWidth);
        // The first layout with a nonzero width always counts as a change, because scrollWidth
        // starts at 0, so a pending initialPage is applied only on a later pass with the same
        // width.
        if (this.getWidth() != scrollWidth) {
            scrollWidth = this.getWidth();
            bufferPrev = scrollWidth / 3;
            bufferNext = scrollWidth / 3;

            AppBase.instance.runOnUiThread(new ScrollFirstPageRunnable());
        } else {
            if (initialPage >= 0) {
                AppBase.instance.runOnUiThread(new ScrollInitialPageRunnable());
            }
        }
    }

    /**
     * Passes the new horizontal origin to updateView after the superclass has handled the change.
     */
    protected void onScrollChanged1(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        LogUtils.i(TAG, "onScrollChanged Current horizontal scroll origin=" + l);
        this.updateView(l, false);
    }

    /**
     * On release, if currentPage moved since touch-down the view snaps to it; otherwise a recorded
     * backward fling steps back, any other release steps forward, and both fling flags clear.
     * Every other action snaps back to currentPage. It returns false whatever the superclass
     * returned.
     */
    public boolean onTouchEvent1(MotionEvent ev) {
        super.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        LogUtils.i(TAG, "onTouchEvent getAction=" + ev.getAction());
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (touchDownPage != currentPage) {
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
            scrollToPage(currentPage, true);
        }

        return false;
    }

    /**
     * Pools the view under its runtime class; null is ignored, and the view is not removed from
     * its parent here.
     */
    public void recycleView(View view) {
        if (view == null)
            return;

        List<View> lv = null;
        Class<? extends View> cls = view.getClass();
        lv = this.recycledItemViews.get(cls);
        if (lv == null) {
            lv = new LinkedList<View>();
            this.recycledItemViews.put(cls, lv);
        }
        lv.add(view);
    }

    /**
     * Hands out the oldest pooled view of exactly this class, taking it out of the pool, or null
     * when the class is null or its pool is empty.
     */
    public View retrieveRecycledViews(Class<? extends View> cls) {
        if (cls == null) {
            return null;
        }
        View result;
        List<View> lv = this.recycledItemViews.get(cls);
        if (lv == null || lv.size() == 0) {
            result = null;
        } else {
            result = lv.remove(0);
        }
        return result;
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    protected void updateView(int scollWith, boolean update) {
        boolean forceUpdate = true;

        if (!forceUpdate && this.adapter != null && this.adapter.getNumberOfItems() == 0) {
            return;
        }
    }

    /**
     * Needs a set adapter whose item class has a public constructor taking only a Context; any
     * failure, including a null adapter, prints the stack trace and returns null. The view goes to
     * the front of currentItemViews but not into contentView. The column is pos / rowsPerPage:
     * with rowsPerPage 2, itemWidth 100, spacing 10 and paddingLeft 20, pos 5 lands in column 2 at
     * 240 pixels.
     */
    public View makeView(int pos) {
        View view = null;
        try {
            Class<?>[] constructorParams = new Class[]{Context.class};
            Constructor<? extends View> viewConstructor = this.adapter.getItemViewClass(pos).getConstructor(constructorParams);
            Object[] constructorArgs = new Object[]{this.getContext()};
            view = viewConstructor.newInstance(constructorArgs);

            this.adapter.setupView(pos, view);
            this.currentItemViews.addFirst(view);
            RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParam.topMargin = 66;
            rlParam.leftMargin = (int)((itemWidth + horizontalSpacing)*(pos / rowsPerPage) + contentPaddingLeft);
            view.setLayoutParams(rlParam);
        } catch (Exception ex) {
            ex.printStackTrace();
            view = null;
        }
        return view;
    }

    /**
     * Advances currentPage before scrolling, and does nothing on the last page.
     */
    public void scrollToNextPage(boolean smooth) {
        if (this.currentPage < this.numberOfPages - 1) {
            currentPage++;
            scrollToPage(currentPage, smooth);
        }
    }

    /**
     * Pages outside 0 to numberOfPages - 1 are ignored, which covers every page when no adapter is
     * set; the vertical offset is always 0.
     */
    public void scrollToPage(int page, boolean smooth) {
        if (page < 0 || page >= numberOfPages) {
            return;
        }
        int position = (int) getPosition(page);
        if (smooth) {
            this.smoothScrollTo(position, 0);
        } else {
            this.scrollTo(position, 0);
        }
    }

    /**
     * Steps back only from page 1 or later.
     */
    public void scrollToPrevPage(boolean smooth) {
        if (this.currentPage > 0) {
            currentPage--;
            scrollToPage(currentPage, smooth);
        }
    }

    /**
     * An animInResId of 0 skips the entry animation, which otherwise runs for 250 ms on the
     * content layout; initialPage is kept for onLayout.
     */
    public void setAdapter(Adapter adapter, int initialPage, int animInResId) {

        if (animInResId != 0) {
            Animation animIn = AnimationUtils.loadAnimation(this.getContext(), animInResId);
            animIn.setDuration(250L);
            contentView.startAnimation(animIn);
        }

        this.adapter = adapter;
        this.startPosition = -1;
        this.endPosition = -1;

        // With tracked views, each goes into the recycle pool while staying in currentItemViews
        // and contentView; only when none are tracked is the content layout emptied.
        Iterator<View> itemViews = this.currentItemViews.iterator();
        if (itemViews.hasNext()) {
            while (itemViews.hasNext()) {
                this.recycleView(itemViews.next());
            }
        } else {
            this.currentItemViews.clear();
            this.contentView.removeAllViews();
        }

        int numberOfPagesOld = this.numberOfPages;
        // A null adapter zeroes every size and page figure and leaves currentPage at -1 without
        // notifying the listener.
        if (this.adapter == null) {
            this.itemWidth = 0;
            this.itemHeight = 0;
            this.horizontalSpacing = 0;
            this.horizontalSpacingH = 0;
            this.verticalSpacing = 0;
            this.rowsPerPage = 0;
            this.itemsPerRow = 0;
            this.numberOfColumns = 0;
            this.numberOfPages = 0;
            this.numberOfItemsPerPage = 0;
            this.contentWidth = 0;
            this.contentHeight = 0;
            this.contentView.setMinimumWidth(0);
            this.contentView.setMinimumHeight(0);
            this.currentPage = -1;
        } else {
            // Counting starts at page 0 even when the adapter has no items.
            this.currentPage = 0;
            this.itemWidth = (this.adapter.getItemWidth() * this.scale);
            this.itemHeight = (this.adapter.getItemHeight() * this.scale);
            this.horizontalSpacing = (this.adapter.getHorizontalSpacing() * this.scale);
            this.horizontalSpacingH = (this.horizontalSpacing / 2);

            this.verticalSpacing = (this.adapter.getVerticalSpacing() * this.scale);
            this.contentPaddingLeft = (this.adapter.getContentPaddingLeft() * this.scale);

            this.contentPaddingRight = (this.adapter.getContentPaddingRight() * this.scale);
            this.contentPaddingTop = (this.adapter.getContentPaddingTop() * this.scale);
            this.contentPaddingBottom = (this.adapter.getContentPaddingBottom() * this.scale);

            this.rowsPerPage = this.adapter.rowsPerPage();
            // Both counts are forced positive (1 row, 3 per row), so the divisions below never
            // divide by zero.
            this.rowsPerPage = this.rowsPerPage <= 0 ? 1 : this.rowsPerPage;

            this.itemsPerRow = this.adapter.itemsPerRow();
            this.itemsPerRow = this.itemsPerRow <= 0 ? 3 : this.itemsPerRow;
            this.numberOfItemsPerPage = this.rowsPerPage * this.itemsPerRow;

            // Both figures round up: with 10 items, rowsPerPage 2 and itemsPerRow 3, columns = 5,
            // items per page = 6, pages = 1 + 1 = 2.
            this.numberOfColumns = (this.adapter.getNumberOfItems() / this.rowsPerPage + (this.adapter.getNumberOfItems() % this.rowsPerPage > 0 ? 1 : 0));
            this.numberOfPages = (this.adapter.getNumberOfItems() / this.numberOfItemsPerPage + (this.adapter.getNumberOfItems() % this.numberOfItemsPerPage <= 0 ? 0 : 1));

            // Covers whole pages even when the last is partly filled, minus the trailing gap, plus
            // both paddings: the example above with itemWidth 100, spacing 10 and paddings of 20
            // gives 2 * 3 * 110 - 10 + 40 = 690 pixels.
            this.contentWidth = (this.numberOfPages * this.itemsPerRow * (this.itemWidth + this.horizontalSpacing) - this.horizontalSpacing + this.contentPaddingLeft + this.contentPaddingRight);

            // One page of rows with gaps only between them, plus top and bottom padding.
            this.contentHeight = (this.itemHeight * this.rowsPerPage + this.verticalSpacing * (this.rowsPerPage - 1) + this.contentPaddingBottom + this.contentPaddingTop);

            this.contentView.setMinimumWidth((int) this.contentWidth);
            this.contentView.setMinimumHeight((int) this.contentHeight);
            LogUtils.i(TAG, "contentWidth=" + contentWidth + ",contentHeight" + contentHeight);
            // The listener hears only about a page count that differs from the one before this
            // call.
            if ((numberOfPagesOld != this.numberOfPages) && (this.pageChangeListener != null)) {
                this.pageChangeListener.onNumberOfPageChanged(this.numberOfPages);
            }
            this.initialPage = initialPage;
            // At offset 0 updateView is called directly; otherwise the view jumps back to page 0.
            if (this.getScrollX() == 0) {
                this.updateView(0, false);
            } else {
                this.scrollToPage(0, false);
            }

            this.initItemViews();
        }
    }

    /**
     * Each item is built through its class's Context constructor and placed by margins; setAdapter
     * must have set a non-null adapter first. Any exception ends the whole build silently, so
     * items after a failing one are never created.
     */
    public void initItemViews() {
        try {
            int qty = 0;
            // Items fill each column top to bottom before moving to the next column.
            for (int i = 0; i < this.numberOfColumns; i++) {
                for (int j = 0; j < this.rowsPerPage; j++) {
                    qty++;
                    // qty counts slots visited, so the last column stops at the item count: with 5
                    // items and rowsPerPage 2, column 2 builds only its first row.
                    if (qty > this.adapter.getNumberOfItems()) {
                        return;
                    }
                    Class<?>[] constructorParams = new Class[]{Context.class};
                    // Column 1, row 0 with rowsPerPage 2 gives position 2.
                    int pos = this.rowsPerPage * i + j;
                    Constructor<? extends View> viewConstructor = this.adapter.getItemViewClass(pos).getConstructor(constructorParams);
                    Object[] constructorArgs = new Object[]{this.getContext()};
                    View view = viewConstructor.newInstance(constructorArgs);

                    this.adapter.setupView(pos, view);

                    RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // With itemWidth 100, spacing 10 and paddingLeft 20, column 2 sits at 240
                    // pixels; the top margin follows the same pattern with itemHeight,
                    // verticalSpacing and paddingTop.
                    rlParam.leftMargin = (int) ((itemWidth + horizontalSpacing) * i + contentPaddingLeft);
                    rlParam.topMargin = (int) ((itemHeight + verticalSpacing) * j + contentPaddingTop);
                    view.setLayoutParams(rlParam);
                    contentView.addView(view);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Jumps without animation to the stored page, which scrollToPage ignores if out of range, then
     * clears it so later same-width layouts stop posting this runnable.
     */
    public class ScrollInitialPageRunnable implements Runnable {
        @Override
        public void run() {
            scrollToPage(initialPage, false);
            initialPage = -1;
        }
    }

    /**
     * Posted by onLayout after a width change; asks updateView to refresh from offset 0.
     */
    public class ScrollFirstPageRunnable implements Runnable {
        @Override
        public void run() {
            updateView(0, true);
        }
    }

    /**
     * A negative horizontal velocity, a leftward swipe, marks a fling to the next page; any other
     * velocity, including 0, marks the previous page.
     */
    class UOGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            LogUtils.i("UOGestureDetector", "UOGestureDetector " + velocityX);
            if (velocityX < 0) {
                flingNext = true;
            } else {
                flingPrev = true;
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
