// Stand-in for the cocos2d-x engine's helper: the running flag and the device language.
package org.cocos2dx.lib;

import java.util.Locale;

public class Cocos2dxHelper {
	public static boolean bRunning = false;

	public static String getCurrentLanguage() {
		return Locale.getDefault().getLanguage();
	}
}
