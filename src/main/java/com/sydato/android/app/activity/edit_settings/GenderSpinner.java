/*
 * Offers a spinner of three fixed gender keys, showing each through AccountUtil.getGenderString.
 * The adapter is created in onFinishInflate, except in the layout editor. setGender and getGender
 * both convert between a key and a list position through it, so they only work after inflation.
 * The closed spinner and its dropdown use separate item layouts, and the dropdown highlights the
 * currently selected row.
 */
package com.sydato.android.app.activity.edit_settings;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

public class GenderSpinner extends AppCompatSpinner {

    private Adapter adapter;

    public GenderSpinner(Context context) {
        super(context);
    }

    public GenderSpinner(Context context, int mode) {
        super(context, mode);
    }

    public GenderSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!isInEditMode()) {
            adapter = new Adapter();
            setAdapter(adapter);
        }
    }

    /**
     * Selects by key, for example "male" gives index 2. An unknown or null key gives -1 and leaves
     * the selection unchanged.
     */
    public void setGender(String gender) {
        int i = adapter.getGenderIndex(gender);

        if (i >=0) {
            setSelection(i);
        }
    }

    /**
     * Returns the key at the selected position; with the three fixed items this starts at
     * "not_specified" until something else is chosen.
     */
    public String getGender() {
        int i = getSelectedItemPosition();
        return adapter.getItem(i);
    }

    private class Adapter extends BaseAdapter {

        /**
         * The list order fixes the positions: 0 "not_specified", 1 "female", 2 "male".
         */
        private List<String> genderList = new ArrayList<String>();

        LayoutInflater inflater;

        public Adapter() {
            genderList.add("not_specified");
            genderList.add("female");
            genderList.add("male");

            inflater = LayoutInflater.from(getContext());
        }

        public int getGenderIndex(String gender) {
            return genderList.indexOf(gender);
        }

        @Override
        public int getCount() {
            return genderList.size();
        }

        @Override
        public String getItem(int position) {
            return genderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given. The gender_spinner_item root must be a TextView, because
         * it is cast directly.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = createView(parent);
            }

            TextView label = (TextView)convertView;
            label.setText(getGenderString(getItem(position)));

            return convertView;
        }

        /**
         * Recomputes the colors on every call. The row at the current selection gets the layer
         * background darkened by 0.05; every other row gets a transparent background.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = createDropdownView(parent);
            }

            TextView label = (TextView)convertView.findViewById(R.id.textView);
            label.setText(getGenderString(getItem(position)));
            label.setTextColor(getResources().getColor(R.color.layer_text_main));
            int bgdColorMain = getContext().getResources().getColor(R.color.layer_bgd);
            int bgdColorSelected =  ColorUtil.darkenColorByAmount(bgdColorMain, 0.05f, true);
            label.setBackgroundColor(position != getSelectedItemPosition() ? getResources().getColor(R.color.transparent) :
                            bgdColorSelected
            );
            return convertView;
        }

        private String getGenderString(String gender) {
            return AccountUtil.getGenderString(getContext(), gender);
        }

        public View createView(ViewGroup parent) {
            LayoutInflater layoutInflater = inflater;

            View view = layoutInflater.inflate(R.layout.gender_spinner_item, parent, false);

            return view;


        }

        public View createDropdownView(ViewGroup parent) {
            LayoutInflater layoutInflater = inflater;
            return layoutInflater.inflate(R.layout.gender_spinner_dropdown_item, parent, false);
        }
    }


}
