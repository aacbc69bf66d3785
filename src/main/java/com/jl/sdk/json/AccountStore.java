/*
 * Keeps up to three remembered logins in the private SharedPreferences file
 * "jl_account_file_name". Each slot N holds jl_account_N, jl_password_N (the password as Base64)
 * and jl_uid_N, and slot 1 is the most recent. upsertAccount records a login: it rewrites slot 1
 * itself or calls saveAccount, prependAccount or prependAccountAndShiftAll to bring the account to
 * the front. getAccounts reads the slots back as maps, and every access goes through getPref and
 * putPref, which reopen the file from the held Context on each call.
 */
package com.jl.sdk.json;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountStore {
    public Context context;

    public AccountStore(Context context) {
        this.context = context;
    }

    /**
     * Returns the stored string, or an empty string when the key is absent; callers test slots for
     * use with TextUtils.isEmpty on this result.
     */
    public String getPref(String name, String key) {
        return this.context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Returns null when slot 1 is empty, otherwise a list of 1 to 3 maps with keys account,
     * password (decoded) and uid, in slot order. The slots are checked in sequence, so an empty
     * slot 2 ends the list at one entry even if slot 3 holds data.
     */
    public List<HashMap<String, String>> getAccounts() {
        List<HashMap<String, String>> users = new ArrayList();
        if (TextUtils.isEmpty(getPref("jl_account_file_name", "jl_account_1"))) {
            users = null;
        } else if (TextUtils.isEmpty(getPref("jl_account_file_name", "jl_account_2"))) {
            HashMap<String, String> user = new HashMap();
            user.put("account", getPref("jl_account_file_name", "jl_account_1"));
            user.put("password", getPassword("jl_password_1"));
            user.put("uid", getPref("jl_account_file_name", "jl_uid_1"));
            users.add(user);
        } else if (TextUtils.isEmpty(getPref("jl_account_file_name", "jl_account_3"))) {
            HashMap<String, String> account1 = new HashMap();
            account1.put("account", getPref("jl_account_file_name", "jl_account_1"));
            account1.put("password", getPassword("jl_password_1"));
            account1.put("uid", getPref("jl_account_file_name", "jl_uid_1"));
            users.add(account1);
            HashMap<String, String> account2 = new HashMap();
            account2.put("account", getPref("jl_account_file_name", "jl_account_2"));
            account2.put("password", getPassword("jl_password_2"));
            account2.put("uid", getPref("jl_account_file_name", "jl_uid_2"));
            users.add(account2);
        } else {
            HashMap<String, String> account1 = new HashMap();
            account1.put("account", getPref("jl_account_file_name", "jl_account_1"));
            account1.put("password", getPassword("jl_password_1"));
            account1.put("uid", getPref("jl_account_file_name", "jl_uid_1"));
            users.add(account1);
            HashMap<String, String> account2 = new HashMap();
            account2.put("account", getPref("jl_account_file_name", "jl_account_2"));
            account2.put("password", getPassword("jl_password_2"));
            account2.put("uid", getPref("jl_account_file_name", "jl_uid_2"));
            users.add(account2);
            HashMap<String, String> account3 = new HashMap();
            account3.put("account", getPref("jl_account_file_name", "jl_account_3"));
            account3.put("password", getPassword("jl_password_3"));
            account3.put("uid", getPref("jl_account_file_name", "jl_uid_3"));
            users.add(account3);
        }
        return users;
    }

    /**
     * Removes every key in the named file and writes it synchronously with commit; passing
     * "jl_account_file_name" forgets all remembered accounts.
     */
    public void clearPrefs(String name) {
        SharedPreferences settings = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Overwrites slot 1 only; slots 2 and 3 are left as they are.
     */
    public void saveAccount(String susername, String spassword, String suid) {
        putPref("jl_account_file_name", "jl_account_1", susername);
        // Base64 without line breaks is used so that getPassword can decode it with the same flag;
        // getBytes uses the platform default charset.
        putPref("jl_account_file_name", "jl_password_1", Base64.encodeToString(spassword.getBytes(), Base64.NO_WRAP));
        putPref("jl_account_file_name", "jl_uid_1", suid);
    }

    /**
     * Reverses the Base64 step applied on save; a stored value that is not valid Base64 makes
     * Base64.decode throw IllegalArgumentException.
     */
    public String getPassword(String key) {
        return new String(Base64.decode(getPref("jl_account_file_name", key), Base64.NO_WRAP));
    }

    /**
     * Moves slot 1 into slot 2 and writes the given account into slot 1, leaving slot 3 untouched.
     * upsertAccount calls it when the user is in slot 2, so slots A,B with B logging in become
     * B,A.
     */
    public void prependAccount(String susername, String spassword, String suid) {
        putPref("jl_account_file_name", "jl_account_2", getPref("jl_account_file_name", "jl_account_1"));
        // The stored password is copied while still encoded, so it is not encoded a second time.
        putPref("jl_account_file_name", "jl_password_2", getPref("jl_account_file_name", "jl_password_1"));
        putPref("jl_account_file_name", "jl_uid_2", getPref("jl_account_file_name", "jl_uid_1"));
        putPref("jl_account_file_name", "jl_account_1", susername);
        putPref("jl_account_file_name", "jl_password_1", Base64.encodeToString(spassword.getBytes(), Base64.NO_WRAP));
        putPref("jl_account_file_name", "jl_uid_1", suid);
    }

    public boolean hasAccount() {
        return !TextUtils.isEmpty(getPref("jl_account_file_name", "jl_account_1"));
    }

    /**
     * Shifts slot 2 to slot 3 and slot 1 to slot 2, then writes slot 1. upsertAccount calls it
     * when the user is in slot 3, so A,B,C with C logging in becomes C,A,B.
     */
    public void prependAccountAndShiftAll(String susername, String spassword, String suid) {
        // Slot 3 must be filled before slot 2 is overwritten, or the old slot 2 entry would be
        // lost.
        putPref("jl_account_file_name", "jl_account_3", getPref("jl_account_file_name", "jl_account_2"));
        putPref("jl_account_file_name", "jl_password_3", getPref("jl_account_file_name", "jl_password_2"));
        putPref("jl_account_file_name", "jl_uid_3", getPref("jl_account_file_name", "jl_uid_2"));
        putPref("jl_account_file_name", "jl_account_2", getPref("jl_account_file_name", "jl_account_1"));
        putPref("jl_account_file_name", "jl_password_2", getPref("jl_account_file_name", "jl_password_1"));
        putPref("jl_account_file_name", "jl_uid_2", getPref("jl_account_file_name", "jl_uid_1"));
        putPref("jl_account_file_name", "jl_account_1", susername);
        putPref("jl_account_file_name", "jl_password_1", Base64.encodeToString(spassword.getBytes(), Base64.NO_WRAP));
        putPref("jl_account_file_name", "jl_uid_1", suid);
    }

    /**
     * Matches the username against slots 1 to 3 in order. An account already stored moves to slot
     * 1 with the new password and uid. A null username or password throws NullPointerException.
     */
    public void upsertAccount(String susername, String spassword, String suid) {
        if (susername.equals(getPref("jl_account_file_name", "jl_account_1"))) {
            saveAccount(susername, spassword, suid);
        } else if (susername.equals(getPref("jl_account_file_name", "jl_account_2"))) {
            prependAccount(susername, spassword, suid);
        } else if (susername.equals(getPref("jl_account_file_name", "jl_account_3"))) {
            prependAccountAndShiftAll(susername, spassword, suid);
        } else {
            // Encoded once here because the branches below write slot 1 directly rather than
            // through saveAccount.
            String password = Base64.encodeToString(spassword.getBytes(), Base64.NO_WRAP);
            // Mode 1 keeps only a single remembered account
            if (AppConfig.accountMode == 1) {
                // Both branches write only slot 1, so a new user replaces the previous one, while
                // slots 2 and 3 keep whatever they held before.
                if (TextUtils.isEmpty(getPref("jl_account_file_name", "jl_account_1"))) {
                    putPref("jl_account_file_name", "jl_account_1", susername);
                    putPref("jl_account_file_name", "jl_password_1", password);
                    putPref("jl_account_file_name", "jl_uid_1", suid);
                } else {
                    saveAccount(susername, spassword, suid);
                }
            } else if (TextUtils.isEmpty(getPref("jl_account_file_name", "jl_account_1"))) {
                // In other modes, an empty slot 1 takes the new account directly.
                putPref("jl_account_file_name", "jl_account_1", susername);
                putPref("jl_account_file_name", "jl_password_1", password);
                putPref("jl_account_file_name", "jl_uid_1", suid);
            } else if (TextUtils.isEmpty(getPref("jl_account_file_name", "jl_account_2"))) {
                // Only slot 1 is in use, so it shifts to slot 2 and the new account goes first.
                putPref("jl_account_file_name", "jl_account_2", getPref("jl_account_file_name", "jl_account_1"));
                putPref("jl_account_file_name", "jl_password_2", getPref("jl_account_file_name", "jl_password_1"));
                putPref("jl_account_file_name", "jl_uid_2", getPref("jl_account_file_name", "jl_uid_1"));
                putPref("jl_account_file_name", "jl_account_1", susername);
                putPref("jl_account_file_name", "jl_password_1", password);
                putPref("jl_account_file_name", "jl_uid_1", suid);
            } else {
                // All slots are in use: with A,B,C and a new D the result is D,A,B, and C is
                // dropped. Slot 3 is written before slot 2 changes.
                putPref("jl_account_file_name", "jl_account_3", getPref("jl_account_file_name", "jl_account_2"));
                putPref("jl_account_file_name", "jl_password_3", getPref("jl_account_file_name", "jl_password_2"));
                putPref("jl_account_file_name", "jl_uid_3", getPref("jl_account_file_name", "jl_uid_2"));
                putPref("jl_account_file_name", "jl_account_2", getPref("jl_account_file_name", "jl_account_1"));
                putPref("jl_account_file_name", "jl_password_2", getPref("jl_account_file_name", "jl_password_1"));
                putPref("jl_account_file_name", "jl_uid_2", getPref("jl_account_file_name", "jl_uid_1"));
                putPref("jl_account_file_name", "jl_account_1", susername);
                putPref("jl_account_file_name", "jl_password_1", password);
                putPref("jl_account_file_name", "jl_uid_1", suid);
            }
        }
    }

    /**
     * Commits synchronously. Any exception is caught and ignored, so the caller is not told
     * whether the value was written.
     */
    public void putPref(String shared, String key, String value) {
        try {
            SharedPreferences.Editor editor = this.context.getSharedPreferences(shared, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
        }
    }
}
