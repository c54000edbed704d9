/*
 * Abstract base for navbar views. The constructor inflates the subclass's layout into this frame,
 * records the height of the first child, then lets the subclass find its views. initNavbar then
 * fills the views for a section and centres the title. Subclasses supply the layout, the template
 * number and the behaviour on scroll, state change and overlay, sharing the fields below.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public abstract class CommonNavbar extends FrameLayout {

    protected ImageView mBackground;
    protected GBTextView mTitle;
    protected ImageView mTitleImage;
    protected LinearLayout mButtonsLeftContainer;
    protected LinearLayout mButtonsRightContainer;
    protected ImageView mCircleBandArrow;
    protected View mBottomBorder;
    protected String mSectionId;
    protected int backgroundColor;
    protected GBSettingsGradient gradientBackground;
    protected boolean titleImageMode;
    protected int navbarHeight;

    /**
     * Starts the splash activity with no data, which therefore shows the first section.
     */
    protected OnClickListener onLogoClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            getContext().startActivity(new Intent(getContext(), SplashscreenActivity.class));
        }
    };

    public CommonNavbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout is attached to this view, so getChildAt(0) is the first inflated child.
        inflate(context, getLayoutID(), this);
        // Reads the height fixed in the layout parameters before any measure pass: a pixel value,
        // or a negative MATCH_PARENT or WRAP_CONTENT constant.
        navbarHeight = getChildAt(0).getLayoutParams().height;
        // This subclass hook runs inside the superclass constructor, before the subclass's own
        // field initialisers have run.
        inflateViews();
    }

    public CommonNavbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonNavbar(Context context) {
        this(context, null);
    }

    /** Sets the navbar going; currentSubsection is -1 where no subsection is shown. */
    public void initNavbar(String sectionId, int currentSubsection) {
        // centerTitle works on the views as initNavbarUI left them, so this order must hold.
        initNavbarUI(sectionId, currentSubsection);
        centerTitle();
    }

    public boolean isNavbarTranslucent() {
        // Any alpha below 255 counts as translucent; an unset colour is transparent (alpha 0), so
        // it counts too.
        return Color.alpha(backgroundColor) < 255;
    }

    protected abstract int getLayoutID();

    protected abstract int getTemplate();

    protected abstract void inflateViews();

    protected abstract void initNavbarUI(String sectionId, int currentSubsection);

    protected abstract void centerTitle();

    public abstract void notifyLeftButtonShown();

    public abstract void notifyScrollChanged(int l, int t, int oldt);

    public abstract void refreshNavbarState(int arrowRotation);

    public abstract void setBackgroundOverlayColor(int color);
}
