// Stand-in for the support PagerAdapter (android.support.v4.view, not on Maven Central): the
// platform's own copy in android-all, com.android.internal.widget.PagerAdapter, which
// ViewPager.setAdapter takes.
package android.support.v4.view;

public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {
}
