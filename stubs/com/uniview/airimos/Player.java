// Stand-in for the camera platform SDK's Player: no video decoding here; while playing it draws a
// plain placeholder frame with the play session and the number of stream bytes received.
package com.uniview.airimos;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;

public class Player {
    private SurfaceHolder holder;
    private volatile String playSession;
    private volatile boolean playing;
    private long received;

    public void AVInitialize(SurfaceHolder holder) {
        this.holder = holder;
    }

    public void AVFinalize() {
        playing = false;
        holder = null;
    }

    public void changeDisplaySize(int width, int height) {
        draw();
    }

    public void setPlaySession(String playSession) {
        this.playSession = playSession;
    }

    public String getPlaySession() {
        return playSession;
    }

    public void AVStartPlay() {
        received = 0;
        playing = true;
        draw();
    }

    public void AVStopPlay() {
        playing = false;
        draw();
    }

    public void AVStreaming(byte[] data, int length) {
        if (playing) {
            received += length;
            draw();
        }
    }

    private synchronized void draw() {
        SurfaceHolder h = holder;
        Canvas canvas = null;
        try {
            canvas = h == null ? null : h.lockCanvas();
            if (canvas == null) {
                return;
            }
            canvas.drawColor(playing ? Color.DKGRAY : Color.BLACK);
            if (playing) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                paint.setTextSize(28);
                paint.setTextAlign(Paint.Align.CENTER);
                float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;
                canvas.drawText(String.valueOf(playSession), x, y - 20, paint);
                canvas.drawText("已接收 " + received + " 字节", x, y + 20, paint);
            }
        } catch (RuntimeException ignored) {
            // the surface is gone
        } finally {
            if (canvas != null) {
                try {
                    h.unlockCanvasAndPost(canvas);
                } catch (RuntimeException ignored) {
                    // the surface is gone
                }
            }
        }
    }
}
