/*
 * Robolectric tests that drive MusicService through a MediaControllerCompat and read back the
 * notification it posts. They cover skipping, pause and resume with the chronometer, a section
 * with a single stop-type action, a section without a notification, fetched album art and
 * teardown. The main looper is idled after each command so that prepare, state and notification
 * updates run before the checks.
 */
package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;

import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.data.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

import static android.support.v4.media.session.PlaybackStateCompat.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    private MusicService mService;
    private MediaControllerCompat mController;

    @Before
    public void setUp() throws Exception {
        // Every data source reports a duration of 600000 ms and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // setupService runs onCreate, so the session token exists before the controller is built.
        mService = Robolectric.setupService(MusicService.class);
        mController = new MediaControllerCompat(mService, mService.getSessionToken());
    }

    // Plays the section (none: only runs what is queued), then gives the notification.
    private Notification play(String sectionId) {
        if (sectionId != null)
            mController.getTransportControls().playFromMediaId(sectionId, null);
        // Runs queued main-thread work: the prepare callback, the notification update and any
        // posted art results.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the notification under id 5, or null when none is posted.
        return shadowOf(mService.getSystemService(NotificationManager.class)).getNotification(5);
    }

    // Sends the broadcast of the notification's button, then gives the titles of the new buttons.
    private String press(String title) throws Exception {
        for (Notification.Action action : play(null).actions)
            if (action.title.equals(title))
                action.actionIntent.send();
        StringBuilder titles = new StringBuilder();
        for (Notification.Action action : play(null).actions)
            titles.append(action.title).append(' ');
        // Titles are joined by single spaces, for example Previous Pause Next.
        return titles.toString().trim();
    }

    @Test
    public void nextShowsTheMiddleEpisode() throws Exception {
        // Each switch to another section resets the index to 0, so Next then moves to item 1.
        play("12");
        play("20");
        play("12");
        // Next still shows at index 1, so this playlist has at least three items.
        assertEquals("Previous Pause Next", press("Next"));
        Notification notification = play(null);
        assertEquals("Fish", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Episode 2", notification.extras.getString(Notification.EXTRA_TEXT));
        // The content intent opens the deep link of the playing item.
        assertEquals("tabokrestaurant://#!section=12&item=345",
                shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void pauseThenPlay() throws Exception {
        play("12");
        // Advances the clock 90 s, so the player position is 90000 ms at the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        // At index 0 there is no Previous button, and Pause turns into Play.
        assertEquals("Play Next", press("Pause"));
        assertEquals("Pause Next", press("Play"));
        Notification notification = play(null);
        assertTrue(notification.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        // The chronometer base is now minus the 90000 ms position, within one second.
        assertEquals(System.currentTimeMillis() - 90000, notification.when, 1000);
    }

    @Test
    public void liveStopResetsOrStops() throws Exception {
        // The first action of section 20's notification carries a stop broadcast.
        Notification notification = play("20");
        assertEquals("Tabok Radio", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("com.obvizo.tabokrestaurant.stop",
                shadowOf(notification.actions[0].actionIntent).getSavedIntent().getAction());
        // A single button toggles between pause and play, with no skip buttons.
        assertEquals("Play", press("Pause"));
        assertEquals("Pause", press("Play"));
        play("40");
        assertEquals("Play", press("Pause"));

        // Sending section 30's first action ends playback: the notification disappears, the state
        // is STOPPED and the service leaves the foreground.
        play("30").actions[0].actionIntent.send();
        assertNull(play(null));
        assertEquals(STATE_STOPPED, mController.getPlaybackState().getState());
        assertTrue(shadowOf(mService).isForegroundStopped());
        // After onDestroy, no broadcast receiver stays registered.
        mService.onDestroy();
        assertTrue(shadowOf(mService.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void disabledSectionPlaysWithoutNotification() {
        // Section 40 plays while posting no notification.
        assertNull(play("40"));
        assertEquals(STATE_PLAYING, mController.getPlaybackState().getState());
    }

    @Test
    public void fetchedArtShows() throws Exception {
        String url = new File("src/main/res/drawable/icon.png").toURI().toString();
        // Edits the playlist item inside the loaded settings, so play reads this local file URI as
        // the thumbnail.
        Settings.getGbsettingsSectionsPlaylist("12").getJSONObject(0).put("thumbnail", url);
        play("12");
        // Polls up to 100 times at 20 ms (2 s in all), because decoding runs on the cache's worker
        // thread and the bitmap enters the cache only once the main looper runs the posted
        // message.
        for (int i = 0; i < 100 && AlbumArtCache.getInstance().getBigImage(url) == null; i++) {
            Thread.sleep(20);
            play(null);
        }
        // The large icon comes from the fetched bitmap, which is 48 px wide.
        assertEquals(48, play(null).getLargeIcon().getBitmap().getWidth());
    }

    @Test
    public void endStopsTheNotification() {
        play("12");
        // After onDestroy the notification is gone, and a new play request posts none.
        mService.onDestroy();
        assertNull(play(null));
        assertTrue(shadowOf(mService).isForegroundStopped());
        assertNull(play("12"));
    }
}
