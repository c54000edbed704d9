/*
 * Plays a section's playlist as a media-session service. Controllers send playFromMediaId with a
 * section id, and play builds one MediaPlayer for the chosen playlist item. onPrepared then starts
 * it, publishes metadata and playback state, and starts the notification. The player, section,
 * playlist, index and last state live in the service and change only through the session callback
 * and the prepare listener. Skipping, pausing, stopping and resetting all go back through play or
 * setState, so the published actions always match the current index.
 */
package com.obvizo.v2.core.common.music;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obvizo.tabokrestaurant.R;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicService extends MediaBrowserServiceCompat implements MediaPlayer.OnPreparedListener {

    private MediaSessionCompat mSession;
    private MusicNotificationManager mNotificationManager;
    private MediaPlayer mPlayer;
    /**
     * Section whose playlist is loaded, also published as the media id; onPlayFromMediaId compares
     * against it to tell a new section from a resume.
     */
    private String mSectionId;
    /**
     * Starts empty, so a setState before any play offers no skip actions.
     */
    private JSONArray mPlaylist = new JSONArray();
    /**
     * Last published metadata; the art callback checks its thumbnail to tell whether a fetched
     * image is still current.
     */
    private MediaMetadataCompat mMetadata;
    /**
     * Position of the current item in mPlaylist; it is kept after the player is released so that
     * play can restart the same item.
     */
    private int mIndex;
    /**
     * Last state passed to setState; onPlayFromMediaId resumes in place only when this is
     * STATE_PAUSED.
     */
    private int mState = PlaybackStateCompat.STATE_NONE;

    @Override
    public void onCreate() {
        super.onCreate();
        Settings.load(this);
        // Notification channels exist only from API 26; low importance means the channel makes no
        // sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    "media_channel", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        mSession = new MediaSessionCompat(this, "MusicService");
        mSession.setCallback(new SessionCallback());
        // Publishing the token lets MediaControllerCompat clients connect to this session.
        setSessionToken(mSession.getSessionToken());
        try {
            // The constructor can throw RemoteException; it is rethrown unchecked, so a failure
            // aborts service creation.
            mNotificationManager = new MusicNotificationManager(this);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onDestroy() {
        // Order: the notification first, then the player, and the session last.
        mNotificationManager.stopNotification();
        releasePlayer();
        mSession.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same root, whatever its package or uid.
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // The browse tree is always empty; playback is driven only by section ids sent as media
        // ids.
        result.sendResult(new ArrayList<>());
    }

    private void play(String sectionId, int index) {
        // Only one player exists at a time, because the old one is released before the section and
        // index change.
        releasePlayer();
        mSectionId = sectionId;
        // The playlist is read again from settings on every call, and index must lie inside this
        // fresh array.
        mPlaylist = Settings.getGbsettingsSectionsPlaylist(sectionId);
        mIndex = index;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        try {
            mPlayer.setDataSource(mPlaylist.optJSONObject(index).optString("url"));
            // Preparation is asynchronous, so onPrepared starts playback later; until then the
            // state is BUFFERING with position 0.
            mPlayer.prepareAsync();
            setState(PlaybackStateCompat.STATE_BUFFERING);
        } catch (IOException e) {
            // A bad data source leaves no player, so a later play request for the same section
            // rebuilds one at the same index.
            releasePlayer();
            setState(PlaybackStateCompat.STATE_ERROR);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Runs once the source is ready, and the session becomes active only at this point.
        player.start();
        mSession.setActive(true);
        updateMetadata();
        setState(PlaybackStateCompat.STATE_PLAYING);
        mNotificationManager.startNotification(mSectionId, mSectionId);
    }

    private void updateMetadata() {
        // Builds metadata from the current playlist item; optString turns any missing key into an
        // empty string.
        JSONObject item = mPlaylist.optJSONObject(mIndex);
        String thumbnail = item.optString("thumbnail");
        // The section id is stored as media id, section id and playlist id, while the item's own
        // id and thumbnail URL go under custom keys.
        mMetadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mSectionId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.optString("title"))
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, item.optString("title"))
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, item.optString("subtitle"))
                .putString("__SECTION_ID__", mSectionId)
                .putString("__PLAYLIST_ID__", mSectionId)
                .putString("__UNFORMATTED_ID__", item.optString("id"))
                .putString("__LARGE_THUMBNAIL__", thumbnail)
                .build();
        mSession.setMetadata(mMetadata);
        // Art is fetched only for a non-empty thumbnail that is not already cached; a cached image
        // triggers no fetch.
        if (!thumbnail.isEmpty() && AlbumArtCache.getInstance().getBigImage(thumbnail) == null) {
            AlbumArtCache.getInstance().fetch(thumbnail, new AlbumArtCache.FetchListener() {
                @Override
                public void onFetched(String artUrl, Bitmap bitmap) {
                    // The fetch reports back later on the main thread. If the current item's
                    // thumbnail has changed meanwhile, the result is dropped; otherwise the same
                    // metadata is sent again, now that the cache holds the image.
                    if (artUrl.equals(mMetadata.getString("__LARGE_THUMBNAIL__")))
                        mSession.setMetadata(mMetadata);
                }
            });
        }
    }

    private void setState(int state) {
        mState = state;
        // Play, pause, stop and play-from-id are always offered, and the skip actions depend on
        // the index. Example: with 3 items, index 0 adds only next, index 1 adds both, and index 2
        // adds only previous. With an empty playlist, neither is added.
        long actions = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID;
        if (mIndex > 0)
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        if (mIndex < mPlaylist.length() - 1)
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        // A buffering player isn't prepared and a released one is null, so both report position 0;
        // speed is always reported as 1.
        long position = mPlayer != null && state != PlaybackStateCompat.STATE_BUFFERING
                ? mPlayer.getCurrentPosition() : 0;
        mSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(actions)
                .setState(state, position, 1f).build());
    }

    /**
     * The field is nulled so repeat calls do nothing and other code can test mPlayer for a live
     * player.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Maps session commands onto play and setState, which decides when a player is created, reused
     * or released.
     */
    private class SessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // There are three cases. Another section starts from its first item. The same section
            // with no player (after stop, reset or a failed source) restarts at the saved index.
            // The same section while paused resumes in place. A request while playing or buffering
            // does nothing.
            if (!mediaId.equals(mSectionId)) {
                play(mediaId, 0);
            } else if (mPlayer == null) {
                play(mSectionId, mIndex);
            } else if (mState == PlaybackStateCompat.STATE_PAUSED) {
                mPlayer.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
            }
        }

        @Override
        public void onPause() {
            // Only a playing player pauses; a pause while buffering or stopped leaves the state
            // unchanged.
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                setState(PlaybackStateCompat.STATE_PAUSED);
            }
        }

        @Override
        public void onStop() {
            // Stop releases the player but keeps the section and index, so a later play of the
            // same section restarts that item.
            releasePlayer();
            setState(PlaybackStateCompat.STATE_STOPPED);
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            // Reset drops the player yet reports PAUSED rather than STOPPED. Playing again takes
            // the no-player branch and rebuilds the player at the same index.
            if ("ACTION_RESET".equals(action)) {
                releasePlayer();
                setState(PlaybackStateCompat.STATE_PAUSED);
            }
        }

        @Override
        public void onSkipToNext() {
            // The bounds match those in setState, so a skip past either end of the playlist is
            // ignored.
            if (mIndex < mPlaylist.length() - 1)
                play(mSectionId, mIndex + 1);
        }

        @Override
        public void onSkipToPrevious() {
            if (mIndex > 0)
                play(mSectionId, mIndex - 1);
        }
    }
}
