/*
 * Wraps the "sssp" preferences file in one lazily created instance tied to the application
 * context. Getters return the caller's default when a key is missing. Puts go through apply, which
 * writes to disk in the background while reads in the same process see the new value at once.
 */
package ir.belnorex.Dowr7sec.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file. There is one instance per application,
 * so every screen reads and writes the same values.
 */
public class SSSP {

    private static SSSP instance;
    private final Context context;
    private final SharedPreferences preferences;

    private SSSP(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("sssp", Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so two threads asking at once cannot each build an instance.
     */
    public static synchronized SSSP getInstance(Context context) {
        // Holds the application context, never the activity passed in, so the instance does not
        // keep a closed screen alive. A different application context replaces the instance.
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new SSSP(application);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply returns before the disk write finishes. A reader in the same process still sees
        // the value straight away.
        preferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
