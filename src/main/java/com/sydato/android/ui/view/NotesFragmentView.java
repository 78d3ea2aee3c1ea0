/*
 * Wraps a notes screen layout made of a list, a loading indicator, an empty-state view and an add
 * button, whose visibility the caller toggles. Click handlers are attached once in the
 * constructor, but they only forward to the Listener supplied later through setAdapterIfNull. Item
 * taps and add presses that arrive before that call are ignored.
 */
package com.sydato.android.ui.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sydato.android.R;
import com.sydato.android.ui.adapter.NotesAdapter;

public class NotesFragmentView {
    private ListView listView;
    private ProgressBar loading;
    private final View noResultsView;
    private Listener listener;
    private Button addNewButton;

    public NotesFragmentView(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        loading = (ProgressBar) view.findViewById(R.id.loadingNotes);
        noResultsView = view.findViewById(R.id.empty);
        addNewButton = (Button) view.findViewById(R.id.add);
        setOnClickListener();
    }

    public void setAdapterIfNull(NotesAdapter adapter, Listener listener) {
        // The adapter is attached only the first time, so an existing adapter is kept when this is
        // called again, while the listener is replaced on every call.
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }

        this.listener = listener;
    }

    public void showNoResults(boolean noResults) {
        noResultsView.setVisibility(noResults ? View.VISIBLE : View.GONE);
    }

    public void showLoading(boolean loadingNotes) {
        loading.setVisibility(loadingNotes ? View.VISIBLE : View.GONE);
    }

    private void setOnClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Forwards only the list position; the row view and id are not passed on.
                    listener.onItemClick(position);
                }
            }
        });

        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.addNewCustomNote();
                }
            }
        });
    }

    public interface Listener {
        void onItemClick(int position);
        void addNewCustomNote();
    }
}
