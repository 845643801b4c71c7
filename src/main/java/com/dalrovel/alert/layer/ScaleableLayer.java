/*
 * Provides a base layer for a map that can be panned, zoomed and flung, plus shared lookup tables
 * and button and animation helpers. The constructor schedules updateScrollOffset, which applies
 * Scroller positions while a fling started by fling() runs; stopFling ends one early. moveBy and
 * setScale keep the layer's position inside bounds computed from the window size and the scaled
 * background size. Subclasses must set background, via addBackground, before setScale is called,
 * because setScale reads its size. The static tables link monster ids to position indices and
 * indices to map points.
 */
package com.dalrovel.alert.layer;

import android.widget.Scroller;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.Repeat;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses supply the background and override the empty hooks that operation buttons and item
 * updates call.
 */
public abstract class ScaleableLayer extends BaseLayer {
	/**
	 * Its unscaled width and height, times the current scale, give mScaledWidth and mScaledHeight;
	 * setScale throws if it is still null.
	 */
	protected Node background;

	/**
	 * minScale keeps the float default of 0 unless a subclass sets it, and the constructor sets
	 * maxScale to 1, so setScale cannot enlarge beyond native size by default.
	 */
	protected float mScaledWidth, mScaledHeight, minScale, maxScale;

	/**
	 * Created in the constructor and polled each scheduled tick by updateScrollOffset; fling()
	 * starts it and stopFling() cancels it.
	 */
	protected Scroller mScroller;
	
	/**
	 * True from fling() until the scroller finishes, the layer is disabled, or stopFling runs;
	 * while it is set, further fling calls are ignored.
	 */
	protected boolean mFlinging;
	
	/**
	 * The four button types pick both the atlas column and the callback in getOperaBtn.
	 */
	protected final static int OPERA_BTN_TYPE_HARVEST = 1;
	
	protected final static int OPERA_BTN_TYPE_RECRUIT = 2;
	
	protected final static int OPERA_BTN_TYPE_REPAIR = 3;
	
	protected final static int OPERA_BTN_TYPE_BOMB = 4;
	
	// Map position index for each monster id
	protected static Map<Integer, Integer> monsterId2PointIdx = new HashMap<Integer, Integer>();
	
	/**
	 * Keys 1 to 15 are the only indices monsterId2PointIdx uses, so any index read from it has a
	 * point here.
	 */
	protected static Map<Integer, WYPoint> pointIdx2Point = new HashMap<Integer, WYPoint>();
	
	/**
	 * Holds the same indices 1 to 15, in ascending order.
	 */
	protected static ArrayList<Integer> pointIdxList = new ArrayList<Integer>();
	
	/**
	 * Node tags shared by subclasses; nothing in this class reads them.
	 */
	protected final static int DOCK_TAG = 112;
	
	protected final static int SHIP_TAG = 113;
	
