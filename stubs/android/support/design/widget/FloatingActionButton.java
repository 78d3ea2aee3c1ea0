// Stand-in for the design library's FloatingActionButton (android.support.design.widget, not on
// Maven Central): a plain platform ImageButton that shows its image and takes clicks.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

public class FloatingActionButton extends android.widget.ImageButton {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
