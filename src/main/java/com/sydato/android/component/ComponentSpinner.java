/*
 * Spinner that can be filled from a string-array resource named in XML or from a list of strings.
 * It can optionally notify its item-selected listener when setSelection picks the item that is
 * already selected. The flag for that notification is set only through the two-argument
 * setOnItemSelectedListener.
 */
package com.sydato.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.sydato.android.R;

import java.util.List;

public class ComponentSpinner extends AppCompatSpinner {

    public enum SpinnerMode { DIALOG, DROPDOWN }

    private int mChoicesResId;
    private boolean mFireListenerEvenIfUnchanged = false;

    public ComponentSpinner(Context context) {
        super(context);
    }

    public ComponentSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ComponentSpinner);

        try {
            // A resource id of 0 means no choices attribute, so no adapter is set here and one
            // must be supplied later.
            this.mChoicesResId = attributes.getResourceId(0, 0);

            if (this.mChoicesResId != 0) {
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, mChoicesResId, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                this.setAdapter(adapter);
            }
        } finally {
            attributes.recycle();
        }

    }

    public ComponentSpinner(Context context, SpinnerMode mode, List<String> choices) {
        // Passes the enum's ordinal as the spinner mode, so DIALOG must stay first and DROPDOWN
        // second to match Spinner's MODE_DIALOG (0) and MODE_DROPDOWN (1).
        super(new android.support.v7.view.ContextThemeWrapper(context, R.style.GuidebookWidget_Spinner), null, 0, mode.ordinal());

        this.setChoices(context, choices);
    }

    public void setChoices(Context context, List<String> choices) {
        try {
            // Uses the dropdown item layout for both the closed view and the list rows.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, choices);
            this.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener, boolean fireListenerEventIfUnchanged) {
        super.setOnItemSelectedListener(listener);
        this.mFireListenerEvenIfUnchanged = fireListenerEventIfUnchanged;
    }

    @Override
    public void setSelection(int position) {
        // In some cases, we may wish to perform an action (for example populate a dependent dropdown) when the user selects a value,
        // even if the selected value hasn't changed from the previous value. This option allows for setting the selection and
        // manually triggering the registered callback.
        boolean sameSelected = position == getSelectedItemPosition();
        // The comparison is made before super.setSelection because afterward the current position
        // would always equal the requested one.
        super.setSelection(position);
        if (sameSelected && this.mFireListenerEvenIfUnchanged && getOnItemSelectedListener() != null) {
            // Called directly because the spinner itself reports a selection only when it changes.
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

}
