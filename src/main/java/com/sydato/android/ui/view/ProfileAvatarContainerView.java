/*
 * App bar that animates a profile header as it collapses. The avatar shrinks and fades, the title
 * fades, and the name slides toward the toolbar, while the toolbar switches between a taller and a
 * shorter height. onFinishInflate finds the child views and registers a one-time layout listener,
 * which measures the bar and only then subscribes to offset changes, so each animation step runs
 * with the heights already known. Each offset change turns the scroll position into a progress
 * value from 1 when expanded to 0 when collapsed, and every translation, scale and alpha is
 * derived from it.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.util.ActionBarUtil;
import com.sydato.android.util.DimensionUtil;

public class ProfileAvatarContainerView extends AppBarLayout implements AppBarLayout.OnOffsetChangedListener, ViewTreeObserver.OnGlobalLayoutListener {
    public static final int DEFAULT_PROFILE_NAME_MARGIN_RIGHT_DP = 16;
    public static final float TOOLBAR_HEIGHT_DP_COLLAPSED = 56f;
    public static final float TOOLBAR_HEIGHT_DP_EXPANDED = 68f;
    private static final float ZERO_ALPHA_POINT = 0.3f;

    private static final float SLOPE = 1.4285715f;

    private View mAvatarContainer;
    private TextView mName;
    private View mTitle;
    private Toolbar mToolbar;

    /**
     * Pixel heights of the toolbar in its two states, converted from the dp constants.
     */
    private float mToolbarHeightExpanded, mToolbarHeightCollapsed;
    private float mCollapsibleHeight;
    private int mNameMarginRight;
    private int mLastOffset = 0;

    private Display mDisplay;

    public ProfileAvatarContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProfileAvatarContainerView);

        mNameMarginRight = a.getDimensionPixelSize(0, DEFAULT_PROFILE_NAME_MARGIN_RIGHT_DP);
    }

    public void setNameMarginRight(int nameMarginRight) {
        this.mNameMarginRight = nameMarginRight;
    }

    @Override
    public void onGlobalLayout() {
        mToolbarHeightCollapsed = DimensionUtil.dpToPx(getContext(), TOOLBAR_HEIGHT_DP_COLLAPSED);
        mToolbarHeightExpanded = DimensionUtil.dpToPx(getContext(), TOOLBAR_HEIGHT_DP_EXPANDED);

        // Distance the bar can scroll; for a 600 px bar with a 168 px collapsed toolbar this is
        // 432 px, and an offset of -216 then gives progress 0.5.
        mCollapsibleHeight = this.getHeight() - mToolbarHeightCollapsed;
        addOnOffsetChangedListener(this);

        // Removed after the first layout, so the measurements and the offset listener are set up
        // only once.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, final int offset) {
        // 1 is fully expanded, 0 is fully collapsed
        float progress = (mCollapsibleHeight + offset)/mCollapsibleHeight;

        // The taller toolbar is kept while the visible part of the bar is still higher than it, or
        // while the offset grows, meaning the bar is moving back toward expanded; mLastOffset
        // holds the previous offset for that test.
        if (getHeight() + offset > mToolbarHeightExpanded || offset > mLastOffset) {
            if (mToolbar.getHeight() != mToolbarHeightExpanded) {
                ActionBarUtil.setToolbarHeight(mToolbar, (int)mToolbarHeightExpanded);
            }
        } else {
            if (mToolbar.getHeight() != mToolbarHeightCollapsed) {
                ActionBarUtil.setToolbarHeight(mToolbar, (int)mToolbarHeightCollapsed);
            }
        }
        mLastOffset = offset;

        // Both name translations are scaled by 1 minus progress, so they are zero when expanded
        // and reach their full shift when collapsed.
        float translationX = -1f * (mName.getLeft() - mToolbarHeightCollapsed) * (1 - progress);
        float translationY = -1f * (mName.getTop() + (20f * getContext().getResources().getDisplayMetrics().density) - (mToolbarHeightCollapsed - mName.getHeight()) * 0.5f - mAvatarContainer.getHeight()) * (1 - progress);

        mName.setTranslationX(translationX);
        mName.setTranslationY(translationY);

        final float width = (float)mDisplay.getWidth() - (mToolbarHeightCollapsed + mNameMarginRight) * (1f - progress);

        // breakText returns how many characters fit in the width available at this progress; if
        // the name is longer, the view is narrowed to that width in a posted task that runs after
        // this callback.
        int maxEms = mName.getPaint().breakText(mName.getText(), 0, mName.getText().length(), true, width, null);
        if( mName.getText().length() > maxEms) {
            mName.post(new Runnable() {
                @Override
                public void run() {
                    mName.setWidth((int) width);
                }
            });
        }

        mAvatarContainer.setScaleX(progress);
        mAvatarContainer.setScaleY(progress);

        // Alpha falls linearly and reaches zero at progress 0.3, since 1 - 1.4285715 x 0.7 = 0; at
        // progress 0.65 it is 0.5, and below 0.3 it is clamped to 0 for both the avatar and the
        // title.
        float alpha = 1 + SLOPE * (progress - 1f);
        mAvatarContainer.setAlpha(alpha >= 0f ? alpha : 0f);

        translationY = -1f * (mAvatarContainer.getTop() + (20*getContext().getResources().getDisplayMetrics().density) - ((float)(mToolbarHeightCollapsed - mAvatarContainer.getHeight()) * 0.5f) - mAvatarContainer.getHeight()) * (1 - progress);

        mAvatarContainer.setTranslationY(translationY);

        mTitle.setAlpha(alpha >= 0f ? alpha : 0f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAvatarContainer = this.findViewById(R.id.avatarContainer);
        mName = (TextView) this.findViewById(R.id.name);
        mTitle = this.findViewById(R.id.title);
        mToolbar = (Toolbar) this.findViewById(R.id.toolbar);
        // onGlobalLayout has not run yet, so the expanded height is computed here as well.
        mToolbarHeightExpanded = DimensionUtil.dpToPx(getContext(), TOOLBAR_HEIGHT_DP_EXPANDED);
        ActionBarUtil.setToolbarHeight(mToolbar, (int)mToolbarHeightExpanded);

        mDisplay = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
}
