/*
 * Converts between primitive values, byte arrays and strings, and computes one's-complement
 * checksums. Most conversions put the lowest byte first, but getLong and long2Byte use
 * highest-first order. The offset readers and checksums clip at the array end, while getInt,
 * getLong and the writers index fixed positions and throw ArrayIndexOutOfBoundsException on short
 * arrays.
 */
package com.meldarel.utility;

public class Utility {

	public static class ByteUtil {
		
		public static byte byte2Byte(byte[] src, int offset) {
		    return (byte) (src[offset] & 0xFF);
		}
		
		public static int byte2Int(byte[] src) {
		    return byte2Int(src, 0);
		}
		
		/**
		 * Reads up to four bytes from offset, lowest first, so {0x01, 0x02} gives 0x0201 = 513.
		 * Missing high bytes count as zero, and an offset at or past the end returns 0.
		 */
		public static int byte2Int(byte[] src, int offset) {  
		    int value = 0;
		    int offsetBits = 0;
		    int count = src.length - offset;
		    if (count > 4) {
		        count = 4;
		    }
		    for (int i = 0; i < count; i++) {
		        value += (src[i + offset] & 0xff) << offsetBits; 
		        offsetBits += 8;
		    }
		    return value;
		}

		public static long byte2Long(byte[] src, int offset) {
		    long value = 0;
		    int offsetBits = 0;
		    int count = src.length - offset;
		    if (count > 8) {
		        count = 8;
		    }
		    for (int i = 0; i < count; i++) {
		        // The cast to long comes before the shift because an int shift by 32 or more wraps
		        // its distance and would misplace bytes 4 to 7.
		        value += (long) (src[i + offset] & 0xff) << offsetBits;
		        offsetBits += 8;
		    }
		    return value;
		}
		
		public static short byte2Short(byte[] src, int offset) {
		    short value = 0;
		    int offsetBits = 0;
		    int count = src.length - offset;
		    if (count > 2) {
		        count = 2;
		    }
		    for (int i = 0; i < count; i++) {
		        value += (src[i + offset] & 0xff) << offsetBits; 
		        offsetBits += 8;
		    }
		    return value;
		}
		
		/**
		 * Sums signed bytes over [offset, offset + count), clipped to the array, then keeps the
		 * low byte of the complement: {1, 2} sums to 3, ~3 is -4, giving 0xFC. caculateIntCheckSum
		 * keeps all 32 bits and gives -4.
		 */
		public static byte caculateByteCheckSum(byte[] src, int offset, int count) {
			int sum = 0;
			int limit = Math.min(offset + count, src.length);
			for (int i = offset; i < limit; i++) {
				sum += src[i];
			}
			return (byte) (~sum & 0xFF);
		}
		
		public static int caculateIntCheckSum(byte[] src, int offset, int count) {
			int sum = 0;
			int limit = Math.min(offset + count, src.length);
			for (int i = offset; i < limit; i++) {
				sum += src[i];
			}
			return ~sum;
		}
		
		public static byte[] getBytes(float value) {  
			return getBytes(Float.floatToIntBits(value));
		}  

		public static byte[] getBytes(int value) {  
			byte[] targets = new byte[4];  
			targets[0] = (byte) (value & 0xFF);  
			targets[1] = (byte) ((value & 0xFF00) >> 8);  
			targets[2] = (byte) ((value & 0xFF0000) >> 16);  
			targets[3] = (byte) ((value ^ 0xFFFFFF) >> 24);  
			return targets;  
		}  

		public static float getFloat(byte[] bytes) {  
			return Float.intBitsToFloat(getInt(bytes));  
		}  

		public static int getInt(byte[] bytes) {  
			// Each mask keeps one byte lane, so the sign bits of a shifted negative byte cannot
			// spill into the higher lanes.
			return (0x000000ff & bytes[0])
					| (0x0000ff00 & (bytes[1] << 8))
					| (0x00ff0000 & (bytes[2] << 16))
					| (0xff000000 & (bytes[3] << 24));
		}  

