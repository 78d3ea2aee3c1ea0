package com.sydato.android.ui.view;

import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.RegionSelection;

/**
 * The map screen's panel under the map: the picked region's name, which opens what is there, or,
 * with none picked, how many regions the map has to pick from.
 */
public class SelectionView {

    private final View view;
    private final TextView name;
    private final TextView hint;
    private RegionSelection selection;
    private Listener listener;

    public SelectionView(View view) {
        this.view = view;
        name = (TextView) view.findViewById(R.id.selection_name);
        hint = (TextView) view.findViewById(R.id.selection_hint);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selection != null && listener != null) {
                    listener.onClick(selection);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setRegionCount(int count) {
        hint.setText(view.getResources().getQuantityString(R.plurals.MAP_REGIONS, count, count));
    }

    public void setSelection(RegionSelection selection) {
        this.selection = selection;
        name.setText(selection.getName());
    }

    public void showNoSelection() {
        selection = null;
        view.setVisibility(View.VISIBLE);
        name.setVisibility(View.GONE);
        hint.setVisibility(View.VISIBLE);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        hint.setVisibility(View.GONE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public interface Listener {
        void onClick(RegionSelection selection);
    }
}
