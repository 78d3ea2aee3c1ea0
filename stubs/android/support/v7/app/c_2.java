// Stand-in for appcompat's AlertDialog under its obfuscated name android.support.v7.app.c_2 (not on
// Maven Central): a platform AlertDialog. Its Builder c_2.a_2 keeps: a(CharSequence) = setTitle,
// a(ListAdapter, OnClickListener) = setAdapter (a tap on an item calls the listener with its
// position and closes the dialog), a() = getContext, b() = create.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class c_2 extends AlertDialog {
    c_2(Context context) {
        super(context);
    }

    /** Builder */
    public static class a_2 {
        private final Context mContext;
        private CharSequence mTitle;
        private ListAdapter mAdapter;
        private DialogInterface.OnClickListener mOnClickListener;

        public a_2(Context context) {
            mContext = context;
        }

        /** getContext */
        public Context a() {
            return mContext;
        }

        /** setTitle */
        public a_2 a(CharSequence title) {
            mTitle = title;
            return this;
        }

        /** setAdapter */
        public a_2 a(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            mAdapter = adapter;
            mOnClickListener = listener;
            return this;
        }

        /** create */
        public c_2 b() {
            final c_2 dialog = new c_2(mContext);
            dialog.setTitle(mTitle);
            if (mAdapter != null) {
                ListView list = new ListView(mContext);
                list.setAdapter(mAdapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(dialog, position);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setView(list);
            }
            return dialog;
        }
    }
}
