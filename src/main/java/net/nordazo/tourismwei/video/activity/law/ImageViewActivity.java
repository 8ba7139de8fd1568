/*
 * Builds its only view in code, a black PhotoView filling the screen, and lets Glide load the
 * picture from the address into it, tied to this activity's lifecycle.
 */
package net.nordazo.tourismwei.video.activity.law;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * Shows one case picture, the web address in the "img_url" extra, full screen and zoomable.
 */
public class ImageViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoView photoView = new PhotoView(this);
        photoView.setBackgroundColor(Color.BLACK);
        setContentView(photoView);
        Glide.with(this).load(getIntent().getStringExtra("img_url")).into(photoView);
    }
}
