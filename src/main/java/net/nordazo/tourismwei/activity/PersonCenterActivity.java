/*
 * Shows the logged-in member's profile and lets the member edit it. Each onResume fetches the
 * profile from /Ucenter/getMember and fills the text views. Avatar and gender changes go through a
 * full-screen bottom popup list. Area goes through a three-level province/city/district picker
 * loaded from /Ucenter/getAreaData. A finished avatar, gender or area change calls modify, which
 * posts to /Ucenter/editProfile and re-fetches the profile on success. Name, nickname, ID number
 * and phone are edited in other activities, and their results show up when this screen resumes.
 * The fields array, ty, the three area lists, address and up_address carry picker state between
 * steps, and popupWindow holds whichever popup was last built.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.PersonCenterAdapter;
import net.nordazo.tourismwei.adapter.PopupWindowAdapter;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.CityInfo;
import net.nordazo.tourismwei.model.LoginData;
import net.nordazo.tourismwei.model.LoginInfo;
import net.nordazo.tourismwei.model.ProvinceData;
import net.nordazo.tourismwei.model.ProvinceInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;
import net.nordazo.tourismwei.utils.TakePictureManager;
import net.nordazo.tourismwei.widget.CircleImageView;

/**
 * Handles the clicks of all seven profile rows itself, in onClick, by dispatching on the clicked
 * view's id.
 */
