/*
 * Converts byte arrays to and from unpadded Base32 text over A–Z and 2–7, five bits per character,
 * most significant bit first. Both directions move a bit cursor through the current byte, and the
 * static block fills the reverse table that decode reads.
 */
package com.beltenor.base.android.util;

public class Base32 {
	private static final char[] ALPHABET = {
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '2','3','4', '5', '6', '7'
	};
	
	/**
	 * Indexed by character code: 0xff marks a character outside the alphabet, and any other entry
	 * is that character's 5-bit value.
	 */
	private static final byte[] DECODE_TABLE = new byte[128];
	static {
		for(int i = 0; i < DECODE_TABLE.length; i++) {
			DECODE_TABLE[i] = (byte) 0xff;
		}
		for(int i = 0; i < ALPHABET.length; i++) {
			DECODE_TABLE[ALPHABET[i]] = (byte) i;
			if(i < 24) {
				DECODE_TABLE[Character.toLowerCase(ALPHABET[i])] = (byte) i;
			}
		}
	}
	public static byte[] decode(String encoded) throws Exception {
		// Lengths with remainder 1, 3 or 6 modulo 8 are topped up with 'A', which decodes to zero,
		// to the next multiple of 8; for example, 3 characters become 8.
		switch(encoded.toCharArray().length%8){
		case 0:
			break;
		case 1:
			for(int i=0;i<7;i++){
				encoded = encoded + "A";
			}
			break;
		case 2:
			break;
		case 3:
			for(int i=0;i<5;i++){
				encoded = encoded + "A";
			}
			break;
		case 4:
			break;
		case 5:
			break;
		case 6:
			for(int i=0;i<2;i++){
				encoded = encoded + "A";
			}
			break;
		case 7:
			break;
		}
		char[] chars = encoded.toCharArray();
		byte[] result = new byte[(chars.length*5)/8];
		int resultIndex = 0;
		int bitIndex = 0;
		for (int i=0; i<chars.length; i++) {
			byte b = 0x00;
			try {
				// Character codes of 128 and above fall outside the table, so they are reported as
				// illegal too.
				b = DECODE_TABLE[chars[i]];
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new Exception("Illegal character");
			}
			if(b == (byte)0xff) {
				throw new Exception("Illegal character");
			}
			// bitIndex counts the filled bits of result[resultIndex]. Up to 3 the group fits: from
			// 0 it becomes 5 and b is shifted left by 3, and reaching 8 wraps to 0 and finishes
			// the byte.
			if(bitIndex <= 3) {
				bitIndex+=5;
				bitIndex %= 8;
				if(bitIndex == 0) {
					result[resultIndex] = (byte) (b | result[resultIndex]);
					resultIndex++;
					continue;
				}
				result[resultIndex] |= b << (8-bitIndex);
			} else {
				// Here the group straddles two bytes: from 5 filled, b>>2 completes this byte and
				// b<<6 starts the next one, if there is one.
				bitIndex+=5;
				bitIndex %= 8;
				result[resultIndex++] |= (b >> bitIndex);
				if(resultIndex < result.length) {
					result[resultIndex] |= (b << (8-bitIndex));
				}
			}
		}
		return result;
	}
	
	public static String encode(byte[] data) {
		int bitIndex = 0;
		int charCount = (data.length * 8) / 5;
		char[] encoded = new char[(data.length % 5 != 0 ? 1 : 0) + charCount];
		int dataIndex = 0;
		for (int i=0; i<encoded.length; i++) {
			if (bitIndex > 3) {
				// the 5-bit group spans the current and the next byte
				int current = (0xff >> bitIndex) & data[dataIndex];
				// From bitIndex 5 the mask 0xff>>5 is 0x07. Those 3 bits are shifted left by the
				// new index 2 and joined with the next byte's top 2 bits, or with zeros at the
				// last byte.
				bitIndex += 5;
				bitIndex %= 8;
				int index = current << bitIndex;
				if (dataIndex < data.length - 1) {
					index |= (data[dataIndex + 1] & 0xff) >> (8 - bitIndex);
				}
				encoded[i] = ALPHABET[index];
				dataIndex++;
			} else {
				encoded[i] = ALPHABET[(data[dataIndex] >> (8 - (bitIndex + 5))) & 0x1f];
				bitIndex += 5;
				bitIndex %= 8;
				if (bitIndex == 0) {
					dataIndex++;
				}
			}
		}
		return new String(encoded);
	}
}