	static {
		// Ids 1 to 223 and 301 are mapped, and other ids give null from get. Many ids share an
		// index. A repeated put replaces the earlier value for that id, so the last entry for an
		// id is what lookups return.
		monsterId2PointIdx.put(1, 7);
		monsterId2PointIdx.put(2, 4);
		monsterId2PointIdx.put(3, 6);
		monsterId2PointIdx.put(4, 13);
		monsterId2PointIdx.put(5, 14);
		
		monsterId2PointIdx.put(6, 2);
		monsterId2PointIdx.put(7, 5);
		monsterId2PointIdx.put(8, 11);
		monsterId2PointIdx.put(9, 12);
		monsterId2PointIdx.put(10, 6);
		
		monsterId2PointIdx.put(11, 7);
		monsterId2PointIdx.put(12, 8);
		monsterId2PointIdx.put(13, 5);
		monsterId2PointIdx.put(14, 10);
		monsterId2PointIdx.put(15, 12);
		
		monsterId2PointIdx.put(16, 8);
		monsterId2PointIdx.put(17, 3);
		monsterId2PointIdx.put(18, 4);
		monsterId2PointIdx.put(19, 7);
		monsterId2PointIdx.put(20, 5);
		
		monsterId2PointIdx.put(21, 1);
		monsterId2PointIdx.put(22, 8);
		monsterId2PointIdx.put(23, 3);
		monsterId2PointIdx.put(24, 4);
		monsterId2PointIdx.put(25, 5);
		
		monsterId2PointIdx.put(26, 7);
		monsterId2PointIdx.put(27, 3);
		monsterId2PointIdx.put(28, 10);
		monsterId2PointIdx.put(29, 12);
		monsterId2PointIdx.put(30, 13);
		
		monsterId2PointIdx.put(31, 8);
		monsterId2PointIdx.put(32, 3);
		monsterId2PointIdx.put(33, 5);
		monsterId2PointIdx.put(34, 10);
		monsterId2PointIdx.put(35, 6);
		
		monsterId2PointIdx.put(36, 8);
		monsterId2PointIdx.put(37, 9);
		monsterId2PointIdx.put(38, 3);
		monsterId2PointIdx.put(39, 4);
		monsterId2PointIdx.put(40, 11);
		
		monsterId2PointIdx.put(41, 3);
		monsterId2PointIdx.put(42, 1);
		monsterId2PointIdx.put(43, 8);
		monsterId2PointIdx.put(44, 5);
		monsterId2PointIdx.put(45, 12);
		
		monsterId2PointIdx.put(46, 1);
		monsterId2PointIdx.put(47, 3);
		monsterId2PointIdx.put(48, 4);
		monsterId2PointIdx.put(49, 5);
		monsterId2PointIdx.put(50, 6);
		
		monsterId2PointIdx.put(51, 8);
		monsterId2PointIdx.put(52, 9);
		monsterId2PointIdx.put(53, 10);
		monsterId2PointIdx.put(54, 6);
		monsterId2PointIdx.put(55, 13);
		
		monsterId2PointIdx.put(56, 1);
		monsterId2PointIdx.put(57, 3);
		monsterId2PointIdx.put(58, 4);
		monsterId2PointIdx.put(59, 5);
		monsterId2PointIdx.put(60, 13);
		
		monsterId2PointIdx.put(61, 7);
		monsterId2PointIdx.put(62, 4);
		monsterId2PointIdx.put(63, 6);
		monsterId2PointIdx.put(64, 13);
		monsterId2PointIdx.put(65, 15);
		
		monsterId2PointIdx.put(66, 2);
		monsterId2PointIdx.put(67, 5);
		monsterId2PointIdx.put(68, 11);
		monsterId2PointIdx.put(69, 12);
		monsterId2PointIdx.put(70, 6);
		
		monsterId2PointIdx.put(71, 7);
		monsterId2PointIdx.put(72, 8);
		monsterId2PointIdx.put(73, 5);
		monsterId2PointIdx.put(74, 10);
		monsterId2PointIdx.put(75, 12);
		
		monsterId2PointIdx.put(76, 8);
		monsterId2PointIdx.put(77, 3);
		monsterId2PointIdx.put(78, 4);
		monsterId2PointIdx.put(79, 5);
		monsterId2PointIdx.put(80, 10);
		
		monsterId2PointIdx.put(81, 1);
		monsterId2PointIdx.put(82, 8);
		monsterId2PointIdx.put(83, 3);
		monsterId2PointIdx.put(84, 4);
		monsterId2PointIdx.put(85, 5);
		
		monsterId2PointIdx.put(86, 7);
		monsterId2PointIdx.put(87, 3);
		monsterId2PointIdx.put(88, 10);
		monsterId2PointIdx.put(89, 12);
		monsterId2PointIdx.put(90, 13);
		
		monsterId2PointIdx.put(91, 8);
		monsterId2PointIdx.put(92, 3);
		monsterId2PointIdx.put(93, 5);
		monsterId2PointIdx.put(94, 10);
		monsterId2PointIdx.put(95, 6);
		
		monsterId2PointIdx.put(96, 8);
		monsterId2PointIdx.put(97, 9);
		monsterId2PointIdx.put(98, 3);
		monsterId2PointIdx.put(99, 4);
		monsterId2PointIdx.put(100, 11);
		
		monsterId2PointIdx.put(101, 1);
		monsterId2PointIdx.put(102, 8);
		monsterId2PointIdx.put(103, 3);
		monsterId2PointIdx.put(104, 5);
		monsterId2PointIdx.put(105, 12);
		
		monsterId2PointIdx.put(106, 1);
		monsterId2PointIdx.put(107, 3);
		monsterId2PointIdx.put(108, 4);
		monsterId2PointIdx.put(109, 5);
		monsterId2PointIdx.put(110, 6);
		
		monsterId2PointIdx.put(111, 8);
		monsterId2PointIdx.put(112, 9);
		monsterId2PointIdx.put(113, 10);
		monsterId2PointIdx.put(114, 6);
		monsterId2PointIdx.put(115, 13);
		
		monsterId2PointIdx.put(116, 1);
		monsterId2PointIdx.put(117, 3);
		monsterId2PointIdx.put(118, 4);
		monsterId2PointIdx.put(119, 5);
		monsterId2PointIdx.put(120, 13);
		
		monsterId2PointIdx.put(121, 7);
		monsterId2PointIdx.put(122, 4);
		monsterId2PointIdx.put(123, 6);
		monsterId2PointIdx.put(124, 13);
		monsterId2PointIdx.put(125, 14);
		
		monsterId2PointIdx.put(126, 2);
		monsterId2PointIdx.put(127, 5);
		monsterId2PointIdx.put(128, 11);
		monsterId2PointIdx.put(129, 12);
		monsterId2PointIdx.put(130, 6);
		
		monsterId2PointIdx.put(131, 7);
		monsterId2PointIdx.put(132, 8);
		monsterId2PointIdx.put(133, 5);
		monsterId2PointIdx.put(134, 10);
		monsterId2PointIdx.put(135, 12);
		
		monsterId2PointIdx.put(136, 8);
		monsterId2PointIdx.put(137, 3);
		monsterId2PointIdx.put(138, 4);
		monsterId2PointIdx.put(139, 5);
		monsterId2PointIdx.put(140, 10);
		
		monsterId2PointIdx.put(141, 1);
		monsterId2PointIdx.put(142, 8);
		monsterId2PointIdx.put(143, 3);
		monsterId2PointIdx.put(144, 4);
		monsterId2PointIdx.put(145, 5);
		
		monsterId2PointIdx.put(146, 7);
		monsterId2PointIdx.put(147, 3);
		monsterId2PointIdx.put(148, 10);
		monsterId2PointIdx.put(149, 12);
		monsterId2PointIdx.put(150, 13);
		
		monsterId2PointIdx.put(151, 8);
		monsterId2PointIdx.put(152, 3);
		monsterId2PointIdx.put(153, 5);
		monsterId2PointIdx.put(154, 10);
		monsterId2PointIdx.put(155, 6);
		
		monsterId2PointIdx.put(156, 8);
		monsterId2PointIdx.put(157, 9);
		monsterId2PointIdx.put(158, 3);
		monsterId2PointIdx.put(159, 4);
		monsterId2PointIdx.put(160, 11);
		
		monsterId2PointIdx.put(161, 1);
		monsterId2PointIdx.put(162, 8);
		monsterId2PointIdx.put(163, 3);
		monsterId2PointIdx.put(164, 5);
		monsterId2PointIdx.put(165, 12);
		
		monsterId2PointIdx.put(166, 1);
		monsterId2PointIdx.put(167, 3);
		monsterId2PointIdx.put(168, 4);
		monsterId2PointIdx.put(169, 5);
		monsterId2PointIdx.put(170, 6);
		
		monsterId2PointIdx.put(171, 8);
		monsterId2PointIdx.put(172, 9);
		monsterId2PointIdx.put(173, 10);
		monsterId2PointIdx.put(174, 6);
		monsterId2PointIdx.put(175, 13);
		
		monsterId2PointIdx.put(176, 1);
		monsterId2PointIdx.put(177, 13);		
		monsterId2PointIdx.put(178, 1);
		monsterId2PointIdx.put(179, 9);
		
		monsterId2PointIdx.put(180, 1);
		monsterId2PointIdx.put(181, 2);
		monsterId2PointIdx.put(182, 4);
		monsterId2PointIdx.put(183, 12);
		monsterId2PointIdx.put(184, 1);
		
		monsterId2PointIdx.put(185, 4);
		monsterId2PointIdx.put(186, 15);
		monsterId2PointIdx.put(187, 14);
		monsterId2PointIdx.put(188, 4);
		monsterId2PointIdx.put(188, 4);
		
		monsterId2PointIdx.put(189, 2);
		monsterId2PointIdx.put(190, 14);
		monsterId2PointIdx.put(191, 2);
		monsterId2PointIdx.put(192, 9);
		monsterId2PointIdx.put(193, 15);
		
		monsterId2PointIdx.put(194, 14);
		monsterId2PointIdx.put(195, 2);
		monsterId2PointIdx.put(196, 14);
		monsterId2PointIdx.put(197, 13);
		monsterId2PointIdx.put(198, 2);
		
		monsterId2PointIdx.put(199, 7);
		monsterId2PointIdx.put(200, 2);
		monsterId2PointIdx.put(201, 9);
		monsterId2PointIdx.put(202, 14);
		monsterId2PointIdx.put(203, 2);
		
		monsterId2PointIdx.put(204, 2);
		monsterId2PointIdx.put(205, 14);
		monsterId2PointIdx.put(206, 15);
		monsterId2PointIdx.put(207, 2);
		monsterId2PointIdx.put(208, 14);
		
		monsterId2PointIdx.put(209, 13);
		monsterId2PointIdx.put(210, 2);
		monsterId2PointIdx.put(211, 7);
		monsterId2PointIdx.put(212, 2);
		monsterId2PointIdx.put(213, 9);
		
		monsterId2PointIdx.put(214, 14);
		monsterId2PointIdx.put(215, 9);
		monsterId2PointIdx.put(216, 2);
		monsterId2PointIdx.put(217, 14);
		monsterId2PointIdx.put(218, 14);
		
		monsterId2PointIdx.put(219, 2);
		monsterId2PointIdx.put(220, 14);
		monsterId2PointIdx.put(221, 13);
		monsterId2PointIdx.put(222, 2);
		monsterId2PointIdx.put(223, 7);
		monsterId2PointIdx.put(223, 7);
		
		monsterId2PointIdx.put(301, 15);
	}
	
