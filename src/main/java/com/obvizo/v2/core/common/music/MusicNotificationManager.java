/*
 * Shows and keeps up to date the foreground media notification for MusicService, built from the
 * current session metadata and playback state. The constructor makes one PendingIntent per
 * transport action and a controller on the service's session token. startNotification builds the
 * first notification, registers the controller callback mCb and this receiver for the button
 * broadcasts, and puts the service in the foreground. From then on, mCb rebuilds the notification
 * on each state or metadata change and stops it on STOPPED or NONE. onReceive turns button presses
 * into transport-control calls.
 */
package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obvizo.tabokrestaurant.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class MusicNotificationManager extends BroadcastReceiver {

    /**
     * Shared by all five button intents and the content intent; they still stay distinct because
     * each Intent carries a different action or target.
     */
    private static final int REQUEST_CODE = 100;

    private final int mNotificationColor;
    /**
     * Section, playlist and live flag are refreshed by each createNotification call;
     * startNotification compares the playlist and onReceive reads the section.
     */
    private String mSectionId;
    private String mPlaylistId;
    private boolean mIsLiveStream;

    private NotificationManagerCompat mNotificationManager;

    private final PendingIntent mPauseIntent;
    private final PendingIntent mPlayIntent;
    private final PendingIntent mStopIntent;
    private final PendingIntent mPreviousIntent;
    private final PendingIntent mNextIntent;

    private MediaSessionCompat.Token mSessionToken;
    private MediaControllerCompat mController;
    private MediaControllerCompat.TransportControls mTransportControls;

    private PlaybackStateCompat mPlaybackState;
    private MediaMetadataCompat mMetadata;

    private boolean mStarted;
    private MusicService mMusicService;

    /**
     * mCb is a field initializer, so it already exists when updateSessionToken runs here; mStarted
     * is still false, so the callback is not registered yet.
     */
    public MusicNotificationManager(MusicService service) throws RemoteException {
        mMusicService = service;
        updateSessionToken();
        mNotificationColor = Color.DKGRAY;

        mNotificationManager = NotificationManagerCompat.from(service);

        String pkg = mMusicService.getPackageName();
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same action and request
        // code, so each manager instance gets fresh ones.
        mPauseIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent("com.obvizo.tabokrestaurant.pause").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        mPlayIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent("com.obvizo.tabokrestaurant.play").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        mStopIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent("com.obvizo.tabokrestaurant.stop").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        mPreviousIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent("com.obvizo.tabokrestaurant.prev").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        mNextIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent("com.obvizo.tabokrestaurant.next").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Cancel all notifications
        mNotificationManager.cancelAll();
    }

    /**
     * Does nothing when the section disables the notification player, or when already started on
     * the same playlist. If metadata or state is missing, createNotification returns null, nothing
     * is registered and mStarted stays false, so a later call retries.
     */
    public void startNotification(String section, String playlistId) {
        if (Settings.getGbsettingsSectionsDisablenotificationplayer(section))
            return;

        if (!mStarted || !playlistId.equals(mPlaylistId)) {
            mMetadata = mController.getMetadata();
            mPlaybackState = mController.getPlaybackState();

            Notification notification = createNotification();
            if (notification != null) {
                // Unregistering first keeps mCb from being registered twice, which would rebuild
                // the notification twice per change.
                mController.unregisterCallback(mCb);
                mController.registerCallback(mCb);
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.obvizo.tabokrestaurant.next");
                // Both, as a later rebuild may show the button of a section with another type.
                filter.addAction("com.obvizo.tabokrestaurant.stop");
                filter.addAction("com.obvizo.tabokrestaurant.pause");
                filter.addAction("com.obvizo.tabokrestaurant.play");
                filter.addAction("com.obvizo.tabokrestaurant.prev");

                // Registered once only: a second registration would deliver each broadcast twice.
                try {
                    mMusicService.unregisterReceiver(this);
                } catch (IllegalArgumentException ignored) {
                }
                mMusicService.registerReceiver(this, filter);

                // The id 5 passed here must match the id used by cancel and by the notify calls in
                // mCb, so later updates replace this notification.
                mMusicService.startForeground(5,
                        notification);
                mStarted = true;
            }
        }
    }

    /**
     * mStarted is cleared first; with it false, a later updateSessionToken will not register mCb
     * on a new controller.
     */
    public void stopNotification() {
        if (mStarted) {
            mStarted = false;
            mController.unregisterCallback(mCb);
            mMusicService.stopForeground(true);
            try {
                // If unregisterReceiver throws, the exception is swallowed, and cancel has already
                // run by then.
                mNotificationManager.cancel(5);
                mMusicService.unregisterReceiver(this);
            } catch (IllegalArgumentException ex) {
                // ignore if the receiver is not registered.
            }
        }
    }

    /**
     * Sets the flag directly, without posting or removing anything; it changes whether
     * updateSessionToken registers mCb and whether setNotificationPlaybackState applies its
     * timing.
     */
    public void setStarted(boolean started) {
        mStarted = started;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action == null)
            return;

        switch (action) {
            case "com.obvizo.tabokrestaurant.pause":
                mTransportControls.pause();
                break;
            case "com.obvizo.tabokrestaurant.play":
                // Resumes by media id, taken from the last metadata seen, rather than calling a
                // plain play().
                mTransportControls.playFromMediaId(mMetadata.getDescription().getMediaId(), null);
                break;
            case "com.obvizo.tabokrestaurant.next":
                mTransportControls.skipToNext();
                break;
            case "com.obvizo.tabokrestaurant.prev":
                mTransportControls.skipToPrevious();
                break;
            case "com.obvizo.tabokrestaurant.stop":
                // The section setting picks between the session's custom "ACTION_RESET" action and
                // a normal stop.
                if (Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId))
                    mTransportControls.sendCustomAction("ACTION_RESET", null);
                else
                    mTransportControls.stop();
                break;
        }
    }
    /**
     * Update the state based on a change on the session token. Called either when
     * we are running for the first time or when the media session owner has destroyed the session
     * (see {@link android.media.session.MediaController.Callback#onSessionDestroyed()})
     */
    private void updateSessionToken() throws RemoteException {
        MediaSessionCompat.Token freshToken = mMusicService.getSessionToken();
        // True when a token appears where there was none, or when the token differs from the
        // stored one, including when it becomes null.
        if (mSessionToken == null && freshToken != null ||
                mSessionToken != null && !mSessionToken.equals(freshToken)) {
            if (mController != null) {
                mController.unregisterCallback(mCb);
            }
            mSessionToken = freshToken;
            if (mSessionToken != null) {
                mController = new MediaControllerCompat(mMusicService, mSessionToken);
                mTransportControls = mController.getTransportControls();
                // Only while the notification is shown, so that a new controller after session
                // loss keeps feeding mCb.
                if (mStarted) {
                    mController.registerCallback(mCb);
                }
            }
        }
    }

    private PendingIntent createContentIntent(MediaDescriptionCompat description) {
        Intent openUI = new Intent(mMusicService, SplashscreenActivity.class);
        // SINGLE_TOP reuses the splash activity when it is already on top, and the deep link built
        // below is passed to it as the intent data.
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openUI.setData(Uri.parse(createInternalLink(description)));
        return PendingIntent.getActivity(mMusicService, REQUEST_CODE, openUI,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private String createInternalLink(MediaDescriptionCompat description) {
        // The description's media id is used as the section, and the item comes from the
        // "__UNFORMATTED_ID__" metadata key. For example, section "42" and item "7" give the
        // scheme constant followed by "#!section=42&item=7".
        String sectionId = description.getMediaId();
        String itemId = mMetadata.getString("__UNFORMATTED_ID__");

        if (TextUtils.isEmpty(sectionId) || TextUtils.isEmpty(itemId))
            return "";

        return String.format(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=%s&item=%s",
                sectionId, itemId);
    }

    /**
     * Broadcast used as the MediaStyle cancel button intent, carrying a key-down event with the
     * media stop key code.
     */
    private PendingIntent createActionIntent() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setPackage(mMusicService.getPackageName());
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
        // Request code 0 and no flags, so repeated calls return the same PendingIntent.
        return PendingIntent.getBroadcast(mMusicService, 0, intent, 0);
    }

    private Notification createNotification() {
        if (mMetadata == null || mPlaybackState == null) {
            return null;
        }

        // Refreshing these here keeps onReceive and startNotification in step with whatever
        // metadata was last rendered.
        mSectionId = mMetadata.getString("__SECTION_ID__");
        mPlaylistId = mMetadata.getString("__PLAYLIST_ID__");
        // String.valueOf turns a null section id into the text "null" before the settings lookup.
        mIsLiveStream = Settings.getGbsettingsSectionsType(String.valueOf(mSectionId)) == SettingsConstants.ModuleType.LIVE;

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(
                mMusicService, "media_channel");

        final MediaDescriptionCompat description = mMetadata.getDescription();

        Bitmap art;
        String artUrl = mMetadata.getString("__LARGE_THUMBNAIL__");
        // With a URL, the cached large image is used, or the audiotrack icon while it is missing
        // from the cache; without a URL, the app icon is used.
        if (artUrl != null && !artUrl.isEmpty()) {
            art = AlbumArtCache.getInstance().getBigImage(artUrl);
            if (art == null) {
                art = BitmapFactory.decodeResource(mMusicService.getResources(),
                        R.drawable.ic_audiotrack_white_24dp);
            }
        } else {
            art = BitmapFactory.decodeResource(mMusicService.getResources(),
                    R.drawable.icon);
        }

        // Ends up as the index of the play/pause action: 1 when a previous button was added before
        // it, 0 otherwise. Either way the compact view shows play/pause.
        int actionsCount = 0;

        // If skip to previous action is enabled
        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
            builder.addAction(R.drawable.ic_skip_previous_white_24dp,
                    mMusicService.getString(R.string.label_previous), mPreviousIntent);
            actionsCount += 1;
        }

        addPlayPauseAction(builder);

        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            builder.addAction(R.drawable.ic_skip_next_white_24dp,
                    mMusicService.getString(R.string.label_next), mNextIntent);
        }

        builder.setColorized(true);

        builder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(actionsCount)
                .setMediaSession(mSessionToken)
                .setShowCancelButton(true)
                .setCancelButtonIntent(createActionIntent()))
                .setColor(mNotificationColor)
                .setSmallIcon(R.drawable.ic_audiotrack_white_24dp)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(createContentIntent(description))
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setLargeIcon(art);

        // Set again in setNotificationPlaybackState, which can clear it when not playing.
        if (!mIsLiveStream) {
            builder.setUsesChronometer(true);
        }

        setNotificationPlaybackState(builder);
        return builder.build();

    }

    /**
     * While playing, live streams get the stop icon and intent. The label stays "pause".
     */
    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        String label;
        int icon;
        PendingIntent intent;
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            label = mMusicService.getString(R.string.label_pause);
            icon = mIsLiveStream ? R.drawable.ic_stop_white_24dp : R.drawable.ic_pause_white_24dp;
            intent = mIsLiveStream ? mStopIntent : mPauseIntent;
        } else {
            label = mMusicService.getString(R.string.label_play);
            icon = R.drawable.ic_play_arrow_white_24dp;
            intent = mPlayIntent;
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    /**
     * When mStarted is false (as on the first build from startNotification, before the flag is
     * set), the service leaves foreground without removing the notification, and the timing and
     * ongoing settings keep their defaults.
     */
    private void setNotificationPlaybackState(NotificationCompat.Builder builder) {
        if (mPlaybackState == null || !mStarted) {
            mMusicService.stopForeground(false);
            return;
        }
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING
                && mPlaybackState.getPosition() >= 0) {
            // Backdates the start time so the chronometer shows elapsed position. For example,
            // position 30000 ms gives when = now − 30000, which displays 0:30.
            builder
                    .setWhen(System.currentTimeMillis() - mPlaybackState.getPosition())
                    .setShowWhen(true);

            if (!mIsLiveStream) {
                builder.setUsesChronometer(true);
            }
        } else {
            builder
                    .setWhen(0)
                    .setShowWhen(false)
                    .setUsesChronometer(false);
        }

        // Make sure that the notification can be dismissed by the user when we are not playing:
        builder.setOngoing(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    /**
     * A stopped or empty state stops the notification. Any other change reposts under id 5.
     */
    private final MediaControllerCompat.Callback mCb = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // The state is stored before rebuilding, because createNotification reads
            // mPlaybackState.
            mPlaybackState = state;
            if (state.getState() == PlaybackStateCompat.STATE_STOPPED ||
                    state.getState() == PlaybackStateCompat.STATE_NONE) {
                stopNotification();
            } else {
                Notification notification = createNotification();
                if (notification != null) {
                    // Reposting under the foreground id replaces the current notification instead
                    // of adding a second one.
                    mNotificationManager.notify(5, notification);
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            mMetadata = metadata;
            Notification notification = createNotification();
            if (notification != null) {
                mNotificationManager.notify(5, notification);
            }
        }

        @Override
        public void onSessionDestroyed() {
            // A new session token, if any, is picked up by updateSessionToken. Its RemoteException
            // is swallowed, which leaves the old controller in place.
            super.onSessionDestroyed();
            try {
                updateSessionToken();
            } catch (RemoteException ignored) {
            }
        }
    };
}
