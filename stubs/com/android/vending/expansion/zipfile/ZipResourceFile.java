// Replacement for the APK Expansion Zip library's reader: serves the stored (uncompressed) entries
// of expansion zip files as AssetFileDescriptors over the file itself.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Only stored entries are indexed, so through this stub a compressed asset is never found; the
 * library indexes every entry and can stream compressed ones through getInputStream, which this
 * stub lacks.
 */
public class ZipResourceFile {
	private static final int EOCD_SIGNATURE = 0x06054b50;
	private static final int CENTRAL_SIGNATURE = 0x02014b50;
	private static final int EOCD_SIZE = 22;
	private static final int CENTRAL_SIZE = 46;
	private static final int LOCAL_SIZE = 30;

	private static class Entry {
		File file;
		long offset;
		long length;
	}

	/** Later files (the patch) replace the entries of earlier ones (the main file). */
	private final Map<String, Entry> entries = new HashMap<String, Entry>();

	ZipResourceFile(File zipFile) throws IOException {
		addPatchFile(zipFile);
	}

	void addPatchFile(File zipFile) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(zipFile, "r");
		try {
			ByteBuffer tail = read(raf, Math.max(0, raf.length() - 0xffff - EOCD_SIZE),
					(int) Math.min(raf.length(), 0xffff + EOCD_SIZE));
			int eocd = tail.limit() - EOCD_SIZE;
			while (eocd >= 0 && tail.getInt(eocd) != EOCD_SIGNATURE) eocd--;
			if (eocd < 0) throw new IOException("not a zip file: " + zipFile);
			int count = tail.getShort(eocd + 10) & 0xffff;
			ByteBuffer dir = read(raf, tail.getInt(eocd + 16) & 0xffffffffL, tail.getInt(eocd + 12));
			for (int i = 0, pos = 0; i < count; i++) {
				if (dir.getInt(pos) != CENTRAL_SIGNATURE) throw new IOException("bad zip directory: " + zipFile);
				int method = dir.getShort(pos + 10);
				long size = dir.getInt(pos + 20) & 0xffffffffL;
				int nameLength = dir.getShort(pos + 28) & 0xffff;
				int skip = (dir.getShort(pos + 30) & 0xffff) + (dir.getShort(pos + 32) & 0xffff);
				long header = dir.getInt(pos + 42) & 0xffffffffL;
				byte[] name = new byte[nameLength];
				dir.position(pos + CENTRAL_SIZE);
				dir.get(name);
				pos += CENTRAL_SIZE + nameLength + skip;
				if (method != 0) continue; // only stored entries can be served as a file descriptor
				ByteBuffer local = read(raf, header, LOCAL_SIZE);
				Entry entry = new Entry();
				entry.file = zipFile;
				entry.offset = header + LOCAL_SIZE + (local.getShort(26) & 0xffff) + (local.getShort(28) & 0xffff);
				entry.length = size;
				entries.put(new String(name, StandardCharsets.UTF_8), entry);
			}
		} finally {
			raf.close();
		}
	}

	private static ByteBuffer read(RandomAccessFile raf, long offset, int length) throws IOException {
		byte[] bytes = new byte[length];
		raf.seek(offset);
		raf.readFully(bytes);
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** Null when no file holds the path as a stored entry. */
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
		Entry entry = entries.get(assetPath);
		if (entry == null) return null;
		try {
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(entry.file, ParcelFileDescriptor.MODE_READ_ONLY);
			return new AssetFileDescriptor(pfd, entry.offset, entry.length);
		} catch (IOException e) {
			return null;
		}
	}
}
