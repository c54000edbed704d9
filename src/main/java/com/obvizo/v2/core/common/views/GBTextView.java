/*
 * Text view that applies font and gradient settings; applyFont is shared with GBButton.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class GBTextView extends TextView {

    public GBTextView(Context context) {
        super(context);
    }

    public GBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGBSettingsFont(GBSettingsFont font) {
        applyFont(this, font);
    }

    public void setGBSettingsGradient(GBSettingsGradient gradient) {
        // The shader spans one text height from y 0 and CLAMP holds the end colour below. Example:
        // at 20 px text, the colour runs from the start colour at the top to the end colour at 20
        // px.
        getPaint().setShader(new LinearGradient(0, 0, 0, getTextSize(), gradient.getStartColor(),
                gradient.getEndColor(), Shader.TileMode.CLAMP));
        invalidate();
    }

    static void applyFont(TextView view, GBSettingsFont font) {
        // A null name gives the default family, and the style is always normal.
        view.setTypeface(Typeface.create(font.getName(), Typeface.NORMAL));
        // The single-argument setTextSize takes scaled pixels.
        view.setTextSize(font.getSize());
        view.setTextColor(font.getColor());
    }
}
