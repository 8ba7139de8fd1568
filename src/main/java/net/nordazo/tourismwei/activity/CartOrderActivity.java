/*
 * Confirms a cart order before payment. initData parses the order passed as JSON in the "info"
 * extra, lists its entries, shows their summed total and fetches the member's default address in
 * the background. The user can replace that address by picking one in ShoppingAddressActivity,
 * which returns through onActivityResult under request code 12. Submitting needs a chosen address:
 * it writes the address and member ids into the same order object, posts it as JSON and, on status
 * 1, opens PayActivity with the returned order id and the displayed total. The submitting flag
 * stops a second tap from posting another order while one is in flight.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.CartOrderAdapter;
import net.nordazo.tourismwei.model.AddressListData;
import net.nordazo.tourismwei.model.AddressListInfo;
import net.nordazo.tourismwei.model.OrderSubmitData;
import net.nordazo.tourismwei.model.SubmitAllInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CartOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Clickable address row; its click opens the address picker.
     */
    private RelativeLayout rl_address;
    /**
     * Panel with name, phone and address. It is made visible, and tv_address_show hidden, once an
     * address is known, whether it came from getAddress or from the picker.
     */
    private RelativeLayout rl_address_show;
    private TextView tv_address_show;
    private TextView tv_person_name;
    private TextView tv_person_phone;
    private TextView tv_person_address;

    /**
     * Null until the default-address request returns a non-empty list or the picker returns one.
     * onClick refuses to submit while it is null.
     */
    private AddressListInfo addressListInfo;

    private CustomListView lv_list;
    private TextView tv_total_price;
    private LinearLayout ll_submit;
    /**
     * Order parsed from the intent, or null when the "info" extra is absent, in which case no
     * price or list is shown. submit later fills in ids on this same object and serializes it.
     */
    private SubmitAllInfo info;
    /**
     * Set just before submit() and cleared only on network failure or a non-1 status. Those writes
     * happen in OkHttp callbacks off the main thread, hence volatile. After a successful order it
     * stays set because the activity finishes.
     */
    private volatile boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_cart_order;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) this.findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CartOrderActivity.this.finish();
            }
        });
        TextView tv_title_name = (TextView) this.findViewById(R.id.tv_title_name);
        tv_title_name.setText("订单确认");

        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_address_show = (RelativeLayout) findViewById(R.id.rl_address_show);
        tv_address_show = (TextView) findViewById(R.id.tv_address_show);
        tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        tv_person_phone = (TextView) findViewById(R.id.tv_person_phone);
        tv_person_address = (TextView) findViewById(R.id.tv_person_address);

        lv_list = (CustomListView) findViewById(R.id.lv_list);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
    }

    @Override
    public void initEvent() {
        rl_address.setOnClickListener(this);
        ll_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // setPrice and the adapter use views looked up in initUi, so that must have run before
        // this.
        String infoJson = getIntent().getStringExtra("info");
        info = new Gson().fromJson(infoJson, SubmitAllInfo.class);
        if (info != null) {
            setPrice();
            CartOrderAdapter adapter = new CartOrderAdapter(this, info.getShop());
            lv_list.setAdapter(adapter);
        }
        // The address fetch runs even when no order could be parsed.
        getAddress();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_address:
                Intent address = new Intent(this, ShoppingAddressActivity.class);
                address.putExtra("select", "1");
                // 12 is the request code that onActivityResult matches to take the picked address.
                startActivityForResult(address, 12);
                break;
            case R.id.ll_submit:
                if (addressListInfo == null) {
                    ToastUtils.show("请选择地址!");
                    break;
                }
                if (submitting) {
                    break;
                }
                // The flag is raised before submit() so a quick second tap already sees it.
                submitting = true;
                submit();
                break;
        }
    }

    private void setPrice() {
        if (info != null) {
            float price = 0f;
            // Adds each entry's price_sum and postage, both parsed from strings. For example,
            // entries (12.5, 3) and (20, 0) give 35.5, which is then handed to Common.round with
            // 2. A non-numeric string makes Float.valueOf throw.
            for (int i = 0; i < info.getShop().size(); i++) {
                price = price + Float.valueOf(info.getShop().get(i).getPrice_sum()) + Float.valueOf(info.getShop().get(i).getPostage());
            }
            tv_total_price.setText(Common.round(String.valueOf(price), 2));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 12 that carries data is accepted; resultCode is not looked
        // at.
        if (requestCode == 12 && data != null) {
            rl_address_show.setVisibility(View.VISIBLE);
            tv_address_show.setVisibility(View.GONE);
            addressListInfo = (AddressListInfo) data.getSerializableExtra("info");
            tv_person_name.setText(addressListInfo.getName());
            tv_person_phone.setText(addressListInfo.getConsignee_phone());
            // Area and street are joined with no separator behind the delivery-address label,
            // formatted the same way as in getAddress.
            String address = "收货地址:" + addressListInfo.getArea() + addressListInfo.getAddr();
            tv_person_address.setText(address);
        }
    }

    private void getAddress() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                AddressListData getData = new Gson().fromJson(data, AddressListData.class);
                // When the status is not 1 or the list is empty, addressListInfo stays null and
                // the placeholder text stays visible.
                if (getData.getStatus() == 1) {
                    ArrayList<AddressListInfo> addressList = getData.getResult();
                    if (addressList != null && addressList.size() > 0) {
                        addressListInfo = addressList.get(0);
                        rl_address_show.setVisibility(View.VISIBLE);
                        tv_address_show.setVisibility(View.GONE);
                        tv_person_name.setText(addressListInfo.getName());
                        tv_person_phone.setText(addressListInfo.getConsignee_phone());
                        String address = "收货地址:" + addressListInfo.getArea() + addressListInfo.getAddr();
                        tv_person_address.setText(address);
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        // Asks for at most one address (page 1, num 1) flagged as default, so the first list entry
        // is the default address.
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Common.u_id);
        map.put("is_default", "1");
        map.put("page", "1");
        map.put("num", "1");
        getUtil.Get("/Ucenter/addrList", map);
    }

    private void submit() {
        // Relies on addressListInfo being non-null, which onClick checks before calling this.
        info.setAddr_id(addressListInfo.getId());
        info.setMember_id(Common.u_id);
        String json = new Gson().toJson(info);
        // A new client is built for each submission, with 10-second connect, read and write
        // timeouts.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        // Posts to Common.apiUri plus the order path, with the Authorization header taken from
        // Common.base().
        Request request = new Request.Builder()
                .url(Common.apiUri + "/Goods/addOrder")
                .post(body)
                .addHeader("Authorization", Common.base())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                submitting = false;
                ToastUtils.show("网络错误!");
                e.printStackTrace();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is decoded as UTF-8 whatever the HTTP status; success is decided only
                // by the JSON status field.
                byte[] bytes = response.body().bytes();
                String responseText = new String(bytes, "UTF-8");
                OrderSubmitData submitData = new Gson().fromJson(responseText, OrderSubmitData.class);
                if (submitData.getStatus() == 1) {
                    Intent pay = new Intent(CartOrderActivity.this, PayActivity.class);
                    pay.putExtra("table", "goods");
                    // The price sent on is the formatted text already shown in tv_total_price, not
                    // a recomputed value.
                    pay.putExtra("price", tv_total_price.getText().toString());
                    pay.putExtra("id", submitData.getResult().getOrder_id());
                    // The payment name is the first entry's name followed by "等" ("and others").
                    pay.putExtra("name", info.getShop().get(0).getName() + "等");
                    startActivity(pay);
                    finish();
                } else {
                    submitting = false;
                }
                // The server's info message is toasted for both outcomes.
                ToastUtils.show(submitData.getInfo());
            }
        });
    }

}
