package com.selravio.enreading.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text files in the app's own folders. CACHE holds cached replies, IMAGE is the image disk cache.
 */
public class FileHelper {

	public static String CACHE = null;
	public static String IMAGE = null;

	/**
	 * Sets CACHE and IMAGE under the external files folder (the internal one when there is no
	 * external storage) and creates them.
	 */
	public static void init(Context context) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		File cache = new File(root, "cache");
		File image = new File(root, "image");
		cache.mkdirs();
		image.mkdirs();
		CACHE = cache.getAbsolutePath();
		IMAGE = image.getAbsolutePath();
	}

	/**
	 * Writes text as UTF-8 to the file name in dir. A null text removes the file.
	 */
	public static void set(String name, String dir, String text) {
		File file = new File(dir, name);
		if (text == null) {
			file.delete();
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads back what set wrote, or null when the file is missing or unreadable.
	 */
	public static String get(String name, String dir) {
		File file = new File(dir, name);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
