package com.sydato.android.ui.view;

import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * A spinner in a screen's header listing items by their text; the item picked goes to the
 * Listener.
 */
public class HeaderSpinner<T> implements AdapterView.OnItemSelectedListener {

    private final AppCompatSpinner spinner;
    private final ArrayAdapter<T> adapter;
    private Listener<T> listener;

    public HeaderSpinner(AppCompatSpinner spinner) {
        this.spinner = spinner;
        // Items are shown by their toString.
        adapter = new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }

    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    public void addItem(T item) {
        adapter.add(item);
    }

    /** Picks the item equal to this one, if the spinner has it. */
    public void setSelectedItem(T item) {
        int position = adapter.getPosition(item);
        // getPosition compares with equals; an item the spinner lacks (-1) leaves the selection
        // unchanged.
        if (position >= 0) {
            spinner.setSelection(position);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onItemClicked(adapter.getItem(position));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public interface Listener<T> {
        void onItemClicked(T item);
    }
}
