// Stand-in for the camera platform's media port: a client connects, sends the play session that
// /platform/live or /platform/replay handed out, and receives the stream of that camera as a
// frame line ("FRAME <n> <camera> <time>") every 40 ms, until the session is stopped, its
// platform login ends, or the client closes. An unknown session is closed at once.
package server;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class Media {
    private static final long FRAME_MS = 40;
    private static ServerSocket socket;

    private Media() {
    }

    /** The media port, opened on first use. */
    static synchronized int port(final StandInServer s) throws Exception {
        if (socket == null) {
            socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            daemon(() -> {
                while (true) {
                    try {
                        final Socket client = socket.accept();
                        daemon(() -> stream(s, client));
                    } catch (Exception e) {
                        return;
                    }
                }
            });
        }
        return socket.getLocalPort();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in-media");
        t.setDaemon(true);
        t.start();
    }

    private static void stream(StandInServer s, Socket client) {
        try (Socket c = client) {
            c.setSoTimeout(5000);
            InputStream in = c.getInputStream();
            byte[] buf = new byte[4096];
            int n = in.read(buf);
            String play = n > 0 ? new String(buf, 0, n, StandardCharsets.UTF_8).trim() : "";
            OutputStream out = c.getOutputStream();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            for (long frame = 0; ; frame++) {
                String[] kept;
                synchronized (s) {
                    String v = s.codes.get("play:" + play);
                    kept = v == null || !s.codes.containsKey("session:" + v.split("\n")[0]) ? null : v.split("\n");
                }
                if (kept == null) {
                    return;
                }
                Date start = format.parse(kept[2]);
                String time = format.format(new Date(start.getTime() + frame * FRAME_MS));
                out.write(("FRAME " + frame + " " + kept[1] + " " + time + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                Thread.sleep(FRAME_MS);
            }
        } catch (Exception e) {
            // the client went away
        }
    }
}