	static {
		// The coordinates are in the layer's own unscaled space, so scaling the layer scales these
		// positions with it.
		pointIdx2Point.put(1, WYPoint.make(468, 509));
		pointIdx2Point.put(2, WYPoint.make(975, 509));
		pointIdx2Point.put(3, WYPoint.make(315, 303));
		
		pointIdx2Point.put(4, WYPoint.make(443, 361));
		pointIdx2Point.put(5, WYPoint.make(832, 354));
		pointIdx2Point.put(6, WYPoint.make(599, 257));
		
		pointIdx2Point.put(7, WYPoint.make(235, 460));
		pointIdx2Point.put(8, WYPoint.make(639, 430));
		pointIdx2Point.put(9, WYPoint.make(807, 508));
		
		pointIdx2Point.put(10, WYPoint.make(1021, 354));
		pointIdx2Point.put(11, WYPoint.make(236, 177));
		pointIdx2Point.put(12, WYPoint.make(494, 191));
		
		pointIdx2Point.put(13, WYPoint.make(761, 210));
		pointIdx2Point.put(14, WYPoint.make(924, 118));
		pointIdx2Point.put(15, WYPoint.make(1047, 202));
	}
	
	static {
		pointIdxList.add(1);
		pointIdxList.add(2);
		pointIdxList.add(3);
		pointIdxList.add(4);
		pointIdxList.add(5);
		
		pointIdxList.add(6);
		pointIdxList.add(7);
		pointIdxList.add(8);
		pointIdxList.add(9);
		pointIdxList.add(10);
		
		pointIdxList.add(11);
		pointIdxList.add(12);
		pointIdxList.add(13);
		pointIdxList.add(14);
		pointIdxList.add(15);
	}

