/*
 * Base row view for an attendee: binds name, title and avatar thumbnail from a user, and picks a
 * smaller image on slow networks or lower-density screens. Child views are looked up in
 * onFinishInflate, so setItem must run after inflation.
 */
package com.sydato.android.app.activity.attendees;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.PublicUser;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.DisplayUtil;
import com.sydato.android.util.LocaleUtil;
import com.sydato.android.util.NetworkUtil;

public class AttendeeItemView extends LinearLayout {
    protected ImageView mAvatarView;
    protected TextView mNameView;
    protected TextView mTitleView;

    /**
     * True when the network is not fast or the screen is below extra-high density; either one
     * alone selects the small thumbnail.
     */
    protected boolean mLoadSmallImage = false;

    /**
     * Stored for subclasses; this class never calls it.
     */
    protected ItemActionListener mItemActionListener;

    public AttendeeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(PublicUser attendee) {
        // A null user leaves the previous name, title and avatar in place.
        if (attendee != null) {
            mNameView.setText(LocaleUtil.getName(getContext(), attendee.getFirstName(), attendee.getLastName()));
            AccountUtil.setTitleView(attendee, mTitleView);

            setAvatar(attendee);
        }
    }

    public void setItemActionListener(final ItemActionListener itemActionListener) {
        mItemActionListener = itemActionListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the child views stay null and the small-image flag stays false.
        if (!isInEditMode()) {
            mLoadSmallImage = !NetworkUtil.isConnectedFast(getContext()) ||
                    !DisplayUtil.isXHighDensityDisplay(getContext());

            mNameView = (TextView) findViewById(R.id.name);
            mTitleView = (TextView) findViewById(R.id.title);
            mAvatarView = (ImageView) findViewById(R.id.avatar);
        }
    }

    private void setAvatar(PublicUser attendee) {
        String avatarUrl = attendee.getAvatarUrl();

        AccountUtil.setAvatarThumbnail(getContext(), mAvatarView, avatarUrl, attendee.getFirstName(), mLoadSmallImage);
    }

    /**
     * Success and error callbacks for an action taken on a row.
     */
    public interface ItemActionListener {
        void onSuccess();

        void onError();
    }
}
