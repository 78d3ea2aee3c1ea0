/*
 * Background task that loads the current user's established connections and pending invitations
 * through two blocking Retrofit calls and turns each into a ConnectionUser for the other party.
 * The constructor captures the APIs, the session value and the current user's ids from the
 * context, so the task uses state as it was at construction. doInBackground fetches connections
 * first, then invitations, appending both to one list, and unless outbound entries are wanted,
 * filters them out and sorts the rest.
 */
package com.sydato.android.app.activity.attendees.connectionuser;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sydato.android.app.activity.attendees.connection.invitation.Invitation;
import com.sydato.android.app.activity.attendees.connection.invitation.InvitationApi;
import com.sydato.android.app.activity.attendees.connection.userconnection.UserConnection;
import com.sydato.android.app.activity.attendees.connection.userconnection.UserConnectionApi;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.LocaleUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit.Response;

import support_retrofit.RetrofitError;

public class GetConnectionUsers extends AsyncTask<Void, Void, List<ConnectionUser>> {

    private final UserConnectionApi userConnectionApi;

    private final InvitationApi invitationApi;

    /**
     * Passed to both API calls; built once in the constructor as "GBST " plus the session data, so
     * a session change after construction is not picked up.
     */
    private final String gbst;

    private Context mContext;

    private final String currentUserId;

    private final String currentUserIdLegacy;

    private Long guideId = null;

    /**
     * When true, the list keeps outbound invitations and stays in fetch order, connections before
     * invitations; when false, outbound entries are dropped and the rest sorted.
     */
    private boolean includeOutbound = false;

    public GetConnectionUsers(Context context, boolean includeOutbound, Long guideId) {
        mContext = context;
        userConnectionApi = ApiUtil.newRetrofit2Api(context, UserConnectionApi.class);
        invitationApi = ApiUtil.newRetrofit2Api(context, InvitationApi.class);
        gbst = "GBST " + SessionState.getInstance(context).getData();
        currentUserId = CurrentUserState.getUserId(context);
        currentUserIdLegacy = CurrentUserState.getUserIdLegacy(context);
        this.includeOutbound = includeOutbound;
        this.guideId = guideId;
    }

    @Override
    protected List<ConnectionUser> doInBackground(Void... params) {
        // Returns an empty list when no user id is stored. Either call throwing IOException or
        // RetrofitError discards everything, including connections already gathered, and returns
        // an immutable empty list; a non-success response or null body just adds nothing.
        List<ConnectionUser> users = new ArrayList<>();

        // nothing to load when not logged in
        if (!TextUtils.isEmpty(currentUserId)) {

            // get the active connections
            try {
                Response<List<UserConnection>> response = userConnectionApi.getConnections(gbst).execute();
                if (response.isSuccess() && response.body() != null) {
                    addUserConnections(response.body(), users);
                }
            } catch (IOException|RetrofitError e) {
                return Collections.emptyList();
            }

            // get the inbound and outbound invitations
            try {
                Response<List<Invitation>> response = invitationApi.getInvitations(gbst).execute();
                if (response.isSuccess() && response.body() != null) {
                    addUserInvitations(response.body(), users);
                }
            } catch (IOException|RetrofitError e) {
                return Collections.emptyList();
            }

            if (!includeOutbound){
                // Only active connections and inbound invitations remain after this step.
                removeOutboundAndSort(users);
            }
        }

        return users;
    }

    private void removeOutboundAndSort(List<ConnectionUser> usersList){
        // Removing through the iterator avoids a ConcurrentModificationException; the list is then
        // sorted in place by LocaleUtil using the stored context.
        Iterator<ConnectionUser> iterator = usersList.iterator();
        while(iterator.hasNext()){
            ConnectionUser connectionUser = iterator.next();
            if ("outbound".equals(connectionUser.getStatus())){
                iterator.remove();
            }
        }

        // make sure the results are sorted nicely
        LocaleUtil.sortPublicUserList(mContext, usersList);
    }

    private void addUserConnections(List<UserConnection> userConnections, List<ConnectionUser> users) {
        // Connections for which no other party, id or guide is found yield null and are skipped.
        for (UserConnection userConnection : userConnections) {
            ConnectionUser user = ConnectionUser.createConnectionUser(currentUserId, currentUserIdLegacy, userConnection);
            if (user != null) {
                users.add(user);
            }
        }
    }

    private void addUserInvitations(List<Invitation> invitations, List<ConnectionUser> users) {
        // Invitations whose other party or required ids are missing yield null and are skipped.
        for (Invitation invitation : invitations) {
            ConnectionUser user = ConnectionUser.createConnectionUser(currentUserId, currentUserIdLegacy, invitation);
            if (user != null) {
                users.add(user);
            }
        }
    }

}
