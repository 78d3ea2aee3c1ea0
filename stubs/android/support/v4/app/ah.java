// Stand-in for the support NotificationCompat under its obfuscated name android.support.v4.app.ah
// (not on Maven Central): builds real android.app.Notification objects with the platform's
// Notification.Builder. ah.d_2 = Builder, ah.c_2 = BigTextStyle; the Builder's lettered members
// are read from their arguments and call sites (see each one).
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class ah {
    /** Style: the platform style that the builder applies. */
    public abstract static class Style {
        final Notification.Style mStyle;

        Style(Notification.Style style) {
            mStyle = style;
        }
    }

    /** BigTextStyle */
    public static class c_2 extends Style {
        public c_2() {
            super(new Notification.BigTextStyle());
        }

        /** bigText */
        public c_2 a(CharSequence text) {
            ((Notification.BigTextStyle) mStyle).bigText(text);
            return this;
        }
    }

    /** Builder */
    public static class d_2 {
        private final Notification.Builder mBuilder;

        public d_2(Context context) {
            mBuilder = new Notification.Builder(context);
        }

        /** setSmallIcon */
        public d_2 a(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        /** setWhen */
        public d_2 a(long when) {
            mBuilder.setWhen(when);
            return this;
        }

        /** setContentTitle */
        public d_2 a(CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        /** setCategory */
        public d_2 a(String category) {
            mBuilder.setCategory(category);
            return this;
        }

        /** setStyle */
        public d_2 a(Style style) {
            mBuilder.setStyle(style.mStyle);
            return this;
        }

        /** setContentIntent */
        public d_2 a(PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        /** setVibrate */
        public d_2 a(long[] pattern) {
            mBuilder.setVibrate(pattern);
            return this;
        }

        /** setLargeIcon */
        public d_2 a(Bitmap icon) {
            mBuilder.setLargeIcon(icon);
            return this;
        }

        /** setProgress */
        public d_2 a(int max, int progress, boolean indeterminate) {
            mBuilder.setProgress(max, progress, indeterminate);
            return this;
        }

        /** build */
        public Notification a() {
            return mBuilder.build();
        }

        /** setContentText */
        public d_2 b(CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        /** setGroup */
        public d_2 b(String groupKey) {
            mBuilder.setGroup(groupKey);
            return this;
        }

        /** setDefaults, e.g. 7 = sound, vibration and lights */
        public d_2 b(int defaults) {
            mBuilder.setDefaults(defaults);
            return this;
        }

        /** setDeleteIntent */
        public d_2 b(PendingIntent intent) {
            mBuilder.setDeleteIntent(intent);
            return this;
        }

        /** setTicker */
        public d_2 c(CharSequence tickerText) {
            mBuilder.setTicker(tickerText);
            return this;
        }

        /** setAutoCancel */
        public d_2 c(boolean autoCancel) {
            mBuilder.setAutoCancel(autoCancel);
            return this;
        }

        /** setPriority */
        public d_2 c(int priority) {
            mBuilder.setPriority(priority);
            return this;
        }

        /** setColor */
        public d_2 d(int argb) {
            mBuilder.setColor(argb);
            return this;
        }

        /** setGroupSummary */
        public d_2 d(boolean isGroupSummary) {
            mBuilder.setGroupSummary(isGroupSummary);
            return this;
        }
    }
}
