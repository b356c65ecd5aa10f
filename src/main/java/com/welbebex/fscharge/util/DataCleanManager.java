/*
 * Empties a directory by deleting each entry directly inside it, leaving the directory itself in
 * place.
 */
package com.welbebex.fscharge.util;

import java.io.File;

/**
 * 缓存清理
 */
public class DataCleanManager {

	/**
	 * 删除目录下的文件（不删除目录本身）
	 */
	public static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			// Only direct children are removed; File.delete fails on a non-empty subdirectory and
			// its result is not checked.
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}
}
