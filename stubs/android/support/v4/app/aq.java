// Stand-in for the support NotificationManagerCompat under its obfuscated name
// android.support.v4.app.aq (not on Maven Central): the platform NotificationManager.
// a(Context) = from, a(int, Notification) = notify, a(int) = cancel.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class aq {
    private final NotificationManager mManager;

    private aq(Context context) {
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** from */
    public static aq a(Context context) {
        return new aq(context);
    }

    /** notify */
    public void a(int id, Notification notification) {
        mManager.notify(id, notification);
    }

    /** cancel */
    public void a(int id) {
        mManager.cancel(id);
    }
}
