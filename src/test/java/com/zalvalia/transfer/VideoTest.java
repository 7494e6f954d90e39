/*
 * Drives the app's video channel methods through call on a launched MainActivity, with
 * Robolectric's MediaPlayer shadow doing the playing. open registers clip details for the Uri
 * before videoOpen, because the shadow plays only data sources it has a MediaInfo for. The tests
 * idle the main looper so that queued player callbacks run before a MethodResult is read. One test
 * follows open, play, seek, pause, state and close; the other checks that a failed or unknown clip
 * answers exactly once, with a native error naming the file.
 */
package com.zalvalia.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.MethodResult;

public class VideoTest extends AppTest {

    /** Opens a video that Robolectric's player knows, lasting 3 seconds. */
    static MethodResult open(MainActivity activity, Uri uri, String name) {
        // MediaInfo(3000, 0) gives a 3000 ms duration and no preparation delay, keyed by the
        // DataSource built from activity and uri.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return call(activity, "videoOpen", "uri", uri.toString(), "name", name);
    }

    @Test
    public void aVideoPlaysOnATexture() {
        MainActivity activity = launch();
        MethodResult opened = open(activity, Uri.parse("content://videos/1"), "clip.mp4");
        // Nothing has answered yet, because the answer waits on preparation, which only runs once
        // the main looper idles.
        assertEquals(0, opened.answers);
        shadowOf(Looper.getMainLooper()).idle();
        Map info = (Map) opened.value;
        // The answer carries the id of the player's surface producer texture and the clip's
        // duration in milliseconds.
        assertEquals(activity.videoPlayer.surfaceProducer.id(), info.get("textureId"));
        assertEquals(3000, info.get("duration"));

        call(activity, "videoPlay");
        call(activity, "videoSeek", "ms", 500);
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the 500 ms seek shows in the state, and the player is still playing.
        assertEquals(Map.of("position", 500, "playing", true), call(activity, "videoState").value);
        call(activity, "videoPause");
        assertEquals(false, ((Map) call(activity, "videoState").value).get("playing"));

        MediaPlayer player = activity.videoPlayer.mediaPlayer;
        call(activity, "videoClose");
        // Closing releases the player, which puts it in the END state, and clears videoPlayer. A
        // later videoState still answers once, with null.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(activity.videoPlayer);
        assertEquals(1, call(activity, "videoState").answers);
        assertNull(call(activity, "videoState").value);
    }

    @Test
    public void aVideoThatFailsAnswersOnce() {
        MainActivity activity = launch();
        MethodResult opened = open(activity, Uri.parse("content://videos/2"), "broken.mp4");
        ShadowMediaPlayer shadow = shadowOf(activity.videoPlayer.mediaPlayer);
        // The error is raised while opened is still unanswered; after idling, it must be the one
        // and only answer.
        shadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("native", opened.errorCode);
        assertTrue(opened.errorMessage.contains("broken.mp4"));
        assertEquals(1, opened.answers);

        // No MediaInfo was added for this Uri, so videoOpen answers at once, without idling, with
        // the same native error naming the file.
        MethodResult unknown = call(activity, "videoOpen", "uri", "content://videos/none", "name", "none.mp4");
        assertEquals("native", unknown.errorCode);
        assertTrue(unknown.errorMessage.contains("none.mp4"));
    }
}
