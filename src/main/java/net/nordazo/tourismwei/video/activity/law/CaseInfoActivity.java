/*
 * Shows one case record passed in by the caller and lets the logged-in user review it or close it
 * out through the workflow service. onCreate reads the "caseInfo", "role" and "user_id" extras and
 * fills the text views. It starts two async loads (reporter name and latest comment) and lists the
 * case images. Role and status decide whether the review or the handle button group appears.
 * Approving collects a comment, picks a user in SelectUserActivity, then calls complete from
 * onActivityResult, while rejecting and finishing call complete directly. Every path shares the
 * comment field, taskId and the pDialog spinner, and endDia closes the spinner and, on success,
 * the activity.
 */
package net.nordazo.tourismwei.video.activity.law;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.law.model.CaseInfo;
import net.nordazo.tourismwei.video.activity.law.model.FlowCondition;
import net.nordazo.tourismwei.video.activity.law.model.Variable;
import net.nordazo.tourismwei.video.activity.law.service.FlowService;
import net.nordazo.tourismwei.video.activity.law.service.ReportService;
import net.nordazo.tourismwei.video.activity.law.utils.RetrofitFactory;
import net.nordazo.tourismwei.video.adapter.law.CaseInfoImgAdapter;
import net.nordazo.tourismwei.video.base.UrlConstant;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 案件信息详情(审核、审批、处理) Activity
 */
public class CaseInfoActivity extends Activity {

    private TextView case_title;
    private TextView case_type;
    private TextView case_content;
    private TextView case_reportMan;
    private TextView case_location;
    private TextView case_createtime;
    private TextView case_status;
    private TextView comment_text;

    private Button button_success;
    private Button button_failure;
    private Button button_finish;

    /**
     * Shown only for role "2" on a case whose status is "待审核"; it holds the pass and fail buttons.
     */
    private LinearLayout button_review;//审核按钮

    /**
     * Shown only for role "3" or "4" on a case whose status is "待处理"; it holds the finish button.
     */
    private LinearLayout button_handle;//处理按钮

    private String role;//登陆者身份

    private String taskId;//任务的id
    private String pid;//流程id
    /**
     * Sent twice by complete, as both the auditer and the userId workflow variables.
     */
    private String id;//登陆者id
    /**
     * Filled only when the review dialog's "下发任务" is pressed; the fail and finish paths send it as
     * it stands, so there it is usually the empty string.
     */
    private String comment="";
    /**
     * One progress dialog shared by the fail, finish and approve paths; it is shown before
     * complete is called and closed in endDia.
     */
    private SweetAlertDialog pDialog;//等待加载框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.law_case_info);

        case_title = (TextView) findViewById(R.id.case_title);
        case_type = (TextView) findViewById(R.id.case_type);
        case_content = (TextView) findViewById(R.id.case_content);
        case_reportMan = (TextView) findViewById(R.id.case_reportMan);
        case_location = (TextView) findViewById(R.id.case_location);
        case_createtime = (TextView) findViewById(R.id.case_createtime);
        case_status = (TextView) findViewById(R.id.case_status);
        comment_text = (TextView) findViewById(R.id.comment_text);

