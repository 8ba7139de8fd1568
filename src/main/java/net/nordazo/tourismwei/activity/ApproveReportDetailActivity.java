/*
 * Shows one submitted report, fetched by the id passed in the Intent, and lets the user pass or
 * reject it. initData reads the id and calls getInfo, whose GET callback fills the text views and
 * picks a status icon. The same callback shows the approval bar only while the status is neither
 * "2" nor "3". Either button goes through tip, which asks for confirmation, and then approve posts
 * the chosen status with the same id and the current member id. On success the screen posts
 * "change" on EventBus and closes.
 */
package net.nordazo.tourismwei.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import net.nordazo.tourismwei.utils.NoProgressPostUtil;
import net.nordazo.tourismwei.widget.CustomGridView;

import org.greenrobot.eventbus.EventBus;

public class ApproveReportDetailActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvContent;
    private CustomGridView gvList;
    private LinearLayout llPic;
    private TextView tvName;
    private TextView tvDepartment;
    private TextView tvTime;
    private ImageView ivStatus;
    private LinearLayout llApprove;
    /**
     * Report id from the Intent extra "id"; it is the query key in getInfo and the target of
     * approve.
     */
    private String id;
    /**
     * Latest report returned by getInfo; the picture click handler reads its picpath list when
     * tapped, not when the adapter was set.
     */
    private MemberInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_approve_report_detail;
    }

    @Override
    public void initUi() {
        LinearLayout llTitleGoBack = (LinearLayout) findViewById(R.id.ll_title_go_back);
        llTitleGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText("上报详情");
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        gvList = (CustomGridView) findViewById(R.id.gv_list);
        llPic = (LinearLayout) findViewById(R.id.ll_pic);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDepartment = (TextView) findViewById(R.id.tv_department);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivStatus = (ImageView) findViewById(R.id.iv_status);
        llApprove = (LinearLayout) findViewById(R.id.ll_approve);

    }

    @Override
    public void initEvent() {
        // The string passed to tip becomes the status value that approve sends: "2" for this
        // button, "3" for the not-used button below.
        findViewById(R.id.btn_approve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认要采用审核，调此接口
                tip("2");
            }
        });
        findViewById(R.id.btn_un_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认要不采用审核，调此接口
                tip("3");
            }
        });

    }

    @Override
    public void initData() {
        // A missing extra leaves id null, and that null is put into the request maps of both
        // getInfo and approve.
        id = getIntent().getStringExtra("id");
        getInfo();
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                // The whole body is parsed into HttpResponse<MemberInfo>; a non-200 code or null
                // data leaves every view as laid out and shows no message.
                HttpResponse<MemberInfo> response = new Gson().fromJson(data, new TypeToken<HttpResponse<MemberInfo>>() {}.getType());
                if (response.getCode() == 200) {
                    info = response.getData();
                    if (info != null) {
                        tvTitle.setText(info.getTitle());
                        tvContent.setText(info.getContent());
                        tvName.setText(info.getAdd_name());
                        tvDepartment.setText(info.getBranch());
                        // "2" and "3" are final states that hide llApprove. Any other value, null
                        // included, counts as pending and shows it, so status "1" gets report_un
                        // and the buttons.
                        if (info.getStatus() != null && "2".equals(info.getStatus())) {
                            ivStatus.setImageResource(R.mipmap.report_has);
                            llApprove.setVisibility(View.GONE);
                        } else if (info.getStatus() != null && "3".equals(info.getStatus())) {
                            ivStatus.setImageResource(R.mipmap.report_un_use);
                            llApprove.setVisibility(View.GONE);
                        } else {
                            ivStatus.setImageResource(R.mipmap.report_un);
                            llApprove.setVisibility(View.VISIBLE);
                        }
                        tvTime.setText(info.getAdd_time_text());
                        // Pictures are shown only when picpath is non-null and non-empty;
                        // otherwise llPic is hidden so no empty grid remains.
                        if (info.getPicpath() != null && info.getPicpath().size() != 0) {
                            llPic.setVisibility(View.VISIBLE);
                            // The adapter gets the raw paths; full URLs are built only for the
                            // viewer below.
                            PicAdapter adapter = new PicAdapter(ApproveReportDetailActivity.this, info.getPicpath());
                            gvList.setAdapter(adapter);
                            gvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                                    // Each tap rebuilds the full list by prefixing Common.imgUri
                                    // to every path, then opens PicActivity at the tapped index;
                                    // tapping the third thumbnail passes pos 2 together with all
                                    // pictures.
                                    ArrayList<String> list = new ArrayList<>();
                                    for (int i = 0; i < info.getPicpath().size(); i++) {
                                        list.add(Common.imgUri + info.getPicpath().get(i));
                                    }
                                    Intent intent = new Intent(ApproveReportDetailActivity.this, PicActivity.class);
                                    intent.putExtra("list", list);
                                    intent.putExtra("pos", pos);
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
        HashMap<String, String> map = new HashMap<>(16);
        map.put("id", id);
        // The detail request carries the single parameter id.
        getUtil.Get("/News/detail", map);
    }

    /**
     * Asks for confirmation before approving: ty "2" gets the pass message and any other value the
     * not-used message. Only the positive button calls approve, with the same ty; the cancel
     * handler is empty, so dismissing changes nothing.
     */
    private void tip(final String ty) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ApproveReportDetailActivity.this, 5);
        if ("2".equals(ty)) {
            builder.setMessage("确定通过审核?");
        } else {
            builder.setMessage("确定不采用?");
        }
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        approve(ty);
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }

    private void approve(String ty) {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                // On code 200 the default EventBus receives the string "change" and the screen
                // finishes. The server message is toasted both on success and on failure.
                HttpResponse<String> response = new Gson().fromJson(data, new TypeToken<HttpResponse<String>>(){}.getType());
                if (response.getCode() == 200) {
                    EventBus.getDefault().post("change");
                    finish();
                }
                ToastUtils.show(response.getMsg());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>(2);
        // The request carries the current user from Common.u_id, the report id and the new status
        // "2" or "3" chosen in tip.
        map.put("member_id", Common.u_id);
        map.put("id", id);
        map.put("status", ty);
        postUtil.Post("/News/agree", map);
    }
}
