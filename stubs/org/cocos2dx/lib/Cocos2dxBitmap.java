// Stand-in for the cocos2d-x engine's text bitmap maker: it keeps and logs the line-break mode.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxBitmap {
	private static boolean bNewlineByWord = false;

	public static void setbNewlineByWord(boolean value) {
		bNewlineByWord = value;
		Log.i(Cocos2dxBitmap.class.getSimpleName(), "setbNewlineByWord(" + value + ")");
	}
}
