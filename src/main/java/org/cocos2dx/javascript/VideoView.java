/*
 * Surface view that plays one video from an asset descriptor and calls OnFinishListener when
 * playback ends, fails to start or reports an error. The player gets its display once the surface
 * exists and is released in finish, so one view plays one video.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 播放视频，播完或播放失败时通知OnFinishListener，游戏继续
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public interface OnFinishListener {
		void onVideoFinish();
	}

	private final MediaPlayer player = new MediaPlayer();
	private OnFinishListener listener;

	public VideoView(Context context, boolean bOpaque) {
		super(context);
		// Only a non-opaque view gets a translucent surface, letting content behind it show
		// through.
		if (!bOpaque) {
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		getHolder().addCallback(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public void setVideo(AssetFileDescriptor fd) {
		try {
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Posting reports the failure later through the view's queue, after setVideo has
			// returned.
			post(new Runnable() {
				public void run() {
					finish();
				}
			});
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		player.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		finish();
		// Returning true marks the error as handled, so the player does not also call onCompletion
		// and finish is not run a second time.
		return true;
	}

	private void finish() {
		player.release();
		listener.onVideoFinish();
	}
}
