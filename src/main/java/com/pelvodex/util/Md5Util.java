/*
 * Works out a file's MD5 as 32 uppercase hex characters, for checking a finished download. fileMd5
 * hashes the file in 1024-byte chunks; any failure, such as a missing file, prints the stack trace
 * and returns null.
 */
package com.pelvodex.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 下载完成后，MD5校验工具
 * 
 *
 */

public class Md5Util {
	/***
	 * 十六进制数字的字符
	 */
	private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * 计算文件的MD5值
	 * @param filePath 文件路径
	 * @return 返回String类型的Md5字符串 
	 */
	public static String fileMd5(String filePath) {
		String md5 = null;
		try {
			InputStream fis = new FileInputStream(filePath);
			byte[] buffer = new byte[1024];
			MessageDigest digst = MessageDigest.getInstance("MD5");
			int numRead = 0;
			// Stops when read returns -1 at the end of the file; an empty file gives the digest of
			// no input.
			while ((numRead = fis.read(buffer)) > 0) {
				digst.update(buffer, 0, numRead);
			}
			fis.close();
			md5 = bytesToHex(digst.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5;
	}

	/**
	 * 将字节数据转换为16进制
	 * @param bytes
	 * @return
	 */
	public static String bytesToHex(byte bytes[]) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xf0 before shifting keeps negative bytes from extending their sign.
			// For example, 0xA7 gives index 10 ('A') and then 0xA7 & 0xf gives 7, so the output is
			// "A7".
			sb.append(hexDigits[(bytes[i] & 0xf0) >>> 4]);
			sb.append(hexDigits[bytes[i] & 0xf]);
		}
		return sb.toString();
	}

}
