package com.ht.sdk.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** B2: the accounts the login screens offer again, and the flags behind the next login's auto-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginControlTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LoginControl control = LoginControl.getInstance();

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
        control.setLastLoginAccount(activity, "u0", "p0", "100", "t0");
        for (int i = 0; i < 7; i++) {
            control.addNewAccount(activity, "u" + i, "p" + i);
        }
        assertEquals(5, history().size());
        assertEquals("p0", history().get("u0"));
        assertEquals("p6", history().get("u6"));

        control.addNewAccount(activity, "u6", "new");
        control.addNewAccount(activity, "u7", "");
        assertEquals(5, history().size());
        assertEquals("new", history().get("u6"));

        assertTrue(control.removeHistoryAccount(activity, "u6"));
        assertNull(history().get("u6"));
        assertEquals(4, history().size());
    }

    /**
     * SdkCenter's flow: a checked login saves the account with its token and turns auto-login on,
     * which the next login reads back; logout turns it off; a new token check first clears the last
     * login, which then falls back to a history account without a token.
     */
    @Test
    public void lastLoginAndAutoLoginFlagsDriveTheNextLogin() {
        assertFalse(control.isAutoLogin(activity));
        control.setAutoLogin(activity, true);
        control.setLastLoginAccount(activity, "player", "secret", "100", "token-1");
        HistoryAccount last = control.getLastLoginAccount(activity);
        assertEquals("player 100 token-1", last.getUname() + " " + last.getUid() + " " + last.getToken());
        assertTrue(control.isAutoLogin(activity));

        control.setAutoLogin(activity, false);
        assertFalse(control.isAutoLogin(activity));

        control.addNewAccount(activity, "player", "secret");
        control.setLastLoginAccount(activity, "", "", "", "");
        last = control.getLastLoginAccount(activity);
        assertEquals("player secret null", last.getUname() + " " + last.getPwd() + " " + last.getToken());
    }
}
