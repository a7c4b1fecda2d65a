package com.bravoria.blackwidow.test;

import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 *  The BlackIce.
 *
 */

public class BlackIce {
	private static int value;
	private static BlackIce instance = new BlackIce();
	private static boolean decodeInit = false;

	static {
		try {
			instance = new BlackIce();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * decode.
	 *
	 * @return int
	 */
	public static int decode() {

		// Read the encoded value from the site options
		String blackIceString;
		try {
			blackIceString = WebsiteHandler.getSiteOption("black_ice");
			if (blackIceString == null) {
				System.err.println("BlackIce:  black_ice not set, default 50");
				return 50;
			}
		} catch (SAXException se) {
			System.err.println("BlackIce:  SAXException, default 50");
			return 50;
		} catch (IOException ie) {
			System.err.println("BlackIce:  IOException, default 50");
			return 50;
		} catch (Exception e) {
			e.printStackTrace();
			return 50;
		}

		// Convert the text opt string to raw data
		byte[] codeData = new byte[16];
		int idx = 0;
		for (int i = 0; i < codeData.length; i++) {
			byte b = 0;
			for (int j = 0; j < 8; j++) {
				b <<= 1;
				String s = blackIceString.substring(idx, idx+1);
				if (s.equals("1"))
					b |= 0x01;
				idx++;
			}
			codeData[i] = b;
		}

		// Validate the checksum
		int checksum = 0;
		for (int i = codeData.length-1; i > codeData.length-5; i--) {
			byte b = codeData[i];
			for (int j = 0; j < 8; j++) {
				checksum <<= 1;
				if (b < 0)
					checksum |= 0x01;
				b <<= 1;
			}
		}

		byte[] b4 = new byte[4];
		b4[0] = codeData[1];
		b4[1] = codeData[5];
		b4[2] = codeData[7];
		b4[3] = codeData[10];
		int pcs = 0;
		for (int i = 0; i < b4.length; i++)
			pcs += b4[i];
		if (pcs != checksum) {
			System.err.println("BlackIce decode CHECKSUM BAD");
			return 0;
		}

		// Undo the barrel shifts
		for (int i = 0; i < b4.length; i++)
			b4[i] = shift(b4[i], -(i+4));

		// Extract the encoded value
		int value = 0;
		for (int i = b4.length-1; i >= 0; i--) {
			byte b = b4[i];
			for (int j = 0; j < 8; j++) {
				value <<= 1;
				if (b < 0)
					value |= 0x01;
				b <<= 1;
			}
		}

		return value;

	}

	/**
	 * encode.
	 *
	 * @param value - the value to encode
	 * @return java.lang.String
	 */
	public static String encode(int value) {

		// Generate 4 32-bit random ints to be used for padding
		int[] randoms = new int[4];
		randoms[0] = 1 + (int) (Math.random() * 900000000);
		randoms[1] = 1 + (int) (Math.random() * 900000000);
		randoms[2] = 1 + (int) (Math.random() * 900000000);
		randoms[3] = 1 + (int) (Math.random() * 900000000);

		// Convert the random values to raw bytes
		byte[] b16 = new byte[16];
		int idx = 0;
		for (int i = 0; i < randoms.length; i++) {
			int n = randoms[i];
			b16[idx] = (byte) n;
			idx++;
			n >>= 8;
			b16[idx] = (byte) n;
			idx++;
			n >>= 8;
			b16[idx] = (byte) n;
			idx++;
			n >>= 8;
			b16[idx] = (byte) n;
			idx++;
		}

		// Convert the value to a sequence of bytes
		int n = value;
		byte[] b3 = new byte[4];
		b3[0] = (byte) n;
		n >>= 8;
		b3[1] = (byte) n;
		n >>= 8;
		b3[2] = (byte) n;
		n >>= 8;
		b3[3] = (byte) n;

		// Barrel shift the encoding bytes
		for (int i = 0; i < b3.length; i++)
			b3[i] = shift(b3[i], i +4);

		// Compute the checksum
		n = 0;
		for (int i = 0; i < b3.length; i++)
			n += b3[i];

		// Encode the value in the raw data
		b16[1] = b3[0];
		b16[5] = b3[1];
		b16[7] = b3[2];
		b16[10] = b3[3];
		for (int i = 12; i < b16.length; i++) {
			byte b = (byte) n;
			b16[i] = b;
			n >>= 8;
		}

		// Convert raw data into a string of 128 chars
		StringBuffer sb = new StringBuffer(128);
		for (int i = 0; i < b16.length; i++) {
			byte b = (byte) b16[i];
			for (int j = 0; j < 8; j++) {
				if (b < 0)
					sb.append("1");
				else
					sb.append("0");
				b <<= 1;
			}
		}
		String s = sb.toString();

		return s;

	}

	/**
	 * Returns the shared instance.
	 */
	public static BlackIce getInstance() {
		return instance;
	}

	/**
	 * getValue.
	 *
	 * @return int
	 */
	public static int getValue() {
		if (!decodeInit) {
			value = decode();
			decodeInit = true;
		}
		return value;
	}

	/**
	 * Comments for <code>shift</code>
	 *
	 * @param b - the byte to shift
	 * @param n - the amount to shift the byte
	 * @return byte - the shifted byte
	 */
	public static byte shift(byte b, int n) {
		byte i = 0;
		byte newB = b;
		n = n%8;
		if (n < 0) {
			newB = b;
			for (int k = 0; k < Math.abs(n); k++) {
				newB >>= 1;
				if ((b&0x01) == 1) {
					newB |= 0x80;     
				} else {
					newB &= 0x7F;
				}
				b >>= 1;
			}
		} else {
			newB = b;
			for (int k = 0; k < n; k++) {
				newB <<= 1;
				if (b < 0) {
					newB |= 0x01;
				}
				b <<= 1;
			}
		}
		return newB;
	}
}