public class PersonCenterActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_header;
    private CircleImageView iv_header;
    private RelativeLayout rl_nick;
    private TextView tv_nick;
    private RelativeLayout rl_name;
    private TextView tv_name;
    private RelativeLayout rl_phone;
    private TextView tv_phone;
    private RelativeLayout rl_sex;
    private TextView tv_sex;
    private RelativeLayout rl_idc;
    private TextView tv_idc;
    private RelativeLayout rl_area;
    private TextView tv_area_show;

    /**
     * Profile from the last successful getMember call. It is null until that call succeeds, so
     * onClick guards every read of it.
     */
    private LoginInfo info;
    /**
     * String form of the last compressed avatar bitmap, from Common.bitmaptoString. While it is
     * empty, modify leaves avatar out. Nothing clears it after a post, so later gender or area
     * posts send it again.
     */
    private String header = "";
    /**
     * Display form of the chosen area with no separators, built up level by level. For example, P,
     * then PC, then PCD.
     */
    private String address = "";
    /**
     * Form of the chosen area sent to the server as "area", joined with underscores. For example,
     * P, then P_C, then P_C_D.
     */
    private String up_address = "";
    private PopupWindow popupWindow;
    /**
     * Labels shown by the open popup's list. The clicked position i indexes back into it, so it
     * must match the adapter's contents.
     */
    private String[] array;
    /**
     * Adapter of the area popup's list; setCity replaces it on each level change.
     */
    private PopupWindowAdapter adapter;
    /**
     * List of the area popup, kept in a field so setCity can swap its adapter. The avatar/gender
     * popup uses a local list of the same name instead.
     */
    private ListView lv_choice;
    private ArrayList<ProvinceInfo> provinceInfos;
    private ArrayList<CityInfo> cityInfos;
    private ArrayList<String> areaInfos;
    /**
     * Level the area list is showing: 1 provinces, 2 cities, 3 districts. It decides how an item
     * click is read.
     */
    private int ty;
    /**
     * Needs the onActivityResult and onRequestPermissionsResult forwarding below to deliver its
     * results.
     */
    private TakePictureManager pictureManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_person_center;
    }

    @Override
    public void initUi() {
        // Created before initEvent attaches the row clicks, so the avatar choices always find it
        // set.
        pictureManager = new TakePictureManager(this);
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("个人信息");

        rl_header = (RelativeLayout) findViewById(R.id.rl_header);
        iv_header = (CircleImageView) findViewById(R.id.iv_header);
        rl_nick = (RelativeLayout) findViewById(R.id.rl_nick);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        rl_idc = (RelativeLayout) findViewById(R.id.rl_idc);
        tv_idc = (TextView) findViewById(R.id.tv_idc);
        rl_area = (RelativeLayout) findViewById(R.id.rl_area);
        tv_area_show = (TextView) findViewById(R.id.tv_area_show);
    }

    @Override
    public void initEvent() {
        rl_header.setOnClickListener(this);
        rl_nick.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_idc.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_area.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    /**
     * Reloads on every return to this screen, which is how edits made in the Modify* activities
     * become visible here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMember();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_area:
                area();
                break;
            case R.id.rl_header:
                popupWindow_config(rl_header);
                break;
            case R.id.rl_sex:
                popupWindow_config(rl_sex);
                break;
            case R.id.rl_idc:
                Intent id = new Intent(this, ModifyIdActivity.class);
                // The ID number travels under the key "name", the same key the name and nickname
                // screens get. It is null before the profile has loaded.
                id.putExtra("name", info == null ? null : info.getIDno());
                startActivity(id);
                break;
            case R.id.rl_phone:
                Intent phone = new Intent(this, ModifyPhoneActivity.class);
                // The phone screen gets no extra; it starts without the current number.
                startActivity(phone);
                break;
            case R.id.rl_name:
                Intent name = new Intent(this, ModifyNameActivity.class);
                name.putExtra("name", info == null ? null : info.getName());
                startActivity(name);
                break;
            case R.id.rl_nick:
                Intent nick = new Intent(this, ModifyNickNameActivity.class);
                nick.putExtra("name", info == null ? null : info.getNickname());
                startActivity(nick);
                break;
        }
    }

    /*
    查询个人信息
     */
    private void getMember() {
        // On status 1 it stores the profile and fills every field; any other status leaves the
        // views unchanged, and HTTP errors only toast their description.
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                LoginData getData = new Gson().fromJson(data, LoginData.class);
                if (getData.getStatus() == 1) {
                    info = getData.getResult();
                    tv_nick.setText(info.getNickname());
                    tv_name.setText(info.getName());
                    // Gender "1" shows 男; any other value, including null, shows 女.
                    if (info.getGender() != null) {
                        if (info.getGender().equals("1")) {
                            tv_sex.setText("男");
                        } else {
                            tv_sex.setText("女");
                        }
                    } else {
                        tv_sex.setText("女");
                    }
                    tv_idc.setText(info.getIDno());
                    tv_phone.setText(info.getPhone());
                    tv_area_show.setText(info.getArea());
                    // The avatar is a relative path, loaded by prefixing Common.imgUri. With no
                    // avatar the image view keeps whatever it showed before.
                    if (info.getAvatar() != null) {
                        Glide.with(PersonCenterActivity.this).load(Common.imgUri + info.getAvatar()).into(iv_header);
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Common.u_id);
        getUtil.Get("/Ucenter/getMember", map);
    }

    /*
    修改个人信息
     */
    private void modify() {
        // Posts the current profile edits. The server's info message is toasted for any status,
        // and only status 1 triggers a reload.
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult getData = new Gson().fromJson(data, BaseListResult.class);
                if (getData.getStatus() == 1) {
                    getMember();
                }
                ToastUtils.show(getData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Common.u_id);

        // Gender is read back from the displayed text: 女 sends "2", anything else "1". So every
        // call sends gender, including avatar and area edits, and the gender handler must set
        // tv_sex before calling here.
        if (tv_sex.getText().toString().equals("女")) {
            map.put("gender", "2");
        } else {
            map.put("gender", "1");
        }

        // Avatar and area are sent only once a value has been picked here, so unchanged ones are
        // left out.
        if (!header.isEmpty()) {
            map.put("avatar", header);
        }
        if (!up_address.isEmpty()) {
            map.put("area", up_address);
        }

        postUtil.Post("/Ucenter/editProfile", map);
    }

    /**
     * Builds the full-screen choice popup for the avatar or gender row. v decides both the labels
     * and how a click is handled. Its list and adapter are locals, so setCity never affects this
     * popup.
     */
    private void initPopupWindow(final View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.person_center_item, null);
        ListView lv_choice = (ListView) view.findViewById(R.id.lv_choice);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nulling the popup after dismissing makes the next popupWindow_config build a
                // fresh one.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        // Only rl_header and rl_sex reach here from onClick; for any other id, array would keep
        // its previous labels.
        switch (v.getId()) {
            case R.id.rl_header:
                array = getResources().getStringArray(R.array.photoType);
                break;
            case R.id.rl_sex:
                array = getResources().getStringArray(R.array.sexType);
                break;
        }

        PersonCenterAdapter adapter = new PersonCenterAdapter(this, array);
        lv_choice.setAdapter(adapter);

        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (v.getId()) {
                    case R.id.rl_header:
                        // Item 0 starts the camera and item 1 the album. The callback is
                        // registered right after the start call, and the picture arrives later
                        // through the forwarded onActivityResult.
                        if (i == 0) {
                            pictureManager.startTakeWayByCarema();
                            pictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                                @Override
                                public void successful(boolean isTailor, File outFile, Uri filePath) {
                                    iv_header.setImageURI(filePath);
                                    // The preview is set from the Uri first; if decoding or
                                    // Common.comp gives null, nothing is uploaded and the preview
                                    // stays.
                                    Bitmap bitmap = Common.comp(BitmapFactory.decodeFile(outFile.getPath()));
                                    if (bitmap != null) {
                                        header = Common.bitmaptoString(bitmap);
                                        modify();
                                    }
                                }

                                @Override
                                public void failed(int errorCode, List<String> deniedPermissions) {

                                }
                            });
                        } else if (i == 1) {
                            pictureManager.startTakeWayByAlbum();
                            pictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                                @Override
                                public void successful(boolean isTailor, File outFile, Uri filePath) {
                                    iv_header.setImageURI(filePath);
                                    Bitmap bitmap = Common.comp(BitmapFactory.decodeFile(outFile.getPath()));
                                    if (bitmap != null) {
                                        header = Common.bitmaptoString(bitmap);
                                        modify();
                                    }
                                }

                                @Override
                                public void failed(int errorCode, List<String> deniedPermissions) {

                                }
                            });
                        }
                        break;
                    case R.id.rl_sex:
                        // The label goes into tv_sex before modify, because modify derives the
                        // gender code from that text.
                        tv_sex.setText(array[i]);
                        modify();
                        break;
                }

                // Any item click closes the popup, including camera and album choices whose result
                // arrives later.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        // Full-screen size lets the translucent background (ARGB 0x99333333) dim the whole
        // activity behind the list.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Touches that reach the root view itself, such as the dimmed area outside the list and
        // button, dismiss the popup. Returning false lets the event continue.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * Toggles the popup. If one is showing it is only dismissed; otherwise a new one is built for
     * view and shown at the bottom of the window.
     */
    private void popupWindow_config(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(view);
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands camera and album results to pictureManager, which then calls the listener
        // registered in initPopupWindow.
        pictureManager.attachToActivityForResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission answers, which pictureManager uses for camera or album access.
        pictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /*
    选择地区
     */
    private void area() {
        // Fetches the full province tree each time the area row is tapped. With status 1 and a
        // non-null result, it lists province names at level 1 and opens the picker; an empty list
        // opens an empty picker.
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                ProvinceData getData = new Gson().fromJson(data, ProvinceData.class);
                if (getData.getStatus() == 1) {
                    provinceInfos = getData.getResult();
                    if (provinceInfos != null) {
                        ty = 1;
                        array = new String[provinceInfos.size()];
                        for (int i = 0; i < provinceInfos.size(); i++) {
                            array[i] = provinceInfos.get(i).getName();
                        }

                        popupWindow_area(rl_area);
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });

        HashMap<String, String> map = new HashMap<>();

        // The request carries no parameters.
        postUtil.Post("/Ucenter/getAreaData", map);
    }

    /**
     * Builds the area picker: a list that steps from provinces to cities to districts. The tabs
     * tv_province, tv_city and tv_area jump back to a level and relist it through setCity.
     */
    private void initPopupWindow_area(final View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_city, null);
        lv_choice = (ListView) view.findViewById(R.id.lv_choice);
        final LinearLayout ll_area = (LinearLayout) view.findViewById(R.id.ll_area);
        final TextView tv_province = (TextView) view.findViewById(R.id.tv_province);
        final TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
        final TextView tv_area = (TextView) view.findViewById(R.id.tv_area);
        final TextView tv_show = (TextView) view.findViewById(R.id.tv_show);
        tv_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_show.setText("请选择省份/地区");
                // Going back to provinces keeps the earlier picks; a new province click overwrites
                // them.
                ty = 1;
                setCity(ty);
            }
        });
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_show.setText("请选择城市");
                ty = 2;
                setCity(ty);
            }
        });
        tv_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The district tab does nothing until a city has been picked and areaInfos is
                // filled.
                if (areaInfos == null) {
                    return;
                }
                tv_show.setText("请选择县/区");
                ty = 3;
                setCity(ty);
            }
        });
        adapter = new PopupWindowAdapter(this, array);
        lv_choice.setAdapter(adapter);

        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each click moves one level deeper. For example, picking province P, then city C,
                // then district D gives address "PCD" and up_address "P_C_D". Only the district
                // click saves and closes.
                if (ty == 1) {
                    // The tab row becomes visible once a province is chosen.
                    ll_area.setVisibility(View.VISIBLE);
                    ty = 2;
                    tv_show.setText("请选择城市");
                    tv_province.setText(provinceInfos.get(i).getName());
                    cityInfos = provinceInfos.get(i).getChild();
                    // Clearing the districts keeps the district tab inactive until a city of the
                    // new province is picked.
                    areaInfos = null;
                    address = provinceInfos.get(i).getName();
                    up_address = provinceInfos.get(i).getName();
                    setCity(ty);
                } else if (ty == 2) {
                    ty = 3;
                    tv_show.setText("请选择县/区");
                    tv_city.setText(cityInfos.get(i).getName());
                    areaInfos = cityInfos.get(i).getChild();
                    // The province part comes from the tab's text, which the level-1 click set to
                    // the chosen province's name.
                    address = tv_province.getText().toString() + cityInfos.get(i).getName();
                    up_address = tv_province.getText().toString() + "_" + cityInfos.get(i).getName();
                    setCity(ty);
                } else if (ty == 3) {
                    tv_area.setText(areaInfos.get(i));
                    // This appends to the value set by the city step. A second district click
                    // after going back to the district tab would append again, because address is
                    // not rebuilt here.
                    address += areaInfos.get(i);
                    up_address = up_address + "_" + areaInfos.get(i);
                    tv_area_show.setText(address);

                    // area was set in up_address just above, so this post sends the new area along
                    // with the displayed gender.
                    modify();

                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }


            }
        });

        // Unlike the choice popup, the height wraps the content, so the picker sits as a panel at
        // the bottom.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same outside-touch dismissal as in the choice popup, nulling the field so the
                // next tap on the area row builds a new picker.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * Same toggle as popupWindow_config, but it builds the area picker from the array that area()
     * just filled.
     */
    private void popupWindow_area(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow_area(view);
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Rebuilds array from the list for level p and puts a new adapter on the area list. Any other
     * p leaves array unchanged but still resets the adapter.
     */
    private void setCity(int p) {
        switch (p) {
            case 1:
                array = new String[provinceInfos.size()];
                for (int i = 0; i < provinceInfos.size(); i++) {
                    array[i] = provinceInfos.get(i).getName();
                }
                break;
            case 2:
                array = new String[cityInfos.size()];
                for (int i = 0; i < cityInfos.size(); i++) {
                    array[i] = cityInfos.get(i).getName();
                }
                break;
            case 3:
                array = new String[areaInfos.size()];
                for (int i = 0; i < areaInfos.size(); i++) {
                    array[i] = areaInfos.get(i);
                }
                break;
        }

        adapter = new PopupWindowAdapter(this, array);
        lv_choice.setAdapter(adapter);
    }

}
