package com.sydato.android.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sydato.android.CurrentUser;
import com.sydato.android.model.SmartObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CurrentUserStateTest {

    @Test
    public void keepsOneSignedInUserInTheDatabaseUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        CurrentUserState state = CurrentUserState.getInstance(context);
        final List<String> told = new ArrayList<>();
        state.addObserver(new SmartObserver<CurrentUser>() {
            @Override
            public void update(CurrentUser user) {
                told.add(user != null ? user.getId() : null);
            }
        });

        state.setData(user("u1", "41"));
        state.setData(user("u2", "42"));
        assertEquals("u2", CurrentUserState.getUserId(context));
        assertEquals("42", CurrentUserState.getUserIdLegacy(context));
        List<CurrentUser> stored = new GuidebookDatabase(context).newAppSession().getCurrentUserDao().loadAll();
        assertEquals(1, stored.size());
        assertEquals("u2", stored.get(0).getId());

        state.clearData();
        assertNull(CurrentUserState.getUserId(context));
        assertTrue(new GuidebookDatabase(context).newAppSession().getCurrentUserDao().loadAll().isEmpty());
        assertEquals(Arrays.asList(null, "u1", "u2", null), told);
    }

    @Test
    public void aUserKeptInTheDatabaseIsSignedInAtStart() {
        Context context = RuntimeEnvironment.getApplication();
        new GuidebookDatabase(context).newAppSession().getCurrentUserDao().insert(user("u3", "43"));

        assertEquals("u3", CurrentUserState.getUserId(context));
        assertEquals("43", CurrentUserState.getUserIdLegacy(context));
    }

    private static CurrentUser user(String id, String idLegacy) {
        CurrentUser user = new CurrentUser();
        user.setId(id);
        user.setIdLegacy(idLegacy);
        user.setFirstName("Ann");
        return user;
    }
}
