/*
 * Collects a delivery address (consignee name, phone, detailed address, region and a default flag)
 * and posts it to the server. It creates a new address, or edits an existing one when an
 * AddressListInfo arrives in the intent extra "info". The region is picked in a bottom popup that
 * steps through province, city and district: area() fetches the whole tree, popupWindow_config
 * builds the popup, and each list tap advances level and calls setCity to swap the list contents.
 * The fields level, array, address and the three info lists are shared across those steps. initUi
 * must run before initEvent and initData, which use the views it looks up.
 */
package net.nordazo.tourismwei.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.PopupWindowAdapter;
import net.nordazo.tourismwei.model.AddressListInfo;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.CityInfo;
import net.nordazo.tourismwei.model.ProvinceData;
import net.nordazo.tourismwei.model.ProvinceInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Posted as is_default: "1" when the switch is on and "0" otherwise; the switch listener and
     * initData keep it in step.
     */
    private String is_default = "0";
    private Switch s_set;
    private RelativeLayout rl_area;
    private TextView tv_area_show;
    private EditText et_name, et_phone, et_address;
    private PopupWindow popupWindow;
    private ListView lv_choice;
    /**
     * Which list the popup shows: 1 is provinces, 2 is the chosen province's cities and 3 is the
     * chosen city's districts; item taps branch on it.
     */
    private int level;
    /**
     * Region text built by concatenation across popup taps: province P, city C and district D give
     * "PCD", which the district tap copies to tv_area_show.
     */
    private String address = "";
    /**
     * Labels for the list now shown; every PopupWindowAdapter is built from it, so it must be
     * filled before an adapter is created.
     */
    private String[] array;
    private PopupWindowAdapter adapter;
    private ArrayList<ProvinceInfo> provinceInfos;
    private ArrayList<CityInfo> cityInfos;
    private ArrayList<String> areaInfos;
    /**
     * Non-null only when editing; initData sets it from the intent, and the save button uses it to
     * choose modify() over add().
     */
    private AddressListInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_add_address;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(et_name);
                finish();
            }
        });
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("添加收货地址");
        TextView tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_right.setText("保存");
        LinearLayout ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
        ll_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks name, phone, detailed address and region in that order and toasts for the
                // first empty one; trim() makes whitespace-only input count as empty, while the
                // posted values are the text as typed.
                if (et_name.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入收货人姓名!");
                } else if (et_phone.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入收货人手机号码!");
                } else if (et_address.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入收货人详细地址!");
                } else if (tv_area_show.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请选择区域!");
                } else {
                    if (info != null) {
                        modify();
                    } else {
                        add();
                    }
                }
            }
        });

        // These lookups come after the save listener is attached, which works because the listener
        // reads the fields only when clicked.
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);

        rl_area = (RelativeLayout) findViewById(R.id.rl_area);
        tv_area_show = (TextView) findViewById(R.id.tv_area);

        et_address = (EditText) findViewById(R.id.et_address);

        s_set = (Switch) findViewById(R.id.s_set);
    }

    @Override
    public void initEvent() {
        rl_area.setOnClickListener(this);
        s_set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (s_set.isChecked()) {
                    is_default = "1";
                } else {
                    is_default = "0";
                }
            }
        });
    }

    @Override
    public void initData() {
        info = (AddressListInfo) getIntent().getSerializableExtra("info");
        // Prefills the form when editing; is_default is set directly so it is right even when
        // setChecked keeps the same state and fires no listener, and a null or any value other
        // than "1" counts as not default.
        if (info != null) {
            et_name.setText(info.getName());
            et_phone.setText(info.getConsignee_phone());
            et_address.setText(info.getAddr());
            tv_area_show.setText(info.getArea());
            if (info.getIs_default() != null && info.getIs_default().equals("1")) {
                s_set.setChecked(true);
                is_default = "1";
            } else {
                s_set.setChecked(false);
                is_default = "0";
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_area:
                area();
                break;
        }
    }

    /**
     * Posts the edited address to /Ucenter/editAddr; the stored record id is the only field that
     * add() does not send.
     */
    private void modify() {
        NoProgressPostUtil util = new NoProgressPostUtil(AddAddressActivity.this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult getData = new Gson().fromJson(data, BaseListResult.class);
                // A status of 1 closes the screen; whatever the status, the server's info message
                // is shown.
                if (getData.getStatus() == 1) {
                    finish();
                }
                ToastUtils.show(getData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("id", info.getId());
        map.put("member_id", Common.u_id);
        map.put("name", et_name.getText().toString());
        map.put("consignee_phone", et_phone.getText().toString());
        map.put("area", tv_area_show.getText().toString());
        map.put("addr", et_address.getText().toString());
        map.put("is_default", is_default);
        util.Post("/Ucenter/editAddr", map);
    }

    /**
     * Same request as modify() without an id, posted to /Ucenter/addAddr.
     */
    private void add() {
        NoProgressPostUtil util = new NoProgressPostUtil(AddAddressActivity.this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult getData = new Gson().fromJson(data, BaseListResult.class);
                if (getData.getStatus() == 1) {
                    finish();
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
        map.put("name", et_name.getText().toString());
        map.put("consignee_phone", et_phone.getText().toString());
        map.put("area", tv_area_show.getText().toString());
        map.put("addr", et_address.getText().toString());
        map.put("is_default", is_default);
        util.Post("/Ucenter/addAddr", map);
    }

    /**
     * Fetches the province tree with an empty parameter map on each tap of the region row, then
     * opens the popup at the province level.
     */
    private void area() {
        NoProgressPostUtil util = new NoProgressPostUtil(AddAddressActivity.this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                ProvinceData getData = new Gson().fromJson(data, ProvinceData.class);
                if (getData.getStatus() == 1) {
                    provinceInfos = getData.getResult();
                    if (provinceInfos != null) {
                        // level and array are set before popupWindow_config because
                        // initPopupWindow builds its first adapter from array; a status other than
                        // 1 or a null result opens nothing and shows no message.
                        level = 1;
                        array = new String[provinceInfos.size()];
                        for (int i = 0; i < provinceInfos.size(); i++) {
                            array[i] = provinceInfos.get(i).getName();
                        }
                        popupWindow_config(rl_area);
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        util.Post("/Ucenter/getAreaData", map);
    }

    /**
     * Builds a fresh popup on each open: three header tabs jump back to a level, list taps move
     * forward one level, and the district tap writes the region and closes the popup.
     */
    private void initPopupWindow(View view) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.popupwindow_city, null);
        lv_choice = (ListView) inflate.findViewById(R.id.lv_choice);

        LinearLayout ll_area = (LinearLayout) inflate.findViewById(R.id.ll_area);
        TextView tv_province = (TextView) inflate.findViewById(R.id.tv_province);
        TextView tv_city = (TextView) inflate.findViewById(R.id.tv_city);
        TextView tv_area = (TextView) inflate.findViewById(R.id.tv_area);
        TextView tv_show = (TextView) inflate.findViewById(R.id.tv_show);

        tv_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_show.setText("请选择省份/地区");
                level = 1;
                setCity(1);
            }
        });
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the chosen province's cities; setCity(2) reads cityInfos, which the
                // first province tap sets.
                tv_show.setText("请选择城市");
                level = 2;
                setCity(2);
            }
        });
        tv_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // areaInfos stays null until a city is picked and is reset to null on every
                // province pick, so the district tab does nothing before a city is chosen.
                if (areaInfos == null) {
                    return;
                }
                tv_show.setText("请选择县/区");
                level = 3;
                setCity(3);
            }
        });
        adapter = new PopupWindowAdapter(this, array);
        lv_choice.setAdapter(adapter);
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A province tap reveals the header, stores that province's cities and clears
                // districts left from an earlier city. It also starts address with the province
                // name.
                if (level == 1) {
                    ll_area.setVisibility(View.VISIBLE);
                    level = 2;
                    tv_show.setText("请选择城市");
                    tv_province.setText(provinceInfos.get(position).getName());
                    cityInfos = provinceInfos.get(position).getChild();
                    areaInfos = null;
                    address = provinceInfos.get(position).getName();
                    setCity(2);

                } else if (level == 2) {
                    level = 3;
                    tv_show.setText("请选择县/区");
                    tv_city.setText(cityInfos.get(position).getName());
                    areaInfos = cityInfos.get(position).getChild();
                    // Rebuilt from the province header instead of appended, so picking another
                    // city after going back does not stack city names.
                    address = tv_province.getText().toString() + cityInfos.get(position).getName();
                    setCity(3);

                } else if (level == 3) {
                    tv_area.setText(areaInfos.get(position));
                    // Appends the district to the province and city text, e.g. "PC" + "D"; the
                    // popup is then dismissed and the field cleared so the next open builds a new
                    // one.
                    address = address + areaInfos.get(position);
                    tv_area_show.setText(address);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }


                }
            }
        });

        // Full screen width and content height; being focusable, it takes touch and key input
        // while shown.
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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

        // A touch that reaches the popup's root view dismisses it and clears the field; returning
        // false leaves the event unconsumed.
        inflate.setOnTouchListener(new View.OnTouchListener() {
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
     * Toggles the popup: it dismisses one that is showing, or else builds a new one and shows it
     * at the bottom of the window that holds view.
     */
    private void popupWindow_config(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(view);
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Refills array from the list for the given level and installs a new adapter, so that list
     * must be non-null. Districts are plain strings, while provinces and cities give getName();
     * any other pos keeps the current array.
     */
    private void setCity(int pos) {
        switch (pos) {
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
        adapter = new PopupWindowAdapter(AddAddressActivity.this, array);
        lv_choice.setAdapter(adapter);
    }
}
