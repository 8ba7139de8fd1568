/*
 * Holds process-wide static state and helpers that the screens share. The server addresses are
 * fixed when the class loads; base builds the Authorization header from u_id and pwd, so both must
 * be set before any signed request. The other helpers format numbers and times, size tabs, and
 * shrink and encode pictures.
 */
package net.nordazo.tourismwei.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.TabLayout;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide state (the signed-in member, the last location) and small helpers shared by the screens.
 * The back end's address comes from the system property "tourism.server".
 */
public class Common {

    /**
     * Read once when the class loads, so setting the property later changes neither apiUri nor
     * imgUri, which are both derived from it.
     */
    private static final String server = System.getProperty("tourism.server", "http://127.0.0.1:8765");
    /** Base of every API path, e.g. apiUri + "/Info/channel". */
    public static String apiUri = server;
    /** Prefix of the relative picture paths that the server returns. */
    public static String imgUri = server + "/";

    /**
     * base() reads u_id and pwd on every call, so new values apply to the next header it builds.
     */
    public static String u_id = "";
    public static String pwd = "";
    public static String phone = "";
    public static String role_id = "";
    /** Rows per list request; callers parse it with Integer.valueOf. */
    public static String pagesize = "10";

    /**
     * Start at 0 and nothing in this class updates them; callers must set them before reading a
     * real position.
     */
    public static double lat = 0;
    public static double lng = 0;
    public static String address = "";

    /** Authorization header value: Basic base64(u_id:pwd). */
    public static String base() {
        String pair = u_id + ":" + pwd;
        // NO_WRAP keeps the Base64 on one line, since a line break would end the header value.
        return "Basic " + Base64.encodeToString(pair.getBytes(), Base64.NO_WRAP);
    }

    /** a * b without float rounding noise. */
    public static float mul(float a, float b) {
        // Each float goes through its shortest decimal text, e.g. 1.1f becomes "1.1", so mul(1.1f,
        // 3f) computes exactly 3.3 before the single rounding back to float.
        return new BigDecimal(Float.toString(a)).multiply(new BigDecimal(Float.toString(b))).floatValue();
    }

    /** The number in v rounded half up to scale decimals, e.g. round("3.145", 2) is "3.15". */
    public static String round(String v, int scale) {
        // v must be number text; otherwise BigDecimal throws NumberFormatException.
        return new BigDecimal(v).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A Unix time in seconds as "yyyy-MM-dd HH:mm:ss"; text that is not a number comes back as it is. */
    public static String stampToDate(String s) {
        try {
            // Seconds times 1000 give the milliseconds that Date expects; s must not be null,
            // since trim runs first. The date uses the device's time zone.
            long seconds = Long.parseLong(s.trim());
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
        } catch (NumberFormatException e) {
            return s;
        }
    }

    /** Makes each tab's indicator as wide as its text, with the rest of the tab width as margins. */
    public static void reflex(final TabLayout tabLayout) {
        // Posted so that it runs after layout, when the tab views have widths; child 0 of the
        // TabLayout is taken as the strip holding the tabs.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (tabLayout.getChildCount() == 0) {
                    return;
                }
                ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
                int margin = dp2px(tabLayout.getContext(), 10);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tabView = strip.getChildAt(i);
                    TextView text = findText(tabView);
                    tabView.setPadding(0, 0, 0, 0);
                    // With no TextView inside, a tab keeps its current width; otherwise it gets
                    // exactly its text's width, its padding removed.
                    int width = text == null ? tabView.getWidth()
                            : (int) text.getPaint().measureText(text.getText().toString());
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = width;
                    // Weight 0 so the set width is used rather than a share of the strip's space.
                    params.weight = 0;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            }
        });
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scales the picture down to at most 800 px on its long side; null stays null. */
    public static Bitmap comp(Bitmap image) {
        if (image == null) {
            return null;
        }
        int max = Math.max(image.getWidth(), image.getHeight());
        if (max <= 800) {
            return image;
        }
        // E.g. 1600 by 1200 gives scale 0.5 and an 800 by 600 copy; a picture already within 800
        // is returned as the same object.
        float scale = 800f / max;
        return Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale),
                Math.round(image.getHeight() * scale), true);
    }

    /** The picture as Base64 JPEG text (quality 80). */
    public static String bitmaptoString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The picture file at path, scaled down by comp, as Base64 JPEG text; "" if it cannot be read. */
    public static String Bitmap2StrByBase64(String path) {
        Bitmap bitmap = comp(BitmapFactory.decodeFile(path));
        // decodeFile gives null for a missing or unreadable file, which comp passes through, so
        // the result is empty text.
        return bitmap == null ? "" : bitmaptoString(bitmap);
    }
}
