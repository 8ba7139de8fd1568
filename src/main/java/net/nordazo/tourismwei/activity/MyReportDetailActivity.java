/*
 * Shows one submitted report fetched by id. initData reads the "id" extra from the launching
 * intent, and getInfo sends it in a GET to /News/detail. The success callback parses the JSON into
 * an HttpResponse wrapping a MemberInfo, stores it in info, and fills the views that initUi looked
 * up, so those views must be bound before the response arrives. The status string picks the status
 * image and whether the name and time rows show. The picture grid appears only when picpath is
 * non-empty, and tapping a picture opens PicActivity on the whole list.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.PicAdapter;
import net.nordazo.tourismwei.model.HttpResponse;
import net.nordazo.tourismwei.model.MemberInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomGridView;

public class MyReportDetailActivity extends BaseActivity {

    /**
     * Report id from the "id" intent extra. It is the only parameter of the detail request and
     * stays null if the extra is absent.
     */
    private String id;
    private CustomGridView gvList;
    private TextView tvTitle;
    private TextView tvContent;
    /**
     * Last parsed report. The grid's click listener reads picpath from this field at tap time
     * rather than keeping its own copy.
     */
    private MemberInfo info;
    private LinearLayout llPic;
    private TextView tvName;
    private FrameLayout flName;
    private TextView tvTime;
    private FrameLayout flTime;
    private ImageView ivStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_report_detail;
    }

    @Override
    public void initUi() {
        LinearLayout llTitleGoBack = findViewById(R.id.ll_title_go_back);
        llTitleGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitleName = findViewById(R.id.tv_title_name);
        tvTitleName.setText("上报详情");

        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        gvList = findViewById(R.id.gv_list);
        llPic = findViewById(R.id.ll_pic);

        tvName = findViewById(R.id.tv_name);
        flName = findViewById(R.id.fl_name);

        tvTime = findViewById(R.id.tv_time);
        flTime = findViewById(R.id.fl_time);

        ivStatus = findViewById(R.id.iv_status);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");

        getInfo();
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                HttpResponse<MemberInfo> response = gson.fromJson(data, new TypeToken<HttpResponse<MemberInfo>>() {
                }.getType());
                // The screen is updated only when the code is 200 and the data is non-null. Any
                // other code is dropped without a message, while request errors reach onHttpError
                // and show their description as a toast.
                if (response.getCode() == 200) {
                    info = response.getData();
                    if (info != null) {
                        tvTitle.setText(info.getTitle());
                        tvContent.setText(info.getContent());
                        // Statuses "2" and "3" differ only in the image shown, and both reveal the
                        // name and time rows. Any other value, null included, shows report_un and
                        // hides both rows.
                        if (info.getStatus() != null && "2".equals(info.getStatus())) {
                            ivStatus.setImageResource(R.mipmap.report_has);
                            flName.setVisibility(View.VISIBLE);
                            flTime.setVisibility(View.VISIBLE);
                        } else if (info.getStatus() != null && "3".equals(info.getStatus())) {
                            ivStatus.setImageResource(R.mipmap.report_un_use);
                            flName.setVisibility(View.VISIBLE);
                            flTime.setVisibility(View.VISIBLE);
                        } else {
                            ivStatus.setImageResource(R.mipmap.report_un);
                            flName.setVisibility(View.GONE);
                            flTime.setVisibility(View.GONE);
                        }

                        // The name is set whatever the status. It is only visible when the branch
                        // above made fl_name visible.
                        tvName.setText(info.getConfirm_name());

                        // Falls back to the add time. For example, a report whose
                        // confirm_time_text is null or "" shows its add_time_text instead.
                        if (info.getConfirm_time_text() != null && !info.getConfirm_time_text().isEmpty()) {
                            tvTime.setText(info.getConfirm_time_text());
                        } else {
                            tvTime.setText(info.getAdd_time_text());
                        }
                        if (info.getPicpath() != null && info.getPicpath().size() != 0) {
                            llPic.setVisibility(View.VISIBLE);
                            // The adapter gets the raw stored paths, not the prefixed URLs built
                            // in the click handler below.
                            final PicAdapter adapter = new PicAdapter(MyReportDetailActivity.this, info.getPicpath());
                            gvList.setAdapter(adapter);
                            gvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Builds full image URLs by prefixing each stored path with
                                    // Common.imgUri, so two paths give a two-entry list. The
                                    // tapped position is passed along so PicActivity starts on the
                                    // picture that was touched.
                                    ArrayList<String> list = new ArrayList<>();
                                    for (int i = 0; i < info.getPicpath().size(); i++) {
                                        list.add(Common.imgUri + info.getPicpath().get(i));
                                    }
                                    Intent intent = new Intent(MyReportDetailActivity.this, PicActivity.class);
                                    intent.putExtra("list", list);
                                    intent.putExtra("pos", position);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            llPic.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        // 16 is only the map's initial capacity; it holds a single entry.
        HashMap<String, String> map = new HashMap<>(16);
        map.put("id", id);
        getUtil.Get("/News/detail", map);
    }

}
