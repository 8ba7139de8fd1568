/*
 * Shows a local image file full screen: the file path comes from the "img_url" intent extra, Glide
 * loads the file into the ImageView, and tapping the image closes the activity.
 */
package net.nordazo.tourismwei.video.activity.law.report;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

import net.nordazo.tourismwei.R;

/**
 *  大图显示
 */
public class ReportImgActivity extends Activity {
    private String img_url;
    private ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.law_report_img);
        iv = (ImageView)findViewById(R.id.report_image);
        // iv must be looked up first, because both initView and initEvent use it.
        initView();
        initEvent();
    }

    private void initView() {
        img_url = getIntent().getStringExtra("img_url");
        // The extra must be present; new File(null) throws NullPointerException.
        File file = new File(img_url);
        Glide.with(this)
                .load(file)
                .into(iv);
    }

    private void initEvent() {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