	/**
	 * Anchor (0,0) makes the position the layer's lower-left corner, which the bounds math in
	 * moveBy and fling relies on. Scheduling updateScrollOffset is what moves the layer during a
	 * fling.
	 */
	public ScaleableLayer() {
		setAnchor(0, 0);
		schedule(new TargetSelector(this, "updateScrollOffset(float)",
				new Object[] { 0f }));
		mScroller = new Scroller(Director.getInstance().getContext());
		mFlinging = false;
		maxScale = 1f;
		setTouchEnabled(true);
	}

	/**
	 * Atlas cells are 60 by 68; for example, (1,0) gives a rect at x=60, y=0, 60 wide and 68 high.
	 */
	protected WYRect btnFrameAt(int x, int y) {
		return frameAt(x, y, 60, 68);
	}
	
	/**
	 * Loaded on the first getOperaBtn call, then reused by every button this layer builds.
	 */
	Texture2D operaBtnTex;

	/**
	 * Builds a button whose callback runs, by reflection on the method name, harvest, repair or
	 * bomb with buildType, or recruit with no argument. Atlas columns are 0 for recruit, 1 for
	 * harvest, 2 for repair and 3 for bomb. Any other btnType returns null.
	 */
	public Button getOperaBtn(int btnType, int buildType) {
		Button btn = null;
		
		if (operaBtnTex == null) {
			operaBtnTex = Texture2D.makePNG(R.drawable.opera_btn_atlas);
		}

		switch (btnType) {
		case OPERA_BTN_TYPE_HARVEST:
			btn = getButton(
					Sprite.make(operaBtnTex, btnFrameAt(1, 0)), null, null,
					null, new TargetSelector(this, "harvest(int)",
							new Object[] { buildType }));
			break;

		case OPERA_BTN_TYPE_RECRUIT:
			btn = getButton(Sprite.make(operaBtnTex, btnFrameAt(0, 0)), null,
					null, null, new TargetSelector(this, "recruit", null));
			break;

		case OPERA_BTN_TYPE_REPAIR:
			btn = getButton(Sprite.make(operaBtnTex, btnFrameAt(2, 0)), null,
					null, null, new TargetSelector(this, "repair(int)",
							new Object[] { buildType }));
			break;
		
		case OPERA_BTN_TYPE_BOMB:
			btn = getButton(Sprite.make(operaBtnTex, btnFrameAt(3, 0)), null,
					null, null, new TargetSelector(this, "bomb(int)",
							new Object[] { buildType }));
			break;

		default:
			break;

		}
		
		return btn;
	}

