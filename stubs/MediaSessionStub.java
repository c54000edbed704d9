/*
 * Stand-in for Android's media session service, left out by Robolectric: hands a session's callback
 * to its controllers' transport controls, and its metadata and end to the controllers.
 */
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Handler;

import org.robolectric.annotation.Filter;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

@Implements(MediaSession.class)
public class MediaSessionStub extends ShadowMediaSession {

    static final Map<MediaSession.Token, MediaSession.Callback> sCallbacks = new HashMap<>();

    @RealObject
    private MediaSession mSession;

    @Filter
    protected void setCallback(MediaSession.Callback callback, Handler handler) {
        // The handler is ignored here, unlike Android, which runs the callback on that handler's
        // thread.
        sCallbacks.put(mSession.getSessionToken(), callback);
    }

    @Filter
    protected void setMetadata(MediaMetadata metadata) {
        // Metadata goes straight to same-token controllers' shadows, not through Android's session
        // service.
        toControllers(controller -> controller.executeOnMetadataChanged(metadata));
    }

    @Filter
    protected void release() {
        sCallbacks.remove(mSession.getSessionToken());
        toControllers(ShadowMediaController::executeOnSessionDestroyed);
    }

    private void toControllers(Consumer<ShadowMediaController> call) {
        for (MediaController controller : MediaControllerStub.sControllers)
            if (controller.getSessionToken().equals(mSession.getSessionToken()))
                call.accept(Shadow.extract(controller));
    }

    @Resetter
    public static void reset() {
        ShadowMediaSession.reset();
        sCallbacks.clear();
    }
}
