/*
 * Adds and removes full-screen overlay views on an activity's window, and shows short or long
 * toasts whose content is a SystemTipView built from a resource id or from text. The overlay
 * methods cast the view's context to Activity, so the view must be created with one.
 */
package com.dalrovel.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalrovel.alert.view.SystemTipView;

public class ViewUtils
{
    /**
     * Does nothing for a null view or one that already has a parent, so a second call never adds
     * the view twice. The -1, -1 params make it fill the content area. It must run on the UI
     * thread, which showOverlayInUiThread arranges.
     */
    public static void showOverlay(View view)
    {
        if (view == null || view.getParent() != null)
        {
            return;
        }
        view.requestFocus();
        Activity activity = (Activity) view.getContext();
        Window window = activity.getWindow();
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(-1, -1);
        window.addContentView(view, layoutparams);
    }
    
    /**
     * The view must be non-null, because its context is read here before the null check in
     * showOverlay.
     */
    public static void showOverlayInUiThread(final View view){
        Activity activity = (Activity) view.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOverlay(view);
            }
        });
    }
    
    

    /**
     * Removes the view only when its parent is a ViewGroup; any exception during removal is logged
     * under the "upon" tag and never thrown, so a null or detached view is simply left alone.
     */
    public static void hideOverlay(View view)
    {
        if (view == null)
        {
            return;
        }
        ViewParent viewparent;
        try
        {
            viewparent = view.getParent();
            if (viewparent == null)
            {
                return;
            }
            if (viewparent instanceof ViewGroup)
            {
                ((ViewGroup) viewparent).removeView(view);
            }
        }
        catch (Exception exception)
        {
            String s = view.toString();
            String s1 = "can't remove view \"" + s + "\" from its parent";
            Log.d("upon", s1, exception);
        }
    }

    /**
     * A null context is ignored without any toast. A custom view replaces the default toast text,
     * and the same pattern repeats below with text and with a long duration.
     */
    public static void showSystemTip(int resId, Context context) {
        if (context != null) {
            Toast toast=new Toast(context);
            toast.setView(new SystemTipView(context,resId));
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    public static void showSystemTip(String resTxt, Context context) {
        if (context != null) {
            Toast toast=new Toast(context);
            toast.setView(new SystemTipView(context,resTxt));
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    public static void showSystemTipLong(String resTxt, Context context) {
        if (context != null) {
            Toast toast=new Toast(context);
            toast.setView(new SystemTipView(context,resTxt));
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
