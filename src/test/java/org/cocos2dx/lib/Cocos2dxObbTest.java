/*
 * Writes a main expansion zip with one deflated and one stored entry, starts the Joysea activity
 * under Robolectric, and checks that Cocos2dxObb reports that file's path, serves the stored
 * script when asked for it without the assets/ prefix, and gives null for a path with no entry.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.AssetFileDescriptor;
import android.os.Environment;

import cn.ml.Joysea;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxObbTest {
	@Test
	public void servesStoredAssetsOfTheExpansionFile() throws Exception {
		// Follows the main.<version>.<package>.obb form under Android/obb/<package>, here with
		// version 1.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/my.evnotec.coh/main.1.my.evnotec.coh.obb");
		obb.getParentFile().mkdirs();
		byte[] script = "print('hello')".getBytes(StandardCharsets.UTF_8);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			zip.putNextEntry(new ZipEntry("assets/readme.txt"));
			zip.write("compressed first".getBytes(StandardCharsets.UTF_8));
			ZipEntry entry = new ZipEntry("assets/src/main.lua");
			CRC32 crc = new CRC32();
			crc.update(script);
			// A stored entry needs its size and CRC set before putNextEntry, or ZipOutputStream
			// throws.
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(script.length);
			entry.setCrc(crc.getValue());
			zip.putNextEntry(entry);
			zip.write(script);
		}

		Robolectric.setupActivity(Joysea.class);
		assertEquals(obb.getPath(), Cocos2dxObb.getObbPath());
		AssetFileDescriptor afd = Cocos2dxObb.getAssetFileDescriptor("src/main.lua");
		// The script is 14 bytes, and the descriptor covers exactly those raw bytes inside the
		// obb.
		assertEquals(script.length, afd.getLength());
		try (InputStream in = afd.createInputStream()) {
			assertArrayEquals(script, in.readAllBytes());
		}
		assertNull(Cocos2dxObb.getAssetFileDescriptor("src/other.lua"));
	}
}
