/*
 * Shows the member's cart grouped by shop in an expandable list, keeps a running total and count
 * of selected goods, and passes the selection to the order screen. On resume, getInfo loads up to
 * 100 cart entries from "/Goods/cartList", and setAdapter rebuilds the ShoppingCartAdapter with
 * every group expanded and sets the select-all box from the items' selected flags. Selection
 * changes arrive through onItemClick, the ListItemTwoClickHelp callback, or through the select-all
 * box; each rebuilds the adapter and then calls setPriceSum, which writes the total into tv_price.
 * The submit button reads tv_price to decide whether anything is selected, then submit() packs the
 * selected goods per shop into JSON and starts CartOrderActivity.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.ShoppingCartAdapter;
import net.nordazo.tourismwei.model.CartData;
import net.nordazo.tourismwei.model.CartInfo;
import net.nordazo.tourismwei.model.GoodsInfo;
import net.nordazo.tourismwei.model.SubmitAllInfo;
import net.nordazo.tourismwei.model.SubmitGoodsInfo;
import net.nordazo.tourismwei.model.SubmitShopInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.ListItemTwoClickHelp;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;

public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener, ListItemTwoClickHelp {

    private CheckBox iv_select;
    private ExpandableListView elv_list;
    private TextView tv_price, tv_submit;

    private ShoppingCartAdapter adapter;
    /**
     * Shop groups from the last successful fetch; null until then, which is why onClick and
     * setPriceSum check it first.
     */
    private ArrayList<CartInfo> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_shopping_cart;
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
        tv_title_name.setText("购物车");

        elv_list = findViewById(R.id.elv_list);
        iv_select = findViewById(R.id.iv_select);
        tv_price = findViewById(R.id.tv_price);
        tv_submit = findViewById(R.id.tv_submit);
    }

    @Override
    public void initEvent() {
        tv_submit.setOnClickListener(this);
        iv_select.setOnClickListener(this);
        // Returning true consumes group taps, so tapping a shop header never collapses the group
        // the adapter expanded.
        elv_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                setPriceSum();
                return true;
            }
        });
        elv_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                setPriceSum();
                return true;
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        getInfo();
        // Totals are reset while the fetch is in flight; setAdapter does not recompute them, so
        // they stay at 0 until a selection changes.
        tv_price.setText("0");
        tv_submit.setText("结算(0)");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select:
                if (null != list) {
                    // By the time the click arrives the box has already toggled, so its new state
                    // picks the adapter argument: checked passes "1" and unchecked passes "2".
                    // setAdapter then sets the box again from the items' flags, and setPriceSum
                    // recalculates.
                    if (iv_select.isChecked()) {
                        iv_select.setChecked(true);
                        setAdapter("1");
                    } else {
                        iv_select.setChecked(false);
                        setAdapter("2");
                    }
                    setPriceSum();
                }
                break;
            case R.id.tv_submit:
                // "0" is the value set on resume and "0.00" is a rounded zero sum; either one
                // means nothing is selected.
                if (tv_price.getText().toString().equals("0") || tv_price.getText().toString().equals("0.00")) {
                    ToastUtils.show("请选择要购买的商品!");
                } else {
                    submit();
                }
                break;
        }
    }

    private void setPriceSum() {
        int num = 0;
        // The sum adds Common.mul of price and quantity for each selected line, and num counts
        // selected lines, not units: two selected lines with quantities 3 and 1 show 结算(2).
        // Float.valueOf throws NumberFormatException if a price or quantity string is not numeric.
        Float sum = 0f;
        if (adapter != null && list != null) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < list.get(i).getGoods_list().size(); j++) {
                    if (list.get(i).getGoods_list().get(j).isSelected()) {
                        sum = sum + Common.mul(Float.valueOf(list.get(i).getGoods_list().get(j).getPrice()), Float.valueOf(list.get(i).getGoods_list().get(j).getTotal()));
                        num = num + 1;
                    }
                }
            }
            // Rounded to two places with Common.round before display, which is why the empty check
            // in onClick also accepts "0.00".
            String last_sum = Common.round(String.valueOf(sum), 2);
            tv_price.setText(last_sum);
            tv_submit.setText("结算(" + num + ")");
        }
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                CartData mData = new Gson().fromJson(data, CartData.class);
                if (mData.getStatus() == 1) {
                    list = mData.getResult();
                    setAdapter("");
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("member_id", Common.u_id);
        // A single request for page 1 with up to 100 entries; no later pages are ever requested.
        map.put("page", "1");
        map.put("num", "100");
        getUtil.Get("/Goods/cartList", map);
    }

    /**
     * ty is passed to the adapter unchanged; "" is used after a fetch and after item taps, "1" and
     * "2" by the select-all box.
     */
    private void setAdapter(String ty) {
        adapter = new ShoppingCartAdapter(this, this, list, ty);
        elv_list.setAdapter(adapter);

        // Every group is expanded so all goods are visible, and because group taps are consumed
        // they stay expanded.
        for (int i = 0; i < list.size(); i++) {
            elv_list.expandGroup(i);
        }
        adapter.notifyDataSetChanged();
        // num becomes true if any item is unselected, so select-all is checked only when every
        // item is selected; an empty cart also leaves it checked.
        boolean num = false;
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).getGoods_list().size(); j++) {
                if (!list.get(i).getGoods_list().get(j).isSelected()) {
                    num = true;
                }
            }
        }
        if (num) {
            iv_select.setChecked(false);
        } else {
            iv_select.setChecked(true);
        }
    }

    @Override
    public void onItemClick(View view, View parent, int position, int childPosition, int id) {
        // Parent and child checkbox taps are handled the same way: the adapter is rebuilt, which
        // also resets select-all, and then the totals are recomputed.
        switch (id) {
            case R.id.iv_select_parent:
                setAdapter("");
                setPriceSum();
                break;
            case R.id.iv_select_child:
                setAdapter("");
                setPriceSum();
                break;
        }
    }

    /**
     * Produces one SubmitShopInfo per shop that has at least one selected item, and only the
     * selected goods are included.
     */
    private void submit() {
        SubmitAllInfo submitAllInfo = new SubmitAllInfo();
        submitAllInfo.setMember_id(Common.u_id);
        ArrayList<SubmitShopInfo> shopInfos = new ArrayList<SubmitShopInfo>();

        for (int i = 0; i < list.size(); i++) {
            // This first pass only checks whether the shop has any selection, so shops with none
            // are left out entirely.
            boolean has = false;
            for (int j = 0; j < list.get(i).getGoods_list().size(); j++) {
                if (list.get(i).getGoods_list().get(j).isSelected()) {
                    has = true;
                }
            }
            if (has) {
                ArrayList<SubmitGoodsInfo> goodsInfos = new ArrayList<SubmitGoodsInfo>();
                CartInfo cartInfo = list.get(i);
                Float sum = 0f;
                Float postage = 0f;
                for (int j = 0; j < list.get(i).getGoods_list().size(); j++) {
                    if (list.get(i).getGoods_list().get(j).isSelected()) {
                        GoodsInfo goodsInfo = list.get(i).getGoods_list().get(j);
                        SubmitGoodsInfo submitGoodsInfo = new SubmitGoodsInfo(goodsInfo.getId(), goodsInfo.getTotal());
                        submitGoodsInfo.setName(goodsInfo.getName());
                        submitGoodsInfo.setPicpath(goodsInfo.getPicpath());
                        submitGoodsInfo.setPrice(goodsInfo.getPrice());
                        submitGoodsInfo.setCart_id(goodsInfo.getCart_id());
                        goodsInfos.add(submitGoodsInfo);
                        // Per shop, the goods sum is price × quantity and the postage is freight ×
                        // quantity, both summed over the selected items.
                        sum = sum + Common.mul(Float.valueOf(goodsInfo.getPrice()), Float.valueOf(goodsInfo.getTotal()));
                        postage = postage + Common.mul(Float.valueOf(goodsInfo.getFreight()), Float.valueOf(goodsInfo.getTotal()));
                    }
                }
                // The shop sum is rounded to two places, and the second constructor argument is
                // passed as an empty string.
                SubmitShopInfo submitShopInfo = new SubmitShopInfo(cartInfo.getShop().getId(), "", Common.round(String.valueOf(sum), 2), goodsInfos);
                submitShopInfo.setName(cartInfo.getShop().getName());
                // Zero postage is sent as "0" with the label 包邮; otherwise the raw float is used,
                // so a postage of 6.0 gives "6.0" and the label "共6.0元".
                if (postage == 0f) {
                    submitShopInfo.setPostage("0");
                    submitShopInfo.setPostage_name("包邮");
                } else {
                    submitShopInfo.setPostage(String.valueOf(postage));
                    submitShopInfo.setPostage_name("共" + postage + "元");
                }
                shopInfos.add(submitShopInfo);
            }
        }
        submitAllInfo.setShop(shopInfos);
        // The whole order is serialized with Gson and sent to CartOrderActivity as the "info"
        // string extra.
        String info = new Gson().toJson(submitAllInfo);
        Intent intent = new Intent(this, CartOrderActivity.class);
        intent.putExtra("info", info);
        startActivity(intent);
    }

}
