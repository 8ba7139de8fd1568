/*
 * Declares the events a remote playback task reports to its owner: playback errors with code,
 * position and url, password errors for a cloud or local file, task completion, capture and record
 * results, and successful play start.
 */
package net.nordazo.tourismwei.video.hk.list.play;

import com.videogo.openapi.bean.resp.CloudFile;
import com.videogo.remoteplayback.RemoteFileInfo;

/**
 * @Description:  播放任务回调
 */
public interface PlayRemoteListTaskCallback {

	public void playException(int errorCode, int position, String url);

	public void playCloudPasswordError(CloudFile cloudFile);

	public void playLocalPasswordError(RemoteFileInfo cloudFile);

	public void playTaskOver(int position);
	
	public void capturePictureSuccess(String picUrl);
	public void capturePictureFail(int position);
	
	public void startRecordSuccess(String picUrl);
	public void startRecordFail(int position);
	
	public void playSucess();
	
}
