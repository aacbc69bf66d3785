/*
 * Exercises the local stores: AccountStore for remembered accounts and preferences, FileCache for
 * the account cache file, and SdkUtils for saved URLs and the session. AccountStore follows
 * AppConfig.accountMode, so setUp resets the mode and the static session fields, which would
 * otherwise carry over between tests.
 */
package com.jl.sdk.json;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.*;

/** Remembered accounts, the account cache file, saved URLs and session. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // In mode 0 up to three accounts are kept, as the first test shows, while mode 1 keeps
        // one.
        AppConfig.accountMode = 0;
        AppConfig.sessid = null;
        AppConfig.token = null;
        AppConfig.userUrl = null;
    }

    @Test
    public void remembersThreeAccountsMostRecentFirstWithEncodedPasswords() {
        // There are four inserts into three slots. The oldest entry is dropped, leaving the
        // fourth, third and second entries, newest first.
        AccountStore store = new AccountStore(context);
        store.upsertAccount("anna", "pw1", "1");
        store.upsertAccount("bert", "pw2", "2");
        store.upsertAccount("carl", "pw3", "3");
        store.upsertAccount("dora", "pw4", "4");
        List<HashMap<String, String>> users = store.getAccounts();
        assertEquals(3, users.size());
        assertEquals("dora", users.get(0).get("account"));
        assertEquals("pw4", users.get(0).get("password"));
        assertEquals("bert", users.get(2).get("account"));
        // Reads the raw stored value under jl_password_1 and expects it to differ from "pw4", so
        // the password is not kept as typed.
        assertNotEquals("pw4", store.getPref("jl_account_file_name", "jl_password_1"));

        // signing in again with a remembered account moves it to the front, without a duplicate
        store.upsertAccount("bert", "pw2b", "2");
        // The re-added entry moves to the front with its new password, the others shift down one
        // place, and the list stays at three.
        users = store.getAccounts();
        assertEquals("bert", users.get(0).get("account"));
        assertEquals("pw2b", users.get(0).get("password"));
        assertEquals("dora", users.get(1).get("account"));
        assertEquals("carl", users.get(2).get("account"));
    }

    @Test
    public void modeOneKeepsOneAccount() {
        AppConfig.accountMode = 1;
        AccountStore store = new AccountStore(context);
        store.upsertAccount("anna", "pw1", "1");
        store.upsertAccount("bert", "pw2", "2");
        List<HashMap<String, String>> users = store.getAccounts();
        assertEquals(1, users.size());
        assertEquals("bert", users.get(0).get("account"));
    }

    @Test
    public void cacheFileKeepsUsersAndExpiresAfterAboutTenDays() {
        FileCache cache = new FileCache();
        cache.writeCache("anna", "pw1", "1", "");
        assertTrue(cache.isCacheValid());
        // The cache text is account:password:id followed by "#", and readUserMap gives the first
        // entry the key user0.
        assertEquals("anna:pw1:1#", cache.readCache());
        assertEquals("anna:pw1:1", cache.readUserMap().get("user0"));

        File file = cache.cacheFile;
        // Backdates the file by 11 days, which is past the roughly ten-day limit, so the expiry
        // checks can be tested without waiting.
        file.setLastModified(System.currentTimeMillis() - 11L * 24 * 3600 * 1000);
        assertTrue(FileCache.isCacheExpired());
        assertFalse(cache.isCacheValid());

        // a user without a password is not written
        file.delete();
        cache.writeCache("bert", "", "2", "");
        assertFalse(file.exists());
    }

    @Test
    public void savedUrlsAndSessionComeBack() throws Exception {
        // Builds a LoginResult from JSON shaped like a server reply, carrying a user URL and a
        // game URL.
        LoginResult user = (LoginResult) ResponseParser.parseLoginResponse("{\"result\":true,\"msg\":\"ok\",\"data\":"
                + "{\"uid\":\"7\",\"userurl\":\"http://127.0.0.1/u\",\"gameurl\":\"http://127.0.0.1/g\"}}");
        SdkUtils.saveUrls(context, user);
        // Saving null must leave the earlier URLs in place, as the assertions below require.
        SdkUtils.saveUrls(context, null);
        SdkUtils.loadUserUrls(context);
        assertEquals("http://127.0.0.1/u", AppConfig.userUrl);
        assertEquals("http://127.0.0.1/g", SdkUtils.getGameUrl(context));

        AccountStore store = new AccountStore(context);
        store.putPref("game", "sessid", "s1");
        store.putPref("game", "token", "t1");
        // The token is preset to "t0" and is still "t0" after loadSession, while sessid comes back
        // as "s1". So loadSession restores the session id but not the stored token.
        AppConfig.token = "t0";
        SdkUtils.loadSession(context);
        assertEquals("s1", AppConfig.sessid);
        assertEquals("t0", AppConfig.token);
    }
}
