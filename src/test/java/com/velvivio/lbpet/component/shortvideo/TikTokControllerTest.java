/*
 * Wires a TikTokView page into a TikTokController on a VideoView and checks how the page's cover
 * image and play button follow the play states that the controller passes on.
 */
package com.velvivio.lbpet.component.shortvideo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.dueeeke.videoplayer.player.VideoView;
import com.velvivio.lbpet.component.shortvideo.widget.TikTokController;
import com.velvivio.lbpet.component.shortvideo.widget.TikTokView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TikTokControllerTest {

    @Test
    public void pageShowsCoverAndPlayButtonByPlayState() {
        Application app = RuntimeEnvironment.getApplication();
        VideoView<?> videoView = new VideoView<>(app);
        TikTokController controller = new TikTokController(app);
        videoView.setVideoController(controller);
        TikTokView page = new TikTokView(app);
        // Added as a control component so that setPlayState on the controller reaches the page; R
        // here resolves to this package's own resources.
        controller.addControlComponent(page, true);
        View cover = page.findViewById(R.id.iv_thumb);
        View playButton = page.findViewById(R.id.play_btn);

        assertEquals(View.VISIBLE, cover.getVisibility());
        // Steps through playing, paused and completed in order, and each assertion reads the
        // visibility left by the previous state change.
        controller.setPlayState(VideoView.STATE_PLAYING);
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(View.GONE, playButton.getVisibility());
        controller.setPlayState(VideoView.STATE_PAUSED);
        assertEquals(View.VISIBLE, playButton.getVisibility());
        controller.setPlayState(VideoView.STATE_PLAYBACK_COMPLETED);
        assertEquals(View.VISIBLE, cover.getVisibility());
    }
}
