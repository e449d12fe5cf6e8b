/*
 * Checks the account history LoginControl keeps for the login screens: the five-entry limit, that
 * the last login survives trimming, in-place password updates and deletion of an entry.
 */
package com.ht.sdk.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ht.sdk.entity.HistoryAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TreeMap;

/** The accounts the login screens offer again. */
@RunWith(RobolectricTestRunner.class)
public class LoginControlTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LoginControl control = LoginControl.getInstance();

    /**
     * Collects the stored history as name to password, sorted by name; a name stored twice would
     * keep its later password.
     */
    private Map<String, String> history() {
        Map<String, String> names = new TreeMap<>();
        for (HistoryAccount account : control.getAllHistoryAccount(activity)) {
            names.put(account.getUname(), account.getPwd());
        }
        return names;
    }

    /** At most five accounts, the last login always among them; a known account is updated in place; delete an entry. */
    @Test
    public void historyKeepsFiveAccountsWithTheLastLoginAndDeletesAnEntry() {
        // u0 is marked as the last login before u0 to u6 are added, so trimming to five must still
        // keep u0 even though it was added first.
        control.setLastLoginAccount(activity, "u0", "p0", "100", "t0");
        for (int i = 0; i < 7; i++) {
            control.addNewAccount(activity, "u" + i, "p" + i);
        }
        assertEquals(5, history().size());
        assertEquals("p0", history().get("u0"));
        assertEquals("p6", history().get("u6"));

        // Re-adding u6 only replaces its password, and adding u7 with an empty password still
        // leaves five entries.
        control.addNewAccount(activity, "u6", "new");
        control.addNewAccount(activity, "u7", "");
        assertEquals(5, history().size());
        assertEquals("new", history().get("u6"));

        assertTrue(control.removeHistoryAccount(activity, "u6"));
        assertNull(history().get("u6"));
        assertEquals(4, history().size());
    }
}
