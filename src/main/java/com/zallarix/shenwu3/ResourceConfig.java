package com.zallarix.shenwu3;

/**
 * Entries are relative to both sResourcePath and copy_res/ in assets. Names without a dot count as
 * directories.
 */
public class ResourceConfig {
	//all of copy files/dir name, please don't modify it.
	static public final String[] resourcePaths = {
			"Data/data.fls",
			"paklist.ini",
			"Res/Res.pak",
			"Res/Res1.pak",
			"otherres",
			"font",
			"wwise",
			"ini",
	};

	/*
	 * entries of resourcePaths that are verified again even when they already exist
	 * */
	static public final String[] directoryResourcePaths = new String[] {

	};

	//asset directory, please don't modify it
	static public final String[] assetDirectories = new String[] {
			"Resources",
			"Script",
	};
}
