/*
 * File helpers for two places: the app's private files folder, through static methods, and
 * external storage, through a singleton that stores both root paths at creation. They handle
 * writing and reading raw bytes, storing the id-to-flag map as JSON and parsing it back with Gson,
 * and creating files along with any missing parent folders. Errors are printed, not thrown, except
 * where a method declares IOException.
 */
package com.syremex.soutao.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class SDcardUtil {
	private static SDcardUtil instance = null;

	public static final String APPPATH = "SouTao/";
	public static final String PACKAGE_NAME = "com.syremex.soutao";
	public static final String RSS_NAME = "Properties.rss";
	public static final String OFFLINE_JSON = "Offline.Json/";
	public static final String OFFLINE_IMAGE = "Offline.Image/";

	public final String sdPath;
	public final String filePath;

	public static synchronized SDcardUtil getInstance(Context context) {
		if (instance == null)
			instance = new SDcardUtil(context);

		return instance;
	}

	private SDcardUtil(Context context) {
		// Both roots end in "//", so names added to them need no leading separator.
		sdPath = Environment.getExternalStorageDirectory().getPath() + "//";
		filePath = context.getFilesDir().getPath() + "//";
	}

	public static void writePrivateData(Context context, String filename,
			byte[] content) {
		try {
			// Mode 0 is MODE_PRIVATE, which replaces any earlier content of the file.
			FileOutputStream fos = context.openFileOutput(filename, 0);
			fos.write(content);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writePrivateData(Context context, String filename,
			HashMap<String, Boolean> content) {
		try {
			// The map becomes a JSON object such as {"a":true,"b":false}, the form that
			// readPropertiesRss parses back.
			JSONObject obj = new JSONObject(content);
			byte[] bytes = obj.toString().getBytes();
			FileOutputStream fos = context.openFileOutput(filename, 0);
			fos.write(bytes);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static byte[] readPrivateData(Context context, String filename) {
		// If opening or reading fails, an empty array is returned.
		byte[] buffer = new byte[1024];
		int nrb;
		try {
			FileInputStream fis = context.openFileInput(filename);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The 1024-byte buffer is reused for each chunk. Only the nrb bytes actually read are
			// copied out.
			nrb = fis.read(buffer, 0, buffer.length); // read() returns number
														// of read bytes,
														// returns -1 on EOF
			while (nrb != -1) {
				baos.write(buffer, 0, nrb);
				nrb = fis.read(buffer, 0, buffer.length);
			}
			buffer = baos.toByteArray();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			buffer = new byte[0];
		} catch (IOException e) {
			e.printStackTrace();
			buffer = new byte[0];
		}
		return buffer;
	}

	public static HashMap<String, Boolean> readPropertiesRss(Context context) {
		HashMap<String, Boolean> rssMap = null;
		// isExistPrivateFile resolves names against the parent of the files folder, so the
		// "files/" prefix points at the file that readPrivateData opens.
		String path = "files/" + RSS_NAME;
		if (isExistPrivateFile(context, path)) {
			byte[] bytes = readPrivateData(context, RSS_NAME);
			String rssJson = new String(bytes);
			Gson gson = new Gson();
			Log.d("", rssJson);
			// Returns null when the file is missing or empty. Otherwise Gson maps each JSON key to
			// a Boolean.
			if (!TextUtils.isEmpty(rssJson)) {
				rssMap = gson.fromJson(rssJson,
						new TypeToken<HashMap<String, Boolean>>() {
						}.getType());
				Log.d("", rssMap + "");
			}
		}
		return rssMap;
	}

	/**
	 * 在私有路径下删除 context.deleteFile(filename);也可以 filesDir为 /data/data/packagename/files/
	 * 
	 * @param context
	 * @param filename
	 */
	public static void deletePrivateData(Context context, String filename) {
		File file = context.getFileStreamPath(filename);
		if (file != null) {
			file.delete();
		}
	}

	/**
	 * 判断私有文件是否存在
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static boolean isExistPrivateFile(Context context, String name) {
		// The name is resolved against the app's data folder, not its files folder.
		File file = new File(context.getFilesDir().getParent(), name);
		return file.exists();
	}

	/**
	 * 本方法是建立在路径存在的前提下的判断 判断SD卡上的文件夹是否存在
	 * 
	 * @param file
	 * @return
	 */
	public boolean isFileExists(File file) {
		return file.exists();
	}

	public boolean isFileExists(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws IOException
	 */
	public boolean creatSDFile(String fileName) throws IOException {
		return createFile(1, fileName);
	}

	/**
	 * 创建文件
	 * 
	 * @param fileName
	 *            文件名称
	 * @param mode
	 *            mode 为 1 代表 SD卡， mode 为 非1 代表 私有文件
	 * @return 是否创建成功，成功则返回true
	 */
	public boolean createFile(int mode, String fileName) throws IOException {
		File file;
		// In mode 1, fileName is used as a full path. Any other mode resolves it under the private
		// files folder.
		if (mode == 1) {
			file = new File(fileName);
		} else {
			file = new File(filePath + fileName);
		}
		boolean isCreateSuccess = false;

		// An existing file or a name ending in the separator gives false without any change on
		// disk.
		if (file.exists()) {
			System.out.println("创建单个文件" + file + "失败，目标文件已存在！");
		} else if (fileName.endsWith(File.separator)) {
			System.out.println("创建单个文件" + fileName + "失败，目标文件不能为目录！");
		} else {
			// Missing parent folders are created first. If that fails, false is returned.
			if (!file.getParentFile().exists()) {
				System.out.println("创建" + file.getName() + "所在目录不存在，正在创建！");
				if (!file.getParentFile().mkdirs()) {
					System.out.println("创建目标文件所在的目录失败！");
					return false;
				}
			}
			// True only if this call created the file.
			isCreateSuccess = file.createNewFile();

		}
		return isCreateSuccess;
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @param dirName
	 *            目录名称
	 * @return 建立好的目录文件
	 */
	public File creatSDDir(String dirName) {
		File dir = new File(sdPath + dirName);
		dir.mkdirs();
		return dir;
	}

	/***
	 * 在sdcard中写入文件，不存在时先创建
	 * 
	 * @param fileName
	 */
	public void writeSDCardFile(String fileName, String data) {
		// fw and the sdPath + fileName given to createFile name the same file, so the write after
		// creation goes to the new file.
		File fw = new File(sdPath, fileName);
		if (isFileExists(fw)) {
			writeByteToFile(fw, data.toString().getBytes());
		} else {
			try {
				boolean isCreateSuccess = createFile(1, sdPath + fileName);
				// If creation reports false, the data is dropped without notice.
				if (isCreateSuccess) {
					writeByteToFile(fw, data.toString().getBytes());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void writeByteToFile(File fw, byte[] data) {
		try {
			// Opening the stream truncates the file, so the data replaces its earlier content.
			FileOutputStream outputStream = new FileOutputStream(fw);
			outputStream.write(data);
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
