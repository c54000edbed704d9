/*
 * The app's start, in Robolectric: mvn -q test -Dtest=StartApp [-Dlink=URL] [-Dplay=SECTION]
 */
import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.widget.TextView;

import com.obvizo.tabokrestaurant.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Every media source gets the same fixed duration and no preparation delay, whereas a real
        // MediaPlayer reads both from the media itself.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        String link = System.getProperty("link", "");
        Activity activity = Robolectric.buildActivity(SplashscreenActivity.class,
                new Intent().setData(link.isEmpty() ? null : Uri.parse(link))).setup().get();
        StringBuilder out = new StringBuilder("navbar:");
        for (int id : new int[]{R.id.template_navbar_title, R.id.template_navbar_baseline, R.id.template_navbar_action_button}) {
            TextView view = activity.findViewById(id);
            out.append(view.isShown() ? " \"" + view.getText() + "\"" : " -");
        }
        out.append(activity.findViewById(R.id.template_navbar_title_image).isShown() ? " (title image)" : "");

        String section = System.getProperty("play", "");
        if (!section.isEmpty()) {
            MusicService service = Robolectric.setupService(MusicService.class);
            new MediaControllerCompat(service, service.getSessionToken()).getTransportControls()
                    .playFromMediaId(section, null);
            shadowOf(Looper.getMainLooper()).idle();
            Notification notification = shadowOf(service).getLastForegroundNotification();
            out.append("\nnotification:");
            if (notification != null) {
                out.append(' ').append(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" / ")
                        .append(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
                for (Notification.Action action : notification.actions)
                    out.append(" [").append(action.title).append(']');
            }
        }
        System.out.println(out);
    }
}
