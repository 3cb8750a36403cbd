/*
 * Measures a folder recursively and reports its size in whole megabytes.
 */
package com.cn.elvitor.mfl.tools;

import java.io.File;

/**
 * 缓存大小: SettingUI shows getFolderSize(...) + "M"
 */
public class DataCleanManager {

	/**
	 * 文件夹大小, in whole megabytes
	 */
	public static long getFolderSize(File file) throws Exception {
		// Integer division truncates: 1572864 bytes gives 1, and anything under 1048576 bytes
		// gives 0.
		return getBytes(file) / (1024 * 1024);
	}

	private static long getBytes(File file) {
		File[] files = file.listFiles();
		// listFiles returns null for a plain file, so the file's own length is counted instead.
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getBytes(f);
		}
		return size;
	}
}
