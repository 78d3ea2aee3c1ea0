// Stand-in for the support GridLayout (android.support.v7.widget, not on Maven Central): the
// platform GridLayout, whose LayoutParams and spec(int, float) the code uses as they are.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Reads android: attributes only, not the app: ones the support GridLayout reads.
 */
public class GridLayout extends android.widget.GridLayout {
    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
