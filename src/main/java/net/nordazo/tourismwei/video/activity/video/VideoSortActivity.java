/*
 * Shows four category cards and ties three of them to first-level unit IDs fetched from the
 * server. onCreate binds the cards and the back button, then initData sends an asynchronous
 * request. On a non-null response, the callback fills map from each item's name and only then
 * attaches the card click listeners. Three cards open SelectAreaTypeActivity with the matching ID
 * as the "pid" extra, while the gd card shows a warning dialog. Before a response arrives, or
 * after a failed request, this class has attached no click listeners to the cards.
 */
package net.nordazo.tourismwei.video.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.law.utils.RetrofitFactory;
import net.nordazo.tourismwei.video.api.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VideoSortActivity extends Activity {

    CardView culture;
    CardView tourism;
    CardView physical;
    CardView gd;
    /**
     * Maps a card key ("culture", "tourism", "physical", "gd") to the server ID whose name
     * matched. It is filled by a successful response and read when a card is tapped.
     */
    Map<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_sort_select);
        map = new HashMap<>();
        culture = (CardView) findViewById(R.id.video_sort_select_culture);
        tourism = (CardView) findViewById(R.id.video_sort_select_tourism);
        physical = (CardView) findViewById(R.id.video_sort_select_physical);
        gd = (CardView) findViewById(R.id.video_sort_select_gd);
        initData();
        Button returnBtn = (Button) findViewById(R.id.toolbar_left_btn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Builds the API service and queues the request. The callback writes map and attaches the
     * listeners, so nothing is returned here, and a failure shows an error dialog.
     */
    public void initData() {
        Retrofit retrofit = RetrofitFactory.createRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        final Call<List<Map<String, Object>>> call = service.getFirstLevelUnit();
        call.enqueue(new Callback<List<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<List<Map<String, Object>>> call, Response<List<Map<String, Object>>> response) {
                List<Map<String, Object>> list = response.body();
                // Retrofit gives a null body for a non-successful HTTP status, and in that case
                // map stays empty and the cards get no listeners.
                if (list == null) {
                    return;
                }
                // Each item is matched on its exact name string, and items with any other name are
                // ignored. A later item with the same name overwrites the earlier ID, and the ID
                // is cast to String.
                for (Map<String, Object> res : list) {
                    if (res.get("name").equals("文化")) {
                        map.put("culture", (String) res.get("id"));
                    } else if (res.get("name").equals("体育")) {
                        map.put("physical", (String) res.get("id"));
                    } else if (res.get("name").equals("旅游")) {
                        map.put("tourism", (String) res.get("id"));
                    } else if (res.get("name").equals("广电")) {
                        map.put("gd", (String) res.get("id"));
                    }
                }

                // Listeners are attached only after map is filled, so a tap reads IDs from this
                // response. A category absent from the response makes map.get return null, which
                // is then sent as the extra.
                culture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(VideoSortActivity.this, SelectAreaTypeActivity.class);
                        intent.putExtra("pid", map.get("culture"));
                        startActivity(intent);
                    }
                });

                tourism.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(VideoSortActivity.this, SelectAreaTypeActivity.class);
                        intent.putExtra("pid", map.get("tourism"));
                        startActivity(intent);
                    }
                });

                physical.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(VideoSortActivity.this, SelectAreaTypeActivity.class);
                        intent.putExtra("pid", map.get("physical"));
                        startActivity(intent);
                    }
                });

                // Unlike the other cards, gd never starts an activity, and its stored ID is not
                // read.
                gd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new SweetAlertDialog(VideoSortActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("警告")
                                .setContentText("视频暂未接入,敬请期待!")
                                .show();
                    }
                });

            }

            @Override
            public void onFailure(Call<List<Map<String, Object>>> call, Throwable t) {
                new SweetAlertDialog(VideoSortActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("错误")
                        .setContentText("网络出错")
                        .show();
            }
        });
    }
}
