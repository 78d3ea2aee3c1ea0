/*
 * An action-bar text field with an open flag: open focuses the field, close clears its text, and
 * each tells the Listener. Pressing the search key with non-blank text hands the trimmed text to
 * the subclass's search.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A search field for the map screen's action bar: it opens and closes, telling its Listener, and
 * its subclass searches for the text entered.
 */
public abstract class BaseMapSearchView extends EditText implements TextView.OnEditorActionListener {

    private boolean open;
    private Listener listener;

    public BaseMapSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own editor-action listener, so onEditorAction below sees the keyboard's
        // search key.
        setOnEditorActionListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open = true;
        requestFocus();
        if (listener != null) {
            listener.onOpen();
        }
    }

    public void close() {
        open = false;
        setText("");
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Example: "  hall " searches for "hall". Blank text, or any other action, returns false
        // and leaves the key to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && getText().toString().trim().length() > 0) {
            search(getText().toString().trim());
            return true;
        }
        return false;
    }

    protected abstract void search(String query);

    public interface Listener {
        void onOpen();

        void onClose();
    }
}
