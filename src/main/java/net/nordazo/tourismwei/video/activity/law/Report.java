/*
 * Lets a user file a case report from a form holding title, details, location, type and time, with
 * up to three photos attached. Location is filled once from the Baidu location client, while type
 * and time come from picker dialogs. Each chosen photo passes through a worker thread and a
 * Handler into the grid's backing list. On submit, a chain of asynchronous Retrofit calls runs:
 * the photos are uploaded if any were picked, the returned string is stored on the case, and the
 * case id the server returns starts a flow. Only after that is success shown. The user id and role
 * are copied from the hosting LawMainActivity when the fragment attaches.
 */
package net.nordazo.tourismwei.video.activity.law;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.huantansheng.easyphotos.EasyPhotos;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.law.model.CaseInfo;
import net.nordazo.tourismwei.video.activity.law.model.Variable;
import net.nordazo.tourismwei.video.activity.law.report.NullFactory;
import net.nordazo.tourismwei.video.activity.law.service.FlowService;
import net.nordazo.tourismwei.video.activity.law.service.ReportService;
import net.nordazo.tourismwei.video.activity.law.utils.Dialogchoosephoto;
import net.nordazo.tourismwei.video.activity.law.utils.GlideEngine;
import net.nordazo.tourismwei.video.activity.law.utils.RetrofitFactory;
import net.nordazo.tourismwei.video.adapter.law.GridViewAddImgesAdpter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Report extends Fragment {
    private View view;
    /**
     * The user id copied in onAttach. It is sent both as the case's user id and as the "userId"
     * flow variable.
     */
    private String id;
    private EditText title_text;
    private EditText content_text;
    private EditText position_text;
    private TextView type_text;
    private TextView time_text;

    private TimePickerView pvTime;
    private Button report_button;

    /**
     * Rebuilt on every click of the type row. The picker's selected index is looked up in this
     * list.
     */
    private List<String> options1Items;
    /**
     * One progress dialog shared by the whole submit chain. Every path that ends the chain
     * dismisses it, on success or failure.
     */
    private SweetAlertDialog pDialog;

    private String role;

    private GridView gw;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    /**
     * Backing list of the photo grid, where each entry is a map with a single "path" key. This
     * list, not resultPaths, decides which files uploadImg sends.
     */
    private List<Map<String,Object>> datas;
    /**
     * The most recent batch of picker paths. Null means nothing has been picked since the last
     * reset, and the submit button then skips the image upload.
     */
    List<String> resultPaths;
    private EditText location_text;
    List<String> mSelected = new ArrayList<>();


    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";

    //声明LocationClient类
    public LocationClient mLocationClient = null;

    /**
     * Created on the thread that constructs the fragment, so messages are handled there. Only
     * messages whose what is 0xAAAAAAAA, the same value uploadImage sets, are handled; their obj
     * is an absolute file path passed to photoPath. Other messages are ignored.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what== 0xAAAAAAAA) {
                photoPath(msg.obj.toString());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.law_tab_report, null);
        View types = view.findViewById(R.id.report_types);
        View times = view.findViewById(R.id.report_time);
        title_text = view.findViewById(R.id.report_text1);
        content_text = view.findViewById(R.id.report_text);
        position_text = view.findViewById(R.id.report_location_text);
        type_text = view.findViewById(R.id.report_type_text);
        types.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeData();
                typePickerView();
                // Hides the keyboard that the title field may have opened, so it does not cover
                // the picker.
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(title_text.getWindowToken(), 0);
            }
        });
        time_text = view.findViewById(R.id.report_time_text);
        times.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePickView();
            }
        });

        report_button = view.findViewById(R.id.law_report_button);
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        report_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only roles "1" and "4" may submit. A user without login data gets "" from
                // getRole and is refused.
                String roles = role;
                if (!roles.equals("1") && !roles.equals("4")) {
                    failureDia("您没有权限");
                } else {
                    String title = title_text.getText().toString();
                    String content = content_text.getText().toString();
                    String position = position_text.getText().toString();
                    String type = type_text.getText().toString();
                    String time = time_text.getText().toString();

                    // A non-null result from NullFactory.abnormal is shown as the error text, and
                    // nothing is sent.
                    String abnormal = NullFactory.abnormal(title, content, position, type, time);
                    if (abnormal != null) {
                        failureDia(abnormal);
                    } else {
                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText("正在上报中");
                        // Made non-cancelable so it stays up for the whole chain. Only the network
                        // callbacks dismiss it.
                        pDialog.setCancelable(false);
                        pDialog.show();
                        // With no photos picked, the case is sent at once with a null image value.
                        // Otherwise the case is sent after the upload's response.
                        if (resultPaths == null) {
                            addCaseInfo(null);
                        } else {
                            uploadImg();
                        }
                    }
                }
            }
        });

        gw = view.findViewById(R.id.gw);
        datas=new ArrayList<>();
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas,getActivity());
        gw.setAdapter(gridViewAddImgesAdpter);

        // Any cell of the grid opens the photo chooser, whatever its position.
        gw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                showTakePhoto();
            }
        });
        // Sets the default type text and the current time before the location request starts; the
        // location field is then filled asynchronously.
        empty();
        localtionSet();
        homeBtnClick();
        return view;
    }

    public void showTakePhoto(){
        Dialogchoosephoto dialog = new Dialogchoosephoto(getActivity()) {
            @Override
            public void btnPickBySelect() {
                // The album is capped at three photos in total. For example, with one photo
                // already in datas it allows 3 - 1 = 2 more. Album and camera both use request
                // code 0, and their results reach onActivityResult.
                EasyPhotos.createAlbum(Report.this, false, GlideEngine.getInstance())
                        .setFileProviderAuthority("net.nordazo.tourismwei.fileprovider")
                        .setCount(3 - datas.size())
                        .start(0);
            }

            @Override
            public void btnPickByTake() {
                EasyPhotos.createCamera(Report.this)
                        .setFileProviderAuthority("net.nordazo.tourismwei.fileprovider")
                        .start(0);
            }
        };
        dialog.show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both values are read once, at attach time. Because the activity fetches the user id
        // asynchronously, id is "" if that lookup has not answered yet.
        id = ((LawMainActivity)activity).getId();
        role = ((LawMainActivity)activity).getRole();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // -1 is Activity.RESULT_OK. resultPaths is replaced by the latest batch, while datas
            // keeps growing because each path is appended through uploadImage.
            if (-1 == resultCode) {
                resultPaths = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
                if (!resultPaths.isEmpty()) {
                    for (int i = 0; i < resultPaths.size(); i++) {
                        uploadImage(resultPaths.get(i));
                    }
                }
            }
    }
    //百度定位
    private void localtionSet() {
        //声明LocationClient类
        mLocationClient = new LocationClient(getContext().getApplicationContext());
        // Builds the location text from city, district and street only. The country and province
        // values are read but not used.
        BDLocationListener mListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                bdLocation.getAddrStr();    //获取详细地址信息
                String country=bdLocation.getCountry();    //获取国家
                String province=bdLocation.getProvince();    //获取省份
                String city=bdLocation.getCity();    //获取城市
                String district=bdLocation.getDistrict();    //获取区县
                String street=bdLocation.getStreet();    //获取街道信息
                StringBuffer strBuff = new StringBuffer();
                strBuff.append(city);
                strBuff.append(district);
                strBuff.append(street);
                String position = strBuff.toString();
                location_text = view.findViewById(R.id.report_location_text);
                // StringBuffer.append of a null String appends "null", so when all three parts are
                // missing the text is exactly "nullnullnull" and a placeholder message is shown.
                // If only some parts are missing, "null" stays inside the text.
                if (position.equals("nullnullnull")) {
                    location_text.setText("暂时无法取得位置");
                } else {
                    location_text.setText(position);
                }
                // Stops the client after the first result, so the field is filled once per view
                // creation.
                mLocationClient.stop();

            }
        };
        mLocationClient.registerLocationListener(mListener);

        //声明LocationClientOption类
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setScanSpan(0);//可选，设置发起定位请求的间隔，int类型，单位ms 如果设置为0，则代表单次定位，即仅定位一次，默认为0
        mLocationClient.setLocOption(option);
        //开始定位
        mLocationClient.start();
    }

    /**
     * 案件类型数据
     */
    private void typeData() {
        options1Items = new ArrayList<>();
        options1Items.add("景区拥堵");
        options1Items.add("网吧违规");
        options1Items.add("旅行社违规");
        options1Items.add("文化出版违规");
        options1Items.add("其他");
    }

    private void typePickerView() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1);
                type_text.setText(tx);

            }
        })
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字

                .setTitleText("案件类型")//标题
                .setDividerColor(Color.BLACK)//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setContentTextSize(20)
                .setLineSpacingMultiplier(1.8f)
                .build();
        pvOptions.setPicker(options1Items);//一级选择器
        pvOptions.show();
    }

    /**
     * 时间选择器
     */
    private void timePickView() {
        Date curDate = new Date(System.currentTimeMillis());
        //获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        String time_str = formatter.format(curDate);
        // Splitting the "yyyy-MM-dd-HH-mm" format on "-" gives exactly five numeric fields. For
        // example, a month of "07" parses to 7 and becomes 6 in the Calendar, whose months are
        // zero-based.
        String[] time = time_str.split("-");
        int year = Integer.parseInt(time[0]);
        int mouth = Integer.parseInt(time[1]);
        int day = Integer.parseInt(time[2]);
        int hour = Integer.parseInt(time[3]);
        int min = Integer.parseInt(time[4]);
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Months are zero-based here too, so 0 is January. This is the earliest selectable time.
        startDate.set(2000, 0, 1,0,0);
        Calendar endDate = Calendar.getInstance();
        // The latest selectable time is the current minute plus one. Calendar is lenient, so at
        // 14:59 the minute value 60 rolls over to 15:00.
        endDate.set(year, mouth-1, day,hour,min+1);

        //时间选择器 ，自定义布局
        pvTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v/*选中的时间，点击确定按钮的View*/) {//选中事件回调
                time_text.setText(getTime(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setTextColorOut(Color.BLACK)
                .setDate(selectedDate)
                .setLineSpacingMultiplier(2f)
                .setTextXOffset(-10, 0, 10, 0, 0, 0)
                .setRangDate(startDate,endDate)
                .setDecorView(null)
                .build();

        pvTime.show();  //弹出时间选择器
    }

    /**
     * Uses the same format as the default time that empty() writes, so the time field always shows
     * text in one format.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * url is the upload response body, or null when no photos were picked. A successful reply's
     * Integer body is treated as the case id and passed to startFlow. An unsuccessful reply, an
     * empty body or a network failure dismisses the progress dialog and shows an error.
     */
    public void addCaseInfo(String url) {
        Retrofit retrofit = RetrofitFactory.createRetrofit();
        ReportService service = retrofit.create(ReportService.class);
        CaseInfo caseInfo = text2caseInfo();
        caseInfo.setImages(url);
        Call<Integer> call = service.addCase(caseInfo);
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    pDialog.dismiss();
                    failureDia("上传案件");
                    return;
                }
                startFlow(response.body().toString());
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                pDialog.dismiss();
                failureDia("上传案件");
            }
        });
    }

    /**
     * Reads the fields when it is called, not when submit was pressed. Edits made while the image
     * upload runs therefore end up in the case.
     */
    private CaseInfo text2caseInfo() {
        CaseInfo caseInfo = new CaseInfo();
        String title = title_text.getText().toString();
        String content = content_text.getText().toString();
        String position = position_text.getText().toString();
        String type = type_text.getText().toString();
        String time = time_text.getText().toString();
        caseInfo.setTitle(title);
        caseInfo.setDetails(content);
        caseInfo.setLocation(position);
        caseInfo.setType(type);
        caseInfo.setCreatetime(time);
        caseInfo.setUserId(id);
        return caseInfo;
    }

    /**
     * Sends every file in datas as one multipart map. The server's string reply becomes the case's
     * images value through addCaseInfo. An empty datas list still sends a request with an empty
     * map.
     */
    private void uploadImg() {
        Retrofit retrofit = RetrofitFactory.createRetrofit();
        Map<String, RequestBody> map = new HashMap<>();
        for (int i = 0; i < datas.size(); i++) {
            Map<String, Object> path2file = datas.get(i);
            File file = new File(path2file.get("path").toString());
            String name= file.getName();
            RequestBody requestBody=RequestBody.create(MediaType.parse("application/octet-stream"),file);
            // The key embeds quotes. For entry 0 at /x/a.jpg it reads image0"; filename="a.jpg, so
            // a part name built from it also carries the file's name.
            map.put("image" + i + "\"; filename=\"" + file.getName(),requestBody);
        }
        ReportService service = retrofit.create(ReportService.class);
        Call<String> call = service.uploadImg(map);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    pDialog.dismiss();
                    failureDia("上传图片");
                    return;
                }
                addCaseInfo(response.body().toString());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                pDialog.dismiss();
                failureDia("上传图片");
            }
        });
    }

    /**
     * Starts the flow for caseId with one variable, userId, set to id. The same id is passed as a
     * separate argument. Any HTTP success counts, whether or not there is a body.
     */
    private void startFlow(String caseId) {
        Retrofit retrofit = RetrofitFactory.createRetrofit();
        FlowService service = retrofit.create(FlowService.class);
        String userId = id;
        Variable variable = new Variable();
        variable.setKeys("userId");
        variable.setValues(userId);
        Call<Object> call = service.start(caseId, variable, userId);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Dismissed before the outcome is checked, so the success and error dialogs both
                // appear without the progress dialog behind them.
                pDialog.dismiss();
                if (!response.isSuccessful()) {
                    failureDia("上传流程");
                    return;
                }
                successReport();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                pDialog.dismiss();
                failureDia("上传流程");
            }
        });
    }

    private void successReport() {
        // A local dialog that shadows the progress-dialog field. The photo list is cleared right
        // away, but the text fields are reset by empty() only when the user confirms.
        SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);
        pDialog.setTitleText("任务上报").setContentText("成功").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                empty();
            }
        }).show();
        datas.clear();
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }

    private void failureDia(String text) {
        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
        pDialog.setTitleText("发生了错误").setContentText(text).show();
    }

    /**
     * Resets the form to its defaults. The location field is left as it is, and resultPaths is set
     * to null so the next submit skips the upload until new photos are picked.
     */
    private void empty() {
        title_text.setText("");
        content_text.setText("");
        time_text.setText(getTime(new Date(System.currentTimeMillis())));
        type_text.setText("请选择");
        resultPaths = null;
        datas.clear();
    }

    public void homeBtnClick() {
        Button homeBtn = view.findViewById(R.id.toolbar_left_btn);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the hosting activity, not just this tab.
                getActivity().finish();
            }
        });
    }
    private void  uploadImage( String path ){
        // The worker thread only resolves the absolute path. The Handler then runs photoPath on
        // its own thread, so datas and the adapter are changed there.
        new Thread(){
            @Override
            public void run() {
                File file=new File(path);
                Message message=new Message();
                message.what= 0xAAAAAAAA;
                message.obj=file.getAbsolutePath();
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Appends one entry and redraws the grid. uploadImg later reads the entry's "path" value.
     */
    public void photoPath(String path){
        Map<String, Object> map=new HashMap<String, Object>();
        map.put("path",path);
        datas.add(map);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }
}
