package com.garsatix.longmao.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.videolan.libvlc.LibVLC;

/**
 * The player's video surface. It plays through LibVLC and reports the player states on the main
 * looper: 260 playing, 261 buffering, 262 stopped, 265 error, 274 video output.
 */
public class CustomSurfaceView extends SurfaceView implements LibVLC.EventListener {

	public interface PlayerStateListener {
		void onPlayerStateChanged(int state);
	}

	/** The player state of each LibVLC event, by its number. */
	private static final int[] STATES = { 261, 260, 274, 262, 265 };

	private PlayerStateListener stateListener;
	private Handler handler = new Handler(Looper.getMainLooper());

	/** Fits again whenever the parent's size changes, as when the screen turns or first lays out. */
	private final View.OnLayoutChangeListener parentSizeListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
				int oldTop, int oldRight, int oldBottom) {
			if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						updateSize();
					}
				});
			}
		}
	};

	public CustomSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		((View) getParent()).addOnLayoutChangeListener(parentSizeListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		((View) getParent()).removeOnLayoutChangeListener(parentSizeListener);
		super.onDetachedFromWindow();
	}

	public void setOnPlayerStateChangeListener(PlayerStateListener listener) {
		stateListener = listener;
	}

	public void play(String url) {
		LibVLC.getInstance().play(url, this);
	}

	public void stop() {
		LibVLC.getInstance().stop();
	}

	/** Stops playing; no state is reported after this. */
	public void release() {
		stateListener = null;
		stop();
	}

	/** 0 while the size is unknown, 1 for a landscape video, 2 for a portrait one. */
	public int getVideoResolution() {
		LibVLC vlc = LibVLC.getInstance();
		int width = vlc.getVideoWidth();
		int height = vlc.getVideoHeight();
		if (width == 0 || height == 0) {
			return 0;
		}
		return width >= height ? 1 : 2;
	}

	/** Fits the surface into its parent with the video's aspect ratio. */
	public void updateSize() {
		LibVLC vlc = LibVLC.getInstance();
		int width = ((View) getParent()).getWidth();
		int height = ((View) getParent()).getHeight();
		if (vlc.getVideoWidth() == 0 || vlc.getVideoHeight() == 0 || width == 0 || height == 0) {
			return;
		}
		if (width * vlc.getVideoHeight() > height * vlc.getVideoWidth()) {
			width = height * vlc.getVideoWidth() / vlc.getVideoHeight();
		} else {
			height = width * vlc.getVideoHeight() / vlc.getVideoWidth();
		}
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;
		setLayoutParams(params);
	}

	@Override
	public void onEvent(final int event) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (event == LibVLC.VOUT) {
					updateSize();
				}
				if (stateListener != null) {
					stateListener.onPlayerStateChanged(STATES[event]);
				}
			}
		});
	}
}
