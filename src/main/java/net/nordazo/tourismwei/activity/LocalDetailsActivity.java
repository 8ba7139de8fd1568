/*
 * Shows one product's details, loaded from "/Goods/detail" using the "id" extra of the starting
 * intent or of any later intent delivered to this activity. A successful response is stored in
 * info and fills the picture banner, the price and name labels, the shop card and the embedded web
 * page. Taps lead to the assessments list, the store, the cart, or a bottom popup where a quantity
 * is picked. That popup either posts the item to "/Goods/addCart" or opens the order screen. The
 * popup's buttons and the cart request share num as the quantity and popupWindow as the open
 * popup.
 */
package net.nordazo.tourismwei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hedgehog.ratingbar.RatingBar;
import com.hjq.toast.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.LocalDetailsData;
import net.nordazo.tourismwei.model.LocalDetailsInfo;
import net.nordazo.tourismwei.model.ShopInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.FullScreenBaseActivity;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;
import net.nordazo.tourismwei.video.utils.GlideImageLoader;
import net.nordazo.tourismwei.widget.SimpleToolbar;

/**
 * Describe: 本地详情
 */
public class LocalDetailsActivity extends FullScreenBaseActivity implements View.OnClickListener{

    private Banner banner;
    private TextView tv_price, tv_name, tv_num, tv_score, tv_assess, tv_fee;
    private LinearLayout ll_assessment;
    private ImageView iv_shop;
    private TextView tv_shop_name, tv_shop_score;
    private RatingBar rb_star;
    private TextView tv_to_shop;
    private LinearLayout ll_to_shop, ll_shopping_cart;
    private TextView tv_join, tv_buy;
    /**
     * Shows the page at the product's link URL; it is destroyed in onDestroy.
     */
    private WebView wv_web;

    /**
     * The popup currently built by initPopupWindow, or null once submit has dismissed it.
     */
    private PopupWindow popupWindow;
    /**
     * Null until a detail request succeeds; click handlers check it before reading from it.
     */
    private LocalDetailsInfo info;
    /**
     * Quantity shared by the popup's plus and minus buttons, the order intent and the cart
     * request; it is reset to 1 each time a buy or join button is tapped.
     */
    private int num = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_local_details;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initUI() {
        SimpleToolbar toolbar = findViewById(R.id.mToolbar);
        setSupportActionBar(toolbar);
        toolbar.setMainTitle("商品详情");
        toolbar.setGoBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        banner = findViewById(R.id.banner);
        tv_price = findViewById(R.id.tv_price);
        tv_name = findViewById(R.id.tv_name);
        tv_num = findViewById(R.id.tv_num);
        tv_score = findViewById(R.id.tv_score);
        tv_assess = findViewById(R.id.tv_assess);
        tv_fee = findViewById(R.id.tv_fee);
        ll_assessment = findViewById(R.id.ll_assessment);
        iv_shop = findViewById(R.id.iv_shop);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        tv_shop_score = findViewById(R.id.tv_shop_score);
        rb_star = findViewById(R.id.rb_star);
        tv_to_shop = findViewById(R.id.tv_to_shop);
        ll_to_shop = findViewById(R.id.ll_to_shop);
        ll_shopping_cart = findViewById(R.id.ll_shopping_cart);
        tv_join = findViewById(R.id.tv_join);
        tv_buy = findViewById(R.id.tv_buy);
        wv_web = findViewById(R.id.wv_web);

        // JavaScript and DOM storage are switched on before initData loads the product page into
        // this view.
        WebSettings webSettings = wv_web.getSettings();
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setJavaScriptEnabled(true);
        // 设置支持DOM storage API
        webSettings.setDomStorageEnabled(true);
    }

