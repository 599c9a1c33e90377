/*
 * A rounded, translucent panel that shows the current track's title and artist, switches its
 * play/pause icon to match playback state, and sends previous, play/pause and next commands. It
 * registers with the default EventBus while it is built and unregisters on detach. TrackInfo and
 * MusicPlaybackState events arrive through the onEventMainThread handlers, and button clicks post
 * Command values back on the same bus. Drawing paints the rounded background under the inflated
 * children.
 */
package com.beldezo.ios.main.ui.slidingpanel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldezo.ios.remotecontroller.model.Command;
import com.beldezo.ios.remotecontroller.model.MusicPlaybackState;
import com.beldezo.ios.remotecontroller.model.TrackInfo;
import com.beldezo.ios.remotecontroller.model.Visibility;
import com.veara.lock.screen.ios11.R;

import de.greenrobot.event.EventBus;

public class MusicView extends RelativeLayout implements View.OnClickListener {

	private ImageView playPauseButton, previousButton, nextButton;
	private TextView songNameView, songArtistView;
	TrackInfo songInfo;
	private float cornerRadius;
	private Paint backgroundPaint;
	RectF bounds;

	public MusicView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		initialize();
	}

	public MusicView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		initialize();
	}

	private void initialize() {

		// The background's corner radius is a quarter of the sliding-layout button size, so the
		// panel's corners scale with the buttons.
		cornerRadius = getResources().getDimension(R.dimen.sliding_layout_button_size) / 4;

		// A ViewGroup skips onDraw by default, and without this call the rounded background would
		// never be painted.
		setWillNotDraw(false);
		// The layout is inflated into this view, so bindViews has to run after this line to find
		// the children by id.
		inflate(getContext(), R.layout.v_sliding_music_view, this);

		initPaint();
		registerEventBus();
		bindViews();
	}

	private void bindViews() {
		playPauseButton = findViewById(R.id.control_play_pause);
		previousButton = findViewById(R.id.control_previous_song);
		nextButton = findViewById(R.id.control_next_song);
		songNameView = findViewById(R.id.control_song_name);
		songArtistView = findViewById(R.id.control_song_artist);

		// A TextView with marquee ellipsizing scrolls only while it is selected.
		songNameView.setSelected(true);

		playPauseButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	private void registerEventBus() {
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The lock drops its views when it is hidden, so the bus must let go of this one.
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}

	/*
	 * This is for drawing the background, button, etc. onDraw() call super.onDraw() after drawing background.
	 */
	private void initPaint() {

		// Initialize background paint.
		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(Color.BLACK);
		backgroundPaint.setAntiAlias(true);
		// An alpha of 130 out of 255 makes the black fill about half transparent.
		backgroundPaint.setAlpha(130);
	}

	@Override
	protected void onDraw(final Canvas canvas) {

		// The bounds follow the view's size (onSizeChanged); the canvas clip is used only if a
		// draw comes before any size.
		if (bounds == null) {
			updateBounds(canvas);
		}

		// The rounded background is painted first so that whatever super draws, and then the
		// children, land on top of it.
		canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The bounds are replaced on every size change, so the background always covers the full
		// current width and height.
		bounds = new RectF(0, 0, w, h);
	}

	private void updateBounds(final Canvas canvas) {
		final Rect origBounds = new Rect();
		canvas.getClipBounds(origBounds);
		bounds = new RectF(origBounds);
	}


	/**
	 * The latest TrackInfo is kept in songInfo, and the two text views show its title and artist.
	 */
	public void onEventMainThread(TrackInfo trackInfo) {
		this.songInfo = trackInfo;
		songNameView.setText(trackInfo.getTitle());
		songArtistView.setText(trackInfo.getArtist());
	}

	public void onEventMainThread(MusicPlaybackState state) {
		// PLAYING shows the pause icon, while PAUSED and STOPPED both end on the play icon.
		switch (state) {
			case PLAYING:
				playPauseButton.setImageResource(R.drawable.ic_toolbar_pause);
				break;
			case PAUSED:
				playPauseButton.setImageResource(R.drawable.ic_toolbar_play);
			case STOPPED:
				playPauseButton.setImageResource(R.drawable.ic_toolbar_play);
				break;
		}
	}

	public void onEventMainThread(com.beldezo.ios.remotecontroller.model.Visibility visibility) {
		switch (visibility) {
			default:
				return;
		}
	}

	@Override
	public void onClick(View v) {

		Log.e("MusicView", "selected: " + songNameView.isSelected());

		// The clicked view is matched by identity against the three bound buttons, and each one
		// posts its own Command.
		if (v == playPauseButton) {
			EventBus.getDefault().post(Command.PLAY_PAUSE);
		} else if (v == previousButton) {
			EventBus.getDefault().post(Command.PREVIOUS);
		} else if (v == nextButton) {
			EventBus.getDefault().post(Command.NEXT);
		}
	}
}
