/*
 * Captures microphone audio, encodes it to G.711 u-law and writes it to a talkback socket. run
 * first picks recording parameters with getRecordParams, then opens an AudioRecord and loops until
 * the thread is interrupted, mRunning is cleared by interrupt, or the socket closes. The thread
 * must be launched through start, which sets mRunning; otherwise the loop exits at once.
 */
package com.uniview.airimos.thread;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.uniview.airimos.util.G711Codec;

import java.io.OutputStream;
import java.net.Socket;

public class TalkbackRecordThread extends Thread {
    private static final String TAG = TalkbackRecordThread.class.getSimpleName();

    /**
     * Only an initial value; getRecordParams overwrites it with the first accepted rate before
     * recording starts.
     */
    private int mRecordSampleRate = 8000;
    private int mRecordChnlConfig;
    private int mRecordAudioFormat;
    private int mRecordBufferSize;

    /**
     * Set by start and cleared by interrupt, giving run a stop signal that does not depend on the
     * thread's interrupt status.
     */
    private boolean mRunning;
    private Socket mTalkSocket;

    public TalkbackRecordThread(Socket socket) {
        mTalkSocket = socket;
    }

    public synchronized void start() {
        mRunning = true;
        super.start();
    }

    public void interrupt() {
        mRunning = false;
        super.interrupt();
    }

    public void run() {
        if (mTalkSocket == null) {
            return;
        }

        if (!getRecordParams()) {
            Log.e(TAG, "getRecordParams failed");
            return;
        }

        OutputStream mOutputStream;
        AudioRecord mAudioRecord = null;
        try {
            mOutputStream = mTalkSocket.getOutputStream();

            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mRecordSampleRate,
                    mRecordChnlConfig, mRecordAudioFormat, mRecordBufferSize);
            mAudioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a recorder whose startRecording failed; if the constructor itself threw,
            // there is nothing to release.
            if (mAudioRecord != null) {
                mAudioRecord.stop();
                mAudioRecord.release();
            }
            return;
        }

        short lpcmData[] = new short[320];
        byte ulawData[] = new byte[320];
        int nRecvLen = 0;
        while (true) {
            try {
                // Read and write errors are swallowed and the loop retries, so only these three
                // conditions end it.
                if (isInterrupted() || !mRunning || mTalkSocket.isClosed()) {
                    break;
                }

                // capture PCM, encode to G.711 u-law and send
                nRecvLen = mAudioRecord.read(lpcmData, 0, 320);
                // Up to 320 samples per read, 40 ms at 8000 Hz; each sample becomes one u-law
                // byte, so n samples send n bytes.
                if (nRecvLen > 0) {
                    G711Codec.linear2ulaw(lpcmData, 0, ulawData, nRecvLen);
                    mOutputStream.write(ulawData, 0, nRecvLen);
                }
            } catch (Exception e) {
                continue;
            }
        }
        // Guarded because AudioRecord.stop throws IllegalStateException when the recorder is not
        // recording; release still runs afterwards.
        try {
            mAudioRecord.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAudioRecord.release();
        super.run();
    }

    /**
     * Tries each rate in order, 16-bit only since samples are read as shorts, and mono before
     * stereo. The first accepted combination is kept. Returns false if none is accepted or an
     * exception occurs.
     */
    private boolean getRecordParams() {
        try {
            int[] sampleRates = {8000, 11025, 22050, 44100};
            for (int rate : sampleRates) {
                // A single-element array, so 16-bit PCM is the only format tried.
                for (int audioFormat : new int[]{AudioFormat.ENCODING_PCM_16BIT}) {
                    for (int channelConfig : new int[]{AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO}) {
                        int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);
                        Log.d(TAG, "Attempting rate " + rate + "Hz, bits: " + audioFormat + ", channel: "
                                + channelConfig + ", bufferSize:" + bufferSize);

                        // For example, if 8000 Hz mono is accepted the search stops there; stereo
                        // and higher rates are tried only after a rejection.
                        if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                            mRecordSampleRate = rate;
                            mRecordAudioFormat = audioFormat;
                            mRecordChnlConfig = channelConfig;
                            mRecordBufferSize = bufferSize;
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
