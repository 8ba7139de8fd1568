/*
 * Loads a set of pictures from the server and shows them in a two-column staggered grid. Each
 * picture's full URL is built by prefixing the returned path with Common.imgUri. Failed or
 * unsuccessful responses leave the grid empty and show no message.
 */
package net.nordazo.tourismwei.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.PictureListAdapter;
import net.nordazo.tourismwei.model.BannersInfo;
import net.nordazo.tourismwei.model.BannersResult;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;

public class PictureListActivity extends BaseActivity {

    private RecyclerView rv_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_picture_list;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureListActivity.this.finish();
            }
        });

        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("亳州精美图集");


        rv_pic = (RecyclerView) findViewById(R.id.rv_pic);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {
        // Two columns laid out vertically, so items of different heights stack unevenly.
        final StaggeredGridLayoutManager manager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);//防止item换位
        // With gap handling off, the manager does not move items itself. Invalidating span
        // assignments on each scroll-state change drops the cached column choices and requests a
        // new layout, so gaps left by uneven heights can be closed.
        rv_pic.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                manager.invalidateSpanAssignments();
            }
        });
        rv_pic.setLayoutManager(manager);

        getBanners();
    }

    private void getBanners() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BannersResult result = new BannersResult();
                result = new Gson().fromJson(data, BannersResult.class);

                // The adapter is set only when the status is 1 and a result list exists; otherwise
                // the grid keeps no adapter.
                if (result.getStatus() == 1) {

                    if (result.getResult() != null) {
                        ArrayList<BannersInfo> info = result.getResult();

                        ArrayList<String> list = new ArrayList<>();
                        // Each entry becomes Common.imgUri plus its picpath; a path "a.jpg"
                        // becomes Common.imgUri + "a.jpg", in server order.
                        for (int i = 0; i < info.size(); i++) {
                            list.add(Common.imgUri + info.get(i).getPicpath());
                        }

                        PictureListAdapter adapter = new PictureListAdapter(PictureListActivity.this, list);
                        rv_pic.setAdapter(adapter);
                    }
                }

            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });

        // The endpoint is called with no parameters.
        HashMap<String, String> map = new HashMap<>();

        getUtil.Get("/Index/getPicturesMore", map);
    }
}
