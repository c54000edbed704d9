/*
 * Font settings read once from JSON. The name is null when absent, the size defaults to 14, and
 * the colour goes through Settings.getColor, so it is transparent when absent.
 */
package com.obvizo.v2.core.data.models.settings;

import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

public class GBSettingsFont {

    private final String mName;
    private final int mSize;
    private final int mColor;

    public GBSettingsFont(JSONObject json) {
        mName = json.optString("name", null);
        mSize = json.optInt("size", 14);
        mColor = Settings.getColor(json, "color");
    }

    public String getName() {
        return mName;
    }

    public int getSize() {
        return mSize;
    }

    public int getColor() {
        return mColor;
    }
}
