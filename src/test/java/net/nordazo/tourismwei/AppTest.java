package net.nordazo.tourismwei;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.alipay.sdk.app.PayTask;

import net.nordazo.tourismwei.utils.Common;
import server.StandInServer;

/** Base of the screen tests: the stand-in back end on this machine, and waiting for the app's HTTP answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The stand-in back end's port on this machine (tourism.port, 8765 unless set). */
    public static final int PORT = Integer.getInteger("tourism.port", 8765);

    @BeforeClass
    public static void startServer() throws Exception {
        // The property is set before any activity is built, so the app's requests go to this port,
        // which must be the same PORT the server is started on.
        System.setProperty("tourism.server", "http://127.0.0.1:" + PORT);
        StandInServer.start(PORT);
    }

    /** Each test starts logged out and unpaid (static fields outlive a test in Robolectric's class loader). */
    @Before
    public void loggedOut() {
        // Passing null clears any payment result an earlier test gave PayTask.
        PayTask.setResultStatusForTest(null);
        Common.u_id = "";
        Common.pwd = "";
        Common.role_id = "";
        Common.phone = "";
    }

    /**
     * Lets the app's HTTP calls of this test end and hands their answers over now, so that none reaches the next
     * test's screens (the main looper outlives a test).
     */
    @After
    public void answersDelivered() throws Exception {
        // The client is read from HttpSender's private static CLIENT field by reflection; if that
        // field is renamed or removed, this throws and every test fails in its teardown.
        java.lang.reflect.Field client = Class.forName("net.nordazo.tourismwei.utils.HttpSender").getDeclaredField("CLIENT");
        client.setAccessible(true);
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
        // Waits at most five seconds, polling every 20 ms; calls still running after that are left
        // alone and the test ends anyway.
        long end = System.currentTimeMillis() + 5000;
        while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        // The short pause lets a finished call post its callback to the main looper before idle
        // runs it.
        Thread.sleep(50);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keeps a member as LoginActivity does after a log-in: in the "Tourism" preferences and in Common. */
    public static void loginAs(String uid, String pwd, String roleId, String phone) {
        // The password goes under both "pwd" and "password", and commit writes synchronously, so
        // the app finds these values as soon as a screen reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("Tourism", 0).edit()
                .putString("u_id", uid).putString("pwd", pwd).putString("password", pwd)
                .putString("role_id", roleId).putString("phone", phone).putString("is_out", "2").commit();
        Common.u_id = uid;
        Common.pwd = pwd;
        Common.role_id = roleId;
        Common.phone = phone;
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second limit. Each round idles the main looper before checking, so a condition that
        // is already true returns after one idle, and an exception thrown by the condition ends
        // the wait with that exception.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Starts an activity as the app would, with the given intent extras. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create through resume, so the returned activity already has its views in
        // place.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity that the app started (null if none), passing over the platform's permission requests. */
    public static Intent started(Activity from) {
        Intent next;
        do {
            // getNextStartedActivity removes each intent it returns, so the loop walks the queue,
            // and the permission requests it skips are gone for later calls.
            next = Shadows.shadowOf(from).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** The texts that the view tree shows, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out; the walk is depth first, a parent before its children in index
        // order, and any TextView subclass such as EditText or Button counts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
