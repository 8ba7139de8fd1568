/*
 * Shows the order confirmation screen for one local product and sends the order to the server.
 * initData reads the product and quantity from the launching intent, fills the product views,
 * works out the total with setPrice and asks the server for the member's default address. onClick
 * changes the quantity, opens the address picker or submits. submit builds a JSON order from the
 * product, the quantity and the chosen address, posts it asynchronously, and on success opens
 * PayActivity with the displayed total and the returned order id.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.AddressListData;
import net.nordazo.tourismwei.model.AddressListInfo;
import net.nordazo.tourismwei.model.LocalDetailsInfo;
import net.nordazo.tourismwei.model.OrderSubmitData;
import net.nordazo.tourismwei.model.SubmitAllInfo;
import net.nordazo.tourismwei.model.SubmitGoodsInfo;
import net.nordazo.tourismwei.model.SubmitShopInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 本地 订单确认
 */
public class LocalOrderActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll_product, ll_submit;
    private RelativeLayout rl_address, rl_address_show;
    private TextView tv_address_show, tv_person_name, tv_person_phone, tv_person_address, tv_product_name,
            tv_product_money, tv_product_introduce, tv_product_num, tv_num, tv_postage, tv_total_price;
    private ImageView iv_product_pic, iv_reduce, iv_plus;
    private EditText et_remark;
    /**
     * Product passed in under the "info" extra; while it is null, every product-dependent step
     * (display, price, the product and shop links) is skipped.
     */
    private LocalDetailsInfo info;
    /**
     * Current quantity; it starts from the "num" extra, and the reduce button keeps it at 1 or
     * more.
     */
    private int num = 1; // 数量
    /**
     * Shipping address from the default-address request or the picker; submitting needs it to be
     * non-null.
     */
    private AddressListInfo addressListInfo;
    /**
     * Blocks double submission; set on the UI thread in onClick and cleared from OkHttp's callback
     * thread, hence volatile.
     */
    private volatile boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_local_order;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard that the remark field may have opened before the screen
                // closes.
                KeyboardUtils.hideKeyboard(et_remark);
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("订单确认");
        rl_address = findViewById(R.id.rl_address);
        rl_address_show = findViewById(R.id.rl_address_show);
        tv_address_show = findViewById(R.id.tv_address_show);
        tv_person_name = findViewById(R.id.tv_person_name);
        tv_person_phone = findViewById(R.id.tv_person_phone);
        tv_person_address = findViewById(R.id.tv_person_address);
        ll_product = findViewById(R.id.ll_product);
        tv_product_name = findViewById(R.id.tv_product_name);
        iv_product_pic = findViewById(R.id.iv_product_pic);
        tv_product_introduce = findViewById(R.id.tv_product_introduce);
        tv_product_money = findViewById(R.id.tv_product_money);
        tv_product_num = findViewById(R.id.tv_product_num);
        iv_reduce = findViewById(R.id.iv_reduce);
        tv_num = findViewById(R.id.tv_num);
        iv_plus = findViewById(R.id.iv_plus);
        tv_postage = findViewById(R.id.tv_postage);
        et_remark = findViewById(R.id.et_remark);
        tv_total_price = findViewById(R.id.tv_total_price);
        ll_submit = findViewById(R.id.ll_submit);
    }

    @Override
    public void initEvent() {
        // All clickable views share this activity as listener, and onClick tells them apart by
        // view id.
        ll_product.setOnClickListener(this);
        tv_product_name.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        iv_reduce.setOnClickListener(this);
        iv_plus.setOnClickListener(this);
        ll_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        info = (LocalDetailsInfo) intent.getSerializableExtra("info");
        // Defaults to 1 when the launcher sent no quantity.
        num = intent.getIntExtra("num", 1);
        if(info != null){
            tv_product_introduce.setText(info.getName());
            tv_product_money.setText("¥" + info.getPrice());
            if(info.getShop() != null){
                tv_product_name.setText(info.getShop().getName());
            }
            tv_product_num.setText("x1");
            if(info.getPicpath() != null  && info.getPicpath().size() > 0){
                // The first picture is center-cropped and then given rounded corners of radius 15,
                // in that order; the image URL is Common.imgUri plus the stored path.
                RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(15));
                Glide.with(this).applyDefaultRequestOptions(options).load(Common.imgUri + info.getPicpath().get(0))
                        .into(iv_product_pic);
            }

            tv_num.setText(String.valueOf(num));
            setPrice();
        }
        // Runs even when no product was passed, so the address area can still fill in.
        getAddress();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_product:
                if(info != null){
                    Intent intent = new Intent(this, LocalDetailsActivity.class);
                    intent.putExtra("id", info.getId());
                    startActivity(intent);
                }
                break;
            case R.id.tv_product_name:
                if(info != null){
                    Intent intent = new Intent(this, StoreActivity.class);
                    intent.putExtra("id", info.getShop_id());
                    startActivity(intent);
                }
                break;
            case R.id.rl_address:
                // The "select" flag and request code 12 ask the address list to return a choice,
                // which onActivityResult reads back under the same code.
                Intent intent = new Intent(this, ShoppingAddressActivity.class);
                intent.putExtra("select", "1");
                startActivityForResult(intent,12);
                break;
            case R.id.iv_reduce:
                // Quantity never drops below 1; for example at 2 one tap gives 1 and switches to
                // the grey icon, and a further tap at 1 changes nothing but still redraws the icon
                // and price.
                if(num > 1){
                    num--;
                    tv_num.setText(String.valueOf(num));
                }
                if(num > 1){
                    iv_reduce.setImageResource(R.mipmap.reduce_green);
                } else {
                    iv_reduce.setImageResource(R.mipmap.reduce);
                }
                setPrice();
                break;
            case R.id.iv_plus:
                // There is no upper limit; each tap adds one and re-prices.
                num++;
                tv_num.setText(String.valueOf(num));
                if(num > 1){
                    iv_reduce.setImageResource(R.mipmap.reduce_green);
                } else {
                    iv_reduce.setImageResource(R.mipmap.reduce);
                }
                setPrice();
                break;
            case R.id.ll_submit:
                // The address check comes before the in-flight check, so a tap without an address
                // only shows a toast and never sets the flag.
                if(addressListInfo == null){
                    ToastUtils.show("请选择地址!");
                    return;
                }
                if(submitting){
                    return;
                }
                // Set before the request starts, so a quick second tap returns at the check above.
                submitting = true;
                submit();
                break;
        }
    }

    /**
     * 设置价格
     */
    private void setPrice() {
        // Without a product or a price there is nothing to compute, and the total text keeps its
        // layout value.
        if(info == null || info.getPrice() == null){
            return;
        }
        float sum = 0;
        // Goods amount is the unit price string parsed to float, combined with the quantity
        // through Common.mul.
        float goods_money = Common.mul(Float.valueOf(info.getPrice()), num);
        sum = sum + goods_money;
        // 运费
        if(info.getFreight() != null && Float.valueOf(info.getFreight()) != 0){  // 运费模板不为0
            // Freight goes through Common.mul with the quantity, just like the goods price, before
            // it is shown in yuan and added.
            float freight = Common.mul(Float.valueOf(info.getFreight()), num);
            tv_postage.setText(freight + "元");
            sum = sum + freight;
        } else {  // 运费模板为0
            tv_postage.setText(info.getFreight_name());
        }
        // The float sum is turned into a string and passed with 2 to Common.round, and that result
        // is what appears as the total.
        String s = Common.round(sum+"", 2);
        tv_total_price.setText(s);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // 地址
            case 12:
                // resultCode is not checked; any result intent with data replaces the address, and
                // a result without data keeps the previous one.
                if(data != null){
                    rl_address_show.setVisibility(View.VISIBLE);
                    tv_address_show.setVisibility(View.GONE);
                    addressListInfo = (AddressListInfo) data.getSerializableExtra("info");
                    tv_person_name.setText(addressListInfo.getName());
                    tv_person_phone.setText(addressListInfo.getConsignee_phone());
                    String dz = "收货地址:" + addressListInfo.getArea() + addressListInfo.getAddr();
                    tv_person_address.setText(dz);
                }
                break;
        }
    }

    /**
     * 获取默认地址
     */
    private void getAddress(){
        NoProgressGetUtil noProgressGetUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                AddressListData addressListData = new Gson().fromJson(data, AddressListData.class);
                // Only status 1 is treated as success; other statuses leave the address area as it
                // was, with no message.
                if(addressListData.getStatus() == 1){
                    ArrayList<AddressListInfo> addressListInfos = addressListData.getResult();
                    if(addressListInfos != null && addressListInfos.size() > 0){
                        // The request asks for one default address on page 1, so the first entry
                        // is the default one.
                        addressListInfo = addressListInfos.get(0);
                        rl_address_show.setVisibility(View.VISIBLE);
                        tv_address_show.setVisibility(View.GONE);
                        tv_person_name.setText(addressListInfo.getName());
                        tv_person_phone.setText(addressListInfo.getConsignee_phone());
                        String dz = "收货地址:" + addressListInfo.getArea() + addressListInfo.getAddr();
                        tv_person_address.setText(dz);
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Errors only show the given description; addressListInfo stays null until the
                // user picks one.
                ToastUtils.show(desc);
            }
        }) ;
        // Query keys expected by /Ucenter/addrList: member id, default-only flag, page number and
        // page size.
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Common.u_id);
        map.put("is_default", "1");
        map.put("page", "1");
        map.put("num", "1");
        noProgressGetUtil.Get("/Ucenter/addrList", map);
    }

    /**
     * 提交订单
     */
    private void submit(){
        // Relies on info and addressListInfo being non-null; onClick checks the address, and the
        // submit button only reaches here after that check.
        SubmitAllInfo allInfo = new SubmitAllInfo();
        allInfo.setMember_id(Common.u_id);
        allInfo.setAddr_id(addressListInfo.getId());
        ArrayList<SubmitShopInfo> shop_list = new ArrayList<>();
            ArrayList<SubmitGoodsInfo> goods_list = new ArrayList<>();
            // Both loops run exactly once, making a single shop entry that holds a single goods
            // entry with the current quantity.
            for(int i = 0; i < 1; i ++){
                SubmitGoodsInfo submitGoodsInfo = new SubmitGoodsInfo(info.getId(), String.valueOf(num));
                goods_list.add(submitGoodsInfo);
            }
        for(int i = 0; i < 1; i ++){
            // The shop amount sent is goods money only, without freight, while PayActivity later
            // gets the on-screen total, which includes freight.
            float price = Common.mul(Float.valueOf(info.getPrice()), num);
            SubmitShopInfo shopInfo = new SubmitShopInfo(info.getShop_id(),
                    et_remark.getText().toString(), String.valueOf(price), goods_list);
            shop_list.add(shopInfo);
        }
        allInfo.setShop(shop_list);
        String json = new Gson().toJson(allInfo);

        // A new client is built for each submission, with 10-second connect, read and write
        // timeouts.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(10, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(10, TimeUnit.SECONDS)//写的超时时间
                .build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        // The order goes as a JSON body to Common.apiUri + "/Goods/addOrder", with the
        // Authorization header taken from Common.base().
        Request request = new Request.Builder()
                .url(Common.apiUri + "/Goods/addOrder")
                .post(body)
                .addHeader("Authorization", Common.base())
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once, and both callbacks below run on OkHttp's worker thread, not the
        // UI thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Clearing the flag lets the user tap submit again after a network failure.
                submitting = false;
                ToastUtils.show("网络错误!");
                e.printStackTrace();
            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The whole body is read as bytes and decoded as UTF-8 before Gson parses it.
                byte[] bytes = response.body().bytes();
                String str = new String(bytes, "UTF-8");
                OrderSubmitData orderSubmitData = new Gson().fromJson(str, OrderSubmitData.class);
                // On status 1 the server's order id, the displayed total and the shop name (empty
                // when there is none) go to PayActivity; submitting stays true, so this screen
                // won't submit again.
                if(orderSubmitData.getStatus() == 1){
                    Intent intent = new Intent(LocalOrderActivity.this, PayActivity.class);
                    intent.putExtra("table", "goods");
                    intent.putExtra("price", tv_total_price.getText().toString());
                    intent.putExtra("id", orderSubmitData.getResult().getOrder_id());
                    intent.putExtra("name", info.getShop() != null ? info.getShop().getName() : "");
                    startActivity(intent);
                } else {
                    // A rejected order clears the flag so the user can retry.
                    submitting = false;
                }
                // The server's info message is shown whether or not the order succeeded.
                ToastUtils.show(orderSubmitData.getInfo());
            }
        });
    }
}
