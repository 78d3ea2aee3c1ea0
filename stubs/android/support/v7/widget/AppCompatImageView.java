// Stand-in for appcompat's AppCompatImageView (android.support.v7.widget, not on Maven Central):
// the platform ImageView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * app:srcCompat is ignored here, while appcompat's ImageView loads it.
 */
public class AppCompatImageView extends android.widget.ImageView {
    public AppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
