/*
 * Button styled from settings models; font handling is shared with GBTextView.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class GBButton extends Button {

    public GBButton(Context context) {
        super(context);
    }

    public GBButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGBSettingsFont(GBSettingsFont font) {
        // Uses GBTextView's font code, so name, size and colour are set the same way on both
        // views.
        GBTextView.applyFont(this, font);
    }

    public void styleButton(int backgroundColor, GBSettingsGradient backgroundGradient, int textColor) {
        // A gradient is used only when it is present and enabled; otherwise the flat colour
        // applies, which is transparent when unset.
        if (backgroundGradient != null && backgroundGradient.isEnabled()) {
            // The gradient runs from top to bottom, from the start colour to the end colour.
            setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{backgroundGradient.getStartColor(), backgroundGradient.getEndColor()}));
        } else {
            setBackgroundColor(backgroundColor);
        }
        setTextColor(textColor);
    }
}
