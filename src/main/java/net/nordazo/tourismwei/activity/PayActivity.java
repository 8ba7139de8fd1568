/*
 * Shows an order's price and type taken from the launching intent, lets the user choose WeChat Pay
 * or Alipay, and starts that payment. Confirming posts the table, order id and pay type to
 * /Ucenter/addPay through PostUtil. When the reply's status is 1, its payload goes to a background
 * thread: Alipay's PayTask for "alipay", or a WeChat PayReq for "wxpay". The Alipay result comes
 * back to the main thread through mHandler. On success, a dialog that cannot be cancelled opens
 * the order list that matches table and then finishes the screen.
 */
package net.nordazo.tourismwei.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.BaseResult;
import net.nordazo.tourismwei.model.PayResult;
import net.nordazo.tourismwei.model.WeixinInfo;
import net.nordazo.tourismwei.model.WeixinResult;
import net.nordazo.tourismwei.utils.ACache;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.PostUtil;

/**
 * @function 支付订单
 */

public class PayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Public and static, so any class can read it; nothing in this class clears it again.
     */
    public static Activity instance = null;
    private TextView tv_order_type;
    private TextView tv_money;

    private ImageView iv_wx;
    private ImageView iv_ali;
    /**
     * "1" selects WeChat and "2" selects Alipay; starting at "1" means a confirm with no icon
     * tapped pays by WeChat.
     */
    private String is_selected = "1";

    private Button btn_confirm;
    private String id;
    /**
     * Sent to the server with each pay request, and later read by complete() to pick which order
     * list to open.
     */
    private String table;
    private IWXAPI msgApi;
    /**
     * Written by weixin()'s success callback just before the weixinpay runnable that reads it is
     * started.
     */
    private WeixinInfo info;

    /**
     * The only message code mHandler acts on; messages with any other what value are ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private Dialog dialog;
    /**
     * Order string from the addPay reply, stored right before payRunnable is started so the thread
     * sees it.
     */
    private String orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_pay;
    }

    @Override
    public void initUi() {
        // Points at the latest PayActivity.
        instance = this;
        // Creating and registering the API here is what lets weixinpay later hand a PayReq to
        // WeChat through msgApi.
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("支付订单");

        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        tv_money = (TextView) findViewById(R.id.tv_money);
        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        iv_ali = (ImageView) findViewById(R.id.iv_ali);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    public void initEvent() {
        iv_wx.setOnClickListener(this);
        iv_ali.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Missing extras are not rejected: string concatenation turns a null price into "¥null"
        // and a null name into "null订单".
        Intent intent = getIntent();
        String price = intent.getStringExtra("price");
        table = intent.getStringExtra("table");
        id = intent.getStringExtra("id");
        String name = intent.getStringExtra("name");
        String money = "¥" + price;
        tv_money.setText(money);
        String type = name + "订单";
        tv_order_type.setText(type);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_wx:
                is_selected = "1";
                iv_wx.setImageResource(R.mipmap.pay_selected);
                iv_ali.setImageResource(R.mipmap.pay_unselected);
                break;
            case R.id.iv_ali:
                is_selected = "2";
                iv_wx.setImageResource(R.mipmap.pay_unselected);
                iv_ali.setImageResource(R.mipmap.pay_selected);
                break;
            case R.id.btn_confirm:
                // Only the WeChat branch stores table in ACache under "table", and it does so
                // right after the request is sent, before any reply arrives. The Alipay branch
                // keeps table only in this field, because its result returns to complete() in this
                // same activity.
                if (is_selected.equals("1")) {
                    weixin();
                    ACache aCache = ACache.get(PayActivity.this);
                    aCache.put("table", table);
                } else {
                    zhifubao();
                }

                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        complete();
                    } else {
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on its own thread and posts the result
     * map to mHandler instead of touching views.
     */
    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(PayActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    private void zhifubao() {
        // On status 1 the result string becomes orderInfo and the Alipay thread starts. Any other
        // status, for example 0, only shows the server's info text, and no payment is started.
        PostUtil postUtil = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseResult result = new Gson().fromJson(data, BaseResult.class);
                if (result.getStatus() == 1) {
                    orderInfo = result.getResult();
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    ToastUtils.show(result.getInfo());
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });
        // Same endpoint and fields as weixin(); only the type value, "alipay" or "wxpay", differs.
        HashMap<String, String> map = new HashMap<>();
        map.put("table", table);
        map.put("order_id", id);
        map.put("type", "alipay");
        postUtil.Post("/Ucenter/addPay", map);
    }

    private void weixin() {
        PostUtil postUtil = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                WeixinResult result = new Gson().fromJson(data, WeixinResult.class);
                if (result.getStatus() == 1) {
                    info = result.getResult();
                    Thread payThread = new Thread(weixinpay);
                    payThread.start();
                } else {
                    ToastUtils.show(result.getInfo());
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("table", table);
        map.put("order_id", id);
        map.put("type", "wxpay");
        postUtil.Post("/Ucenter/addPay", map);
    }

    Runnable weixinpay = new Runnable() {
        @Override
        public void run() {
            weixinpay(info);
        }
    };

    /**
     * Copies the server's signed prepay fields into the request; packageValue is the fixed
     * "Sign=WXPay". sendReq hands control to WeChat, and the payment outcome is not reported back
     * to this method.
     */
    private void weixinpay(WeixinInfo info) {
        PayReq request = new PayReq();
        request.appId = info.getAppid();
        request.partnerId = info.getPartnerid();
        request.prepayId = info.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = info.getNoncestr();
        request.timeStamp = info.getTimestamp();
        request.sign = info.getSign();
        msgApi.sendReq(request);
    }

    /**
     * Because the dialog ignores back presses and outside touches, tv_confirm is the only way to
     * leave it, and it always ends by finishing this activity.
     */
    public void complete() {
        dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pay_dialog, null);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_status.setText("支付成功!");
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // For example, "hotel2" opens HotelOrderListActivity with type "2", and "hotel1"
                // opens the same screen with type "1". An unrecognised table opens nothing but
                // still reaches finish().
                switch (table) {
                    case "hotel2":
                        Intent hotel = new Intent(PayActivity.this, HotelOrderListActivity.class);
                        hotel.putExtra("type", "2");
                        startActivity(hotel);
                        break;
                    case "hotel1":
                        Intent homestay = new Intent(PayActivity.this, HotelOrderListActivity.class);
                        homestay.putExtra("type", "1");
                        startActivity(homestay);
                        break;
                    case "route":
                        Intent line = new Intent(PayActivity.this, LineOrderListActivity.class);
                        startActivity(line);
                        break;
                    case "scenic":
                        Intent scenic = new Intent(PayActivity.this, ScenicOrderListActivity.class);
                        startActivity(scenic);
                        break;
                    case "goods":
                        Intent goods = new Intent(PayActivity.this, LocalOrderListActivity.class);
                        startActivity(goods);
                        break;
                    case "guide":
                        Intent guide = new Intent(PayActivity.this, GuideOrderListActivity.class);
                        startActivity(guide);
                        break;
                    default:
                        break;
                }
                finish();
            }
        });
        // The content view fills the dialog's width and wraps its height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(view, params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
