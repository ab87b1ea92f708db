// Stand-in for UniversalVideoView's UniversalMediaController (com.universalvideoview): a play/pause button, a seek bar and the time for a UniversalVideoView.
package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class UniversalMediaController extends FrameLayout {
    private static final long TICK_MS = 500;

    private final ImageButton playPause;
    private final SeekBar seekBar;
    private final TextView time;
    private UniversalVideoView player;
    /** While playing, refresh runs again every tick. */
    private final Runnable ticker = this::refresh;

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x99000000);
        playPause = new ImageButton(context);
        playPause.setBackgroundColor(Color.TRANSPARENT);
        playPause.setImageResource(android.R.drawable.ic_media_play);
        playPause.setContentDescription("播放");
        playPause.setOnClickListener(v -> {
            if (player == null) {
                return;
            }
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        });
        seekBar = new SeekBar(context);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                if (fromUser && player != null && player.getDuration() > 0) {
                    player.seekTo((int) ((long) player.getDuration() * progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
            }
        });
        time = new TextView(context);
        time.setTextColor(Color.WHITE);
        bar.addView(playPause);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(time);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setMediaPlayer(UniversalVideoView player) {
        this.player = player;
        refresh();
    }

    /** Shows the player's state: button, position and time. */
    void refresh() {
        removeCallbacks(ticker);
        boolean playing = player != null && player.isPlaying();
        playPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playPause.setContentDescription(playing ? "暂停" : "播放");
        int duration = player == null ? 0 : Math.max(0, player.getDuration());
        int position = player == null ? 0 : Math.max(0, player.getCurrentPosition());
        seekBar.setProgress(duration > 0 ? (int) ((long) position * 1000 / duration) : 0);
        time.setText(format(position) + "/" + format(duration));
        if (playing) {
            postDelayed(ticker, TICK_MS);
        }
    }

    private static String format(int ms) {
        int s = ms / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
