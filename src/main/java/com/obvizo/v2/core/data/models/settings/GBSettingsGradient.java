/*
 * Gradient settings read once from JSON. Absent keys give disabled with transparent start and end
 * colours, and GBButton uses the colours only when enabled is true.
 */
package com.obvizo.v2.core.data.models.settings;

import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

public class GBSettingsGradient {

    private final boolean mEnabled;
    private final int mStartColor;
    private final int mEndColor;

    public GBSettingsGradient(JSONObject json) {
        mEnabled = json.optBoolean("enabled");
        mStartColor = Settings.getColor(json, "start");
        mEndColor = Settings.getColor(json, "end");
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public int getStartColor() {
        return mStartColor;
    }

    public int getEndColor() {
        return mEndColor;
    }
}
