// Stand-in for appcompat's AppCompatSpinner (android.support.v7.widget, not on Maven Central): the
// platform Spinner, whose mode constructors take the same MODE_DIALOG (0) / MODE_DROPDOWN (1).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatSpinner extends android.widget.Spinner {
    public AppCompatSpinner(Context context) {
        super(context);
    }

    public AppCompatSpinner(Context context, int mode) {
        super(context, mode);
    }

    public AppCompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }
}
