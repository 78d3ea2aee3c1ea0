/*
 * Reads and changes the provider accounts stored in the app database. Every write notifies the
 * shared ProviderAccountsState observers after the DAO call returns, so observers see the new
 * rows.
 */
package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.ProviderAccount;
import com.sydato.android.ProviderAccountDao;

import java.util.List;

public class ProviderAccountsPersistence {
    private final ProviderAccountDao dao;
    private final ProviderAccountsState state;

    public List<ProviderAccount> getAccounts() {
        return dao.loadAll();
    }

    public void insert(ProviderAccount account) {
        dao.insert(account);
        state.notifyObservers();
    }

    public void insertOrReplace(ProviderAccount account) {
        dao.insertOrReplace(account);
        state.notifyObservers();
    }

    public void delete(ProviderAccount account) {
        dao.delete(account);
        state.notifyObservers();
    }

    /**
     * Replaces the whole stored set: everything is deleted, then the given accounts are inserted
     * in one transaction. Observers are notified once.
     */
    public void updateProviders(List<ProviderAccount> accounts) {
        dao.deleteAll();
        dao.insertInTx(accounts);
        state.notifyObservers();
    }

    public void clearProviders() {
        dao.deleteAll();
        state.notifyObservers();
    }

    /**
     * Each instance opens its own app session from a new GuidebookDatabase, not the shared
     * APP_SESSION.
     */
    public ProviderAccountsPersistence(Context context) {
        dao = new GuidebookDatabase(context).newAppSession().getProviderAccountDao();
        state = ProviderAccountsState.getInstance();
    }
}
