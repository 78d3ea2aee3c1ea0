/*
 * Renders the current guide's header with its icon, title and subtitles. During construction it
 * looks up the downloaded guide by the activity's guideId and builds persistence objects over that
 * guide's database session, along with a presenter. On attach it finds its child views, binds the
 * header menu popup to the guide, and fills the content once from the presenter; text views whose
 * value is null are hidden.
 */
package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.container.GuideHeaderMenuPopup;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.persistence.BundleLocationPersistence;
import com.sydato.android.persistence.BundlePersistence;
import com.sydato.android.persistence.GuidePersistence;
import com.sydato.android.persistence.VenuePersistence;
import com.sydato.android.ui.view.ImageSource;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;
import com.squareup.picasso.Picasso;

public class GuideHeaderView extends RelativeLayout {

    private ContainerActivity activity;
    private GuideHeaderPresenter presenter;
    private Picasso picasso;
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitle1View;
    private TextView subtitle2View;
    private GuideHeaderMenuPopup popup;
    private Guide guide;

    public GuideHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        activity = (ContainerActivity) context;
        long guideId = activity.guideId;
        // The long ID is narrowed to int for the lookup; the guide must already be downloaded
        // because its database is opened on the next line.
        guide = GuideSet.get().getDownloadedWithId((int) guideId);

        DaoSession session = guide.getDatabase(activity).getSession();
        Resources resources = activity.getResources();
        GuidePersistence guidePersistence = new GuidePersistence(session);
        VenuePersistence venuePersistence = new VenuePersistence(session);
        BundleLocationPersistence bundleLocationPersistence = new BundleLocationPersistence(activity);
        BundlePersistence bundlePersistence = new BundlePersistence(bundleLocationPersistence, resources);
        this.presenter = new GuideHeaderPresenter(guidePersistence, venuePersistence, bundlePersistence, guideId);
        // Picasso instance handed to the presenter for loading the header icon.
        this.picasso = Picasso.with(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.iconView = (ImageView) this.findViewById(R.id.icon);
        this.titleView = (TextView) this.findViewById(R.id.title);
        this.subtitle1View = (TextView) this.findViewById(R.id.subtitle1);
        this.subtitle2View = (TextView) this.findViewById(R.id.subtitle2);
        // The popup anchors to the header menu button and is then bound to the guide and activity.
        this.popup = new GuideHeaderMenuPopup(this.findViewById(R.id.headerMenuButton));

        this.popup.bind(guide, activity);

        // Content is filled only here, so the header shows the data available when the view was
        // attached.
        refresh();
    }

    private void refresh() {
        Context context = getContext();

        ImageSource<ImageView> imageSource = presenter.getIcon(picasso);
        String title = presenter.getTitle();
        // Each subtitle call rebuilds the presenter's description stack, so calling getSubtitle2
        // after getSubtitle1 still sees the full set of lines.
        String subtitle1 = presenter.getSubtitle1(context);
        String subtitle2 = presenter.getSubtitle2(context);

        if(imageSource == null) {
            // A null image source clears the icon by setting resource 0.
            iconView.setImageResource(0);
        } else {
            imageSource.set(iconView);
        }

        setText(titleView, title);
        setText(subtitle1View, subtitle1);
        setText(subtitle2View, subtitle2);
    }

    /**
     * A null text collapses the view with GONE so it takes no space; any non-null text, even
     * empty, shows the view.
     */
    private static void setText(TextView textView, String text) {
        if(text == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }
}
