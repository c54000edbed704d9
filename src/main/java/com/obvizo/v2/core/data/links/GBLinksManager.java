/*
 * Recognises deep links in the custom scheme and routes them to the splash activity, which shows
 * the linked section.
 */
package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

public class GBLinksManager {

    private static final GBLinksManager sInstance = new GBLinksManager();

    public static GBLinksManager instance() {
        return sInstance;
    }

    /** The section of a link DEEP_LINKING_CUSTOM_SCHEME + "#!section=S&item=I", else null. */
    public static String getSectionId(String url) {
        // The prefix check is exact and case-sensitive, so other schemes or links without #! give
        // null.
        if (url == null || !url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!"))
            return null;
        // Turning #! into ? lets Uri parse the fragment as a query. Example: the scheme plus
        // #!section=20&item=1 gives 20.
        return Uri.parse(url.replace("#!", "?")).getQueryParameter("section");
    }

    public boolean processInternalLink(String url, GBLinkContextBundle bundle) {
        // False leaves a non-internal link for the caller to handle.
        if (getSectionId(url) == null)
            return false;
        Context context = bundle.getContext();
        Intent intent = new Intent(context, SplashscreenActivity.class).setData(Uri.parse(url));
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
