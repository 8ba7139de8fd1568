// Stands in for com.youth.banner.loader.ImageLoader (the Banner library).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Fills the banner's page views. */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
