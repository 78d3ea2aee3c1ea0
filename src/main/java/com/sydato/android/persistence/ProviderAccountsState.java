package com.sydato.android.persistence;

import java.util.Observable;

/**
 * Tells its observers that the stored provider accounts changed; they read them again from
 * ProviderAccountsPersistence.
 */
public class ProviderAccountsState extends Observable {

    private static final ProviderAccountsState INSTANCE = new ProviderAccountsState();

    public static ProviderAccountsState getInstance() {
        return INSTANCE;
    }

    @Override
    public void notifyObservers() {
        // Observable notifies only after setChanged, so without this call observers would never be
        // told.
        setChanged();
        super.notifyObservers();
    }
}
