/*
 * Activity that WeChat's SDK opens with its result. handle passes the intent to the IWXAPI created
 * in onCreate, which calls back onReq or onResp, and every path ends in finish, so the screen
 * never stays on top. onResp splits answers by type: log-in answers set the static code, while
 * share answers only show a toast.
 */
package net.nordazo.tourismwei.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's answer to a log-in or share request and closes at once. A granted log-in
 * leaves its authorization code in {@link #code}, which LoginActivity and ShowLoginActivity read
 * when they resume; any other answer clears it, so an old code is never used twice.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static String code;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent rather than the one the activity was
        // first started with.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // An intent that is not WeChat's answer is ignored.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Written before the toasts and finish, so a log-in screen that resumes after this
            // activity closes already sees the new value.
            code = resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : null;
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.show("已取消");
            } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                ToastUtils.show("授权失败");
            }
        } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            ToastUtils.show("分享成功");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastUtils.show("已取消");
        } else {
            ToastUtils.show("分享失败");
        }
        // Reached by every branch, including share answers, which leave code untouched.
        finish();
    }
}
