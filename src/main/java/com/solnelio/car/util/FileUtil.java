/*
 * Reads and writes local files and fetches remote images. Images and update packages go under the
 * app's external private directory, falling back to the internal files directory. Serialized
 * objects always go in the internal files directory. The two public paths are computed once when
 * the class loads, from MyApplication's context. That context must already exist the first time
 * FileUtil is touched.
 */
package com.solnelio.car.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.solnelio.car.base.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能:文件读写.图片和更新包放在应用的外部私有目录(没有时用内部files目录)下的image、update,
 * 序列化缓存放在内部files目录.
 */
public class FileUtil {

	/** 图片目录(分享图标等) */
	public static final String IMAGE_FILE_PATH = getRootPath() + "/image";
	/** 更新包目录 */
	public static final String UPDATE_FILE_PATH = getRootPath() + "/update";

	private static String getRootPath() {
		Context context = MyApplication.getContext();
		// Returns null when external storage is unavailable, which triggers the internal fallback
		// below.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getPath();
	}

	/**
	 * 下载网络图片,返回其输入流;请求失败(非200)返回null
	 */
	public static InputStream getImageStream(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		// 10 seconds each for connecting and for reading. A timeout surfaces as an IOException to
		// the caller.
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		conn.setRequestMethod("GET");
		// On 200 the connection stays open for the returned stream, and the caller must close that
		// stream. Any other status disconnects and returns null.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return conn.getInputStream();
		}
		conn.disconnect();
		return null;
	}

	/**
	 * 把图片以PNG保存到filePath(会建好上级目录,覆盖旧文件);bitmap为null时不保存
	 */
	public static void saveShareIcon(Bitmap bitmap, String filePath) throws IOException {
		if (bitmap == null) {
			return;
		}
		File file = new File(filePath);
		// mkdirs runs every time and does nothing when the directory already exists.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// Opening the stream truncates any existing file at this path.
		FileOutputStream fos = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} finally {
			fos.close();
		}
	}

	/**
	 * 把本地图片文件读成Base64字符串(不换行);路径为空、文件不存在或读取失败时返回""
	 */
	public static String getBase64ByImageUrl(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return "";
		}
		File file = new File(filePath);
		if (!file.isFile()) {
			return "";
		}
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Reads in 4096-byte chunks. A 10000-byte file takes three reads: 4096, 4096 and 1808.
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			// NO_WRAP keeps the result on a single line with no line breaks.
			return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 把对象序列化到内部files目录下的fileName
	 */
	public static void serializeFile(Object obj, String fileName) {
		ObjectOutputStream oos = null;
		try {
			// Overwrites any earlier file of the same name. On an IOException, the error is
			// printed and the method returns normally.
			oos = new ObjectOutputStream(new FileOutputStream(new File(MyApplication.getContext().getFilesDir(), fileName)));
			oos.writeObject(obj);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取serializeFile保存的对象;文件不存在或读取失败时返回null
	 */
	public static Object loadSerializeFile(String fileName) {
		File file = new File(MyApplication.getContext().getFilesDir(), fileName);
		if (!file.isFile()) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			// The caller must cast the result. A missing class or a corrupt file is caught below
			// and returns null.
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
