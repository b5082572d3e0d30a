/*
 * Measures and deletes files on disk. getFolderSize sums file lengths recursively.
 * cleanInternalCache and deleteFolderFile share deleteContents, which empties a directory depth
 * first, so every subdirectory is emptied before its own delete call.
 */
package com.evmetix.parking.zhangzhou.util;

import android.content.Context;

import java.io.File;

/**
 * 缓存的统计与清理
 */
public class DataCleanManager {

	private DataCleanManager() {
	}

	/**
	 * 清除本应用内部缓存（/data/data/包名/cache）里的内容，目录本身保留。
	 */
	public static void cleanInternalCache(Context context) {
		if (context == null) {
			return;
		}
		File cacheDir = context.getCacheDir();
		if (cacheDir != null) {
			deleteContents(cacheDir);
		}
	}

	/**
	 * 文件或目录（含子目录）的总字节数；不存在时为 0。
	 */
	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null when the directory cannot be listed, and that case counts as zero
		// bytes.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/**
	 * 删除目录下的全部文件和子目录。
	 * @param filePath 目录或文件路径
	 * @param deleteThisPath true 时连这个目录（或文件）本身也删掉
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (filePath == null || filePath.length() == 0) {
			return;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			deleteContents(file);
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	/**
	 * The result of each delete call is ignored, so a file that cannot be removed leaves its
	 * parent directory in place without stopping the rest of the loop.
	 */
	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteContents(f);
			}
			f.delete();
		}
	}
}
