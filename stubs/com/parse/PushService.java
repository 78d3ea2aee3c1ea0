// Stand-in for Parse's PushService (com.parse; no release on Maven Central has getSubscriptions).
// There is no Parse service here, so this device is subscribed to no channel.
package com.parse;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

public class PushService {

    public static Set<String> getSubscriptions(Context context) {
        return Collections.emptySet();
    }
}
