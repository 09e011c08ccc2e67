/*
 * Converts between bytes and standard Base64 text, using the alphabet A–Z, a–z, 0–9, '+' and '/',
 * with '=' as padding. A static initializer fills two lookup tables once: encodeTable maps a 6-bit
 * value to its character, and decodeTable maps an ASCII code back to its value. encode packs every
 * 3 input bytes into 4 characters and pads the last partial group. decode first compacts away
 * whitespace, then reverses the mapping and checks the padding. Both return null on null input,
 * and decode also returns null on malformed text rather than throwing.
 */
package com.evtevel.extend;

public final class Base642 {

	/**
	 * Indexed by character code 0–127. Every slot holds -1 except the 64 alphabet characters, so
	 * -1 marks an invalid character, '=' included.
	 */
	private static final byte[] decodeTable = new byte[128];

	private static final char[] encodeTable = new char[64];

	static {
		int i;
		int j;
		
		for (i = 0; i < 128; i++) {
			decodeTable[i] = -1;
		}

		for (i = 'Z'; i >= 'A'; i--) {
			decodeTable[i] = (byte) (i - 'A');
		}

		for (i = 'z'; i >= 'a'; i--) {
			decodeTable[i] = (byte) (i - 'a' + 26);
		}

		for (i = '9'; i >= '0'; i--) {
			decodeTable[i] = (byte) (i - '0' + 52);
		}

		decodeTable['+'] = 62;
		decodeTable['/'] = 63;

		for (i = 0; i <= 25; i++) {
			encodeTable[i] = (char) ('A' + i);
		}

		for (i = 26, j = 0; i <= 51; i++, j++) {
			encodeTable[i] = (char) ('a' + j);
		}

		for (i = 52, j = 0; i <= 61; i++, j++) {
			encodeTable[i] = (char) ('0' + j);
		}

		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	/**
	 * The range is checked before indexing, so characters above 127 are rejected without reading
	 * past decodeTable.
	 */
	private static boolean isValidChar(char c) {
		return c < 128 && decodeTable[c] != -1;
	}

	public static String encode(byte[] data) {

		if (data == null) {
			return null;
		}

		int nBits = data.length * 8;
		if (nBits == 0) {
			return "";
		}

		// bits6 is the size of the trailing partial group: 0, 8 or 16 bits. A partial group still
		// takes 4 characters. For example, 4 bytes give 32 bits, which is one full group plus
		// bits6 = 8, so 8 characters.
		int bits6 = nBits % 24;
		int nChars = nBits / 24 * 4 + (bits6 != 0 ? 4 : 0);
		char[] encodeData = new char[nChars];

        int dataIndex = 0;
        int encodeIndex = 0;
        int nGroup = nBits / 24;
        for (int i = 0; i < nGroup; i++) {
			byte b1 = data[dataIndex++];
			byte b2 = data[dataIndex++];
			byte b3 = data[dataIndex++];
			
			byte tmpv1 = (byte) (b2 & 0xf);
			byte tmpv2 = (byte) (b1 & 0x3);
			// Java sign-extends a negative byte, so b1 >> 2 carries 1s into the top bits. The XOR
			// clears the two highest bits of the low byte, leaving r1 in 0–63. For example, with
			// b1 = 0xFF, -1 >> 2 is -1, and ^ 0xc0 leaves 0x3F after the cast, which is index 63.
			byte r1 = (byte) ((b1 & ~0x7f) == 0 ? b1 >> 2 : ((b1) >> 2 ^ 0xc0));
			// The same correction for a 4-bit and a 6-bit shift: r2 becomes the high nibble of b2
			// and r3 the top two bits of b3.
			byte r2 = (byte) ((b2 & ~0x7f) == 0 ? b2 >> 4 : ((b2) >> 4 ^ 0xf0));
			byte r3 = (byte) ((b3 & ~0x7f) == 0 ? b3 >> 6 : ((b3) >> 6 ^ 0xfc));
			
			// val1 joins the low 2 bits of b1 with the high nibble of b2. val2 joins the low
			// nibble of b2 with the top 2 bits of b3. val3 is the low 6 bits of b3.
			int val1 = (r2 & 0xff) | ((tmpv2 & 0xff) << 4);
			int val2 = ((tmpv1 & 0xff) << 2) | (r3 & 0xff);
			int val3 = b3 & 0x3f;
			
			encodeData[encodeIndex++] = encodeTable[r1];
			encodeData[encodeIndex++] = encodeTable[val1];
			encodeData[encodeIndex++] = encodeTable[val2];
			encodeData[encodeIndex++] = encodeTable[val3];
		}

		// One leftover byte gives two characters and two '='. For example, 0x4D gives r1 = 19
		// ('T'), and its low bits 01 shifted up make 16 ('Q'), so the output ends in "TQ==".
		if (bits6 == 8) {
			byte b1 = data[dataIndex];
			byte tmpv2 = (byte) (b1 & 0x3);
			byte r1 = (byte) ((b1 & ~0x7f) == 0 ? b1 >> 2 : ((b1) >> 2 ^ 0xc0));
			int val1 = (tmpv2 & 0xff) << 4;
			
			encodeData[encodeIndex++] = encodeTable[r1];
			encodeData[encodeIndex++] = encodeTable[val1];
			encodeData[encodeIndex++] = '=';
			encodeData[encodeIndex] = '=';

		} else if (bits6 == 16) {
			byte b1 = data[dataIndex++];
			byte b2 = data[dataIndex];
			byte tmpv1 = (byte) (b2 & 0xf);
			byte tmpv2 = (byte) (b1 & 0x3);
			byte r1 = (byte)((b1 & ~0x7f) == 0 ? b1 >> 2 : ((b1) >> 2 ^ 0xc0));
			byte r2 = (byte)((b2 & ~0x7f) == 0 ? b2 >> 4 : ((b2) >> 4 ^ 0xf0));
			
			int val1 = (r2 & 0xff) | ((tmpv2 & 0xff) << 4);
			int val2 = (tmpv1 & 0xff) << 2;
			
			encodeData[encodeIndex++] = encodeTable[r1];
			encodeData[encodeIndex++] = encodeTable[val1];
			encodeData[encodeIndex++] = encodeTable[val2];
			encodeData[encodeIndex] = '=';
		}

		return new String(encodeData);
	}

	public static byte[] decode(String data) {
		if (data == null) {
			return null;
		}

		char[] tempb = data.toCharArray();
		// Whitespace is squeezed out in place, so temp counts only the characters left, which now
		// sit at the front of tempb.
		int temp = stripWhitespace(tempb);
		if (temp % 4 != 0) {
			return null;
		}

		int len = temp / 4;
		if (len == 0) {
			return new byte[0];
		}

		// Sized as if every quantum were full. The padded cases below copy the bytes into a
		// shorter array.
		byte[] r = new byte[len * 3];
		int s1;
		int s2;
		int s3;
		int s4;
		byte b1;
		byte b2;
		byte b3;
		byte b4;
		char tempC;

		int encodeIndex = 0;
		int dataIndex = 0;
		// Every quantum but the last must hold four alphabet characters. '=' fails isValidChar
		// here, so padding anywhere but at the end yields null.
		for (int i = 0; i < len - 1; i++) {

			tempC = tempb[encodeIndex++];
			if (!isValidChar(tempC)) {
				return null;
			}
			s1 = tempC;

			tempC = tempb[encodeIndex++];
			if (!isValidChar(tempC)) {
				return null;
			}
			s2 = tempC;
			
			tempC = tempb[encodeIndex++];
			if (!isValidChar(tempC)) {
				return null;
			}
			s3 = tempC;
			
			tempC = tempb[encodeIndex++];
			if (!isValidChar(tempC)) {
				return null;
			}
			s4 = tempC;

			b1 = decodeTable[s1];
			b2 = decodeTable[s2];
			b3 = decodeTable[s3];
			b4 = decodeTable[s4];

			// Each decoded value is 0–63, so the shifts meet no sign bits, and the byte casts drop
			// bits above 8. Because >> binds before &, the expression b3 >> 2 & 0xf takes b3's
			// middle four bits.
			r[dataIndex++] = (byte) (b1 << 2 | b2 >> 4);
			r[dataIndex++] = (byte) (((b2 & 0xf) << 4) | (b3 >> 2 & 0xf));
			r[dataIndex++] = (byte) (b3 << 6 | b4);
		}

		char tempb1 = tempb[encodeIndex++];
		if (!isValidChar(tempb1)) {
			return null;
		}
		s1 = tempb1;

		char tempb2 = tempb[encodeIndex++];
		if (!isValidChar(tempb2)) {
			return null;
		}
		s2 = tempb2;
		
		b1 = decodeTable[s1];
		b2 = decodeTable[s2];
		
		char temp3 = tempb[encodeIndex++];
		char temp4 = tempb[encodeIndex];
		
		if(isValidChar(temp3) && isValidChar(temp4))
		{
			s3 = temp3;
			s4 = temp4;
			
			b3 = decodeTable[s3];
			b4 = decodeTable[s4];
			
			r[dataIndex++] = (byte) (b1 << 2 | b2 >> 4);
			r[dataIndex++] = (byte) (((b2 & 0xf) << 4) | (b3 >> 2 & 0xf));
			r[dataIndex++] = (byte) (b3 << 6 | b4);
		}
		else  if (isPadding(temp3) && isPadding(temp4)) {
			if ((b2 & 0xf) != 0) {
				return null;
			}
			byte[] tmp = new byte[(len - 1) * 3 + 1];
			System.arraycopy(r, 0, tmp, 0, (len - 1) * 3);
			tmp[dataIndex] = (byte) (b1 << 2 | b2 >> 4);
			return tmp;
			
		} else if (isValidChar(temp3) && isPadding(temp4)) {
			s3 = temp3;
						
			b3 = decodeTable[s3];
			
			if ((b3 & 0x3) != 0) {
				return null;
			}
			byte[] tmp = new byte[(len - 1) * 3 + 2];
			System.arraycopy(r, 0, tmp, 0, (len - 1) * 3);
			tmp[dataIndex++] = (byte) (b1 << 2 | b2 >> 4);
			tmp[dataIndex] = (byte) (((b2 & 0xf) << 4) | (b3 >> 2 & 0xf));
			return tmp;
		}
		else
		{
			return null;
		}
		

		// Reached only when the final quantum holds four data characters, so the full-size array
		// is exact.
		return r;
	}

	/**
	 * Moves non-whitespace characters to the front of the array, keeping their order, and returns
	 * how many remain. A null array counts as empty.
	 */
	private static int stripWhitespace(char[] data) {
		if (data == null) {
			return 0;
		}

		int size = data.length;
		int dataIndex = 0;
		int destIndex = 0;

		while (dataIndex < size) {
			if (!isWhitespace(data[dataIndex])) {
				data[destIndex++] = data[dataIndex];
			}
			dataIndex++;
		}
		return destIndex;
	}

	private static boolean isWhitespace(char octect) {
		// Matches only space, carriage return, line feed and tab.
		return (octect == 0x20 || octect == 0xd || octect == 0xa || octect == 0x9);
	}

	private static boolean isPadding(char octect) {
		return (octect == '=');
	}
}
