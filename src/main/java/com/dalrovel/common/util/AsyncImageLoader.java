/*
 * Fetches images from URLs on a worker thread and caches them by URL as soft references, which the
 * collector may clear under memory pressure. loadDrawable returns a live cached image at once.
 * Otherwise it returns null and later hands the fetched image to the ImageCallback through a
 * Handler created on the calling thread.
 */
package com.dalrovel.common.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
	   // SoftReferences
	   private Map<String, SoftReference<Drawable>> mimageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	   public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {

		    if (mimageCache.containsKey(imageUrl)) {
		     //get reference from cache
		     SoftReference<Drawable> ref = mimageCache.get(imageUrl);
		     Drawable image = ref.get();
		     if (image != null)
		      return ref.get();
		    }


		    // The no-argument Handler binds to the calling thread's Looper, so callers need one,
		    // and imageLoaded runs on their thread.
		    final Handler handler = new Handler() {
		     public void handleMessage(Message msg) {
		       // UI call back function
		       imageCallback.imageLoaded((Drawable) msg.obj, imageUrl);
		     }
		    };


		    // load the image off the main thread
		    new Thread() {
		     @Override
		     public void run() {
		      Drawable image =loadImageFromUrl(imageUrl);
		      // A failed load caches a null referent, which later calls treat as a miss and fetch
		      // again.
		      mimageCache.put(imageUrl, new SoftReference<Drawable>(image));
		      Message msg = new Message();
		      msg.obj = image;
		      handler.sendMessage(msg);
		     }
		    }.start();
		    return null;
		   }

		   // get image from Url
		   private Drawable loadImageFromUrl(String imageUrl) {
		    URL myFileUrl = null;
		    Drawable drawable = null;
		    InputStream is = null;
		    try {
		     myFileUrl = new URL(imageUrl);
		    } catch (MalformedURLException e1) {
		     e1.printStackTrace();
		    }
		    if (myFileUrl != null) {
		     try {
		      is = myFileUrl.openStream();
		     } catch (IOException e) {
		      e.printStackTrace();
		     }
		    }
		    // Malformed URLs and stream errors are only printed, which leaves is null when it
		    // reaches createFromStream.
		    try {
		     drawable = Drawable.createFromStream(is, "src");
		    } finally {
		     if (is != null) {
		      try {
		       is.close();
		      } catch (IOException e) {
		       e.printStackTrace();
		      }
		     }
		    }


		    return drawable;
		   }
		   // callback
		   public interface ImageCallback {
		    public void imageLoaded(Drawable drawable, String imageUrl);
		   }
		  }
