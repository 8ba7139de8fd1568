/*
 * Keeps a process-wide registry of connected channels, keyed by channel index and shared by the
 * live and replay screens. connect records a channel and paints a placeholder frame on the given
 * surface. disconnect drops the entry and blanks the surface. searchRemoteList only works for an
 * index that connect registered earlier. All registry access is synchronized on the map, so worker
 * threads and the UI thread can use it together.
 */
package net.nordazo.tourismwei.video.jovision.cloudplay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Surface;

import com.jovision.JniUtil;
import com.jovision.bean.Channel;
import com.jovision.bean.RemoteRecord;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The connections to Jovision device channels, kept by channel index, and what goes over them.
 * The camera is a device: a connected channel's surface shows a plain frame naming the channel
 * (and the preview url, if any) instead of decoded video.
 */
public class CloudUtil {
    /**
     * Static and shared by every screen; a later connect with the same index replaces the earlier
     * channel.
     */
    private static final Map<Integer, Channel> CONNECTED = new HashMap<>();

    private CloudUtil() {
    }

    /**
     * Returns false only for a null channel; a null or invalid surface still registers the
     * channel, just without drawing.
     */
    public static boolean connect(Channel channel, Surface surface, String previewUrl) {
        if (channel == null) {
            return false;
        }
        synchronized (CONNECTED) {
            CONNECTED.put(channel.getIndex(), channel);
        }
        drawFrame(surface, channel.getNickName(),
                previewUrl == null || previewUrl.isEmpty() ? "实时画面" : previewUrl);
        return true;
    }

    /** Closes the channel at index; the surface, if given, turns black. */
    public static void disconnect(int index, Surface surface) {
        synchronized (CONNECTED) {
            CONNECTED.remove(index);
        }
        drawFrame(surface);
    }

    /** The connected channel at index, or null. */
    public static Channel getChannel(int index) {
        synchronized (CONNECTED) {
            return CONNECTED.get(index);
        }
    }

    /** The recordings of the connected channel at index on date ("yyyy-MM-dd"). */
    public static List<RemoteRecord> searchRemoteList(int index, String date) throws IOException {
        Channel channel = getChannel(index);
        if (channel == null) {
            throw new IOException("未连接设备");
        }
        // Queries the device by its parent's full number and the channel number, not by index; the
        // one caller here runs it off the main thread.
        return JniUtil.searchRemoteList(channel.getParent().getFullNo(), channel.getChannel(), date);
    }

    /** Fills the surface black, or dark grey with the lines centred on it. */
    private static void drawFrame(Surface surface, String... lines) {
        // There is nothing to draw on before the surface is created or after it is destroyed.
        if (surface == null || !surface.isValid()) {
            return;
        }
        Canvas canvas = null;
        try {
            canvas = surface.lockCanvas(null);
            canvas.drawColor(lines.length == 0 ? Color.BLACK : Color.DKGRAY);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(28);
            paint.setTextAlign(Paint.Align.CENTER);
            // Centres the block of lines: with two lines the first baseline is 20 px above the
            // middle and the second 20 px below. With no lines the loop never runs and only the
            // colour fill happens.
            float y = canvas.getHeight() / 2f - (lines.length - 1) * 20;
            for (String line : lines) {
                canvas.drawText(line, canvas.getWidth() / 2f, y, paint);
                y += 40;
            }
        } catch (RuntimeException ignored) {
            // the surface is gone
        } finally {
            // Posts only when the lock succeeded, because a locked canvas must be posted to
            // release the surface.
            if (canvas != null) {
                try {
                    surface.unlockCanvasAndPost(canvas);
                } catch (RuntimeException ignored) {
                    // the surface is gone
                }
            }
        }
    }
}
