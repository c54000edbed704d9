/*
 * Robolectric tests that start the splash activity with or without a deep link and check the
 * navbar it shows against the bundled settings. They cover the visible texts, the border, the
 * height and translucency, the subsection titles, and the activities started by clicks.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.obvizo.tabokrestaurant.R;
import com.obvizo.v2.core.common.navbar.templates.NavbarBig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenActivityTest {

    private SplashscreenActivity mActivity;

    private NavbarBig start(String link) {
        // setup runs create, start and resume, so showSection has built the navbar before any
        // check.
        mActivity = Robolectric.buildActivity(SplashscreenActivity.class,
                new Intent().setData(link == null ? null : Uri.parse(link))).setup().get();
        // The navbar is reached as the parent of its container view, which must be a direct child.
        return (NavbarBig) mActivity.findViewById(R.id.containerNavBar).getParent();
    }

    // The text of a view, null where it is gone.
    private String text(int id) {
        TextView view = mActivity.findViewById(id);
        // A view that is gone or invisible gives null, so a null assert checks that it is hidden.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private Intent click(int id) {
        mActivity.findViewById(id).performClick();
        // Takes the next activity start recorded by the shadow, or null if none was recorded.
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void startShowsTheFirstSectionAsText() {
        // With no link, the first section in settings is shown.
        NavbarBig navbar = start(null);
        assertEquals("Kitchen Podcast", text(R.id.template_navbar_title));
        assertEquals("Stories from our kitchen", text(R.id.template_navbar_baseline));
        assertEquals("Book", text(R.id.template_navbar_action_button));
        View border = mActivity.findViewById(R.id.bottom_border);
        // Border and navbar sizes are the laid-out pixel heights after setup.
        assertEquals(3, border.getHeight());
        assertEquals(0xFFFFC870, ((ColorDrawable) border.getBackground()).getColor());
        assertEquals(88, navbar.getHeight());
        // The first section's background colour has full alpha.
        assertFalse(navbar.isNavbarTranslucent());
    }

    @Test
    public void deepLinkShowsThatSectionsTitleImage() {
        // Section 20's navbar shows a title image while the title, baseline and action button are
        // hidden.
        NavbarBig navbar = start("tabokrestaurant://#!section=20&item=1");
        assertNull(text(R.id.template_navbar_title));
        assertTrue(mActivity.findViewById(R.id.template_navbar_title_image).isShown());
        assertNull(text(R.id.template_navbar_baseline));
        assertNull(text(R.id.template_navbar_action_button));
        assertTrue(navbar.isNavbarTranslucent());
        // Black at alpha 0x80 must land on the container's background unchanged.
        navbar.setBackgroundOverlayColor(0x80000000);
        assertEquals(0x80000000, ((ColorDrawable) navbar.getContainer().getBackground()).getColor());
    }

    @Test
    public void subsectionTitleRule() {
        // A second navbar on the activity's context lets initNavbar run repeatedly on one view.
        NavbarBig navbar = new NavbarBig(start(null).getContext());
        TextView title = navbar.findViewById(R.id.template_navbar_title);
        // Index 1 is expected to show a subsection title, and -1 returns to the section's own
        // title.
        navbar.initNavbar("12", 1);
        assertEquals("Mains", title.getText().toString());
        navbar.initNavbar("12", -1);
        assertEquals("Kitchen Podcast", title.getText().toString());
        // Sections 30 and 40 at index 1 each give their own expected title.
        navbar.initNavbar("30", 1);
        assertEquals("Lounge", title.getText().toString());
        navbar.initNavbar("40", 1);
        assertEquals("Quiet", title.getText().toString());
    }

    @Test
    public void clicksOpenLinksAndHome() {
        // Section 30's action button holds an internal link, so the click reopens this activity
        // with that link as data.
        start("tabokrestaurant://#!section=30&item=2");
        Intent opened = click(R.id.template_navbar_action_button);
        assertEquals(SplashscreenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("tabokrestaurant://#!section=12&item=345", opened.getDataString());
        // The title click starts an activity with no data, which shows the first section.
        assertNull(click(R.id.template_navbar_title).getData());

        start(null);
        // The first section's action button holds a web URL, so the click opens a Custom Tab view
        // intent instead.
        opened = click(R.id.template_navbar_action_button);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://tabok.example/book", opened.getDataString());
        // The toolbar colour extra carries the navbar background colour that IntentUtils sets.
        assertEquals(0xFF7A2E0E, opened.getIntExtra("android.support.customtabs.extra.TOOLBAR_COLOR", 0));
    }
}
