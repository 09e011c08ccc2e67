/*
 * Parses decrypted key=value lines into a table, merges a second config into it, re-encrypts the
 * table as text, and reads typed values with caller-given defaults. load has to succeed before the
 * getters or serialize give more than defaults or empty text. For a key that both configs hold,
 * merge keeps this object's value, except for lib, whose comma lists are united.
 */
package com.zallarix.patch;

import java.io.File;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.evtevel.lib.Cocos2dxHelper;

/**
 * Holds key=value settings read from an encrypted config file. props stays empty until load
 * reads the file, so a config whose file can't be read has no keys and gives the defaults.
 */
public class PatchConfig {
	private Hashtable<String, String> props = new Hashtable<String, String>();

	/**
	 * Returns true only when the file exists, its trimmed text decrypts to non-blank data and
	 * every line has both a key and a value. A bad line returns false at once, leaving props
	 * holding only the lines parsed before it.
	 */
	public boolean load(File file) {
		boolean ret = false;
		do {
			if (!file.exists()) {
				break;
			}
			String data = FileUtil.readFile(file);
			if (data == null || data.trim().length() == 0) {
				break;
			}
			data = Cocos2dxHelper.nativeDecryptConfig(data.trim());
			if (data == null || data.trim().length() == 0) {
				break;
			}
			String[] arr = data.split("\n");
			if (arr == null || arr.length == 0) {
				break;
			}
			props = new Hashtable<String, String>();
			for (String line : arr) {
				int n = line.indexOf("=");
				// A missing "=" gives -1 and an empty key gives 0, and "=" as the last character
				// means an empty value. For "a=b", n is 1 and the length is 3, so the line is
				// kept.
				if (n <= 0 || n == line.length() - 1) {
					return false;
				}
				String key = line.substring(0, n).trim();
				String value = line.substring(n + 1).trim();
				props.put(key, value);
			}
			ret = true;
		} while (false);
		return ret;
	}

	/**
	 * Keys only in other are copied in. For a shared lib key, ours "a,b" and theirs "b,c" become
	 * "a,b,c". Any other shared key keeps our value.
	 */
	public void merge(PatchConfig other) {
		for (Map.Entry<String, String> entry : other.props.entrySet()) {
			if (!props.containsKey(entry.getKey())) {
				props.put(entry.getKey(), entry.getValue());
				continue;
			}
			if (entry.getKey().equals("lib")) {
				List<String> ours = splitList(props.get(entry.getKey()));
				List<String> theirs = splitList(entry.getValue());
				String merged = joinList(union(ours, theirs));
				props.put(entry.getKey(), merged);
			}
		}
	}

	/**
	 * Lines come out in Hashtable iteration order, not in the order they were loaded, and the trim
	 * drops the final newline before encryption.
	 */
	public String serialize() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : props.entrySet()) {
			sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
		}
		return Cocos2dxHelper.nativeEncryptConfig(sb.toString().trim());
	}

	public int getVersionCode(int def) {
		if (props.containsKey("versionCode")) {
			try {
				// A non-numeric value throws NumberFormatException, which is caught so the default
				// is returned.
				return Integer.valueOf(props.get("versionCode"));
			} catch (Exception e) {
				return def;
			}
		}
		return def;
	}

	public int getMinVersionCode(int def) {
		if (props.containsKey("minVersionCode")) {
			try {
				return Integer.valueOf(props.get("minVersionCode"));
			} catch (Exception e) {
				return def;
			}
		}
		return def;
	}

	public boolean isAllPatch(boolean def) {
		if (props.containsKey("allPatch")) {
			try {
				// parseBoolean does not throw. Any text other than "true", in any case, gives
				// false rather than def.
				return Boolean.parseBoolean(props.get("allPatch"));
			} catch (Exception e) {
				return def;
			}
		}
		return def;
	}

	/**
	 * Blank input gives an empty list. Items are trimmed, and empty middle items are kept, so
	 * "a,,b" gives a, "", b.
	 */
	private static List<String> splitList(String value) {
		List<String> items = new LinkedList<String>();
		if (value == null || value.trim().length() == 0) {
			return items;
		}
		String[] arr = value.split(",");
		if (arr == null || arr.length == 0) {
			return items;
		}
		for (String item : arr) {
			items.add(item.trim());
		}
		return items;
	}

	private static String joinList(List<String> list) {
		if (list == null || list.size() == 0) {
			return "";
		}
		// Each item is prefixed with a comma and the first character is dropped, so [a, b] builds
		// ",a,b" and returns "a,b".
		String joined = "";
		for (String item : list) {
			joined += "," + item.trim();
		}
		return joined.substring(1);
	}

	/**
	 * Keeps base as it is and appends only the extra items it lacks.
	 */
	private static List<String> union(List<String> base, List<String> extra) {
		// contains uses equals, so matching is case-sensitive, and duplicates already in base
		// stay.
		List<String> list = new LinkedList<String>(base);
		for (String item : extra) {
			if (!list.contains(item)) {
				list.add(item);
			}
		}
		return list;
	}
}
