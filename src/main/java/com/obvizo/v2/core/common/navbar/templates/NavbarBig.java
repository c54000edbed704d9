/*
 * A navbar template view that inflates navbar_big and configures itself per section from
 * NavbarSettings. It sets the title as text or as an image, an optional baseline and action
 * button, a background image with colour, and a bottom border. initNavbarUI uses the views found
 * in inflateViews, so those lookups must already have run. The scroll, arrow and left-button hooks
 * do nothing in this template, and the background overlay colour goes on the container.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.tabokrestaurant.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NavbarBig extends CommonNavbar {

    private static final String TAG = "NavbarBig";
    private RelativeLayout container;

    /**
     * Read from section settings in initNavbarUI. A value of 2 makes isNavbarTranslucent return
     * true.
     */
    public int mNavbarEffect = 0;
    private GBButton mActionButton;
    private GBTextView mBaseline;

    public NavbarBig(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NavbarBig(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavbarBig(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.navbar_big;
    }

    @Override
    protected int getTemplate() {
        // Returns template number 2 to the base navbar.
        return 2;
    }

    @Override
    protected void inflateViews() {
        mBackground = findViewById(R.id.template_navbar_banner);
        mTitle = findViewById(R.id.template_navbar_title);
        mTitleImage = findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = findViewById(R.id.template_navbar_buttons_right);
        container = findViewById(R.id.containerNavBar);
        mCircleBandArrow = findViewById(R.id.template_navbar_arrow);
        mBaseline = findViewById(R.id.template_navbar_baseline);
        mActionButton = findViewById(R.id.template_navbar_action_button);
    }

    @Override
    protected void initNavbarUI(String sectionId, int currentSubsection) {
        mSectionId = sectionId;

        backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
        gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId);
        mNavbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);

        // Title part
        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
        mTitle.setIncludeFontPadding(false);
        GBSettingsGradient gradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);
        if (gradient.isEnabled()) {
            mTitle.setGBSettingsGradient(gradient);
        }
        String imageUrl = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);
        // When the title is shown as text, the image is hidden even if a title-image URL is set.
        // When the title is not shown and there is no URL, neither branch runs and visibilities
        // stay as they were.
        if (NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId)) {
            titleImageMode = false;
            // Title as text
            mTitle.setVisibility(View.VISIBLE);
            mTitleImage.setVisibility(View.GONE);
            String title;
            SettingsConstants.CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
            // The current subsection's title is used only when the category template is neither
            // circleband nor dropdown, subsections are enabled, there are more than one, and a
            // subsection is selected. For example, with 3 subsections and currentSubsection 1,
            // subsection 1's title is shown; with −1, the navbar title is shown.
            if (template == SettingsConstants.CategoryTemplate.CIRCLEBAND
                    || template == SettingsConstants.CategoryTemplate.DROPDOWN
                    || !Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)
                    || Settings.getGbsettingsSectionsSubsectionsCount(sectionId) <= 1
                    || currentSubsection == -1) {
                title = NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);
            } else {
                title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, currentSubsection);
            }
            // An invalid title leaves the text view with its previous content.
            if (Utils.isStringValid(title)) {
                mTitle.setText(title);
            }
        } else if (imageUrl != null && !"".equals(imageUrl)) {
            // Title as image
            titleImageMode = true;
            mTitle.setVisibility(View.GONE);
            mTitleImage.setVisibility(View.VISIBLE);

            mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(imageUrl));
        }

        // Baseline
        String baseline = NavbarSettings.getGbsettingsSectionsNavbarBaseline(mSectionId);
        if (Utils.isStringValid(baseline)) {
            mBaseline.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarBaselineFont(mSectionId));
            mBaseline.setText(baseline);
            mBaseline.setVisibility(View.VISIBLE);
        } else {
            mBaseline.setVisibility(View.GONE);
        }

        // Action button
        String actionBtnTitle = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitle(mSectionId);
        if (Utils.isStringValid(actionBtnTitle)) {
            mActionButton.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId));
            mActionButton.setText(actionBtnTitle);
            mActionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read at click time, so it follows the settings current at that
                    // moment. The internal link handler gets the first try, and the custom browser
                    // opens only when it returns false. The cast requires the view's context to be
                    // an Activity.
                    String actionUrl = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonUrl(mSectionId);
                    if (!GBLinksManager.instance().processInternalLink(actionUrl, 
                            GBLinkContextBundle.createSectionContext(NavbarBig.this.getContext(), actionUrl, mSectionId))) {
                        IntentUtils.startCustomBrowser((Activity) getContext(), actionUrl, mSectionId);
                    }
                }
            });
            // The text colour comes from the title font, the same font that was set on the button
            // above.
            mActionButton.styleButton(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(mSectionId),
                    null,
                    NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId).getColor());

            mActionButton.setVisibility(View.VISIBLE);
        } else {
            mActionButton.setVisibility(View.GONE);
        }

        // Replaces any layout params with full width and the navbarHeight kept by the base class.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));

        GBLog.i(TAG, "isImage");
        String backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionId);
        GBLog.i(TAG, "backgroundImage " + backgroundImage);
        // The background drawable is built from the effect image URL and backgroundColor, with
        // fixed size arguments.
        mBackground.setImageDrawable(DataManager.getDefaultDrawableResized(backgroundImage, backgroundColor,
                0, 40, 640, 88));

        initBottomBorder();

        // OnClickListener
        mTitle.setOnClickListener(onLogoClickListener);
        mTitleImage.setOnClickListener(onLogoClickListener);

    }

    private void initBottomBorder() {
        mBottomBorder = findViewById(R.id.bottom_border);
        // The cast requires bottom_border to be a child of a RelativeLayout. Both its height and
        // its colour come from the section's border settings.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
        params.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
        mBottomBorder.setLayoutParams(params);
        mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));

    }

    @Override
    public boolean isNavbarTranslucent() {
        // Translucent either when the base class says so or when the section's navbar effect is 2.
        return super.isNavbarTranslucent() || mNavbarEffect == 2;
    }

    public View getContainer() {
        return container;
    }

    /**
     * No-op hooks: this template reacts neither to the left button being shown nor to scrolling or
     * arrow rotation.
     */
    @Override
    public void notifyLeftButtonShown() {
    }

    @Override
    public void notifyScrollChanged(int l, int t, int oldt) {
    }

    @Override
    public void refreshNavbarState(int arrowRotation) {
    }

    @Override
    public void setBackgroundOverlayColor(int color) {
        // The overlay colour goes on the container, not on the banner image view.
        container.setBackgroundColor(color);
    }

    @Override
    protected void centerTitle() {
        // Do nothing
    }
}