	/**
	 * Empty hook reached through the harvest button; renaming it or changing its signature breaks
	 * the "harvest(int)" selector string.
	 */
	public void harvest(int buildType) {
	}

	/**
	 * Empty hook for the recruit button, matched by the selector name "recruit" with no arguments.
	 */
	public void recruit() {
	}

	/**
	 * Empty hook for the repair button, matched by "repair(int)".
	 */
	public void repair(int buildType) {
	}
	
	/**
	 * Empty hook for the bomb button, matched by "bomb(int)".
	 */
	public void bomb(int buildType) {
		
	}

	/**
	 * computeScrollOffset advances the scroller and returns false once it has finished. The flag
	 * is cleared on that tick or on any tick the layer is disabled, so fling can then start again.
	 */
	public void updateScrollOffset(float dt) {
		if (mScroller.computeScrollOffset() && isEnabled()) {
			setPosition(mScroller.getCurrX(), mScroller.getCurrY());
		} else {
			mFlinging = false;
		}
	}

	/**
	 * forceFinished makes the next computeScrollOffset return false, so the scheduled update stops
	 * moving the layer.
	 */
	public void stopFling() {
		if (mFlinging) {
			mScroller.forceFinished(true);
			mFlinging = false;
		}
	}

	/**
	 * The allowed range for each axis runs from window size minus scaled size up to 0. For
	 * example, a window 800 wide and a scaled width of 1200 let x move from -400 to 0. Velocities
	 * are truncated to whole pixels per second.
	 */
	public void fling(float velocityX, float velocityY) {
		if (!mFlinging && isEnabled()) {
			WYSize ws = Director.getInstance().getWindowSize();
			mFlinging = true;
			int x = (int) getPositionX();
			int y = (int) getPositionY();
			mScroller.fling(x, y, (int) velocityX, (int) velocityY,
					(int) (ws.width - mScaledWidth), 0,
					(int) (ws.height - mScaledHeight), 0);
		}
	}

