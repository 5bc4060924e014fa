package ralrato.android.maps;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's preferences for the map code.
 */
public class Preferences {

	private static SharedPreferences prefs;

	public static void init(Context context) {
		// prefs stays null until init runs.
		prefs = context.getSharedPreferences("ralrato_prefs", Context.MODE_PRIVATE);
	}
}
