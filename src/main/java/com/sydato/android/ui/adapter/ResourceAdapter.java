package com.sydato.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are inflated from one layout. createRow makes a row holder for a new
 * view (kept as its tag) and bindView fills it with an item.
 */
public abstract class ResourceAdapter<T> extends BaseAdapter {

    /**
     * Every row of this adapter is inflated from this one layout.
     */
    private final int layoutId;
    private final List<T> items = new ArrayList<>();

    protected ResourceAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    protected abstract Object createRow(View view);

    protected abstract void bindView(Object row, T item);

    /**
     * The items are copied, so later changes to the caller's list do not show until setItems is
     * called again.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions and are not stable across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a new view gets a holder; a recycled view keeps the one createRow made for it, so
        // bindView must reset every field.
        if (view == null) {
            // Inflated with the parent for its layout params but not attached; the list adds the
            // row itself.
            view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            view.setTag(createRow(view));
        }
        bindView(view.getTag(), getItem(position));
        return view;
    }
}