	/**
	 * Takes effect only on the next setScale call; the current scale is left as it is.
	 */
	protected void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	/**
	 * Clamps the move so the layer's left edge stays at or left of 0 and its right edge stays at
	 * or beyond the window edge. For example, with window 800, scaled width 1200 and x=-100, maxDx
	 * is 100 and minDx is -300, so dx=-500 becomes -300 and x ends at -400. If the scaled width is
	 * smaller than the window, minDx exceeds maxDx and the result is maxDx, pinning x to 0.
	 */
	public void moveBy(float dx, float dy) {
		WYSize ws = Director.getInstance().getWindowSize();
		float maxDx = -getPositionX();
		float minDx = ws.width - (mScaledWidth + getPositionX());
		dx = Math.min(maxDx, Math.max(minDx, dx));
		float maxDy = -getPositionY();
		float minDy = ws.height - (mScaledHeight + getPositionY());
		dy = Math.min(maxDy, Math.max(minDy, dy));
		translate(dx, dy);
	}

	/**
	 * Clamps the scale to [minScale, maxScale], recomputes the scaled size, and then uses
	 * moveBy(0, 0) to pull the position back inside bounds that may have shrunk after zooming out.
	 */
	@Override
	public void setScale(float scale) {
		float s = Math.min(maxScale, Math.max(scale, minScale));
		super.setScale(s);
		mScaledWidth = s * background.getWidth();
		mScaledHeight = s * background.getHeight();
		moveBy(0, 0);
	}

	/**
	 * Repair animation cells are 200 by 130.
	 */
	protected WYRect repairFrameAt(int x, int y) {
		return frameAt(x, y, 200, 130);
	}

	/**
	 * The animation alternates cell (1,0) and cell (0,0) with a 0.2f duration and repeats 5 times.
	 * Only frame rectangles are given, and no texture is attached here.
	 */
	protected Repeat getRepairAction() {
		Animation anim = new Animation(0);
		anim.addFrame(0.2f, repairFrameAt(1, 0), repairFrameAt(0, 0));
		Repeat repair = Repeat.make(
				(Animate) Animate.make(anim).autoRelease(), 5);
		return repair;
	}

	/**
	 * x is the column and y is the row of a uniform grid, so (2,1) with 60 by 68 cells starts at
	 * (120,68).
	 */
	protected WYRect frameAt(int x, int y, int width, int height) {
		return WYRect.make(x * width, y * height, width, height);
	}
	
	/**
	 * Cells are 65 by 73 on high-density screens and 40 by 45 otherwise, so the lock texture used
	 * must match the screen density.
	 */
	protected WYRect lockFrameAt(int x, int y) {
		if (AppBase.isHightDensity()) {
			return frameAt(x, y, 65, 73);
		}
		return frameAt(x, y, 40, 45);
	}
	
	/**
	 * Must assign background, because setScale dereferences it.
	 */
	protected abstract void addBackground();
	
	/**
	 * Empty hook for subclasses.
	 */
	public void replaceBuild(int index) {
		
	}
	
	/**
	 * Empty hook for subclasses to remove an item by id.
	 */
	public void removeItem(int id) {}
	
	/**
	 * Empty hook for subclasses to rebuild their items.
	 */
	public void refreshItems() {}
}
