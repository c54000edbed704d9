/*
 * Static access to settings.json in the app assets. load parses the file once and keeps its
 * sections object. Every getter reads a section by id and falls back to empty objects and arrays,
 * so missing data yields defaults instead of nulls. load must run before any getter, because the
 * sections object starts null.
 */
package com.obvizo.v2.data;

import android.content.Context;
import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class Settings {

    private static JSONObject sSections;

    /**
     * Synchronized and guarded by the null check, so only the first call reads the asset; later
     * calls return at once, whatever the context.
     */
    public static synchronized void load(Context context) {
        if (sSections != null)
            return;
        try (InputStream in = context.getAssets().open("settings.json")) {
            // The \A delimiter matches only at the start of input, so next returns the whole
            // stream as one token.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Only the sections object is kept; a file without it throws JSONException, which is
            // rethrown as IllegalStateException.
            sSections = new JSONObject(json).getJSONObject("sections");
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("settings.json can't be read", e);
        }
    }

    public static JSONObject getSection(String sectionId) {
        return getObject(sSections, sectionId);
    }

    public static JSONObject getObject(JSONObject json, String key) {
        JSONObject object = json.optJSONObject(key);
        return object != null ? object : new JSONObject();
    }

    public static int getColor(JSONObject json, String key) {
        String color = json.optString(key);
        // Empty or absent gives transparent (0). Anything else goes to Color.parseColor, which
        // accepts #RRGGBB, #AARRGGBB or a colour name and throws IllegalArgumentException
        // otherwise.
        return color.isEmpty() ? Color.TRANSPARENT : Color.parseColor(color);
    }

    public static String getFirstSectionId() {
        // The first key the sections iterator yields; with no sections, next throws
        // NoSuchElementException.
        return sSections.keys().next();
    }

    private static JSONArray getArray(String sectionId, String key) {
        JSONArray array = getSection(sectionId).optJSONArray(key);
        return array != null ? array : new JSONArray();
    }

    public static JSONArray getGbsettingsSectionsPlaylist(String sectionId) {
        return getArray(sectionId, "playlist");
    }

    public static boolean getGbsettingsSectionsDisablenotificationplayer(String sectionId) {
        return getSection(sectionId).optBoolean("disableNotificationPlayer");
    }

    public static boolean getGbsettingsSectionsLivenobufferwhenstopped(String sectionId) {
        return getSection(sectionId).optBoolean("liveNoBufferWhenStopped");
    }

    public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) {
        String type = getSection(sectionId).optString("type");
        // valueOf needs the exact constant name, such as LIVE, and throws IllegalArgumentException
        // for any other non-empty text; empty gives null.
        return type.isEmpty() ? null : SettingsConstants.ModuleType.valueOf(type);
    }

    public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String sectionId) {
        String template = getSection(sectionId).optString("categoriesTemplate");
        return template.isEmpty() ? null : SettingsConstants.CategoryTemplate.valueOf(template);
    }

    public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionId) {
        return getSection(sectionId).optBoolean("subsectionsEnabled");
    }

    public static int getGbsettingsSectionsSubsectionsCount(String sectionId) {
        return getArray(sectionId, "subsections").length();
    }

    public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, int index) {
        // Null for an index outside the array.
        return getArray(sectionId, "subsections").optString(index, null);
    }
}
