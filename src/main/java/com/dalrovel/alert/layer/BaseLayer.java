/*
 * Provides a shared abstract base for game-engine layers that belong to a ScaleableScene.
 * Subclasses must report node positions and request codes by index, refresh their data and handle
 * a mission id. Both navigation helpers record the target class in MainActivity.sourceClass on the
 * calling thread, then post the Intent start to the Android UI thread. A static table maps boat
 * type ids to drawables, and a set of getButton overloads wraps Button.make.
 */
package com.dalrovel.alert.layer;

import android.app.Activity;
import android.content.Intent;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.BaseActivity;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.scene.ScaleableScene;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.utils.TargetSelector;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseLayer extends Layer {

	/**
	 * Stays null until setOwnerScene is called, so subclasses must not rely on it before the scene
	 * assigns itself.
	 */
	protected ScaleableScene ownerScene;

	public abstract WYPoint getNodeWorldPosition(int index);
	
	public abstract void refreshData();
	
	public abstract void processMission(int missionId);
	
	public abstract int getRequestCode(int index);
	
	/**
	 * This map is static, so every subclass instance shares one table. Ids 23 to 30 and ids above
	 * 34 are not mapped, so get(25) returns null, and unboxing that null into an int throws.
	 */
	protected static Map<Integer, Integer> boatResIdCache = new HashMap<Integer, Integer>();

	// Boat type id -> drawable; ids 12-22 reuse the images of ids 1-11
	static {
		boatResIdCache.put(1, R.drawable.boat_85_85_1);
		boatResIdCache.put(2, R.drawable.boat_85_85_2);
		boatResIdCache.put(3, R.drawable.boat_85_85_3);
		boatResIdCache.put(4, R.drawable.boat_85_85_4);
		boatResIdCache.put(5, R.drawable.boat_85_85_5);
		boatResIdCache.put(6, R.drawable.boat_85_85_6);
		boatResIdCache.put(7, R.drawable.boat_85_85_7);
		boatResIdCache.put(8, R.drawable.boat_85_85_8);
		boatResIdCache.put(9, R.drawable.boat_85_85_9);
		boatResIdCache.put(10, R.drawable.boat_85_85_10);
		boatResIdCache.put(11, R.drawable.boat_85_85_11);
		boatResIdCache.put(12, R.drawable.boat_85_85_1);
		boatResIdCache.put(13, R.drawable.boat_85_85_2);
		boatResIdCache.put(14, R.drawable.boat_85_85_3);
		boatResIdCache.put(15, R.drawable.boat_85_85_4);
		boatResIdCache.put(16, R.drawable.boat_85_85_5);
		boatResIdCache.put(17, R.drawable.boat_85_85_6);
		boatResIdCache.put(18, R.drawable.boat_85_85_7);
		boatResIdCache.put(19, R.drawable.boat_85_85_8);
		boatResIdCache.put(20, R.drawable.boat_85_85_9);
		boatResIdCache.put(21, R.drawable.boat_85_85_10);
		boatResIdCache.put(22, R.drawable.boat_85_85_11);
		boatResIdCache.put(31, R.drawable.boat_85_85_31);
		boatResIdCache.put(32, R.drawable.boat_85_85_32);
		boatResIdCache.put(33, R.drawable.boat_85_85_33);
		boatResIdCache.put(34, R.drawable.boat_85_85_34);
	}

	public ScaleableScene getOwnerScene() {
		return ownerScene;
	}

	public void setOwnerScene(ScaleableScene ownerScene) {
		this.ownerScene = ownerScene;
	}

	public void goActivity(final Class<? extends BaseActivity> activityClazz,
			final String... params) {
		// This is assigned at once on the caller's thread, before the posted Runnable runs, so it
		// changes even if the activity never starts.
		MainActivity.sourceClass = activityClazz;
		// The cast requires the Director's context to be an Activity; any other Context throws
		// ClassCastException here, before anything is posted.
		final Activity activity = (Activity) Director.getInstance().getContext();
		// runOnUiThread runs the Runnable immediately when already on the UI thread, and otherwise
		// queues it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(Director.getInstance().getContext(),
						activityClazz);
				// Java varargs give an empty array, not null, when no arguments are passed, so
				// "params" is then stored as an empty String[]. The extra is skipped only when a
				// caller passes an explicit null.
				if (params != null) {
					intent.putExtra("params", params);
				}
				// The context is read from the Director again when the Runnable runs, instead of
				// using the captured activity.
				Director.getInstance().getContext().startActivity(intent);
			}
		});
	}
	
	public void goActivityWithResult(final Class<? extends BaseActivity> activityClazz,
			final int requestCode, final String ... params) {
		MainActivity.sourceClass = activityClazz;
		final Activity activity = (Activity) Director.getInstance().getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(Director.getInstance().getContext(),
						activityClazz);
				if (params != null) {
					intent.putExtra("params", params);
				}
				// Starting from the captured activity routes the result back to that activity's
				// onActivityResult with the same requestCode, which subclasses can supply through
				// getRequestCode.
				activity.startActivityForResult(intent, requestCode);
			}
		});
	}
	
	/**
	 * Every getButton overload passes its arguments unchanged to the Button.make overload of the
	 * same shape and returns the result. These int-based overloads take drawable resource ids for
	 * each button state.
	 */
	protected Button getButton(int normalImage, int selectedImage,
			Node target, String selector) {
		Button btn = Button.make(normalImage, selectedImage, target,
				selector);
		return btn;
	}

	protected Button getButton(int normalImage, int selectedImage,
			int disabledImage, int alternateImage,
			TargetSelector selectorPress, TargetSelector selectorDown) {
		Button btn = Button.make(normalImage, selectedImage, disabledImage,
				alternateImage, selectorPress, selectorDown);
		return btn;
	}

	protected Button getButton(int normalImage, int selectedImage,
			int disabledImage, int alternateImage, TargetSelector selector) {
		Button btn = Button.make(normalImage, selectedImage, disabledImage,
				alternateImage, selector);
		return btn;
	}

	protected Button getButton(int normalImage, int selectedImage,
			int disabledImage, int alternateImage, Node target, String selector) {
		Button btn = Button.make(normalImage, selectedImage, disabledImage,
				alternateImage, target, selector);
		return btn;
	}

	protected Button getButton(int normalImage, int selectedImage,
			int disabledImage, int alternateImage) {
		Button btn = Button.make(normalImage, selectedImage, disabledImage,
				alternateImage);
		return btn;
	}

	/**
	 * These overloads take ready-made nodes for the normal, selected, disabled and alternate
	 * states, instead of resource ids.
	 */
	protected Button getButton(Node normalNode, Node selectedNode,
			Node disabledNode, Node alternateNode, Node target, String selector) {
		Button btn = Button.make(normalNode, selectedNode, disabledNode,
				alternateNode, target, selector);
		return btn;
	}

	protected Button getButton(Node normalNode, Node selectedNode,
			Node disabledNode, Node alternateNode, TargetSelector selectorPress,
			TargetSelector selectorDown) {
		Button btn = Button.make(normalNode, selectedNode, disabledNode,
				alternateNode, selectorPress, selectorDown);
		return btn;
	}

	protected Button getButton(Node normalNode, Node selectedNode,
			Node disabledNode, Node alternateNode, TargetSelector selector) {
		Button btn = Button.make(normalNode, selectedNode, disabledNode,
				alternateNode, selector);
		return btn;
	}

	protected Button getButton(Node normalNode, Node selectedNode,
			Node disabledNode, Node alternateNode) {
		Button btn = Button.make(normalNode, selectedNode, disabledNode,
				alternateNode);
		return btn;
	}

}
