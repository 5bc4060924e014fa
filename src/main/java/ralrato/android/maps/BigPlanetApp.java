/*
 * Hands the application object to Preferences.init when Android creates the application.
 */
package ralrato.android.maps;

import android.app.Application;

public class BigPlanetApp extends Application{
	/**
	 * Demo mode flag.
	 */
	public static boolean isDemo=false;
	
	@Override
	public void onCreate() {
		Preferences.init(this);
	}
}
