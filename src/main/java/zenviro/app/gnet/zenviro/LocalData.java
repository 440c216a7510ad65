/*
 * Reads string settings from the context's default SharedPreferences. Keys in use include lang,
 * default_branch_address and secondary_servers_exist.
 */
package zenviro.app.gnet.zenviro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept as strings in its default SharedPreferences.
 */
public class LocalData {

	private SharedPreferences prefs;

	public LocalData(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean keyExists(String key) {
		return prefs.contains(key);
	}

	public String getSetting(String key) {
		// Returns null for a missing key; getString throws ClassCastException if the stored value
		// is not a String.
		return prefs.getString(key, null);
	}
}
