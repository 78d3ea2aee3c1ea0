/*
 * Builds a side index of letters for a list of users shown in a RecyclerView.
 * updateAlphabetIndexer walks the users in list order and records, for each uppercase first letter
 * of a last name, the adapter position of the first user with it. It uses "#" for empty last names
 * and for letters outside the local alphabet. displayAlphabetIndexer then replaces the children
 * with one label per alphabet letter plus "#", each jumping to its recorded position. Nothing
 * happens unless the locale check reports English.
 */
package com.sydato.android.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.connectionuser.ConnectionUser;
import com.sydato.android.model.PublicUser;
import com.sydato.android.ui.view.LinearLayoutManagerWithCustomScrollers;
import com.sydato.android.util.LocaleUtil;
import com.ibm.icu.text.UnicodeSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ComponentPublicUserAlphabetIndexer extends LinearLayout {

    public ComponentPublicUserAlphabetIndexer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Positions count every entry, including nulls and skipped ones, so they match adapter
     * positions only if the adapter shows exactly these users in this order.
     */
    public void updateAlphabetIndexer(List<? extends PublicUser> users, final RecyclerView recyclerView) {
        if (LocaleUtil.isEnglish(getContext())) {
            Map<String, Integer> alphabetIndexerMap = new HashMap<>();

            UnicodeSet localAlphabet = LocaleUtil.getLocalAlphabet(getContext());

            int position = 0;
            // Stays false only while the list starts with inbound connection requests; once any
            // other user is seen, later inbound users are indexed normally.
            boolean startIndexing = false;

            for (final PublicUser user : users) {
                if (user == null) {
                    position++;
                    continue;
                }

                // Skip the leading inbound connection requests.
                if (!startIndexing && user instanceof ConnectionUser && !TextUtils.isEmpty(user.getStatus()) && user.getStatus().equals("inbound")) {
                    position++;
                    continue;
                }

                startIndexing = true;

                // If there's no last name, index it as #
                if (TextUtils.isEmpty(user.getLastName())) {
                    // Only the first position per key is kept, which makes a jump land on the
                    // start of each group when the list is sorted by last name.
                    if (!alphabetIndexerMap.containsKey("#")) {
                        alphabetIndexerMap.put("#", position);
                    }
                } else {
                    String key = user.getLastName().substring(0, 1).toUpperCase();

                    if (!TextUtils.isEmpty(key)) {
                        // The alphabet check uses the lowercased first character, while the map
                        // key is the uppercased one.
                        if (!localAlphabet.contains(user.getLastName().toLowerCase().charAt(0)) && !alphabetIndexerMap.containsKey("#")) {
                            alphabetIndexerMap.put("#", position);
                        } else if (!alphabetIndexerMap.containsKey(key)) {
                            alphabetIndexerMap.put(key, position);
                        }
                    }
                }

                position++;
            }

            displayAlphabetIndexer(alphabetIndexerMap, recyclerView);
        }
    }

    private void displayAlphabetIndexer(final Map<String, Integer> alphabetIndexerMap, final RecyclerView recyclerView) {
        // With no RecyclerView the existing labels are left in place.
        if (recyclerView != null) {
            this.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            Iterator<String> localAlphabet = LocaleUtil.getLocalAlphabet(getContext()).iterator();

            // The layout manager must be a LinearLayoutManagerWithCustomScrollers or this cast
            // fails.
            final LinearLayoutManagerWithCustomScrollers layoutManager = (LinearLayoutManagerWithCustomScrollers) recyclerView.getLayoutManager();

            // Labels follow the iteration order of the local alphabet set, one per letter, whether
            // or not any user starts with it.
            while (localAlphabet.hasNext()) {
                final String upperCaseLetter = localAlphabet.next().toUpperCase();

                TextView textView = (TextView) inflater.inflate(R.layout.content_side_index_item, null);
                textView.setText(upperCaseLetter);

                if (alphabetIndexerMap.containsKey(upperCaseLetter)) {
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            layoutManager.jumpToPosition(recyclerView, alphabetIndexerMap.get(upperCaseLetter));
                        }
                    });
                } else {
                    // Letters without users are faded and made clickable with no listener, so taps
                    // on them are absorbed.
                    textView.setAlpha(0.5f);
                    textView.setClickable(true);
                }

                addView(textView);
            }

            // "#" is appended after all letters and only when some user was indexed under it.
            if (alphabetIndexerMap.containsKey("#")) {
                TextView textView = (TextView) inflater.inflate(R.layout.content_side_index_item, null);
                textView.setText("#");

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        layoutManager.jumpToPosition(recyclerView, alphabetIndexerMap.get("#"));
                    }
                });

                addView(textView);
            }
        }
    }
}
