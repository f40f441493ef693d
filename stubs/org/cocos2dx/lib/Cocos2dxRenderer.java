// Stand-in for the cocos2d-x engine's renderer: only the render type setting that the game hands it.
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
	public static int RENDER_TYPE = 0;
}
