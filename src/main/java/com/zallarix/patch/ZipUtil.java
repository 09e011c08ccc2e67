/*
 * Extracts each entry of a zip under a root directory, creating folders as needed and throwing for
 * any entry whose resolved path falls outside that root. Entry names are re-read from their
 * ISO-8859-1 bytes as GB2312 text. This applies to directory paths, to the checks and to each
 * segment of the output path.
 */
package com.zallarix.patch;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtil {

	// returns 0 on success; errors are thrown
	public static int unzipFile(File zipFileName, String unzipRootDir) throws ZipException, IOException {
		ZipFile zfile = new ZipFile(zipFileName);
		Enumeration zList = zfile.entries();
		ZipEntry ze = null;
		byte[] buf = new byte[1024];
		while (zList.hasMoreElements()) {
			ze = (ZipEntry) zList.nextElement();
			if (ze.isDirectory()) {
				String dirstr = unzipRootDir + "/" + ze.getName();
				// The whole path, root included, goes through the re-decoding before it is used.
				dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
				File f = new File(dirstr);
				// A name such as "../x" resolves outside the root and throws an IOException.
				checkInsideDir(unzipRootDir, f);
				if (!f.exists() || !f.isDirectory()) {
					// mkdir creates one level only. Deeper parents come from earlier directory
					// entries or from getRealFileName.
					f.mkdir();
				}
			} else {
				String entryName = new String(ze.getName().getBytes("8859_1"), "GB2312");
				// Both the decoded and the stored form are checked, and either one escaping the
				// root throws before any file is opened.
				checkInsideDir(unzipRootDir, new File(unzipRootDir, entryName));
				checkInsideDir(unzipRootDir, new File(unzipRootDir, ze.getName()));
				OutputStream os = new BufferedOutputStream(new FileOutputStream(getRealFileName(unzipRootDir, ze.getName())));
				InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
				int readLen = 0;
				// Copies in 1024-byte chunks until read returns -1.
				while ((readLen = is.read(buf, 0, 1024)) != -1) {
					os.write(buf, 0, readLen);
				}
				is.close();
				os.close();
			}
		}
		zfile.close();
		return 0;
	}

	private static void checkInsideDir(String baseDir, File target) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String path = target.getCanonicalPath();
		// The separator is added so that a sibling such as "/rootX" does not pass as being inside
		// "/root".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target directory: " + target.getPath());
		}
	}

	/**
	 * Splits the name on "/", decodes each segment, creates the parent folders and returns the
	 * file. For example, "a/b/c.txt" under "/r" gives /r/a/b/c.txt with /r/a/b created. A name
	 * without a slash is used as is, without decoding.
	 */
	public static File getRealFileName(String baseDir, String zipFileName) {
		String dirs[] = zipFileName.split("/");
		File ret = new File(baseDir);
		if (dirs.length > 1) {
			for (int i = 0; i < dirs.length - 1; i++) {
				String dir = dirs[i];
				try {
					dir = new String(dir.getBytes("8859_1"), "GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				ret = new File(ret, dir);
			}
			if (!ret.exists())
				ret.mkdirs();
			String file = dirs[dirs.length - 1];
			try {
				file = new String(file.getBytes("8859_1"), "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ret = new File(ret, file);
		} else if (dirs.length == 1)
			ret = new File(ret, zipFileName);
		return ret;
	}
}
