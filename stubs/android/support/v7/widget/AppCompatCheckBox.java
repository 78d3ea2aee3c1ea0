// Stand-in for appcompat's AppCompatCheckBox (android.support.v7.widget, not on Maven Central): the
// platform CheckBox.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * app:buttonTint is not read here, unlike appcompat's CheckBox.
 */
public class AppCompatCheckBox extends android.widget.CheckBox {
    public AppCompatCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