    @Override
    public void initEvent() {
        // Uses the views looked up in initUI, so these fields must already be assigned when this
        // runs.
        ll_assessment.setOnClickListener(this);
        tv_to_shop.setOnClickListener(this);
        ll_to_shop.setOnClickListener(this);
        ll_shopping_cart.setOnClickListener(this);
        tv_join.setOnClickListener(this);
        tv_buy.setOnClickListener(this);

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Prefixes each stored picture path with Common.imgUri, the same way the banner
                // was filled. It then passes the full list and the tapped index, so the viewer
                // opens on the picture that was shown.
                if (info.getPicpath() != null && info.getPicpath().size() > 0) {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i=0;i<info.getPicpath().size();i++){
                        list.add(Common.imgUri + info.getPicpath().get(i));
                    }
                    Intent intent = new Intent(LocalDetailsActivity.this, PicActivity.class);
                    intent.putExtra("list", list);
                    intent.putExtra("pos", position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets a new product id reload this screen in place; an intent without "id" leaves the
        // current content as it is.
        String id = intent.getStringExtra("id");
        if (id != null) {
            getInfo(id);
        }
    }

    @Override
    public void initData() {
        String id = getIntent().getStringExtra("id");
        if (id != null) {
            getInfo(id);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_assessment:
                if (info != null) {
                    Intent intent = new Intent(this, AssessmentActivity.class);
                    intent.putExtra("id", info.getId());
                    intent.putExtra("table", "goods");
                    startActivity(intent);
                }
                break;
            case R.id.ll_shopping_cart:
                // The stored login is read back only when both cached values are empty. If either
                // value is still empty after that, the login screen opens and the cart screen does
                // not.
                if (Common.u_id.equals("") && Common.pwd.equals("")) {
                    SharedPreferences sp = getSharedPreferences("Tourism", MODE_PRIVATE);
                    Common.pwd = sp.getString("pwd", "");
                    Common.u_id = sp.getString("u_id", "");
                    if (Common.u_id.equals("") || Common.pwd.equals("")) {
                        Intent intent = new Intent(LocalDetailsActivity.this, ShowLoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                }
                Intent cart = new Intent(LocalDetailsActivity.this, ShoppingCartActivity.class);
                startActivity(cart);
                break;
            case R.id.ll_to_shop:
                if (info != null) {
                    Intent store = new Intent(this, StoreActivity.class);
                    // Both this row and the tv_to_shop text open the same store, keyed by the
                    // product's shop_id.
                    store.putExtra("id", info.getShop_id());
                    startActivity(store);
                }
                break;
            case R.id.tv_buy:
                if (Common.u_id.equals("") && Common.pwd.equals("")) {
                    SharedPreferences sp = getSharedPreferences("Tourism", MODE_PRIVATE);
                    Common.pwd = sp.getString("pwd", "");
                    Common.u_id = sp.getString("u_id", "");
                    if (Common.u_id.equals("") || Common.pwd.equals("")) {
                        Intent intent = new Intent(LocalDetailsActivity.this, ShowLoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                }
                // Resets the shared quantity so a new buy popup starts at one rather than at the
                // last chosen amount; "2" makes submit open the order screen.
                num = 1;
                popupWindow_config(tv_buy, "2");
                break;
            case R.id.tv_join:
                if (Common.u_id.equals("") && Common.pwd.equals("")) {
                    SharedPreferences sp = getSharedPreferences("Tourism", MODE_PRIVATE);
                    Common.pwd = sp.getString("pwd", "");
                    Common.u_id = sp.getString("u_id", "");
                    if (Common.u_id.equals("") || Common.pwd.equals("")) {
                        Intent intent = new Intent(LocalDetailsActivity.this, ShowLoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                }
                // Same login gate and reset as buying; "1" makes the popup's submit call addCart
                // instead.
                num = 1;
                popupWindow_config(tv_join, "1");
                break;
            case R.id.tv_to_shop:
                if (info != null) {
                    Intent store = new Intent(this, StoreActivity.class);
                    store.putExtra("id", info.getShop_id());
                    startActivity(store);
                }
                break;
        }
    }

    private void getInfo(String id){
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                // Only a response with status 1 and a non-null result replaces info and the views.
                // onHttpError is empty, so a failed request leaves the screen unchanged.
                LocalDetailsData result = new Gson().fromJson(data, LocalDetailsData.class);
                if (result.getStatus() == 1 && result.getResult() != null) {
                    info = result.getResult();
                    if (info.getPicpath() != null && info.getPicpath().size() > 0) {
                        // The banner is set up only when there are pictures: circle indicator,
                        // Glide loading, depth-page animation and autoplay every 3000 ms.
                        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                        banner.setImageLoader(new GlideImageLoader());

                        ArrayList<String> list = new ArrayList<>();
                        for (int i=0;i<info.getPicpath().size();i++){
                            list.add(Common.imgUri + info.getPicpath().get(i));
                        }
                        banner.setImages(list);
                        banner.setBannerAnimation(Transformer.DepthPage);
                        banner.isAutoPlay(true);
                        banner.setDelayTime(3000);
                        banner.setIndicatorGravity(BannerConfig.CENTER);
                        banner.start();
                    }
                    tv_price.setText(info.getPrice());
                    tv_name.setText(info.getName());
                    tv_score.setText(info.getScore());
                    String assess = info.getGood_count() + "好评";
                    tv_assess.setText(assess);
                    // This local string shadows the quantity field num only inside this callback.
                    String num = "热度" + info.getMonth_sales();
                    tv_num.setText(num);
                    tv_fee.setText(info.getFreight_name());
                    ShopInfo shop = info.getShop();
                    if (shop != null) {
                        tv_shop_name.setText(shop.getName());
                        String score = shop.getScore() + "分";
                        tv_shop_score.setText(score);
                        // The shop score is halved to fit the star bar; for example "9" gives 4.5
                        // stars. The score text must parse as a float for Float.valueOf to
                        // succeed.
                        Float aFloat = Float.valueOf(shop.getScore()) / 2f;
                        rb_star.setStar(aFloat);
                        if (shop.getPicpath() != null) {
                            // The shop image is center-cropped and then given 15-pixel rounded
                            // corners, in that order.
                            RequestOptions options = new RequestOptions()
                                    .transforms(new CenterCrop(), new RoundedCorners(15));
                            Glide.with(LocalDetailsActivity.this).applyDefaultRequestOptions(options)
                                    .load(Common.imgUri + shop.getPicpath()).into(iv_shop);
                        }
                    }
                    // Loads the product's page with the JavaScript and DOM storage settings from
                    // initUI.
                    wv_web.loadUrl(info.getLink_url());
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        getUtil.Get("/Goods/detail", map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initUI has assigned the view.
        if (wv_web != null) {
            wv_web.destroy();
        }
    }

    /**
     * Builds a new popup view on every call, so no quantity or label carries over from an earlier
     * popup. ty "1" means add to cart; any other value shows the buy label.
     */
    private void initPopupWindow(View v, final String ty) {
        View view = LayoutInflater.from(this).inflate(R.layout.local_show, null);
        ImageView iv_pic = view.findViewById(R.id.iv_pic);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_price = view.findViewById(R.id.tv_price);
        final ImageView iv_reduce = view.findViewById(R.id.iv_reduce);
        final ImageView iv_plus = view.findViewById(R.id.iv_plus);
        final TextView tv_num = view.findViewById(R.id.tv_num);
        TextView tv_submit = view.findViewById(R.id.tv_submit);

        if (ty.equals("1")) {
            tv_submit.setText("加入购物车");
        } else {
            tv_submit.setText("立即购买");
        }

        // Fills name, price and first picture from info; before any load has succeeded these views
        // keep their layout defaults.
        if (info != null) {
            tv_name.setText(info.getName());
            tv_price.setText(info.getPrice());
            if (info.getPicpath() != null && info.getPicpath().size() > 0) {
                RequestOptions options = new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(15));
                Glide.with(LocalDetailsActivity.this).applyDefaultRequestOptions(options)
                        .load(Common.imgUri+info.getPicpath().get(0)).into(iv_pic);
            }
        }

        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity never drops below 1: at 1 a tap does nothing. The icon then shows
                // the green minus only while another decrease is possible; for example 2 becomes 1
                // and shows the plain icon.
                if (num > 1) {
                    num--;
                    tv_num.setText(String.valueOf(num));
                }
                if (num > 1) {
                    iv_reduce.setImageResource(R.mipmap.reduce_green);
                } else {
                    iv_reduce.setImageResource(R.mipmap.reduce);
                }
            }
        });

        iv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increases with no upper limit; any value above 1 turns the minus icon green.
                num++;
                tv_num.setText(String.valueOf(num));
                if (num > 1) {
                    iv_reduce.setImageResource(R.mipmap.reduce_green);
                } else {
                    iv_reduce.setImageResource(R.mipmap.reduce);
                }
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A "2" popup opens the order screen only when info is loaded, passing info and
                // the chosen num. In every case the popup is then dismissed and cleared, and
                // dismissal restores the window's full opacity.
                if (ty.equals("1")) {
                    addCart();
                } else if (ty.equals("2") && info != null) {
                    Intent intent = new Intent(LocalDetailsActivity.this, LocalOrderActivity.class);
                    intent.putExtra("info", info);
                    intent.putExtra("num", num);
                    startActivity(intent);
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        // Full width and 240 dp high, converted to pixels by Common.dp2px.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Common.dp2px(this, 240));
        // Dims the activity as soon as the popup is built; the dismiss listener below undoes it,
        // so each path that closes the popup brings the window back.
        setBg(0.5f);
        popupWindow.setOutsideTouchable(true);
        // Focusable plus outside-touchable lets a tap outside the popup or the back key close it,
        // which triggers the dismiss listener.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBg(1.0f);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 while the popup is up and 1.0 after it
     * closes. FLAG_DIM_BEHIND is added again on every call.
     */
    private void setBg(float f) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Acts as a toggle. A showing popup is only dismissed; otherwise a new one is built.
     * initPopupWindow must run before showAtLocation because it is what assigns popupWindow.
     */
    private void popupWindow_config(View view, String ty) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(view, ty);
            // Anchored to the tapped button's window and placed at the bottom edge with no offset.
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    private void addCart() {
        // Without loaded details there is no shop or goods id to send, so no request is made.
        if (info == null) {
            return;
        }
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult getData = new Gson().fromJson(data, BaseListResult.class);
                // Status 1 shows a success toast; any other status shows the server's info text,
                // and transport errors show their description.
                if (getData.getStatus() == 1) {
                    ToastUtils.show("添加成功!");
                } else {
                    ToastUtils.show(getData.getInfo());
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", info.getShop_id());
        map.put("goods_id", info.getId());
        // Sends the quantity chosen in the popup, for example "3" after two plus taps from the
        // reset value of 1, with the logged-in id as member_id.
        map.put("total", String.valueOf(num));
        map.put("member_id", Common.u_id);
        postUtil.Post("/Goods/addCart", map);
    }

}
