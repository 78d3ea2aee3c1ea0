// Stand-in for the support NotificationCompat (android.support.v4.app, not on Maven Central) under
// its real name, which MessagingNotificationBuilder uses beside the obfuscated ah: the same builder
// (ah.d_2, with the same lettered members) and an InboxStyle over the platform's
// Notification.InboxStyle, whose a(CharSequence) = setBigContentTitle and b(CharSequence) =
// addLine.
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {
    public static class Builder extends ah.d_2 {
        public Builder(Context context) {
            super(context);
        }
    }

    public static class InboxStyle extends ah.Style {
        public InboxStyle() {
            super(new Notification.InboxStyle());
        }

        /** setBigContentTitle */
        public InboxStyle a(CharSequence title) {
            ((Notification.InboxStyle) mStyle).setBigContentTitle(title);
            return this;
        }

        /** addLine */
        public InboxStyle b(CharSequence line) {
            ((Notification.InboxStyle) mStyle).addLine(line);
            return this;
        }
    }
}
