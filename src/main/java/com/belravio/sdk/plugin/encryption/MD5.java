/*
 * Computes a file's MD5 by streaming it through MessageDigest in 1 KB chunks and returns 32
 * lowercase hex characters.
 */
package com.belravio.sdk.plugin.encryption;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

	/**
	 * @param path 文件全路径
	 * @return 文件的 MD5（小写十六进制）
	 */
	public static String md54File(String path) throws IOException {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so callers only need to handle IOException.
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(path);
		try {
			byte[] buff = new byte[1024];
			int len;
			while ((len = in.read(buff)) != -1) {
				md.update(buff, 0, len);
			}
		} finally {
			// The finally block closes the stream whether the read loop finishes or throws.
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest()) {
			// %02x keeps leading zeros and prints negative bytes unsigned: 0x0a gives "0a" and -1
			// gives "ff", two characters for each of the 16 bytes.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
