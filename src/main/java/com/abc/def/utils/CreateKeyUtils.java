/*
 * Builds a per-device identifier from ANDROID_ID, the hardware serial and a digit string derived
 * from Build field lengths, and keeps it in two places: AES-encrypted and hex-encoded in AppConfig
 * under "uukey", and in a text file under external storage or, when that is not mounted, the app's
 * files directory. readDeviceID is the entry point: it prefers the AppConfig value and otherwise
 * goes through readFile, which checks the file against a freshly computed value. entry produces
 * both the plain and the encrypted forms, and getDevicesDir is shared by readFile and saveDeviceID
 * so that both use the same path.
 */
package com.abc.def.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class CreateKeyUtils {

	private static final String DEVICES_DIR = "Android/mhtkey";
	private static final String DEVICES_FILE_NAME = "onekey.txt";
	private static final String uuKey = "uukey";
	
	/**
	 * Returns "35" followed by the sum of the last decimal digit of thirteen Build string lengths;
	 * each term is 0 to 9, so the suffix ranges from 0 to 117. For example, if every length ended
	 * in 3, the sum is 39 and the result is "3539".
	 */
	public static String rondomBuildId() {

		StringBuilder sb = new StringBuilder();
		sb.append("35");
		// 各项长度取个位后求和
		sb.append(Build.BOARD.length() % 10
				+ Build.BRAND.length() % 10
				+ Build.CPU_ABI.length() % 10
				+ Build.DEVICE.length() % 10
				+ Build.DISPLAY.length() % 10
				+ Build.HOST.length() % 10
				+ Build.ID.length() % 10
				+ Build.MANUFACTURER.length() % 10
				+ Build.MODEL.length() % 10
				+ Build.PRODUCT.length() % 10
				+ Build.TAGS.length() % 10
				+ Build.TYPE.length() % 10
				+ Build.USER.length() % 10);
		
		return sb.toString();
	}

	/**
	 * 判断文件是否存在，不存在则创建，再判断
	 */
	public static String readDeviceID(Context context) {
		String storedKey = "";
		try {
			 storedKey = storedKey + AppConfig.get(context, uuKey, "");
			 if (!TextUtils.isEmpty(storedKey)) {
				 // The stored value is hex text of encrypted bytes, so it is turned back into
				 // bytes and decrypted with the same key text that entry encrypts with, giving the
				 // plain identifier.
				 byte[] ivData = AESUtils.parseHexStr2Byte(storedKey);
				 String deviceId =new String(AESUtils.aesDecrypt(ivData,"AES_KEY_16_BYTES".getBytes()));
				 SDKLogger.i("keyUtils " + deviceId);
				 return deviceId;
			 } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				 // From API 23 storage access is granted at run time, so the file is used only
				 // when both read and write permissions are held. Otherwise the identifier is
				 // computed, its encrypted form is saved to AppConfig, and the plain form is
				 // returned without touching the file.
				 if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					 SDKLogger.i("keyUtils 开始读取");
					 return readFile(context);
				 } else {
					 AppConfig.put(context, uuKey, entry(context,true));
					 return entry(context,false);
				 }
			 } else {return readFile(context);}
		} catch (NullPointerException e) {
			// Only a NullPointerException is caught here, and it yields an empty identifier
			// instead of propagating.
			return "";
		}
    }

	public static String readFile(Context context) {
		// Reads the saved encrypted identifier, recomputes the current one and always refreshes
		// AppConfig with the recomputed value; if the file content differs, the file is rewritten
		// and the recomputed value is the one decrypted and returned.
		File file = new File(getDevicesDir(context) + "/" + DEVICES_FILE_NAME);
		if (file.exists()) {
			SDKLogger.i("keyUtils file存在");
			StringBuffer stringBuffer = new StringBuffer();
			try {
				FileInputStream fis = new FileInputStream(file);
				InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
				BufferedReader br = new BufferedReader(isr);
				int data;
				// Reads one char at a time until read returns -1, so the whole file, including any
				// trailing newline, becomes fileKey and must match the hex string exactly.
				while ((data = br.read()) > -1) {
					stringBuffer.append((char) data);
				}
				br.close();
				String fileKey = stringBuffer.toString();
				String deviceKey = entry(context, true);
				AppConfig.put(context, uuKey, deviceKey);
				if (!fileKey.equals(deviceKey)) {
					SDKLogger.i("keyUtils 读取的：" + fileKey);
					SDKLogger.i("keyUtils 设备的：" + deviceKey);
					deleteFile(new File(getDevicesDir(context) + "/" + DEVICES_FILE_NAME));
					saveDeviceID(deviceKey, context);
					byte[] ivData = AESUtils.parseHexStr2Byte(deviceKey);
					return new String(AESUtils.aesDecrypt(ivData,"AES_KEY_16_BYTES".getBytes()));
				} else {
					byte[] ivData = AESUtils.parseHexStr2Byte(fileKey);
					return new String(AESUtils.aesDecrypt(ivData,"AES_KEY_16_BYTES".getBytes()));
				}
			} catch (IOException e) {
				SDKLogger.i("keyUtils 读取异常");
				e.printStackTrace();
				// A read failure returns null, unlike readDeviceID, which returns an empty string
				// on a NullPointerException.
				return null;
			}
		} else {
			SDKLogger.i("keyUtils file不存在");
			// When there is no file yet, the encrypted value is stored both in AppConfig and in a
			// new file, and the plain value is returned.
			String deviceKey = entry(context, true);
			AppConfig.put(context, uuKey, deviceKey);
			saveDeviceID(deviceKey, context);
			return entry(context,false);
		}
	}

	/**
	 * 删除单个文件
	 * 
	 * @param file
	 *            要删除的文件
	 * @return 单个文件删除成功返回true，否则返回false
	 */
	public static boolean deleteFile(File file) {
		// An already absent file counts as deleted; an existing directory, a failed delete or a
		// null argument gives false.
		if (file != null) {
			// 文件存在且是文件
			return !file.exists() || (file.isFile() && file.delete());
		}
		return false;
	}
	private static String entry(Context context,boolean encrypt) {

		 // Concatenates ANDROID_ID, Build.SERIAL (read only above API 8, otherwise empty) and
		 // rondomBuildId. With encrypt true the string is AES-encrypted with the fixed key text
		 // and returned as hex; otherwise it is returned as is.
		 StringBuilder m_szLongID = new StringBuilder();
		 String m_szAndroidID = Settings.Secure.getString(
				 context.getContentResolver(), Settings.Secure.ANDROID_ID);
		 m_szLongID.append(m_szAndroidID);
		 String m_szSerial ="";

		 if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
			 m_szSerial =Build.SERIAL;
		 }
		 m_szLongID.append(m_szSerial);
		 m_szLongID.append(rondomBuildId());
		 SDKLogger.i("keyUtils m_szLongID："+m_szLongID.toString());
		 if(encrypt){
			 String encrypted =AESUtils.parseByte2HexStr( AESUtils.aesEncrypt(m_szLongID.toString().getBytes(),"AES_KEY_16_BYTES".getBytes()));
			 SDKLogger.i("keyUtils 加密后："+ encrypted);
			 return encrypted;
		 }
		 return m_szLongID.toString();
	 }

	/**
	 * 保存在外部存储设备中
	 */
	public static void saveDeviceID(String str, Context context) {
		SDKLogger.i("keyUtils 开始保存");
		String path = getDevicesDir(context);
		SDKLogger.i("keyUtils path:" + path);
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(path + "/" + DEVICES_FILE_NAME);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				SDKLogger.i("keyUtils 异常:" + e.getMessage());
			}
		}
		try {
			// FileOutputStream without append truncates the file, so any earlier content is
			// replaced; failures are only logged, so callers cannot tell whether the write
			// happened.
			FileOutputStream os = new FileOutputStream(file);
			Writer writer = new OutputStreamWriter(os, "UTF-8");
			writer.write(str);
			writer.close();
			SDKLogger.i("keyUtils 保存成功");
		} catch (IOException e) {
			e.printStackTrace();
			SDKLogger.i("keyUtils 异常:" + e.getMessage());
		}
	}

	/**
	 * 取存放在外部存储设备中的随机字符的文件夹路径
	 */
	private static String getDevicesDir(Context context) {
		String path;
		// Uses shared external storage only when it is mounted and otherwise falls back to the
		// app's private files directory, so the path, and with it the file readFile finds, can
		// change with the storage state.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DEVICES_DIR;
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} else {
			path = context.getFilesDir().getAbsolutePath() + "/" + DEVICES_DIR;
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		return path;
	}

}
