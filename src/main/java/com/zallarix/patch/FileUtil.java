package com.zallarix.patch;

import com.evtevel.extend.ExtendUtility;

import org.evtevel.lib.Cocos2dxHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers for the patch merge: UTF-8 read/write and recursive delete hand on to the engine's
 * own; listing.
 */
public class FileUtil {

	/** The file's text, or "" when it cannot be read. */
	public static String readFile(File file) {
		return ExtendUtility.readFileAsString(file.getPath());
	}

	public static boolean write(File file, String data) {
		return ExtendUtility.writeStringToFile(file.getPath(), data);
	}

	/** Deletes a file, or a directory with everything under it. */
	public static void delete(File file) {
		Cocos2dxHelper.deleteRecursive(file);
	}

	/** Absolute paths of all files (not directories) under dir. */
	public static List<String> listFilePaths(File dir) {
		List<String> paths = new ArrayList<String>();
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					paths.addAll(listFilePaths(child));
				} else {
					paths.add(child.getAbsolutePath());
				}
			}
		}
		return paths;
	}
}
