/*
 * Entry activity that loads settings and fills the whole screen with a navbar. The navbar shows
 * the section named by the launching deep link, or the first configured section when the intent
 * carries no such link.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.v2.core.common.navbar.templates.NavbarBig;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

public class SplashscreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings must be loaded before any section lookup; repeat calls return at once.
        Settings.load(this);
        showSection();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that showSection reads its link, not the one the activity first
        // started with.
        setIntent(intent);
        showSection();
    }

    private void showSection() {
        String sectionId = GBLinksManager.getSectionId(getIntent().getDataString());
        // A fresh navbar replaces the whole content on each call.
        NavbarBig navbar = new NavbarBig(this);
        navbar.initNavbar(sectionId != null ? sectionId : Settings.getFirstSectionId(), -1);
        setContentView(navbar, navbar.getLayoutParams());
    }
}
