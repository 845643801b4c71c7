/*
 * Helpers for WiEngine scenes: dp scaling, hit tests of nodes against a world point, toasts posted
 * to the UI thread, and grid cell rectangles. A static block also builds, when the class loads, a
 * map from simple name to each nested class of the app's R class.
 */
package com.dalrovel.common.util;

import android.app.Activity;
import android.widget.Toast;

import com.dalrovel.alert.R;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.ResolutionIndependent;

import java.util.HashMap;
import java.util.Map;

public class WiEngineUtil {

    public static float dp(float dp) {

        // Input is divided by 1.5 before ResolutionIndependent.resolveDp, so dp(30) resolves 20.
        return ResolutionIndependent.resolveDp(dp / 1.5f);
    }

    private static Map<String, Class<?>> cm = new HashMap<String, Class<?>>();
    static {
        Class<?>[] clazzs = R.class.getClasses();
        for (Class<?> c : clazzs) {
            cm.put(c.getSimpleName(), c);
        }
    }

    /**
     * A hit needs a non-null, enabled node that is visible through its whole parent chain and
     * whose world bounding box contains p; anything else, including a null node, returns false.
     */
    public static boolean isClicked(Node node, WYPoint p) {
        boolean ok = false;
        if (node != null) {
            if (!node.isEnabled()) {
                ok = false;
            } else {
                if (isVisible(node)
                        && node.getBoundingBoxRelativeToWorld()
                                .containsPoint(p)) {
                    ok = true;
                }
            }
        }
        return ok;
    }

    /**
     * Recurses up the parents, so one hidden ancestor hides the node; the node must not be null.
     */
    public static boolean isVisible(Node node) {
        if (node.getParent() != null) {
            return node.isVisible() && isVisible(node.getParent());
        }
        return node.isVisible();
    }
    
    /**
     * The engine's Director context must be an Activity, and the toast is posted to its UI thread.
     */
    public static void showToast(final String msg){
        Activity activity = (Activity)Director.getInstance().getContext();
        activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                Toast.makeText(Director.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * x and y are cell indices, not pixels: frameAt(2, 1, 32, 48) gives a 32 by 48 rectangle at
     * (64, 48).
     */
    public static WYRect frameAt(int x, int y, int width, int height) {
        return WYRect.make(x * width, y * height, width, height);
    }
}
