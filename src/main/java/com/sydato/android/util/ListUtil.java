package com.sydato.android.util;

import java.util.Collections;
import java.util.List;

public class ListUtil {

    /**
     * Removes every null element from the list, in place; a null list is left alone.
     */
    public static void removeNullObjects(List<?> list) {
        if (list != null) {
            // removeAll with a singleton drops every null, where remove(null) drops only the
            // first.
            list.removeAll(Collections.singleton(null));
        }
    }
}
