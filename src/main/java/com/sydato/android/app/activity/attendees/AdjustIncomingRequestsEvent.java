package com.sydato.android.app.activity.attendees;

/**
 * Posted by the "view all" and "view less" rows below the incoming connection requests: expands
 * or collapses them.
 */
public class AdjustIncomingRequestsEvent {

    /**
     * VIEW_ALL expands the incoming requests, VIEW_LESS collapses them again.
     */
    public enum ViewAction {
        VIEW_ALL, VIEW_LESS
    }

    private final ViewAction mViewAction;

    public AdjustIncomingRequestsEvent(ViewAction viewAction) {
        mViewAction = viewAction;
    }

    public ViewAction getViewAction() {
        return mViewAction;
    }
}
