package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference and string helpers shared across the app.
 */
public class PreferenceHelper {

	/**
	 * keyId is a string resource id; the stored key is its text, so reads and writes must use the
	 * same id.
	 */
	public static boolean getBoolean(Context context, int keyId, SharedPreferences prefs, boolean defValue) {
		return prefs.getBoolean(context.getString(keyId), defValue);
	}

	/** Puts the value under the key and commits the editor, with whatever else it holds. */
	public static void putBoolean(Context context, int keyId, SharedPreferences.Editor editor, boolean value) {
		editor.putBoolean(context.getString(keyId), value).commit();
	}

	public static StringBuilder newBuilder(String start) {
		return new StringBuilder(start);
	}

	public static String concat(Object... parts) {
		StringBuilder builder = new StringBuilder();
		// A null part is appended as the text "null": concat("a", 1, null) gives "a1null".
		for (Object part : parts) {
			builder.append(part);
		}
		return builder.toString();
	}
}
