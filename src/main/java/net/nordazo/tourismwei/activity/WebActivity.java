/*
 * Puts the article's link into the "url" extra before HomeWebActivity's onCreate runs, so a caller
 * that passes only the TourismInfo still opens the page.
 */
package net.nordazo.tourismwei.activity;

import android.os.Bundle;

import net.nordazo.tourismwei.model.TourismInfo;

/**
 * The web screen for an article: HomeWebActivity showing the link_url of the TourismInfo in the
 * "info" extra, titled by "name".
 */
public class WebActivity extends HomeWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TourismInfo info = (TourismInfo) getIntent().getSerializableExtra("info");
        // A "url" extra already set by the caller wins over the article's link; the copy happens
        // before super.onCreate so that it is in place when the base class starts.
        if (info != null && getIntent().getStringExtra("url") == null) {
            getIntent().putExtra("url", info.getLink_url());
        }
        super.onCreate(savedInstanceState);
    }
}