		/**
		 * Reads bytes 0 to 7 highest first, the reverse of byte2Long; long2Byte writes this same
		 * layout.
		 */
		public static long getLong(byte[] b) {
			return   ((((long) b[0] & 0xff) << 56) | 
					(((long) b[1] & 0xff) << 48) | 
					(((long) b[2] & 0xff) << 40) | 
					(((long) b[3] & 0xff) << 32) | 
					(((long) b[4] & 0xff) << 24) | 
					(((long) b[5] & 0xff) << 16) | 
					(((long) b[6] & 0xff) << 8) | 
					(((long) b[7] & 0xff) << 0));
		}
		
		public static void int2Byte(int src, byte[] target, int offset) {
		    target[offset] = (byte) (src & 0xFF);
		    target[offset + 1] = (byte) ((src & 0xFF00) >> 8);
		    target[offset + 2] = (byte) ((src & 0xFF0000) >> 16);
		    target[offset + 3] = (byte) ((src ^ 0xFFFFFF) >> 24);
		}
		
		public static byte[] int2Byte(int src) {
		    byte[] target = new byte[4];
		    target[0] = (byte) (src & 0xFF);
		    target[1] = (byte) ((src & 0xFF00) >> 8);
		    target[2] = (byte) ((src & 0xFF0000) >> 16);
		    target[3] = (byte) ((src ^ 0xFFFFFF) >> 24);
		    return target;
		}
		
		public static void long2Byte(byte[] target, long src) {
			target[0] = (byte) (src >> 56);
			target[1] = (byte) (src >> 48);
			target[2] = (byte) (src >> 40);
			target[3] = (byte) (src >> 32);
			target[4] = (byte) (src >> 24);
			target[5] = (byte) (src >> 16);
			target[6] = (byte) (src >> 8);
			target[7] = (byte) (src >> 0);
		}
		
		/**
		 * 0x1234 becomes {0x34, 0x12}.
		 */
		public static byte[] short2Byte(short value) {
		    int len = 2;
		    byte[] target = new byte[len];
		    for (int i = 0; i < len; i++) {
		        target[i] = (byte) (value >> (8 * i) & 0xFF);
		    }
		    return target;
		}
		
		public static void short2Byte(short value, byte[] target, int offset) {
		    target[offset] = (byte) (value & 0xFF);
		    target[offset + 1] = (byte) ((value & 0xFF00) >> 8);
		}
		
		/**
		 * Each byte becomes one char by a plain cast with no charset decoding, so bytes 0x80 and
		 * up, being negative, become chars from U+FF80. StrToBytes keeps only the low 8 bits of
		 * each char.
		 */
		public static String BytesToStr(byte[] data) {
			StringBuffer sb = new StringBuffer();
	    	for (byte b : data) {
	    		sb.append((char) b);
	    	}
	    	return sb.toString();
	    }

	    public static String BytesToStr(byte[] data, int offset, int count) {
	        StringBuffer sb = new StringBuffer();
	        int end = Math.min(offset + count, data.length);
	        for (int i = offset; i < end; i++) {
	            sb.append((char) data[i]);
	        }
	        return sb.toString();
	    }
	    
	    /**
	     * Lowercase hex with no padding and a space after each byte: {0x0A, 0xFF} gives "a ff ".
	     * The range is not clipped, so an out-of-range index prints the stack trace and returns
	     * the text built so far.
	     */
	    public static String printBytes(byte[] data, int offset, int count) {
	    	String hex = new String();
	    	try {
	    		int end = offset + count;
				for (int i = offset; i < end; i++) {
					hex += String.format("%x ", data[i] & 0xFF);
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (Exception e) {			
				e.printStackTrace();
			}
	    	return hex;
	    }

	    public static byte[] StrToBytes(String text) {
	    	byte[] b = new byte[text.length()]; 
	    	for (int i = 0; i < text.length(); i++) {
	    		b[i] = (byte) text.charAt(i);
	    		
	    	}
	    	return b;
	    }
	}
}
