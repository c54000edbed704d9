/*
 * Opens a URL in a Custom Tab whose toolbar takes the section's navbar background colour, which is
 * transparent when none is set.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

import com.obvizo.v2.core.common.navbar.NavbarSettings;

public class IntentUtils {

    public static void startCustomBrowser(Activity activity, String url, String sectionId) {
        new CustomTabsIntent.Builder()
                .setToolbarColor(NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId))
                .build()
                .launchUrl(activity, Uri.parse(url));
    }
}
