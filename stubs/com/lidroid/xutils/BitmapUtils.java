// Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils): hands image display on to Universal
// Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Shows images through ImageLoader.getInstance(), which keeps its own caches. */
public class BitmapUtils {

    public BitmapUtils(Context context, String diskCachePath) {
    }

    public void display(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
