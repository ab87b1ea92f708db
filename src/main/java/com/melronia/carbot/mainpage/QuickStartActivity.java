/*
 * Shows a scrollable quick-start page in which three items each play a remote video in one shared
 * UniversalVideoView inside an overlay. The close button stops the player and hides the overlay,
 * and the back key uses that same button while the overlay is visible. An optional positionId
 * extra equal to "skill" scrolls the page to the skill section once, after layout. The player is
 * closed again in onDestroy.
 */
package com.melronia.carbot.mainpage;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.databinding.ActivityQuickStartBinding;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.statusbar.StatusBarUtil;
import com.universalvideoview.UniversalVideoView;

public class QuickStartActivity extends BaseActivity {
    private ActivityQuickStartBinding binding;
    /**
     * Read from the launching Intent; only "skill" has an effect, and the field is cleared after
     * the first scroll attempt.
     */
    private String positionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityQuickStartBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtil.setTranslucentStatus(this, true);
        binding.back.setOnClickListener(v -> finish());
        binding.close.setOnClickListener(v -> {
            binding.videoView.closePlayer();
            binding.videoLayout.setVisibility(View.GONE);
        });

        // Each item swaps the URI of the same player, so starting one video replaces whatever was
        // playing.
        binding.quickStartItem1.setOnClickListener(v -> {
            Log.d(TAG, "onClick: ");
            binding.videoView.setVideoURI(Uri.parse("https://cdn.example/static/video/prepare_android.mp4"));
            binding.videoView.start();
            binding.videoLayout.setVisibility(View.VISIBLE);
        });
        binding.quickStartItem21.setOnClickListener(v -> {
            Log.d(TAG, "onClick: ");
            binding.videoView.setVideoURI(Uri.parse("https://cdn.example/static/video/wake_up_1.mp4"));
            binding.videoView.start();
            binding.videoLayout.setVisibility(View.VISIBLE);
        });
        binding.quickStartItem22.setOnClickListener(v -> {
            Log.d(TAG, "onClick: ");
            binding.videoView.setVideoURI(Uri.parse("https://cdn.example/static/video/work_1.mp4"));
            binding.videoView.start();
            binding.videoLayout.setVisibility(View.VISIBLE);
        });

        // The callback below only logs player events.
        binding.videoView.setMediaController(binding.mediaController);
        binding.videoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullscreen) {
                Log.d(TAG, "onScaleChange: " + isFullscreen);
            }

            @Override
            public void onPause(MediaPlayer mediaPlayer) {
                Log.d(TAG, "videoView onPause: ");
            }

            @Override
            public void onStart(MediaPlayer mediaPlayer) {
                Log.d(TAG, "videoView onStart: ");
            }

            @Override
            public void onBufferingStart(MediaPlayer mediaPlayer) {
                Log.d(TAG, "onBufferingStart: ");
            }

            @Override
            public void onBufferingEnd(MediaPlayer mediaPlayer) {
                Log.d(TAG, "onBufferingEnd: ");
            }
        });

        positionId = getIntent().getStringExtra("positionId");
        // Posted so it runs after layout, when getTop of the target section returns its real
        // position rather than 0.
        binding.scrollView.post(() -> {
            if (!TextUtils.isEmpty(positionId)) {
                if ("skill".equals(positionId)) {
                    int position = binding.constraintLayout9.getTop();
                    binding.scrollView.scrollTo(0, position);
                }
                positionId = null;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (binding.videoLayout.getVisibility() == View.VISIBLE) {
            Log.d(TAG, "onBackPressed: closePlay");
            // Reuses the close handler, so both paths stop the player and hide the overlay in the
            // same way.
            binding.close.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player even if the overlay was never closed.
        binding.videoView.closePlayer();
    }

    @Override
    protected void onAudioServiceConn() {
        audioService.pause(1);
        audioService.pause(5);
    }

    @Override
    public void onForward() {

    }
}
