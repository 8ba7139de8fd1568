/*
 * Robolectric tests for registering, logging in and resetting a password, plus static helpers that
 * AccountEditTest imports. Members are made through post against the local back end, and phone(n)
 * gives each test a number of its own that also differs between runs through RUN. Screens are
 * driven with type, tap and logIn, and answers are read from the latest toast, so
 * ShadowToast.reset comes before any step whose toast is awaited. tapForCode reads SMS codes from
 * the printed log.
 */
package net.nordazo.tourismwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.nordazo.tourismwei.activity.AboutUsActivity;
import net.nordazo.tourismwei.activity.ForgotActivity;
import net.nordazo.tourismwei.activity.HomeActivity;
import net.nordazo.tourismwei.activity.LoginActivity;
import net.nordazo.tourismwei.activity.RegisterActivity;
import net.nordazo.tourismwei.activity.ShowLoginActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.wxapi.WXEntryActivity;

/** Register, log in (also third-party), forgot password. Profile, settings, contacts, addresses: AccountEditTest. */
public class AccountTest extends AppTest {

    // ---- helpers shared with AccountEditTest ----

    /** Differs from run to run, so that a stand-in kept running by another test run never holds this run's members. */
    private static final String RUN = String.format("%04d", System.currentTimeMillis() / 1000 % 10000);

    /** The phone number of this run's n-th member of its own. */
    static String phone(int n) {
        // Always 11 digits while n is at most 9999: 139, then RUN, then n padded to four digits,
        // e.g. RUN 0042 and n 7 give 13900420007. RUN is the epoch seconds modulo 10000, so it
        // spans 0000 to 9999.
        return "139" + RUN + String.format("%04d", n);
    }

