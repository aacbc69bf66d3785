/*
 * Reads a data block appended to the end of the app's own APK. The file ends with the marker
 * "MCPT", preceded by a 2-byte little-endian length and a version string. For version "1.1", a
 * flag byte, a second length and the payload come before that, so everything is read backwards
 * from the end. readTrailerInfo checks the marker and version, readEncryptedTrailer takes the
 * payload and DES-decrypts it when flagged, and readTrailerString and readTrailerOrDefault turn
 * failures into null or a default.
 */
package com.jl.sdk.json;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * apk平台参数
 */
public class ApkTrailer {

	/**
	 * DES works on 8-byte blocks, so CBC mode needs this 8-byte IV, and encrypting and decrypting
	 * must use the same one.
	 */
	public static final byte[] initVector={1,3,1,4,5,2,0,1};
	/**
	 * Reflection lets any object with a getPackageCodePath method serve, such as an Android
	 * Context; any failure yields null.
	 */
	public static String getApkPath(Object context) {
		String apkPath = null;
		try {
			Method method = context.getClass().getMethod("getPackageCodePath");
			apkPath = (String) method.invoke(context);
		} catch (Exception e) {
		}	
		return apkPath;
	}	
	/**
	 * A missing, unreadable or empty trailer value falls back to defaultVal.
	 */
	public static String readTrailerOrDefault(Object context, String key, String defaultVal) {
		String channel = readTrailerString(new File(getApkPath(context)), key);
		return channel == null || channel.length() == 0 ? defaultVal : channel;
	}	
	/**
	 * Example: bytes 0x0A, 0x00 give 10. The result is signed, so values above 32767 come out
	 * negative.
	 */
	public static short readLittleEndianShort(byte[] bytes, int offset) {
		ByteBuffer buf=ByteBuffer.allocate(2);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.put(bytes[offset]);
		buf.put(bytes[offset+1]);    	     	      
	    return buf.getShort(0);
	}
	
	public static void readAt(RandomAccessFile file, long offset, byte[] buf) throws IOException {
		file.seek(offset);
		file.readFully(buf);
	}
	public static byte[] desCrypt(int opmode,String key,byte[] dataBuf) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		// DESKeySpec uses the first 8 bytes of the UTF-8 key and throws InvalidKeyException if
		// there are fewer.
		DESKeySpec desKeySpec =new DESKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey=secretKeyFactory.generateSecret(desKeySpec);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(opmode, secretKey,new IvParameterSpec(initVector));
		return cipher.doFinal(dataBuf);
	}
	public static byte[] readEncryptedTrailer(File apkFile,String key) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte [] data=null;
		byte [] magic="MCPT".getBytes("UTF-8");
		byte [] buf=new byte[magic.length];
		RandomAccessFile file = new RandomAccessFile(apkFile, "r");
		try {
			// info[0] is the file position where the version string starts, and every later read
			// lies at a lower position.
			Object[] info = readTrailerInfo(file);
			long offset = (Long) info[0];
			String version = (String) info[1];
			// Any other version, or no marker at all, leaves data null.
			if ("1.1".equals(version)) {
				buf=new byte[1];
				offset--;										
				readAt(file, offset, buf);
				boolean encrypt=buf[0] ==1;
				buf=new byte[2];
				offset= offset - buf.length;
				readAt(file, offset, buf);
				short len=readLittleEndianShort(buf,0);
				buf=new byte[len];
				// Example for a file of length L with version "1.1": the marker is at L-4, the
				// version length at L-6, the version at L-9, the flag at L-10, the payload length
				// at L-12, and a payload of n bytes at L-12-n.
				offset = offset - buf.length;
				readAt(file, offset, buf);
				// Without a non-empty key, a flagged payload is returned as the raw ciphertext.
				if(encrypt&&(key!=null&&key.length()>0)){
					data=decrypt(key, buf);
				}else{
					data=buf;
				}
			}	
		} finally {
			// Runs on every path, including when reading or decrypting throws.
			file.close();
		}
		return data;
	}

	public static byte[] decrypt(String key,byte[] dataBuf) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		return desCrypt(Cipher.DECRYPT_MODE,key,dataBuf);
	}
	
	public static Object[] readTrailerInfo(RandomAccessFile file)  throws IOException {
		Object[] result = new Object[2];
		String version = null;
		byte [] magic="MCPT".getBytes("UTF-8");
		byte [] buf=new byte[magic.length];
		long offset = file.length() - buf.length;
		readAt(file, offset, buf);
		if (Arrays.equals(buf, magic)) {				
			buf=new byte[2];
			offset= offset - buf.length;
			readAt(file, offset, buf);
			short len=readLittleEndianShort(buf,0);
			offset = offset - len;
			buf=new byte[len];
			readAt(file, offset, buf);						
			version = new String(buf, "UTF-8");				
		}
	    // Without the marker, offset stays at length minus 4 and version stays null, so callers
	    // rely on the version to tell the two cases apart.
	    result[0] = offset;
	    result[1] = version;
	    return result;
	}
	
	public static String readTrailerString(File apkFile,String key) {
		String value=null;
		try {
			byte[] dataBuf = readEncryptedTrailer(apkFile,key);
			// When there is no version 1.1 trailer, dataBuf is null and this constructor throws;
			// the catch turns that into a null value.
			value=new String(dataBuf, "UTF-8");							
		} catch (Exception e) {}	
		return value;
	}
}
