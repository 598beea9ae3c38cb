/*
 * Keeps the login state in one SharedPreferences file: a logged-in flag plus user id, name and
 * email. createLoginSession writes all four in one synchronous commit, the getters return null (or
 * false for the flag) when nothing is stored, and logoutUser wipes every key.
 */
package com.example.dabanet;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    private static final String PREF_NAME = "LoginPrefs";
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "userEmail";

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private Context context;
    /**
     * 0 equals Context.MODE_PRIVATE, so only this app can read the file.
     */
    private int PRIVATE_MODE = 0;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // A single editor is created here and reused by every write method.
        editor = pref.edit();
    }

    public void createLoginSession(String user_id, String name, String email) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_USER_ID, user_id);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_EMAIL, email);
        // commit() writes synchronously and blocks until the file is saved, so the values are on
        // disk before the caller continues.
        editor.commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public String getUserId() {
        return pref.getString(KEY_USER_ID, null);
    }

    public String getUserName() {
        return pref.getString(KEY_NAME, null);
    }

    public String getUserEmail() {
        return pref.getString(KEY_EMAIL, null);
    }

    public void logoutUser() {
        // clear() removes every key in this file, not only the four set above, so isLoggedIn()
        // returns false afterwards.
        editor.clear();
        editor.commit();
    }
}