        button_success = (Button) findViewById(R.id.button1);
        button_failure = (Button) findViewById(R.id.button2);
        button_finish = (Button) findViewById(R.id.button3);
        button_review = (LinearLayout) findViewById(R.id.button_review);
        button_handle = (LinearLayout) findViewById(R.id.button_handle);

        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);

        final Intent intent = getIntent();
        role = (String) intent.getSerializableExtra("role");
        id = intent.getStringExtra("user_id");
        final CaseInfo caseInfo = (CaseInfo) intent.getSerializableExtra("caseInfo");

        // getTaskId() and the extras read above must be non-null; the role and status checks below
        // also call equals on non-null values.
        taskId = caseInfo.getTaskId().toString();
        pid = caseInfo.getProcessInstanceId();
        caseInfo.getId().toString();

        case_title.setText(caseInfo.getTitle());
        case_type.setText(caseInfo.getType());
        case_content.setText(caseInfo.getDetails());
        // The name is fetched asynchronously with the case's id and set on case_reportMan once the
        // response arrives.
        getUserName(caseInfo.getId());
        case_location.setText(caseInfo.getLocation());
        case_createtime.setText(caseInfo.getCreatetime());
        case_status.setText(caseInfo.getStatus());

        //判断用户角色 设置操作按钮
        if (role.equals("2") && caseInfo.getStatus().equals("待审核")) {
            button_review.setVisibility(View.VISIBLE);
        } else if ((role.equals("3") || role.equals("4")) && caseInfo.getStatus().equals("待处理")) {
            button_handle.setVisibility(View.VISIBLE);
        }

        // Runs after pid is set, because the comment lookup is keyed by the process instance id.
        getComment();

        final List<String> list = new ArrayList<>();
        final List<String> img_url = new ArrayList<>();
        // Images come as one '|'-separated string, so "a.jpg|b.jpg" becomes PHOTO_URL + "a.jpg"
        // and PHOTO_URL + "b.jpg"; null or empty leaves both lists empty.
        if (caseInfo.getImages() != null && !caseInfo.getImages().equals("")) {
            String[] imgUrl = caseInfo.getImages().split("\\|");
            for (String url : imgUrl) {
                img_url.add(UrlConstant.PHOTO_URL + url);
                list.add(UrlConstant.PHOTO_URL + url);
            }
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_caseinfo);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CaseInfoImgAdapter caseinfoAdapter = new CaseInfoImgAdapter(R.layout.law_case_info_img, list);
        // Both lists hold the same entries in the same order, so the clicked position indexes
        // img_url directly for the full-screen viewer.
        caseinfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(CaseInfoActivity.this, ImageViewActivity.class);
                intent.putExtra("img_url", img_url.get(position));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(caseinfoAdapter);

        button_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDia();
            }
        });

        button_failure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failureDia();
            }
        });

        button_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDia();
            }
        });

        //左侧返回按钮
        Button returnBtn = (Button) findViewById(R.id.toolbar_left_btn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    //获取报案人名称
    private void getUserName(int useId) {
        Retrofit retrofit = RetrofitFactory.createRetrofit();
        ReportService service = retrofit.create(ReportService.class);
        // The body is read as a map, and its "userName" entry is shown; a null body or a failure
        // leaves the field unchanged.
        Call<Map<String, Object>> call = service.getName(useId);
        call.enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                if (response.body() != null) {
                    String name = response.body().get("userName").toString();
                    case_reportMan.setText(name);
                }
            }

            @Override
            public void onFailure(Call<Map<String, Object>> call, Throwable t) {

            }
        });
    }

    //获取评论
    private void getComment() {
        Retrofit retrofit = RetrofitFactory.createRetrofit();
        FlowService flowService = retrofit.create(FlowService.class);
        Call<Object> call = flowService.getComment(pid);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The body is cast to a list of maps, and only the first entry is used; it must
                // carry "full_message" and "username", shown as "name(处理意见):comment".
                List<Map<String, Object>> list = (List<Map<String, Object>>) response.body();
                if (list == null || list.isEmpty()) {
                    return;
                }
                Map<String, Object> map = list.get(0);
                String comment = map.get("full_message").toString();
                String name = map.get("username").toString();
                comment_text.setText(name + "(处理意见):" + comment);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }
        });
    }

    //通过审核的对话框
    private void successDia() {
        // Clicks on any TextView in the header, content or footer reach this listener and are told
        // apart by their displayed text. Because of setCancelable(false), only these text buttons
        // close the dialog.
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.law_caseinfo_review))
                .setGravity(Gravity.CENTER)
                .setContentHeight(250)
                .setCancelable(false)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view instanceof TextView) {
                            String text = ((TextView) view).getText().toString();
                            if (text.equals("下发任务")) {
                                EditText presenterEdit = ((EditText) dialog.getHolderView().findViewById(R.id.review_text));
                                // The comment is saved into the field before the user picker
                                // opens, because onActivityResult reads it later when it calls
                                // complete.
                                comment = presenterEdit.getText().toString();
                                selectUser();
                                dialog.dismiss();
                            } else if (text.equals("关闭")) {
                                dialog.dismiss();
                            }
                        }
                    }
                })
                .setExpanded(true)
                .setFooter(R.layout.law_caseinfo_footer)
                .setHeader(R.layout.law_caseinfo_header)
                .create();
        dialog.show();
    }

    //拒绝的对话框
    private void failureDia() {
        // After the user confirms, it sends ispass "false" with no handler; the spinner is shown
        // first and is closed in endDia when the request ends.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确认不通过吗?")
                .setContentText("此操作不可逆!")
                .setConfirmText("不通过!")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // 显示对话框
                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText("正在处理,请稍等..");
                        pDialog.setCancelable(false);
                        pDialog.show();

                        complete("false", null, comment, taskId);
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    //完成处理的对话框
    private void finishDia() {
        // Same flow as the fail dialog but sends ispass "true" with no handler, which closes the
        // task.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确认完成吗?")
                .setContentText("此操作不可逆!")
                .setConfirmText("完成!")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // 显示对话框
                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText("正在处理,请稍等..");
                        pDialog.setCancelable(false);
                        pDialog.show();

                        complete("true", null, comment, taskId);
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    //选择用户
    private void selectUser() {
        Intent intent = new Intent(this, SelectUserActivity.class);
        intent.putExtra("titleText", "人员选择"); // 标题栏文字
        intent.putExtra("indexColor", 0xFFaaaaaa); // 右侧索引文字的颜色
        intent.putExtra("maxOffset", 40); // 第一个字母距离顶部的位置偏移量
        // The picker's answer comes back in onActivityResult, which checks the result code, not
        // this request code.
        startActivityForResult(intent, 17);// 请求码为17
    }

    //流程完成操作
    private void complete(String ispass, String handerId, String comment, String taskId) {
        // Variables go as three parallel comma-joined strings matched by position. For example,
        // ispass "true", handerId "42" and id "7" give values "true,42,7,7" against types
        // "B,S,S,S". A null handerId concatenates as "null", and a comma inside any value would
        // shift every later position.
        FlowCondition flowCondition = new FlowCondition();
        Variable variable = new Variable();
        variable.setKeys("ispass,hander_id,auditer,userId");
        variable.setValues(ispass + "," + handerId + "," + id + "," + id);
        variable.setTypes("B,S,S,S");
        flowCondition.setVar(variable);
        flowCondition.setTaskId(taskId);
        flowCondition.setComment(comment);

        Retrofit retrofit = RetrofitFactory.createRetrofit();
        final FlowService service = retrofit.create(FlowService.class);
        Call<Object> call = service.complete(flowCondition);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // A non-2xx reply counts as failure through isSuccessful, and a network failure
                // also ends in the error dialog.
                endDia("任务完成", response.isSuccessful());
            }

            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {
                endDia("任务完成", false);
            }
        });
    }

    // 返回选中的人员id
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 80 with data goes on; the chosen "userId" int (0 if absent) becomes the
        // handler id string for an approving complete.
        switch (resultCode) {
            case 80:
                if (data != null) {
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("正在处理,请稍等..");
                    pDialog.setCancelable(false);
                    pDialog.show();
                    complete("true", java.lang.Integer.valueOf(data.getIntExtra("userId", 0)).toString(), comment, taskId);
                }
        }
    }

    //流程结束对话框
    private void endDia(String text, boolean isSuccess) {
        // The spinner is closed before the outcome dialog appears. On success, confirming closes
        // this screen; on error, the screen stays open so the action can be tried again.
        pDialog.dismiss();
        if (isSuccess) {
            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE).setTitleText(text).setContentText("成功").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    backUpcoming();
                }
            }).show();
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...").setContentText("发生了未知的错误!").show();
        }
    }

    //返回待办界面
    private void backUpcoming() {
        finish();
    }
}
