package cn.ml;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** The messages logged under a tag, and what the Lua game was told (the engine's Lua bridge stand-in logs it). */
public class Logs {
	public static List<String> of(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	public static List<String> lua() {
		return of("Cocos2dxLuaJavaBridge");
	}
}
