// Stand-in for appcompat's Toolbar (android.support.v7.widget, not on Maven Central): the platform
// Toolbar, which AppCompatActivity.setSupportActionBar hands to Activity.setActionBar.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Reads android:title and the like, not appcompat's app: attributes.
 */
public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
