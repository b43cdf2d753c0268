/*
 * Keeps a set of device MAC address strings in memory, loaded once from a private
 * SharedPreferences string set when constructed and written back in full after every add or
 * remove. Queries and changes lock on the set itself, and each save stores a fresh copy, so the
 * preferences never hold the live set.
 */
package app.legacy.connection;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Persisted blacklist of MAC addresses that are skipped when probing
 */
public final class BleBlacklist  {

    /**
     * Guarded by its own monitor in the query and change methods; saveBlacklist copies it before
     * storing.
     */
    public final Set<String> macBlacklist;
    public final Context appContext;

    public BleBlacklist(Context context) {
        if(context==null) {
            throw new IllegalArgumentException("context is null");
        }
        // Only the application context is kept; saveBlacklist reopens the same preferences file
        // through it.
        this.appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences("com.garmin.android.deviceinterface.prefs", Context.MODE_PRIVATE);
        // copy, since the set returned by SharedPreferences must not be modified
        macBlacklist = new HashSet<>(prefs.getStringSet("ble_mac_blacklist", new HashSet<>()));
    }

    public final void saveBlacklist() {
        SharedPreferences prefs = appContext.getSharedPreferences("com.garmin.android.deviceinterface.prefs", Context.MODE_PRIVATE);
        // apply() writes in the background; the copy keeps later edits to the live set out of the
        // value being stored.
        prefs.edit().putStringSet("ble_mac_blacklist", new HashSet<>(macBlacklist)).apply();
    }

    public void removeFromBlacklist(String macAddress) {
        synchronized (macBlacklist) {
            macBlacklist.remove(macAddress);
            // Saving while the lock is held makes the stored snapshot match the set as it stands
            // after this removal.
            saveBlacklist();
        }
    }

    public boolean  isBlacklisted(String macAddress) {
        synchronized (macBlacklist) {
            return macBlacklist.contains(macAddress);
        }
    }

    public void addToBlacklist(String macAddress) {
        synchronized (macBlacklist) {
            macBlacklist.add(macAddress);
            saveBlacklist();
        }
    }
}
