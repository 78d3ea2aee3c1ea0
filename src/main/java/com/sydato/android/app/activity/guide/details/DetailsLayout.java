/*
 * Builds details views for a guide, an event or a point of interest. getContext loads the item
 * from the guide's DAO session and wraps it in a matching DetailsContext, falling back to the
 * guide itself. inflate then inflates a layout through that context's wrapped inflater with a
 * filter that drops elements whose type or exclude attributes don't fit the context's type.
 * addShareButton adds a share item to a menu when the content came from a module details context
 * and the downloaded guide allows sharing.
 */
package com.sydato.android.app.activity.guide.details;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.activity.Filter;
import com.sydato.android.activity.LayoutInterceptor;
import com.sydato.android.activity.menu.MenuDelegate;
import com.sydato.android.activity.menu.MenuItems;
import com.sydato.android.app.activity.guide.details.guide.GuideDetailsContext;
import com.sydato.android.app.activity.guide.details.poi.PoiDetailsContext;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.Guide;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuidePoi;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.GuideSet;

public class DetailsLayout {

    /**
     * Builds the context and inflates the default details layout in one step.
     */
    public static View inflate(Context context, LayoutInflater inflater, ViewGroup parent, int type, long guideId, long id) {
        return inflate(getContext(context, type, guideId, id), inflater, parent);
    }

    public static View inflate(DetailsContext context, LayoutInflater inflater, ViewGroup parent) {
        return inflate(context, inflater, parent, R.layout.view_details);
    }

    public static View inflate(DetailsContext context, LayoutInflater inflater, ViewGroup parent, int resource) {
        String type = context.getType();
        LayoutInflater wrapped = context.wrap(inflater);
        // The interceptor is applied to the wrapped inflater, so only inflations through it are
        // filtered.
        LayoutInterceptor.apply(wrapped, new TypeFilter(type));
        // attachToRoot is false; the caller attaches the result, for example with setContentView.
        return wrapped.inflate(resource, parent, false);
    }

    public static DetailsContext getContext(Context context, int type, long guideId, long id) {
        // The guide is loaded in every case, since each context type, including the fallback,
        // receives it.
        Guide guide = Persistence.GUIDE_SESSION.get(guideId).getGuideDao().load(guideId);

        // An id of 0, an unknown type, or an id with no stored row all fall through to the guide's
        // own details.
        if (id != 0) {
            DaoSession session = Persistence.GUIDE_SESSION.get(guideId);
            // type 1 is an event (session), type 2 a point of interest
            if (type == 1) {
                GuideEvent event = session.getGuideEventDao().load(id);
                if (event != null) {
                    return new SessionDetailsContext(context, guide, event);
                }
            } else if (type == 2) {
                GuidePoi poi = session.getGuidePoiDao().load(id);
                if (poi != null) {
                    return new PoiDetailsContext(context, guide, poi);
                }
            }
        }

        return new GuideDetailsContext(context, guide);
    }

    private static class TypeFilter implements Filter {
        private final String type;

        private TypeFilter(String type) {
            this.type = type;
        }

        @Override
        public boolean allow(String name, Context context, AttributeSet attrs) {
            // Reads the unprefixed type and exclude attributes of each layout element.
            String includeType = attrs.getAttributeValue(null, "type");
            String excludeType = attrs.getAttributeValue(null, "exclude");
            // With context type "poi", an element marked type="poi" is kept, type="event" is
            // dropped, exclude="poi" is dropped, and one with neither attribute is kept.
            return (includeType == null || type.equals(includeType)) &&
                    (excludeType == null || !type.equals(excludeType));
        }
    }

    public static void addShareButton(Activity activity, View content, long guideId, MenuDelegate.Observable menuObservable, int idx) {
        Context context = content.getContext();
        // Only content inflated through a ModuleDetailsContext has a module to share; other
        // contexts get no button.
        if (context instanceof ModuleDetailsContext) {
            final ModuleDetailsContext details = (ModuleDetailsContext) context;
            final Guide guide = Persistence.GUIDE_SESSION.get(guideId).getGuideDao().load(guideId);
            // The sharing flag comes from the downloaded guide's summary, looked up by the guide
            // id.
            if (GuideSet.get().getDownloadedWithId(guide.getId().intValue()).getSummary().sharing) {
                ShareDetailsMenuItem shareButton = new ShareDetailsMenuItem(activity, guide, details.module);
                MenuItems.add(menuObservable, shareButton, idx);
            }
        }
    }
}
