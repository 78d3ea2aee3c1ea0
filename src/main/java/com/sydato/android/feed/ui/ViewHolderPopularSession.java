/*
 * Binds the session card for card types 12 and 10: create inflates the layout, and configure sets
 * the header and optional subtitle before handing the session list to UpcomingSessionsAdapterView.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.feed.model.card.SessionCard;

public class ViewHolderPopularSession extends RecyclerView.ViewHolder {

    public ViewHolderPopularSession(View itemView) {
        super(itemView);
    }

    public static ViewHolderPopularSession create(ViewGroup viewGroup) {
        return new ViewHolderPopularSession(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feed_card_popular_session, viewGroup, false));
    }

    public static void configure(RecyclerView.ViewHolder viewHolder, SessionCard sessionsCard, int cardType) {
        // A null card, or a null or empty id list, leaves the card unbound.
        if (sessionsCard == null || sessionsCard.getSessionIds() == null || sessionsCard.getSessionIds().isEmpty()) {
            return;
        }

        Context context = viewHolder.itemView.getContext();
        TextView header = (TextView) viewHolder.itemView.findViewById(R.id.sessionHeader);
        TextView subTitle = (TextView) viewHolder.itemView.findViewById(R.id.sessionSubTitle);

        // Type 12 hides the subtitle, while type 10 shows it with a hint. Other types leave the
        // header and subtitle as they were.
        if (cardType == 12) {
            header.setText(context.getString(R.string.LIMITED_SPACE_SESSION_HEADER));
            subTitle.setVisibility(View.GONE);
        } else if (cardType == 10) {
            header.setText(context.getString(R.string.POPULAR_SESSION));
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(context.getString(R.string.POPULAR_SESSION_HINT));
        }

        // The adapter view is built only for what its constructor does to this holder; no
        // reference to it is kept.
        new UpcomingSessionsAdapterView(context, viewHolder, sessionsCard, cardType);
    }
}
