// Replacement for the APK Expansion Zip library's lookup of a game's expansion files: only the call
// that Cocos2dxObb makes.
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {
	/**
	 * The main expansion file, with the patch file over it where patchVersion is above 0, from
	 * external storage Android/obb/<package>/; null when neither file is there.
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
			throws IOException {
		String packageName = ctx.getPackageName();
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
		ZipResourceFile zip = null;
		File main = new File(dir, "main." + mainVersion + "." + packageName + ".obb");
		if (main.isFile()) zip = new ZipResourceFile(main);
		File patch = new File(dir, "patch." + patchVersion + "." + packageName + ".obb");
		if (patchVersion > 0 && patch.isFile()) {
			if (zip == null) zip = new ZipResourceFile(patch);
			else zip.addPatchFile(patch);
		}
		return zip;
	}
}
