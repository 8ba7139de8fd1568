/*
 * Shows up to three images full screen in a swipeable pager with pinch-zoom. The URLs come from
 * the url1–url3 extras and url_index picks the starting page. The inner adapter builds a PhotoView
 * per page and has Picasso load the image into it. It removes pages again when the pager drops
 * them.
 */
package net.nordazo.tourismwei.video.activity.law.checking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import net.nordazo.tourismwei.R;

/**
 * 查验放大图片
 */
public class CheckingBigPhotoActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.law_checking_bigphoto);
        Intent intent=getIntent();
        String url1=intent.getStringExtra("url1");
        String url2=intent.getStringExtra("url2");
        String url3=intent.getStringExtra("url3");
        String index=intent.getStringExtra("url_index");
        // The array always has three entries, so the pager has three pages even when an extra is
        // missing.
        String[] url={url1,url2,url3};
        ViewPager viewPager = (ViewPager)findViewById(R.id.law_view_pager);
        viewPager.setAdapter(new SamplePagerAdapter(url));
        // url_index must be a decimal string such as "2", which opens the third page; null or
        // non-numeric text makes parseInt throw.
        viewPager.setCurrentItem(Integer.parseInt(index));
    }
    class SamplePagerAdapter extends PagerAdapter {

        private String[] photoUrl;
        public SamplePagerAdapter(String[] url){
         this.photoUrl=url;
        }

        @Override
        public int getCount() {
            // The page count is the array length, which is three here.
            return photoUrl.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());

            // Picasso loads the image asynchronously, so the page can appear empty until the
            // download finishes.
            Picasso.with(CheckingBigPhotoActivity.this)
                    .load(photoUrl[position])
                    .into(photoView);

            // The pager expects instantiateItem to add the page itself; the returned view is the
            // key isViewFromObject compares against.
            container.addView(photoView, FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Called when a page leaves the pager's off-screen limit; removing it keeps the
            // container from accumulating views.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
