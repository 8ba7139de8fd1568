/*
 * Shows an order-confirmation screen for a route and submits it as an order. initData reads the
 * ScenicSpotDetailsInfo passed in the launching Intent, then fills in the picture, name, date and
 * per-head prices, and pre-fills the contact phone from Common.phone. The plus and minus buttons
 * change the adult and child counts held in num and num_child, and every change recomputes the
 * displayed total through setPriceSum. Submitting posts the counts, prices, phone and displayed
 * total to /Route/addOrder. A contacts popup, fed by the passenger list that getInfo loads, lets a
 * chosen contact replace an entry of addList.
 */
package net.nordazo.tourismwei.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.IDAdapter;
import net.nordazo.tourismwei.adapter.PopContactsAdapter;
import net.nordazo.tourismwei.model.ContactsData;
import net.nordazo.tourismwei.model.ContactsInfo;
import net.nordazo.tourismwei.model.OrderSubmitData;
import net.nordazo.tourismwei.model.ScenicSpotDetailsInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.utils.PostUtil;

public class LineOrderActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_pic, iv_reduce, iv_plus, iv_reduce_child, iv_plus_child;
    private TextView tv_name, tv_date, tv_num, tv_price, tv_num_child, tv_price_child, tv_total_price;
    private LinearLayout ll_submit;
    private EditText tv_ticket_phone;
    private IDAdapter adapter;
    /**
     * Ticket counts start at 0, and the reduce branches only decrement above 0, so they never go
     * negative and the first setPriceSum shows a zero total.
     */
    private int num = 0, num_child = 0;
    private ScenicSpotDetailsInfo info;
    /**
     * Prices stay as the strings taken from info: setPriceSum parses them with Float.valueOf, and
     * submit posts them unchanged.
     */
    private String adult_price, child_price;
    /**
     * list is the passenger list from getInfo and stays null until a response with status 1
     * arrives. addList holds the chosen contacts by the pos given to the popup; it starts empty,
     * so a slot must exist before the popup can set it.
     */
    private ArrayList<ContactsInfo> list, addList = new ArrayList<>();
    /**
     * Reset to null after each item-click or touch dismissal, so the next popupWindow_config
     * builds a fresh window.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_line_order;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() { // 返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("确认订单");
        iv_pic = findViewById(R.id.iv_pic);
        tv_name = findViewById(R.id.tv_name);
        tv_date = findViewById(R.id.tv_date);
        iv_reduce = findViewById(R.id.iv_reduce);
        tv_num = findViewById(R.id.tv_num);
        iv_plus = findViewById(R.id.iv_plus);
        tv_price = findViewById(R.id.tv_price);
        iv_reduce_child = findViewById(R.id.iv_reduce_child);
        tv_num_child = findViewById(R.id.tv_num_child);
        iv_plus_child = findViewById(R.id.iv_plus_child);
        tv_price_child = findViewById(R.id.tv_price_child);
        tv_ticket_phone = findViewById(R.id.tv_ticket_phone);
        tv_total_price = findViewById(R.id.tv_total_price);
        ll_submit = findViewById(R.id.ll_submit);
    }

    @Override
    public void initEvent() {
        iv_reduce.setOnClickListener(this);
        iv_plus.setOnClickListener(this);
        iv_reduce_child.setOnClickListener(this);
        iv_plus_child.setOnClickListener(this);
        ll_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The launching Intent must carry a ScenicSpotDetailsInfo under the key "info". A null
        // price leaves that TextView with its layout text.
        info = (ScenicSpotDetailsInfo) getIntent().getSerializableExtra("info");
        child_price = info.getChild_price();
        adult_price = info.getAdult_price();
        if (child_price != null) {
            String price = "¥" + child_price;
            tv_price_child.setText(price);
        }
        if (adult_price != null) {
            String price = "¥" + adult_price;
            tv_price.setText(price);
        }

        if (info != null) {
            // Only the first picture path is loaded, prefixed with Common.imgUri; a null or empty
            // list leaves iv_pic as the layout set it.
            if (info.getPicpath() != null && info.getPicpath().size() > 0) {
                Glide.with(this).load(Common.imgUri + info.getPicpath().get(0)).into(iv_pic);
            }
            tv_name.setText(info.getName());
            String date_show = "出行日期:" + info.getBegin_time();
            tv_date.setText(date_show);

            adult_price = info.getAdult_price();
            child_price = info.getChild_price();
        }

        // The prefilled phone can be edited, and submit reads whatever the field holds at that
        // moment.
        tv_ticket_phone.setText(Common.phone);

        // Runs after the prices are read, so the total is computed from them with both counts at
        // 0.
        setPriceSum();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_plus:
                // Increments have no upper bound; each one refreshes the count text, the reduce
                // icon and the total.
                num++;
                tv_num.setText(String.valueOf(num));
                if (num > 0) {
                    iv_reduce.setImageResource(R.mipmap.reduce_green);
                } else {
                    iv_reduce.setImageResource(R.mipmap.reduce);
                }
                setPriceSum();
                break;
            case R.id.iv_plus_child:
                num_child++;
                tv_num_child.setText(String.valueOf(num_child));
                if (num_child > 0) {
                    iv_reduce_child.setImageResource(R.mipmap.reduce_green);
                } else {
                    iv_reduce_child.setImageResource(R.mipmap.reduce);
                }
                setPriceSum();
                break;
            case R.id.iv_reduce:
                // The total is recomputed even when the count was already 0 and nothing changed;
                // the icon goes back to the plain reduce image at 0.
                if (num > 0) {
                    num--;
                    tv_num.setText(String.valueOf(num));
                }
                if (num > 0) {
                    iv_reduce.setImageResource(R.mipmap.reduce_green);
                } else {
                    iv_reduce.setImageResource(R.mipmap.reduce);
                }
                setPriceSum();
                break;
            case R.id.iv_reduce_child:
                if (num_child > 0) {
                    num_child--;
                    tv_num_child.setText(String.valueOf(num_child));
                }
                if (num_child > 0) {
                    iv_reduce_child.setImageResource(R.mipmap.reduce_green);
                } else {
                    iv_reduce_child.setImageResource(R.mipmap.reduce);
                }
                setPriceSum();
                break;
            case R.id.ll_submit:
                // Submission needs at least one adult or child ticket, then a phone that is
                // non-blank after trimming; only then is submit called.
                if (num == 0 && num_child == 0) {
                    ToastUtils.show("购买数量不可为0!");
                } else {
                    if (tv_ticket_phone.getText().toString().trim().isEmpty()) {
                        ToastUtils.show("请输入联系人手机号!");
                    } else {
                        submit();
                    }
                }
                break;
        }
    }

    /**
     * Each price is multiplied by its count through Common.mul, and a null price counts as 0. The
     * sum is rounded by Common.round to 2 places and shown as text. For example, adult "120" with
     * num 2 and child "60" with num_child 1 gives 240 + 60 = 300. A price string that is not
     * numeric makes Float.valueOf throw NumberFormatException.
     */
    private void setPriceSum() {
        // a missing price counts as 0
        Float adult = Float.valueOf(Common.mul(adult_price != null ? Float.valueOf(adult_price) : 0f, num));
        Float child = Float.valueOf(Common.mul(child_price != null ? Float.valueOf(child_price) : 0f, num_child));
        // The two parts are added as floats, so float precision applies before the rounding step.
        Float priceSum = adult + child;
        String round = Common.round(String.valueOf(priceSum), 2);
        tv_total_price.setText(round);
    }

    private void submit() {
        // The callback parses the response with Gson into OrderSubmitData. On status 1 it opens
        // LineOrderListActivity and finishes this screen.
        PostUtil postUtil = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                OrderSubmitData submitData = new Gson().fromJson(data, OrderSubmitData.class);
                if (submitData.getStatus() == 1) {
                    Intent pay = new Intent(LineOrderActivity.this, LineOrderListActivity.class);
                    startActivity(pay);
                    LineOrderActivity.this.finish();
                }
                // The server's info message is toasted whether or not the status was 1.
                ToastUtils.show(submitData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("route_id", info.getId());
        map.put("member_id", Common.u_id);
        map.put("adult_price", adult_price);
        map.put("child_price", child_price);
        // Counts and total are sent as the text currently shown. The click handlers keep that text
        // in step with num, num_child and setPriceSum.
        map.put("adult_count", tv_num.getText().toString());
        map.put("child_count", tv_num_child.getText().toString());
        map.put("order_phone", tv_ticket_phone.getText().toString());
        // price_sum is the rounded total computed on the client, not the raw float.
        map.put("price_sum", tv_total_price.getText().toString());
        postUtil.Post("/Route/addOrder", map);
    }

    /**
     * Builds a full-screen popup that lists list through PopContactsAdapter. Its add button opens
     * ContactsActivity. Picking an item stores that contact at addList index pos unless its id is
     * already chosen, then closes the popup.
     */
    private void initPopupWindow(int pos) {
        // layout_id:弹出菜单的资源布局文件
        View view = LayoutInflater.from(this).inflate(R.layout.pop_contacts, null);
        ListView lv_choice = (ListView) view.findViewById(R.id.lv_choice);
        Button btn_add = (Button) view.findViewById(R.id.btn_add); // 新增
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LineOrderActivity.this, ContactsActivity.class);
                startActivity(intent);
            }
        });
        PopContactsAdapter popAdapter = new PopContactsAdapter(this, list);
        lv_choice.setAdapter(popAdapter);
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (list != null) {
                    // Entries whose id is null are skipped by the duplicate check. A match toasts
                    // a warning and keeps the popup open.
                    for (int j = 0; j < addList.size(); j++) {
                        if (addList.get(j).getId() != null && addList.get(j).getId().equals(list.get(position).getId())) {
                            ToastUtils.show("请勿重复选择取票人!");
                            return;
                        }
                    }
                    // set replaces an existing element, so pos must be below addList.size() or it
                    // throws IndexOutOfBoundsException.
                    addList.set(pos, list.get(position));
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        // 设置高
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);//注意高
        // 刷新状态
        popupWindow.update();
        popupWindow.setTouchable(true);
        // Returning false lets every touch reach the popup's own handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // 設置允許在外點擊消失
        popupWindow.setFocusable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x99333333);
        //设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(dw);
        // The popup resizes when the soft keyboard appears.
        popupWindow.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Any touch that reaches the root view closes the popup. Returning false leaves the event
        // unconsumed.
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
     * Acts as a toggle. A showing popup is dismissed but not nulled. Otherwise a new one is built
     * for pos and shown at the bottom of the anchor view's window.
     */
    private void popupWindow_config(View view, int pos) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(pos);
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
        }
    }

    /**
     * Requests page 1 with up to 1000 passengers for Common.u_id. A status of 1 replaces list; any
     * other status, with no list loaded yet, prompts for real-name verification.
     */
    private void getInfo(int index) {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                ContactsData getData = new Gson().fromJson(data, ContactsData.class);
                if (getData.getStatus() == 1) {
                    list = getData.getResult();
                } else {
                    if (list == null || list.size() == 0) {
                        addRealName();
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
        map.put("page", "1");
        map.put("num", "1000");
        // The call returns at once and list is filled in later by the callback, so a popup built
        // before the response arrives shows list as it was at that time.
        getUtil.Get("/Ucenter/passengerList", map);
    }

    private void addRealName() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setMessage("是否前往实名认证？");
        builder.setTitle("您还未实名认证");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirm button opens RealNameActivity, and the cancel button only
                        // closes the dialog.
                        Intent intent = new Intent(LineOrderActivity.this, RealNameActivity.class);
                        startActivity(intent);
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.create().show();
    }
}
