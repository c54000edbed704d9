/*
 * Part of the media session stand-in (MediaSessionStub): calls the session's callback.
 */
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Consumer;

@Implements(MediaController.TransportControls.class)
public class TransportControlsStub {

    @RealObject
    private MediaController.TransportControls mControls;

    /**
     * The callback runs synchronously on the caller's thread, not posted to the session's handler
     * as Android does.
     */
    private void dispatch(Consumer<MediaSession.Callback> call) {
        MediaController controller = ReflectionHelpers.getField(mControls, "this$0");
        MediaSession.Callback callback = MediaSessionStub.sCallbacks.get(controller.getSessionToken());
        if (callback != null)
            call.accept(callback);
    }

    @Implementation
    protected void pause() {
        dispatch(MediaSession.Callback::onPause);
    }

    @Implementation
    protected void stop() {
        dispatch(MediaSession.Callback::onStop);
    }

    @Implementation
    protected void skipToNext() {
        dispatch(MediaSession.Callback::onSkipToNext);
    }

    @Implementation
    protected void skipToPrevious() {
        dispatch(MediaSession.Callback::onSkipToPrevious);
    }

    @Implementation
    protected void playFromMediaId(String mediaId, Bundle extras) {
        dispatch(callback -> callback.onPlayFromMediaId(mediaId, extras));
    }

    @Implementation
    protected void sendCustomAction(String action, Bundle args) {
        dispatch(callback -> callback.onCustomAction(action, args));
    }
}
