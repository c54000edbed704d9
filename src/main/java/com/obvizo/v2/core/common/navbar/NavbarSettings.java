/*
 * Reads a section's navbar styling from settings: each getter looks up the section, takes its
 * navbar object and reads one key. Missing sections, navbar objects or keys fall back to an empty
 * object. So strings come back empty, numbers 0 and colours transparent, and fonts and gradients
 * are built from an empty object.
 */
package com.obvizo.v2.core.common.navbar;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

public class NavbarSettings {

    /**
     * Gives an empty JSONObject, never null, when the section or its navbar key is absent, so
     * callers can chain reads.
     */
    private static JSONObject navbar(String sectionId) {
        return Settings.getObject(Settings.getSection(sectionId), "navbar");
    }

    /**
     * Fonts and gradients are rebuilt from the JSON on every call; nothing is cached.
     */
    private static GBSettingsFont font(String sectionId, String key) {
        return new GBSettingsFont(Settings.getObject(navbar(sectionId), key));
    }

    private static GBSettingsGradient gradient(String sectionId, String key) {
        return new GBSettingsGradient(Settings.getObject(navbar(sectionId), key));
    }

    public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) {
        // An absent colour gives transparent, and a malformed one makes Color.parseColor throw.
        return Settings.getColor(navbar(sectionId), "backgroundColor");
    }

    public static GBSettingsGradient getGbsettingsSectionsNavbarBackgroundcolorgradient(String sectionId) {
        return gradient(sectionId, "backgroundColorGradient");
    }

    public static int getGbsettingsSectionsNavbarEffect(String sectionId) {
        // The effect is an integer code, 0 when absent.
        return navbar(sectionId).optInt("effect");
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String sectionId) {
        return font(sectionId, "titleFont");
    }

    public static GBSettingsGradient getGbsettingsSectionsNavbarTitlefontColorgradient(String sectionId) {
        return gradient(sectionId, "titleFontColorGradient");
    }

    public static String getGbsettingsSectionsNavbarTitleimageImageUrl(String sectionId) {
        return navbar(sectionId).optString("titleImage");
    }

    public static boolean getGbsettingsSectionsNavbarShowTitle(String sectionId) {
        // The only flag that defaults to true: a navbar without showTitle shows its title.
        return navbar(sectionId).optBoolean("showTitle", true);
    }

    public static String getGbsettingsSectionsNavbarTitle(String sectionId) {
        return navbar(sectionId).optString("title");
    }

    public static String getGbsettingsSectionsNavbarBaseline(String sectionId) {
        return navbar(sectionId).optString("baseline");
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarBaselineFont(String sectionId) {
        return font(sectionId, "baselineFont");
    }

    public static String getGbsettingsSectionsNavbarActionbuttonTitle(String sectionId) {
        return navbar(sectionId).optString("actionButtonTitle");
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarActionbuttonTitlefont(String sectionId) {
        return font(sectionId, "actionButtonTitleFont");
    }

    public static String getGbsettingsSectionsNavbarActionbuttonUrl(String sectionId) {
        return navbar(sectionId).optString("actionButtonUrl");
    }

    public static int getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(String sectionId) {
        return Settings.getColor(navbar(sectionId), "actionButtonBackgroundColor");
    }

    public static String getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(String sectionId) {
        return navbar(sectionId).optString("effectBackgroundImage");
    }

    public static int getGbsettingsSectionsNavbarBorderheight(String sectionId) {
        // Border height is read as an integer, 0 when absent.
        return navbar(sectionId).optInt("borderHeight");
    }

    public static int getGbsettingsSectionsNavbarBorderColor(String sectionId) {
        // The colour rules are the same as for the background: transparent when absent.
        return Settings.getColor(navbar(sectionId), "borderColor");
    }
}
