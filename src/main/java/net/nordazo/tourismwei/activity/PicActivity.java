/*
 * Full-screen image viewer. It takes a list of image URLs and a starting index from the intent,
 * shows them in a pager with a "current/total" indicator, and closes when the close area or any
 * image is tapped.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.PreviewPagerAdapter;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.widget.MyViewPager;

public class PicActivity extends BaseActivity {

    private MyViewPager vp_image;
    private TextView tv_indicator;
    private LinearLayout ll_finish;

    /**
     * Set in initData. The page listener reads its size, so the indicator depends on initData
     * having run first.
     */
    private ArrayList<String> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_pic;
    }

    @Override
    public void initUi() {
        vp_image = (MyViewPager) findViewById(R.id.vp_image);
        tv_indicator = (TextView) findViewById(R.id.tv_indicator);
        ll_finish = (LinearLayout) findViewById(R.id.ll_finish);

    }

    @Override
    public void initEvent() {
        ll_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vp_image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The pager position is zero-based and the label is one-based: the third of five
                // images shows "3/5".
                tv_indicator.setText((position + 1) + "/" + list.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        list = intent.getStringArrayListExtra("list");
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(PicActivity.this, list);
        vp_image.setAdapter(adapter);
        int pos = intent.getIntExtra("pos", 0);
        // The label is set here directly because onPageSelected reports only a change of page;
        // starting at pos 0 on a fresh pager is no change.
        tv_indicator.setText((pos + 1) + "/" + list.size());
        vp_image.setCurrentItem(pos);

        // Tapping any image closes the viewer, the same as the close area.
        adapter.setOnItemClickListener(new PreviewPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String image) {
                finish();
            }
        });
    }
}
