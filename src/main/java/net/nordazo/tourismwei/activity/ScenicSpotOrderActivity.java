/*
 * Runs the order confirmation screen for a scenic spot ticket. It reads the spot, the visit date,
 * the unit prices and a starting count from the launching Intent, lets the user change the adult
 * and child counts, toggles a guide service and shows the running total. Each count or service
 * change goes through setPriceSum, which recomputes the total, resizes addList to one
 * ticket-holder row per adult and rebuilds the list adapter. Tapping a row fetches the member's
 * saved contacts and opens a popup, and the contact chosen there fills that row. submit then posts
 * the order with addList as JSON and, on success, opens the payment screen. initData uses the
 * views found in initUi, so initUi has to run first.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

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
import net.nordazo.tourismwei.widget.CustomListView;

public class ScenicSpotOrderActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_pic; // 景点图片
    private TextView tv_name; // 景点名称
    private TextView tv_date; // 入园日期
    private ImageView iv_reduce; // 成人减
    private TextView tv_num; // 成人数量
    private ImageView iv_plus; // 成人加
    private TextView tv_price; // 成人价格
    private ImageView iv_reduce_child; // 儿童减
    private TextView tv_num_child; // 儿童数量
    private ImageView iv_plus_child; // 儿童加
    private TextView tv_price_child; // 儿童价格
    private LinearLayout ll_service; // 讲解服务
    private RelativeLayout rl_service; // 讲解服务选择
    private ImageView iv_select;
    private TextView tv_service_price; // 服务价格
    private EditText tv_ticket_phone; // 取票手机号
    private CustomListView lv_list; // 用户
    private TextView tv_total_price; // 支付总金额
    private LinearLayout ll_submit; // 立即支付

    /**
     * Rebuilt and reattached to lv_list whenever addList changes, instead of being told about the
     * change.
     */
    private IDAdapter adapter;

    /**
     * Null when no contacts popup exists. The item handler and the root touch handler dismiss and
     * clear it, while popupWindow_config only dismisses it.
     */
    private PopupWindow popupWindow;
    /**
     * Contacts from the last successful passengerList request. It is null until then, and the
     * popup adapter reads it.
     */
    private ArrayList<ContactsInfo> list;

    /**
     * Spot details from the Intent. setPriceSum and submit call its getters without a null check,
     * so it must be present.
     */
    private ScenicSpotDetailsInfo info;
    /**
     * The adult and child counts never go below zero, because the reduce handlers only decrement
     * when the count is above zero.
     */
    private int num = 0;
    private int num_child = 0;

    /**
     * The date and both unit prices arrive as strings from the Intent. The prices must parse as
     * floats because setPriceSum runs Float.valueOf on them, and they are sent back to the server
     * unchanged.
     */
    private String date;
    private String adult_price;
    private String child_price;

    /**
     * Toggled by rl_service. When true, the guide price is added to the total and is_guide and
     * guide_id go into the order.
     */
    private boolean service_is_selected = false;

    /**
     * One row per adult ticket holder. A new ContactsInfo with no id marks a row that is not yet
     * filled, and only rows with an id count as picked.
     */
    private ArrayList<ContactsInfo> addList  = new ArrayList<ContactsInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_scenic_spot_order;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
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
        ll_service = findViewById(R.id.ll_service);
        tv_service_price = findViewById(R.id.tv_service_price);
        rl_service = findViewById(R.id.rl_service);
        iv_select = findViewById(R.id.iv_select);
        tv_ticket_phone = findViewById(R.id.tv_ticket_phone);
        lv_list = findViewById(R.id.lv_list);
        tv_total_price = findViewById(R.id.tv_total_price);
        ll_submit = findViewById(R.id.ll_submit);
    }

    @Override
    public void initEvent() {
        iv_reduce.setOnClickListener(this);
        iv_plus.setOnClickListener(this);
        iv_reduce_child.setOnClickListener(this);
        iv_plus_child.setOnClickListener(this);
        rl_service.setOnClickListener(this);
        ll_submit.setOnClickListener(this);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Contacts are fetched only when spot details exist. The row position is passed
                // through so the chosen contact replaces the addList entry at that same index.
                if(info!=null) {
                    getInfo(position);
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        info = (ScenicSpotDetailsInfo) intent.getSerializableExtra("info");
        String num_get = intent.getStringExtra("num");
        date = intent.getStringExtra("date");
        adult_price = intent.getStringExtra("adult_price");
        child_price = intent.getStringExtra("child_price");
        String ty = intent.getStringExtra("ty");
        // ty "1" puts the passed count on adults, and anything else, including a missing value,
        // puts it on children. For example, ty "1" with num "2" gives 2 adults and 0 children. num
        // must be a numeric string or Integer.valueOf throws.
        if (ty!=null && ty.equals("1")) {
            tv_num.setText(num_get);
            tv_num_child.setText("0");
            num = Integer.valueOf(num_get);
            num_child = 0;
        } else {
            tv_num.setText("0");
            tv_num_child.setText(num_get);
            num = 0;
            num_child = Integer.valueOf(num_get);
        }
        // The reduce icons show whether a count can still go down: green above zero, plain at
        // zero.
        if(num>0) {
            iv_reduce.setImageResource(R.mipmap.reduce_green);
        } else {
            iv_reduce.setImageResource(R.mipmap.reduce);
        }
        if(num_child>0) {
            iv_reduce_child.setImageResource(R.mipmap.reduce_green);
        } else {
            iv_reduce_child.setImageResource(R.mipmap.reduce);
        }
        if(date!=null) {
            String date_show = "入园日期:" + date;
            tv_date.setText(date_show);
        }
        if(child_price!=null) {
            String price = "¥" + child_price;
            tv_price_child.setText(price);
        }
        if(adult_price!=null) {
            String price = "¥" + adult_price;
            tv_price.setText(price);
        }
        if(info!=null) {
            if(info.getPicpath()!=null&&info.getPicpath().size()>0) {
                Glide.with(this).load(Common.imgUri + info.getPicpath().get(0)).into(iv_pic);
            }
            // The guide-service block shows only when has_guide is "1", but the guide price text
            // is set either way.
            if(info.getHas_guide()!=null&&info.getHas_guide().equals("1")) {
                ll_service.setVisibility(View.VISIBLE);
            } else {
                ll_service.setVisibility(View.GONE);
            }
            tv_name.setText(info.getName());
            String price = "¥" + info.getGuide_price();
            tv_service_price.setText(price);
        }
        // Prefills the pickup phone from Common.phone, and the user can edit it before submitting.
        tv_ticket_phone.setText(Common.phone);

        // This first call also creates the initial holder rows; for example, a starting count of 2
        // adults yields two empty rows.
        setPriceSum(); // 计算总价
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_plus:
                num ++;
                tv_num.setText(String .valueOf(num));
                if(num>0) {
                    iv_reduce.setImageResource(R.mipmap.reduce_green);
                } else {
                    iv_reduce.setImageResource(R.mipmap.reduce);
                }
                // Every count change ends in setPriceSum so that the total and the number of
                // holder rows follow the new adult count.
                setPriceSum();
                break;
            case R.id.iv_plus_child:
                num_child ++;
                tv_num_child.setText(String.valueOf(num_child));
                if(num_child>0) { // 儿童数量大于0，减号背景变色
                    iv_reduce_child.setImageResource(R.mipmap.reduce_green);
                } else {
                    iv_reduce_child.setImageResource(R.mipmap.reduce); // 儿童数量为0，减号变黑
                }
                setPriceSum();
                break;
            case R.id.iv_reduce:
                // The guard keeps the count at zero instead of letting it go negative, and the
                // total is recomputed either way.
                if(num>0) {
                    num --;
                    tv_num.setText(String.valueOf(num));
                }
                if(num>0) { // 成人数量大于0，减号背景变色
                    iv_reduce.setImageResource(R.mipmap.reduce_green);
                } else {
                    iv_reduce.setImageResource(R.mipmap.reduce); // 成人数量为0，减号变黑
                }
                setPriceSum();
                break;
            case R.id.iv_reduce_child:
                if(num_child>0) {
                    num_child --;
                    tv_num_child.setText(String.valueOf(num_child));
                }
                if(num_child>0) { // 儿童数量大于0，减号背景变色
                    iv_reduce_child.setImageResource(R.mipmap.reduce_green);
                } else {
                    iv_reduce_child.setImageResource(R.mipmap.reduce); // 儿童数量为0，减号变黑
                }
                setPriceSum();
                break;
            case R.id.ll_submit:
                // Children need no ticket-holder entry. Only the adult count is checked against
                // the number of rows that have a contact picked.
                if(num==0&&num_child==0) {
                    ToastUtils.show("购买数量不可为0!");
                } else if(pickedCount()<num) {
                    ToastUtils.show("请添加联系人身份证号!");
                } else {
                    submit();
                }
                break;
            case R.id.rl_service: // 判断讲解服务是否被点击
                // The flag and its icon flip together, then the total is recomputed so the guide
                // price is added or removed.
                if(service_is_selected) {
                    service_is_selected = false;
                    iv_select.setImageResource(R.mipmap.unselected);
                } else {
                    service_is_selected = true;
                    iv_select.setImageResource(R.mipmap.selected);
                }
                setPriceSum(); // 计算总价
                break;
        }
    }

    // 计算总价
    public String getTotalMoney(String date,String adult_price,String child_price,String guide_price,int adult_num,int child_num,boolean Service_is_selected) {
        // Runs the same arithmetic as setPriceSum on the arguments instead of fields, and touches
        // no views and not addList. Prices must parse as floats. With products of 200 and 50,
        // guide_price "30" and the service selected, the sum is 280 before Common.round keeps two
        // places.
        Float adult = Common.mul(Float.valueOf(adult_price),adult_num);
        Float child = Common.mul(Float.valueOf(child_price),child_num);

        Float price_sum;
        if(Service_is_selected) { // 如果选择了讲解服务
            price_sum = adult + child + Float.valueOf(guide_price);
        } else {
            price_sum = adult + child;
        }
        return Common.round(String.valueOf(price_sum),2);
    }

    // Rows in addList that hold a picked contact; placeholder rows have a null id.
    private int pickedCount() {
        int count = 0;
        for (ContactsInfo item : addList) {
            if (item.getId() != null) {
                count++;
            }
        }
        return count;
    }

    // 计算总价
    private void setPriceSum() {
        // Both unit prices must parse as floats, and info must be non-null for the guide price
        // lookup below.
        Float adult = Common.mul(Float.valueOf(adult_price),num); // 成人总价
        Float child = Common.mul(Float.valueOf(child_price),num_child); // 儿童总价

        String guide_price = info.getGuide_price();

        Float price_sum;
        if(service_is_selected) { // 如果选择了讲解服务
            price_sum = adult + child + Float.valueOf(guide_price);
        } else {
            price_sum = adult + child;
        }
        // The displayed text is also what submit sends as price_sum and what it passes to the
        // payment screen.
        String price = Common.round(String.valueOf(price_sum),2); // 总价计算

        tv_total_price.setText(price);

        // With more rows than adults, every entry that equals the current last entry is removed.
        // Otherwise empty rows are appended until there is one per adult; for example, 3 adults
        // and 1 row appends two.
        if (addList.size() > num && addList.size() > 0) {
            for (Iterator<ContactsInfo> it = addList.iterator(); it.hasNext(); ) {
                ContactsInfo item = it.next();
                if (item.equals(addList.get(addList.size() - 1))) {
                    it.remove();
                }
            }
        } else {
            // 每位成人对应一条取票人信息
            while (addList.size() < num) {
                addList.add(new ContactsInfo());
            }
        }
        // A fresh adapter is built on every call, so the list shows addList as it stands after the
        // resize.
        adapter = new IDAdapter(ScenicSpotOrderActivity.this, addList);
        lv_list.setAdapter(adapter);
    }

    private void addRealName() {
        // Shown by getInfo when the contacts request fails and no contacts were loaded before.
        // Confirming opens RealNameActivity, and cancelling just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setMessage("是否前往实名认证？");
        builder.setTitle("您还未实名认证");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ScenicSpotOrderActivity.this, RealNameActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        builder.create().show();
    }

    // 提交订单
    private void submit() {
        PostUtil postUtil = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int i, String s, String s1) {
                Gson gson = new Gson();
                OrderSubmitData data = gson.fromJson(s,OrderSubmitData.class);
                // The request runs asynchronously. On status 1 the order id, the displayed total
                // and the spot name go to PayActivity, and this screen finishes.
                if(data.getStatus()==1) {
                    Intent intent = new Intent(ScenicSpotOrderActivity.this, PayActivity.class);
                    intent.putExtra("table","scenic");
                    intent.putExtra("price",tv_total_price.getText().toString());
                    intent.putExtra("id",data.getResult().getOrder_id());
                    intent.putExtra("name",info.getName());
                    startActivity(intent);
                    finish();
                }
                // The server's info message is toasted in every success callback, whatever the
                // status.
                ToastUtils.show(data.getInfo());
            }

            @Override
            public void onHttpError(int i, int i1, String s) {
                ToastUtils.show(s);
            }
        });

        // Counts are read from the TextViews, which mirror num and num_child after every change.
        HashMap<String ,String > map = new HashMap<String, String>();
        map.put("scenic_id",info.getId());
        map.put("member_id",Common.u_id);
        map.put("access_date",date);
        map.put("adult_price",adult_price);
        map.put("child_price",child_price);
        map.put("adult_count",tv_num.getText().toString());
        map.put("child_count",tv_num_child.getText().toString());
        // The guide fields are added only when the service is selected, and are absent from the
        // request otherwise.
        if(service_is_selected) { // 如果选择了讲解服务
            map.put("is_guide","1");
            map.put("guide_id",info.getGuide_id());
        }
        map.put("order_phone",tv_ticket_phone.getText().toString());

        Gson gson = new Gson();
        // addList is sent as a JSON array with one element per holder row.
        map.put("passenger",gson.toJson(addList));

        map.put("price_sum",tv_total_price.getText().toString());

        postUtil.Post("/Scenic/addOrder",map);
    }

    // 联系人弹窗
    private void initPopupWindow(int pos) {
        // 获取弹窗布局pop_contacts.xml的视图
        View view = LayoutInflater.from(this).inflate(R.layout.pop_contacts, null);
        // pos is the addList index that the chosen contact will replace, and the popup lists the
        // contacts in list that getInfo loaded.
        ListView lv_choice = view.findViewById(R.id.lv_choice);
        Button btn_add = view.findViewById(R.id.btn_add);
        // Opens ContactsActivity without closing the popup. list is only refreshed by getInfo, on
        // a later row tap.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScenicSpotOrderActivity.this,ContactsActivity.class);
                startActivity(intent);
            }
        });
        // 加载数据
        PopContactsAdapter popAdapter = new PopContactsAdapter(ScenicSpotOrderActivity.this, list);
        lv_choice.setAdapter(popAdapter);
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(list!=null) {
                    // A contact already in any row, including row pos itself, is refused, so the
                    // same person can't hold two adult tickets. The return also skips the
                    // dismissal below, so the popup stays open for another choice.
                    for(int i=0;i<addList.size();i++){
                        if(addList.get(i).getId()!=null&&addList.get(i).getId().equals(list.get(position).getId())) {
                            ToastUtils.show("请勿重复选择取票人!");
                            return;
                        }
                    }
                    // The entry at pos is replaced by the ContactsInfo object from list, and the
                    // adapter is rebuilt to show it.
                    addList.set(pos,list.get(position));
                    adapter = new IDAdapter(ScenicSpotOrderActivity.this,addList);
                    lv_list.setAdapter(adapter);
                }
                // Clearing popupWindow after dismissal lets the next popupWindow_config call build
                // a new popup.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);// 创建PopupWindow实例
        // 刷新状态
        popupWindow.update();
        popupWindow.setTouchable(true);
        // Returning false lets touches reach the popup content normally.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // 设置允许在外点击消失
        popupWindow.setFocusable(true);

        // Fills the full-screen popup with a translucent dark backdrop behind the contact list.
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        // Resize mode lets the popup window shrink when the soft keyboard opens.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 点击弹窗视图时关闭弹窗
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch handled by the root view closes and clears the popup, and returning
                // false leaves the event unconsumed.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

    }

    // 显示或关闭联系人弹窗
    private void popupWindow_config(View v,int pos) {
        // Dismisses without clearing the field when a popup is showing. Otherwise it builds a
        // fresh popup for row pos and shows it at the bottom, anchored to v's window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(pos);
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    // 获取联系人
    private void getInfo(final int i) {
        // Asks for page 1 with up to 1000 contacts of the current member, with no progress
        // indicator.
        NoProgressGetUtil getUtil = new NoProgressGetUtil(ScenicSpotOrderActivity.this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                ContactsData getData = gson.fromJson(data, ContactsData.class);
                // On status 1 the result replaces list and the popup opens for row i.
                if (getData.getStatus()==1) {
                    list = getData.getResult();
                    popupWindow_config(lv_list,i);
                } else {
                    // A failed status opens the real-name prompt only if no contacts were loaded
                    // before. With an earlier list in hand, nothing happens.
                    if(list==null||list.size()==0) {
                        addRealName();
                    }
                }
            }
            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("member_id", Common.u_id);
        map.put("page", "1");
        map.put("num", "1000");
        getUtil.Get("/Ucenter/passengerList", map);
    }
}
