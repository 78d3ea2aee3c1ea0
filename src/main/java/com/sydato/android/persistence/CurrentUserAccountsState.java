package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.ProviderAccount;
import com.sydato.android.model.SmartObservable;

import java.util.List;

/**
 * The provider accounts of the signed-in user, as the last sign-in gave them; null while signed
 * out.
 */
public class CurrentUserAccountsState extends SmartObservable<List<ProviderAccount>> {

    private static CurrentUserAccountsState ourInstance;

    /**
     * Held in memory only, and one instance serves the whole process whatever context is given.
     */
    public static synchronized CurrentUserAccountsState getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new CurrentUserAccountsState();
        }
        return ourInstance;
    }
}
