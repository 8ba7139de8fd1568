/*
 * Looks up a person by ID card number, typed in or read from a photo of the card through the OCR
 * SDK. The camera icon opens CameraActivity, which saves the photo to FileUtil's save file;
 * onActivityResult reads that same path and passes it to recIDCard, which writes the recognized
 * number into the input box. The query button checks the number with RegexUtils.checkIdCard and
 * sends it through the police Retrofit client. If the reply holds a result element,
 * CheckResultActivity opens with the raw reply. CameraNativeHelper is initialized in onCreateView
 * and released in onDestroy.
 */
package net.nordazo.tourismwei.video.activity.law;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.law.checking.CheckResultActivity;
import net.nordazo.tourismwei.video.activity.law.service.ReportService;
import net.nordazo.tourismwei.video.activity.law.utils.FileUtil;
import net.nordazo.tourismwei.video.activity.law.utils.RegexUtils;
import net.nordazo.tourismwei.video.activity.law.utils.RetrofitFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 身份证查询 Fragment
 */
public class Checking extends Fragment {

    /**
     * Ties the camera launch to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA = 102;

    private View view;
    private View viewCamera;

    private Button checkButton;//查询按钮

    private EditText editText;//身份证号输入框
    private LinearLayout noResult;//无结果布局
    private RelativeLayout resultInfo;//有结果布局

    /**
     * One builder reused by alertText; each call sets title, message and button again before show
     * creates a new dialog.
     */
    private AlertDialog.Builder alertDialog;//警告对话框
    private SweetAlertDialog pDialog;//等待框

    List<String> mSelected = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields and the ID box are taken from this inflated layout; the OCR callback later
        // looks the box up again through it.
        view = inflater.inflate(R.layout.law_tab_checking, null);
        viewCamera = inflater.inflate(R.layout.law_checking_camera, null);
        editText = (EditText) view.findViewById(R.id.law_checking_userIdText);
        noResult = (LinearLayout) view.findViewById(R.id.no_result);
        resultInfo = (RelativeLayout) view.findViewById(R.id.result_info);
        checkButton = (Button) view.findViewById(R.id.law_checking_button);

        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);

        //初始化识别身份证api
        CameraNativeHelper.init(getActivity(), OCR.getInstance(getActivity()).getLicense(),
                new CameraNativeHelper.CameraNativeInitCallback() {
                    @Override
                    public void onError(int errorCode, Throwable e) {
                        switch (errorCode) {
                            case 10:
                            case 11:
                            case 12:
                                break;
                            default:
                                String.valueOf(errorCode);
                                break;
                        }
                    }
                });

        alertDialog = new AlertDialog.Builder(getActivity());

        //照相按钮 调用识别身份证
        ImageView image = (ImageView) view.findViewById(R.id.law_checking_camera);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                // The photo is written to the same save file that onActivityResult later reads, so
                // both must resolve through FileUtil.getSaveFile.
                intent.putExtra("outputFilePath", FileUtil.getSaveFile(getActivity().getApplication()).getAbsolutePath());
                intent.putExtra("nativeEnable", true);
                intent.putExtra("nativeEnableManual", true);
                intent.putExtra("contentType", "IDCardFront");
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
        });

        //点击查询
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spinner is shown before validation, so each branch below, including the
                // invalid ones, must dismiss it itself.
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("正在查询中");
                pDialog.setCancelable(false);
                pDialog.show();

                String id_num = editText.getText().toString();
                //非空和验证
                if (id_num == null || id_num.equals("")) {
                    pDialog.dismiss();
                    failureDia("身份证不能为空");
                } else if (RegexUtils.checkIdCard(id_num)) {
                    Retrofit retrofit = RetrofitFactory.createPoliceRetrofit();
                    ReportService service = retrofit.create(ReportService.class);
                    Call<String> call = service.getSecurityInfo(id_num);
                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            pDialog.dismiss();
                            if (response.body() != null) {
                                // Any single match is enough to count as found. Because '.' does
                                // not cross line breaks by default, the result element must open
                                // and close on the same line.
                                String pattern = "<result>.*</result>";
                                Pattern pt = Pattern.compile(pattern);
                                Matcher matcher = pt.matcher(response.body());
                                boolean flag = false;

                                while (matcher.find()) {
                                    flag = true;
                                }

                                if (!flag) {
                                    failureDia("系统暂无此人信息");
                                } else {
                                    Intent i = new Intent(getActivity(), CheckResultActivity.class);
                                    // The whole reply text is passed on as the "idcard" extra, and
                                    // CheckResultActivity parses it.
                                    i.putExtra("idcard", response.body());
                                    startActivity(i);
                                }
                            } else {
                                // A null body, which Retrofit also gives for non-2xx replies, and
                                // a network failure show the same message.
                                failureDia("身份证不在查询范围内");
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            pDialog.dismiss();
                            failureDia("身份证不在查询范围内");
                        }
                    });
                } else {
                    pDialog.dismiss();
                    failureDia("身份证输入错误");
                }
            }
        });

        // The box is cleared each time the view is rebuilt.
        editText.setText("");
        // 设置返回按钮
        homeBtnClick();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 身份证识别回调
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                String contentType = data.getStringExtra("contentType");
                String filePath = FileUtil.getSaveFile(getActivity().getApplicationContext()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                        recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath);
                    } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
                        recIDCard(IDCardParams.ID_CARD_SIDE_BACK, filePath);
                    }
                }
            }
        }
    }

    /**
     * 身份证识别调用
     */

    private void recIDCard(String idCardSide, String filePath) {
        // The image quality is set to 20, and direction detection is on.
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);
        OCR.getInstance(getActivity()).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // The box is filled only when a number was recognized; otherwise it keeps its
                // previous text.
                if (result != null && result.getIdNumber() != null) {
                    EditText editText = (EditText) view.findViewById(R.id.law_checking_userIdText);
                    editText.setText(result.getIdNumber().toString());
                }
            }

            @Override
            public void onError(OCRError error) {
                // The message is shown with an empty title through alertText.
                alertText("", error.getMessage());
            }
        });
    }


    private void alertText(final String title, final String message) {
        // The dialog is posted to the UI thread, so it is shown correctly whatever thread the OCR
        // callback comes on.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }

    //错误对话框
    private void failureDia(String text) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                .setTitleText("错误")
                .setContentText(text)
                .show();
    }

    public void homeBtnClick() {
        Button homeBtn = (Button) view.findViewById(R.id.toolbar_left_btn);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the host activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the native camera support set up in onCreateView, before the fragment is torn
        // down.
        CameraNativeHelper.release();
        super.onDestroy();
    }
}
