// Stand-in for appcompat's AppCompatEditText (android.support.v7.widget, not on Maven Central): the
// platform EditText, which already tints itself from the theme.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatEditText extends android.widget.EditText {
    public AppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
