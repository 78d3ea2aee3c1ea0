// Stand-in for the design library's TextInputEditText (android.support.design.widget, not on Maven
// Central): a plain platform EditText.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TextInputEditText extends android.widget.EditText {
    public TextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
