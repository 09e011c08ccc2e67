/*
 * Hashes the bytes of a string with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.zallarix.lib.utils;

import java.security.MessageDigest;

public class Md5Utils
{
	/**
	 * 对字符串进行md5加密，并用16进制打印出来
	 * @param byptStr
	 */
	public static String md5(String byptStr)throws Exception
	{
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(byptStr.getBytes());
        byte [] bypt =  md.digest();
		StringBuffer md5code = new StringBuffer("");
		int i = 0;
		for(i = 0; i < bypt.length ; i++)
		{
			int tmp = bypt[i];
			// Bytes are signed, so -1 becomes 255. Values below 16 get a leading zero so that 10
			// prints as 0a and each byte keeps two digits.
			if(tmp < 0) tmp += 256;
            if (tmp < 16) md5code.append("0");
			md5code.append(Integer.toHexString(tmp));
		}
		return md5code.toString();
	}
}
