/*
 * Opens the app's main expansion (OBB) zip and serves asset descriptors from it. init must run
 * first: it takes the package versionCode as the main expansion version, opens the zip through
 * APKExpansionSupport with the current patch version, and records the expected OBB path.
 * getAssetFileDescriptor then reads entries from that zip.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.util.Log;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

public class Cocos2dxObb {
	private static String obbPath;
	private static final String TAG = Cocos2dxObb.class.getSimpleName();
	public static String expandFileName = "";
	public static ZipResourceFile zip_resource_file = null;
	public static int expansionMainVersion = 0;
	public static int expansionPatchVersion = 0;
	public static String assetFileHead = "";
	public static boolean useExpansionFiles = true;

	public static void init(Context pContext) {
		try {
			PackageManager pm = pContext.getPackageManager();
			String packageName = pContext.getPackageName();
			PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
			expansionMainVersion = pInfo.versionCode;
			// Patch version stays 0 unless set before init.
			zip_resource_file = APKExpansionSupport.getAPKExpansionZipFile(pContext, expansionMainVersion,
					expansionPatchVersion);
			// For versionCode 12 and package my.evnotec.coh this is "main.12.my.evnotec.coh".
			assetFileHead = "main." + expansionMainVersion + "." + packageName;
			// For versionCode 12 and package my.evnotec.coh this gives <external
			// storage>/Android/obb/my.evnotec.coh/main.12.my.evnotec.coh.obb.
			obbPath = Environment.getExternalStorageDirectory() + "/Android/obb/" + packageName + "/main."
					+ expansionMainVersion + "." + packageName + ".obb";
			Log.i(TAG, "[lua] obbPath:" + obbPath);
		} catch (Exception e) {
			// An exception here skips all later assignments, leaving earlier defaults in place.
			e.printStackTrace();
		}
	}

	public static String getObbPath() {
		return Cocos2dxObb.obbPath;
	}

	/**
	 * Needs init to have set zip_resource_file. A path such as "img/a.png" is looked up as
	 * "assets/img/a.png" inside the zip.
	 */
	public static AssetFileDescriptor getAssetFileDescriptor(String pPath) throws Exception {
		return zip_resource_file.getAssetFileDescriptor("assets/" + pPath);
	}
}
