/*
 * Connects to the server and media port from InfoManager, sends the play session, then feeds each
 * received chunk to the Player until interrupted or the server closes the stream.
 */
package com.uniview.airimos.thread;

import com.uniview.airimos.Player;
import com.uniview.airimos.manager.InfoManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class RecvStreamThread extends Thread {
	private Player mPlayer;
	private String mPlaySession;

	public RecvStreamThread(Player player, String playSession) {
		mPlayer = player;
		mPlaySession = playSession;
	}

	public void run() {
		try {
			Socket sock = new Socket(InfoManager.getServer(),
					InfoManager.getMediaPort());
			InputStream is = sock.getInputStream();
			OutputStream os = sock.getOutputStream();

			// Reused for every read, so each AVStreaming call sees up to 4096 bytes that are
			// overwritten on the next pass.
			byte[] recvBuf = new byte[1024 * 4];
			int nRecvLen = 0;

			// send the play session first
			os.write(mPlaySession.getBytes());

			while (true) {
				// Checked only between reads; a blocked read delays the exit until data or end of
				// stream arrives.
				if (Thread.interrupted()) {
					break;
				}
				nRecvLen = is.read(recvBuf);
				if (nRecvLen < 0) {
					// connection closed by the server
					break;
				}
				if (nRecvLen > 0) {
					mPlayer.AVStreaming(recvBuf, nRecvLen);
				}
			}
			sock.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.run();
	}
}
