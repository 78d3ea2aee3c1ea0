package com.sydato.android.util;

/**
 * The guide that is open, shared by its modules: the guide, its id and its owner's id (0 when
 * none is open).
 */
public class GlobalsUtil {
    /**
     * Plain static fields without locking. GUIDE is null when no guide is open, so check it before
     * use.
     */
    public static Guide GUIDE;
    public static long GUIDE_ID;
    public static long GUIDE_OWNER_ID;
}
