/*
 * Drives the order-detail screens of every kind. Subclasses supply area(), their own views,
 * setView and onFirst. initUI finds the toolbar and the two shared buttons before initViews, and
 * initData reads the id. Each onResume then runs getInfo, which parses the reply into infoClass,
 * stores it in info and calls setView, where subclasses set the button labels. A click on the
 * second button goes through dialog and post to onPosted. info and id are shared with subclasses,
 * which read them in onFirst.
 */
package net.nordazo.tourismwei.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.FullScreenBaseActivity;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;
import net.nordazo.tourismwei.widget.SimpleToolbar;

/**
 * One order of a kind, loaded by the "id" extra from area()/orderDetail on every resume, so the
 * status is current after paying or commenting. The right-hand buttons act on the text they show;
 * the second one ("删除订单"/"取消订单") asks before posting area()/deleteOrder or /cancelOrder.
 */
public abstract class OrderDetailsBaseActivity<T> extends FullScreenBaseActivity implements View.OnClickListener {
    /**
     * tv_right_second can be missing from a subclass layout, so every use of it is null-checked.
     */
    protected TextView tv_right_first, tv_right_second;
    /**
     * Null until the first load with status 1; it is assigned just before setView, so subclasses
     * can read it there and in onFirst.
     */
    protected T info;
    /**
     * Null when the caller gave no "id" extra; onResume then sends no request and the screen keeps
     * its layout defaults.
     */
    protected String id;

    /**
     * Generics are erased at runtime, so Gson needs this class to build DetailsData of the
     * concrete type.
     */
    private final Class<T> infoClass;

    /**
     * Reply of orderDetail: status 1 with the order in result.
     */
    private static class DetailsData<T> {
        private int status;
        private T result;
    }

    /**
     * Subclasses pass their info class literal, as ScenicOrderDetailsActivity does with
     * ScenicOrderDetailsInfo.class.
     */
    protected OrderDetailsBaseActivity(Class<T> infoClass) {
        this.infoClass = infoClass;
    }

    /** The back end's path prefix of this kind of order, e.g. "/Guide". */
    protected abstract String area();

    /** Looks up the screen's own views. */
    protected abstract void initViews();

    /** Shows info, just loaded; data is the whole reply. */
    protected abstract void setView(String data);

    /** Acts on the first button's label; the labels only match once setView has run. */
    protected abstract void onFirst(String label);

    @Override
    public void initUI() {
        SimpleToolbar toolbar = (SimpleToolbar) findViewById(R.id.mToolbar);
        setSupportActionBar(toolbar);
        toolbar.setMainTitle("订单详情");
        toolbar.setGoBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_right_first = (TextView) findViewById(R.id.tv_right_first);
        tv_right_second = (TextView) findViewById(R.id.tv_right_second);
        // Runs after the shared buttons are found, so a subclass's initEvent can rely on both its
        // own views and the base views.
        initViews();
    }

    @Override
    public void initEvent() {
        tv_right_first.setOnClickListener(this);
        if (tv_right_second != null) {
            tv_right_second.setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (id != null) {
            getInfo();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right_first:
                onFirst(tv_right_first.getText().toString());
                break;
            case R.id.tv_right_second:
                // Matches the exact label text. Any other label does nothing, including the empty
                // one that setButtons gives a hidden button.
                switch (tv_right_second.getText().toString()) {
                    case "删除订单":
                        dialog(1);
                        break;
                    case "取消订单":
                        dialog(2);
                        break;
                }
                break;
        }
    }

    /**
     * Sets the buttons' labels; an empty label hides its button and clears its text so that its
     * click matches no case.
     */
    protected void setButtons(String first, String second) {
        // Both labels must be non-null, because an empty string, not null, is how a button is
        // hidden.
        tv_right_first.setText(first);
        tv_right_first.setVisibility(first.isEmpty() ? View.GONE : View.VISIBLE);
        if (tv_right_second != null) {
            tv_right_second.setText(second);
            tv_right_second.setVisibility(second.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    protected void pay(String table, String orderId, String price, String name) {
        // The detail is reloaded in onResume when the user comes back, so a completed payment
        // shows up as the new status.
        Intent pay = new Intent(this, PayActivity.class);
        pay.putExtra("table", table);
        pay.putExtra("id", orderId);
        pay.putExtra("price", price);
        pay.putExtra("name", name);
        startActivity(pay);
    }

    protected void comment(String table, String orderId) {
        Intent assess = new Intent(this, CommentActivity.class);
        assess.putExtra("id", orderId);
        assess.putExtra("table", table);
        startActivity(assess);
    }

    /** Opens cls with the "id" extra, to book again. */
    protected void again(Class<?> cls, String extraId) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("id", extraId);
        startActivity(intent);
    }

    /**
     * Asks before acting: ty 1 deletes the order, any other value cancels it.
     */
    private void dialog(final int ty) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示");
        builder.setMessage(ty == 1 ? "确定删除该订单?" : "确定取消该订单?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Builds the path from area(), for example "/Scenic" + "/deleteOrder" gives
                // "/Scenic/deleteOrder". It is sent with the same id and member_id as the detail
                // request.
                post(area() + (ty == 1 ? "/deleteOrder" : "/cancelOrder"));
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    protected void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                // getParameterized makes the result field deserialize as infoClass rather than as
                // a generic map.
                DetailsData<T> getData = new Gson().fromJson(data,
                        TypeToken.getParameterized(DetailsData.class, infoClass).getType());
                // Any other status, or a missing result, leaves info and the screen as they were
                // and shows no message.
                if (getData.status == 1 && getData.result != null) {
                    info = getData.result;
                    // The raw reply is passed on so that subclasses can read parts that T does not
                    // hold.
                    setView(data);
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        getUtil.Get(area() + "/orderDetail", idAndMember());
    }

    /**
     * Sends one order action; the reply goes to onPosted.
     */
    protected void post(final String path) {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                // The path is handed on so that an override can tell which action this reply
                // belongs to.
                onPosted(path, new Gson().fromJson(data, BaseListResult.class));
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        postUtil.Post(path, idAndMember());
    }

    /**
     * A cancelled or deleted order closes the screen on success; the server's message is shown
     * either way.
     */
    protected void onPosted(String path, BaseListResult result) {
        // finish() only asks for the screen to close, so the toast below is still issued in both
        // cases.
        if (result.getStatus() == 1) {
            finish();
        }
        ToastUtils.show(result.getInfo());
    }

    /**
     * The detail, delete and cancel requests all send these two fields; member_id is taken from
     * Common.u_id.
     */
    private HashMap<String, String> idAndMember() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("member_id", Common.u_id);
        return map;
    }
}
