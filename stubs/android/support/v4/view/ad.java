// Stand-in for the support PagerAdapter under its obfuscated name android.support.v4.view.ad (not
// on Maven Central): the platform's own copy in android-all,
// com.android.internal.widget.PagerAdapter, which ViewPager.setAdapter takes.
package android.support.v4.view;

public abstract class ad extends com.android.internal.widget.PagerAdapter {
}
