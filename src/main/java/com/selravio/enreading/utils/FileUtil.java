package com.selravio.enreading.utils;

import java.io.File;
import java.io.IOException;

public class FileUtil {

	private static FileUtil instance = null;

	public static FileUtil getInstance() {
		if (instance == null) {
			instance = new FileUtil();
		}
		return instance;
	}

	/**
	 * Deletes everything inside the folder at path; deleteThisPath also deletes the folder (or
	 * the file) itself. Throws when a file cannot be deleted.
	 */
	public void deleteFolderFile(String path, boolean deleteThisPath) throws IOException {
		File file = new File(path);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					deleteFolderFile(child.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath && file.exists() && !file.delete()) {
			throw new IOException("Cannot delete " + path);
		}
	}
}
