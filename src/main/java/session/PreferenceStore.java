/*
 * Persists key, token and id strings into one SharedPreferences file whose name is decoded at
 * construction. Each save method opens its own editor and calls commit, which writes
 * synchronously. saveValues stores its two strings in one write, and the other methods store one
 * string each.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import hienvt.StringDecoder;

public class PreferenceStore {
    private SharedPreferences preferences;
    private final String firstKey = StringDecoder.decode(27932);
    private final String secondKey = StringDecoder.decode(27933);

    public PreferenceStore(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        preferences = context.getSharedPreferences(StringDecoder.decode(27934), 0);
    }

    public void saveValue(String value) {
        SharedPreferences.Editor editors = this.preferences.edit();
        editors.putString(StringDecoder.decode(27935), value);
        editors.commit();
    }

    public void saveValues(String key, String token) {
        SharedPreferences.Editor editors = this.preferences.edit();
        editors.putString(StringDecoder.decode(27936), key);
        editors.putString(StringDecoder.decode(27937), token);
        editors.commit();
    }

    public void saveOtherValue(String userId) {
        SharedPreferences.Editor editors = this.preferences.edit();
        editors.putString(StringDecoder.decode(27938), userId);
        editors.commit();
    }
}
