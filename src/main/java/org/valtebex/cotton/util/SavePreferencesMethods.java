package org.valtebex.cotton.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Writes values into the app's default shared preferences, where the screens read them.
 */
public class SavePreferencesMethods {

    /**
     * Stores a boolean under the key.
     */
    public void SavePreferencesBoolean(String key, boolean value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Stores a string under the key.
     */
    public void SavePreferencesString(String key, String value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
