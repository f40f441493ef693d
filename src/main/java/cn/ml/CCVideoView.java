/*
 * Shows a video from an asset descriptor on this surface and reports its end once. setVideo starts
 * playback at once; the surface callbacks attach the display when the surface appears and pause
 * when it goes, and resume restarts a paused player. Completion and, while noSkip is 0, a
 * touch-down both lead to finish. Its finished flag makes the release and the listener call happen
 * once, and makes later surface and resume calls leave the released player alone.
 */
package cn.ml;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays one video over the game. The listener hears once, at the end of the video or when a touch
 * skips it (only while noSkip is 0).
 */
public class CCVideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {
	public interface OnFinishListener {
		void onVideoFinish();
	}

	private final MediaPlayer player = new MediaPlayer();
	private OnFinishListener listener;
	private int noSkip = 0;
	private boolean finished = false;

	public CCVideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
		player.setOnCompletionListener(this);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public void setNoSkip(int noSkip) {
		this.noSkip = noSkip;
	}

	public void setVideo(AssetFileDescriptor afd) throws IOException {
		player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		afd.close();
		player.prepare();
		player.start();
	}

	/** Plays on after a pause, unless the video has ended. */
	public void resume() {
		if (!finished && !player.isPlaying()) player.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch returns true, so the video view consumes touches whether or not skipping is
		// allowed.
		if (noSkip == 0 && event.getAction() == MotionEvent.ACTION_DOWN) finish();
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	private void finish() {
		if (finished) return;
		// Set before release and the listener call, so a touch after completion, or completion
		// after a touch, does nothing a second time.
		finished = true;
		player.release();
		if (listener != null) listener.onVideoFinish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!finished) player.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (!finished && player.isPlaying()) player.pause();
	}
}