    /** Posts form fields to the stand-in back end and answers its JSON (test set-up only). */
    static JsonObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // Arguments come as name, value pairs, and only values are URL-encoded, e.g. phone,
            // 139... becomes phone=139..., with later pairs joined by &. An odd count runs past
            // the array end at kv[i + 1].
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path).openConnection();
        // Setting doOutput makes the connection send the body as a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // getInputStream throws an IOException for an error status, so a failed set-up call ends
        // the test there.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = in.read()) >= 0; ) b.write(n);
            // The whole body is collected before decoding, so multi-byte UTF-8 characters are
            // never split; the answer must be a JSON object.
            return new JsonParser().parse(b.toString("UTF-8")).getAsJsonObject();
        }
    }

    /** A member of this test's own, registered through the back end; answers its id. */
    static String newMember(String phone, String pwd) throws Exception {
        // The code the back end returns as sms_code is passed straight to register, so no screen
        // is involved.
        String code = post("/Member/getCode", "phone", phone).getAsJsonObject("result").get("sms_code").getAsString();
        return post("/Member/register", "phone", phone, "password", pwd, "sms_code", code)
                .getAsJsonObject("result").get("member_id").getAsString();
    }

    /** Taps the view and answers the SMS code that the stand-in tells in its log for the phone. */
    static String tapForCode(Activity a, int viewId, String phone) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.out is replaced for the tap so the line printed for the SMS can be searched;
        // autoflush puts each println in the buffer at once.
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            a.findViewById(viewId).performClick();
            // \D* skips the words before the code and \d+ takes the digits, e.g. SMS to
            // 13900420001: code 123456 gives 123456.
            Pattern p = Pattern.compile("SMS to " + Pattern.quote(phone) + ": \\D*(\\d+)");
            // Both the log line and the send toast must appear before the code is returned, so the
            // screen has finished its request too.
            waitFor(() -> p.matcher(log.toString("UTF-8")).find() && "验证码已发送".equals(toast()));
            Matcher m = p.matcher(log.toString("UTF-8"));
            m.find();
            return m.group(1);
        } finally {
            // Restored in finally even if the wait fails, and the captured text is printed to the
            // real output so no log is lost.
            System.setOut(old);
            old.print(log.toString("UTF-8"));
        }
    }

    static String toast() {
        // Null when no toast was shown since the last reset.
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static SharedPreferences prefs() {
        // The app's preference file Tourism, opened in private mode (0).
        return RuntimeEnvironment.getApplication().getSharedPreferences("Tourism", 0);
    }

    /** Taps log-in with the phone and password and waits for the answer's toast. */
    static void logIn(Activity a, String phone, String pwd) throws Exception {
        // Reset first so the wait below ends on this attempt's toast, not a leftover one.
        ShadowToast.reset();
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_pwd, pwd);
        tap(a, R.id.ll_login);
        waitFor(() -> toast() != null);
    }

    // ---- register ----

    @Test
    public void registerWithSmsCodeLogsTheNewMemberIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        tap(login, R.id.tv_register);
        Intent next = started(login);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity reg = open(RegisterActivity.class, next);
        tap(reg, R.id.ll_agreement);
        AboutUsActivity agreement = open(AboutUsActivity.class, started(reg));
        WebView web = agreement.findViewById(R.id.wv_web);
        // The agreement screen loads info page 21 in its web view.
        waitFor(() -> String.valueOf(Shadows.shadowOf(web).getLastLoadedUrl()).endsWith("/h5/info/21"));

        type(reg, R.id.et_phone, phone(1));
        String code = tapForCode(reg, R.id.ll_code, phone(1));
        // Requesting a code starts a countdown in the button text.
        assertTrue(text(reg, R.id.tv_code).endsWith("秒后重试"));
        type(reg, R.id.et_code, code);
        type(reg, R.id.et_pwd, "abc123");
        type(reg, R.id.et_pwd_confirm, "abc123");
        tap(reg, R.id.ll_register);
        waitFor(() -> "登录成功".equals(toast()));

        assertEquals(HomeActivity.class.getName(), started(reg).getComponent().getClassName());
        assertTrue(reg.isFinishing());
        assertFalse(Common.u_id.isEmpty());
        assertEquals(Common.u_id, prefs().getString("u_id", ""));
        assertEquals(phone(1), prefs().getString("phone", ""));
        // A registered member is logged in with role 1.
        assertEquals("1", Common.role_id);
        // the registered member can log in again with its password
        LoginActivity again = open(LoginActivity.class, new Intent());
        logIn(again, phone(1), "abc123");
        assertEquals("登录成功", toast());
    }

    @Test
    public void registerRefusesEmptyCodeWrongCodeAndDifferentPasswords() throws Exception {
        RegisterActivity reg = open(RegisterActivity.class, new Intent());
        type(reg, R.id.et_phone, phone(2));
        type(reg, R.id.et_pwd, "abc123");
        type(reg, R.id.et_pwd_confirm, "abc123");
        tap(reg, R.id.ll_register);
        // Checked locally: the toast is read without a wait, so no request is made for an empty
        // code.
        assertEquals("请输入验证码", toast());

        String code = tapForCode(reg, R.id.ll_code, phone(2));
        // 000000, or 111111 when the real code happens to be 000000, so the code is always wrong.
        type(reg, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        ShadowToast.reset();
        tap(reg, R.id.ll_register);
        waitFor(() -> toast() != null);
        assertEquals("验证码错误", toast());

        type(reg, R.id.et_pwd_confirm, "abc124");
        tap(reg, R.id.ll_register);
        // Mismatched passwords also empty both password fields.
        assertEquals("两次密码输入不一致,请重新输入", toast());
        assertEquals("", text(reg, R.id.et_pwd));
        assertEquals("", text(reg, R.id.et_pwd_confirm));

        // No screen started and no member logged in; the failed log-in below shows the refused
        // attempts made no member.
        assertNull(started(reg));
        assertEquals("", Common.u_id);
        LoginActivity login = open(LoginActivity.class, new Intent());
        logIn(login, phone(2), "abc123");
        assertEquals("账号或密码错误", toast());
    }

    // ---- log in ----

    @Test
    public void loginKeepsTheMemberAndAWrongPasswordIsRefused() throws Exception {
        String id = newMember(phone(3), "pass333");
        LoginActivity login = open(LoginActivity.class, new Intent());
        logIn(login, phone(3), "wrong99");
        assertEquals("账号或密码错误", toast());
        assertNull(started(login));
        assertEquals("", Common.u_id);
        assertEquals("", prefs().getString("u_id", ""));

        // An empty password is refused before any request, so the toast is read at once.
        type(login, R.id.et_pwd, "");
        ShadowToast.reset();
        tap(login, R.id.ll_login);
        assertEquals("请输入密码", toast());

        logIn(login, phone(3), "pass333");
        assertEquals("登录成功", toast());
        assertEquals(HomeActivity.class.getName(), started(login).getComponent().getClassName());
        // A good log-in fills Common and the Tourism preferences with the same id, password, role
        // and phone.
        assertEquals(id, Common.u_id);
        assertEquals("pass333", Common.pwd);
        assertEquals("1", Common.role_id);
        assertEquals(phone(3), Common.phone);
        assertEquals(id, prefs().getString("u_id", ""));
        assertEquals("pass333", prefs().getString("pwd", ""));
        // is_out 2 marks logged in; quitting in settings writes 1.
        assertEquals("2", prefs().getString("is_out", ""));
        // the next log-in screen fills in the kept phone and password
        LoginActivity next = open(LoginActivity.class, new Intent());
        assertEquals(phone(3), text(next, R.id.et_phone));
        assertEquals("pass333", text(next, R.id.et_pwd));
    }

    @Test
    public void showLoginLogsInForAScreenThatNeedsAMember() throws Exception {
        String id = newMember(phone(4), "pass444");
        ShowLoginActivity show = open(ShowLoginActivity.class, new Intent());
        logIn(show, phone(4), "nope444");
        // Same refusal as LoginActivity, leaving no member logged in.
        assertEquals("账号或密码错误", toast());
        assertEquals("", Common.u_id);

        logIn(show, phone(4), "pass444");
        assertEquals("登录成功", toast());
        assertEquals(id, Common.u_id);
        assertEquals(id, prefs().getString("u_id", ""));
        assertEquals(HomeActivity.class.getName(), started(show).getComponent().getClassName());
        // On success this screen also opens the home screen and closes itself.
        assertTrue(show.isFinishing());
    }

    // ---- third-party log-in with no WeChat or QQ on the host ----

    @Test
    public void weChatAndQqLoginTakeTheirNotInstalledPaths() throws Exception {
        // Both log-in screens carry the same QQ and WeChat buttons and are checked in turn.
        for (Class<? extends Activity> type : Arrays.asList(LoginActivity.class, ShowLoginActivity.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, new Intent()).setup();
            Activity screen = c.get();
            ShadowToast.reset();
            tap(screen, R.id.iv_qq);
            waitFor(() -> toast() != null);
            // With no QQ app present, the QQ button answers with the failure toast.
            assertEquals("登录失败", toast());

            tap(screen, R.id.iv_wx);
            // no WeChat answers: its entry screen, opened with anything else, closes at once
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
            assertTrue(entry.isFinishing());
            assertNull(WXEntryActivity.code);
            // Resuming makes the log-in screen read WXEntryActivity.code; with it null, nothing
            // starts and no member is logged in.
            c.pause().resume();
            assertNull(started(screen));
            assertEquals("", Common.u_id);
            assertEquals("", prefs().getString("u_id", ""));
        }
    }

    // ---- forgot password ----

    @Test
    public void forgotPasswordSetsANewOneForTheNextLogin() throws Exception {
        newMember(phone(5), "old555");
        LoginActivity login = open(LoginActivity.class, new Intent());
        tap(login, R.id.tv_forgot_pwd);
        ForgotActivity forgot = open(ForgotActivity.class, started(login));
        // The forgot screen's title shows 忘记密码 when it is opened from log-in.
        assertEquals("忘记密码", text(forgot, R.id.tv_title_name));

        type(forgot, R.id.et_phone, phone(5));
        String code = tapForCode(forgot, R.id.ll_code, phone(5));
        type(forgot, R.id.et_code, code);
        type(forgot, R.id.et_pwd, "new555");
        type(forgot, R.id.et_pwd_confirm, "new555");
        tap(forgot, R.id.ll_submit);
        waitFor(() -> "密码已重置".equals(toast()));
        assertEquals(LoginActivity.class.getName(), started(forgot).getComponent().getClassName());
        // The kept password is written as empty after a reset; the default x shows the key exists.
        assertEquals("", prefs().getString("pwd", "x"));

        LoginActivity again = open(LoginActivity.class, new Intent());
        // The old password no longer works and the new one does.
        logIn(again, phone(5), "old555");
        assertEquals("账号或密码错误", toast());
        logIn(again, phone(5), "new555");
        assertEquals("登录成功", toast());
    }

    @Test
    public void forgotPasswordRefusesAWrongCodeAndAShortPassword() throws Exception {
        newMember(phone(6), "old666");
        ForgotActivity forgot = open(ForgotActivity.class, new Intent().putExtra("name", "忘记密码"));
        type(forgot, R.id.et_phone, phone(6));
        String code = tapForCode(forgot, R.id.ll_code, phone(6));
        type(forgot, R.id.et_code, code);
        type(forgot, R.id.et_pwd, "new66");
        type(forgot, R.id.et_pwd_confirm, "new66");
        tap(forgot, R.id.ll_submit);
        // A five-character password fails the 6-character minimum before the code is sent for
        // checking.
        assertEquals("密码长度不小于6位!", toast());

        // Then, with a valid length, the back end refuses a wrong code.
        type(forgot, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        type(forgot, R.id.et_pwd, "new666");
        type(forgot, R.id.et_pwd_confirm, "new666");
        ShadowToast.reset();
        tap(forgot, R.id.ll_submit);
        waitFor(() -> toast() != null);
        assertEquals("验证码错误", toast());
        // No screen opened, and the log-ins below show the old password still holds.
        assertNull(started(forgot));

        LoginActivity login = open(LoginActivity.class, new Intent());
        logIn(login, phone(6), "new666");
        assertEquals("账号或密码错误", toast());
        logIn(login, phone(6), "old666");
        assertEquals("登录成功", toast());
    }
}
