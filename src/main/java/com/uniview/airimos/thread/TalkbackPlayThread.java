/*
 * Plays G.711 u-law audio received on a talkback socket through an 8000 Hz mono 16-bit AudioTrack
 * in stream mode. start sets mRunning before launching the thread and interrupt clears it; run
 * checks that flag, the interrupt status and the socket state before each read. If setup fails,
 * run releases any track it created and returns.
 */
package com.uniview.airimos.thread;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.uniview.airimos.util.G711Codec;

import java.io.InputStream;
import java.net.Socket;

public class TalkbackPlayThread extends Thread {
    private int mStreamType = AudioManager.STREAM_MUSIC;
    private int mPlaySampleRate = 8000;
    private int mPlayChnlConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private int mPlayAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int mMode = AudioTrack.MODE_STREAM;

    private boolean mRunning;
    private Socket mTalkSocket;

    public TalkbackPlayThread(Socket socket) {
        mTalkSocket = socket;
    }

    public synchronized void start() {
        mRunning = true;
        super.start();
    }

    /**
     * Clearing mRunning matters because an interrupt can be swallowed: the sleep in run throws,
     * the catch continues, and the cleared interrupt status alone would not end the loop.
     */
    public void interrupt() {
        mRunning = false;
        super.interrupt();
    }

    public void run() {
        if (mTalkSocket == null) {
            return;
        }

        InputStream mInputStream;
        AudioTrack mAudioTrack = null;
        try {
            mInputStream = mTalkSocket.getInputStream();

            // Minimum buffer for 8000 Hz mono 16-bit output, used directly as the track's buffer
            // size.
            int bufferSize = AudioTrack.getMinBufferSize(mPlaySampleRate, mPlayChnlConfig, mPlayAudioFormat);
            mAudioTrack = new AudioTrack(mStreamType, mPlaySampleRate, mPlayChnlConfig, mPlayAudioFormat, bufferSize, mMode);
            mAudioTrack.play();
        } catch (Exception e) {
            // The track is released here when setup fails partway.
            if (mAudioTrack != null) {
                mAudioTrack.stop();
                mAudioTrack.release();
            }
            return;
        }

        byte ulawData[] = new byte[320];
        short lpcmData[] = new short[320];
        int nRecvLen = 0;
        while (true) {
            try {
                if (isInterrupted() || !mRunning || mTalkSocket.isClosed()) {
                    break;
                }

                // Polls instead of blocking in read, so the stop conditions are rechecked about
                // every 20 ms while nothing arrives.
                if (mInputStream.available() <= 0) {
                    Thread.sleep(20);
                    continue;
                }

                nRecvLen = mInputStream.read(ulawData);
                // Odd-length reads are dropped; an accepted read of n bytes decodes to n samples,
                // and those n samples are written.
                if (nRecvLen > 0 && (nRecvLen % 2 == 0)) {
                    // decode G.711 u-law to PCM and play it
                    G711Codec.ulaw2linear(ulawData, lpcmData, nRecvLen);
                    mAudioTrack.write(lpcmData, 0, nRecvLen);
                }
            } catch (Exception e) {
                continue;
            }
        }
        mAudioTrack.stop();
        mAudioTrack.release();
        super.run();
    }
}
