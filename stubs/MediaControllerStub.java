/*
 * Part of the media session stand-in (MediaSessionStub): keeps this process's controllers.
 */
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaController;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Android, every controller built here is kept in a process-wide list until reset.
 */
@Implements(MediaController.class)
public class MediaControllerStub extends ShadowMediaController {

    static final List<MediaController> sControllers = new ArrayList<>();

    @RealObject
    private MediaController mController;

    @Implementation
    protected void __constructor__(Context context, MediaSession.Token token) {
        super.__constructor__(context, token);
        sControllers.add(mController);
    }

    @Resetter
    public static void reset() {
        sControllers.clear();
    }
}
