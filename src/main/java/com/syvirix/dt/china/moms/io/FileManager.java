/*
 * Manages the app's files on the device through one lazily created instance, which clears leftover
 * temp files when it is first made. checkEssentialDirectories creates any missing app directories,
 * puts a .nomedia marker in each new one, and writes a default config properties file from
 * NetworkInfo's current URLs. loadProperties later reads that file back and passes each URL into
 * NetworkInfo's static setters, so it only finds a file once checkEssentialDirectories (or
 * createDefaultProreties) has run. The class also copies bundled assets to disk, reads a server
 * address from server.txt, and deletes files either in-process or with an external rm command.
 */
package com.syvirix.dt.china.moms.io;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.syvirix.dt.china.moms.DataInfo;
import com.syvirix.dt.china.moms.NetworkInfo;
import com.syvirix.dt.china.moms.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class FileManager {
	private static final String TAG = FileManager.class.getSimpleName();
	/**
	 * Set only by getInstance, the first time it is called.
	 */
	private static FileManager fileManager = null;

	private FileManager() {

	}

	public static FileManager getInstance() {
		if (fileManager == null) {
			fileManager = new FileManager();
			// Cleanup runs only when the instance is created, not on every getInstance call.
			removeGarbageFiles();
		}

		return fileManager;
	}

	/**
	 * Deletes only the TMP_DIR entries whose names start with "dtchina_" or "camera" or end with
	 * ".apk"; for example "update.apk" is removed and "notes.txt" is kept.
	 */
	private static void removeGarbageFiles() {
		File garbageFiles = new File(DataInfo.TMP_DIR);
		File[] childs;

		if (garbageFiles.exists()) {
			childs = garbageFiles.listFiles();

			for (File file : childs) {
				String fileName = file.getName();
				Log.d(TAG, "garbageFile =>" + fileName);
				if (fileName.startsWith("dtchina_") || fileName.endsWith(".apk")
						|| fileName.startsWith("camera")) {
					compulsoryDeleteFile(file);
				}
			}
		}
	}

	/**
	 * Starts "rm -r" as a separate process, and exec returns without waiting for it, so the file
	 * may still exist right after this call. The exit status is never checked, and a failure to
	 * start is only printed.
	 */
	public static void compulsoryDeleteFile(File file) {
		Log.d(TAG, "compulsoryDeleteFiles:" + file);

		if (file.exists()) {
			// Path is passed as a single argument so spaces in it are not split
			String[] deleteCmd = {"rm", "-r", file.getAbsolutePath()};
			Runtime runtime = Runtime.getRuntime();
			try {
				runtime.exec(deleteCmd);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only when every missing directory was created and the config step was reached
	 * without an exception. The first mkdirs that returns false stops the loop with false, and an
	 * exception from creating .nomedia also ends in false through the catch.
	 */
	public boolean checkEssentialDirectories() {
		Log.d(TAG, "checkEssentialDirectories");
		boolean isDirBuild = false;
		try {
			File[] essentialDirectories = {new File(DataInfo.JLINE_ROOT),
					new File(DataInfo.INFO_DATA_DIR),
					new File(DataInfo.MAIN_BASE_DIR),
					new File(DataInfo.CLASS_BASE_DIR),
					new File(DataInfo.TMP_DIR)};
			for (File dir : essentialDirectories) {
				if (!dir.exists()) {
					Log.e(TAG, "checkEssentialDirectories ["
							+ dir.getAbsolutePath() + "] isn't exist!!!....create it.");

					boolean result = dir.mkdirs();
					File noMedia = new File(dir, ".nomedia");
					if (!noMedia.exists()) {
						Log.d(TAG, "checkEssentialDirectories noMedia.createNewFile() ["
								+ noMedia.getAbsolutePath() + "] =>"
								+ noMedia.createNewFile());
					}
					Log.d(TAG, "checkEssentialDirectories create [" + dir
							+ "] result=>" + result);
					if (!result) {
						return isDirBuild;
					}
				}
			}

			// Writes the config only if none exists yet, and it catches its own exceptions, so a
			// write failure does not change this result.
			createDefaultProreties();
			isDirBuild = true;
		} catch (Exception e) {
			Log.e(TAG,
					"=======================checkEssentialDirectories ==================================");
			e.printStackTrace();
			Log.e(TAG,
					"=======================checkEssentialDirectories ==================================");
		}
		return isDirBuild;
	}

	/**
	 * When START_PAGE is missing, copies main.html from the "essentialFile" asset folder into
	 * APP_ROOT. It returns false only if that copy yields no file; an existing page gives true
	 * without copying.
	 */
	public boolean checkStartPage(Context context) {
		boolean isExist = true;
		File startPage = new File(DataInfo.START_PAGE);
		if (!startPage.exists()) {
			File copiedFile = copyAssetsFile(context, "essentialFile",
					"main.html", DataInfo.APP_ROOT);
			if (copiedFile == null) {
				return false;
			}
			Log.d(TAG, "copiedFile =>" + copiedFile.getAbsolutePath()
					+ "  isFile =>" + copiedFile.isFile());

			if (copiedFile.exists()) {
				isExist = true;
			} else {
				isExist = false;
			}
		}
		return isExist;
	}

	public String getServerPropertyValue() {
		Log.d(TAG, "getApplicationPeroeryValue ");
		Log.d(TAG, "Environment.getExternalStorageState() :"
				+ Environment.getExternalStorageState());
		Log.d(TAG, "Environment.isExternalStorageEmulated():"
				+ Environment.isExternalStorageEmulated());
		Log.d(TAG, "Environment.getExternalStoragePublicDirectory(\"visangesl\");:"
				+ Environment.getExternalStoragePublicDirectory("visangesl"));

		if (Environment.isExternalStorageEmulated()) {
			Log.d(TAG, "visangeslRoot =>" + DataInfo.JLINE_ROOT);
			File server_txt = new File(DataInfo.JLINE_ROOT, "server.txt");
			if (server_txt.isFile()) {
				StringBuilder sb = new StringBuilder();
				BufferedReader bufferedReader = null;
				try {
					FileInputStream fis = new FileInputStream(server_txt);
					InputStreamReader inputStreamReader = new InputStreamReader(
							fis);
					bufferedReader = new BufferedReader(
							inputStreamReader);

					String str;

					// readLine drops line endings, so lines are joined with nothing between them:
					// "host" and ":80" become "host:80". If reading fails partway, whatever was
					// read before the failure is still used.
					while ((str = bufferedReader.readLine()) != null) {
						sb.append(str);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					FileUtil.safeClose(bufferedReader);
				}
				String urlString = sb.toString().trim();
				Log.d(TAG, "urlString:" + urlString);
				Log.d(TAG, "urlString:" + urlString);
				Log.d(TAG, "urlString:" + urlString);
				try {
					if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
						urlString = "http://" + urlString;
					}
					URL url = new URL(urlString);
					Log.d(TAG, "URL =>" + url);
					urlString = url.toString();
					return urlString;
				} catch (MalformedURLException e) {
					Log.e(TAG, "MalformedURLException!!!!!");
					Log.e(TAG, "MalformedURLException!!!!!");
					Log.e(TAG, "MalformedURLException!!!!!");
					e.printStackTrace();
				}
			} else {
				Log.d(TAG, "server.txt not exist!!!");
			}
		}
		return null;
	}

	private final String CONFIG_PROPERTY = "config";
	/**
	 * Set when the instance is built, and shared by createDefaultProreties and loadProperties, so
	 * both read and write APP_ROOT/config.
	 */
	final File propertyFile = new File(DataInfo.APP_ROOT, CONFIG_PROPERTY);

	/**
	 * Writes seven key=value lines separated by CRLF, which Properties.load accepts. An existing
	 * file is never overwritten, so later changes to NetworkInfo's defaults do not reach a config
	 * that already exists.
	 */
	public void createDefaultProreties() {

		if (!propertyFile.exists()) {
			FileOutputStream out = null;
			try {

				StringBuilder sb = new StringBuilder();

				sb.append(NetworkInfo.LCMS_SERVER_URL + "=" + NetworkInfo.getLcms_server_url());
				sb.append("\r\n");
				sb.append(NetworkInfo.LMS_SERVER_URL + "=" + NetworkInfo.getLms_server_url());
				sb.append("\r\n");
				sb.append(NetworkInfo.PCM_SERVER_URL + "=" + NetworkInfo.getPcm_server_url());
				sb.append("\r\n");
				sb.append(NetworkInfo.MOMS_SERVER_URL + "=" + NetworkInfo.getMoms_server_url());
				sb.append("\r\n");
				sb.append(NetworkInfo.STAT_SERVER_URL + "=" + NetworkInfo.getStat_server_url());
				sb.append("\r\n");
				sb.append(NetworkInfo.CLASS_NODE_URL + "=" + NetworkInfo.getClass_node_url());
				sb.append("\r\n");
				sb.append(NetworkInfo.APP_NODE_URL + "=" + NetworkInfo.getApp_node_url());
				sb.append("\r\n");

				out = new FileOutputStream(propertyFile);
				out.write(sb.toString().getBytes());
				out.flush();
			} catch (Exception e) {
				Log.e(TAG, "configFile", e);
			} finally {
				FileUtil.safeClose(out);
			}
		}
	}

	/**
	 * Each key falls back to NetworkInfo's current value, so a key missing from the file leaves
	 * that URL unchanged. Returns true only after the whole file is applied. If an exception
	 * occurs partway, the setters that already ran stay in effect and the method returns false.
	 */
	public boolean loadProperties() {
		if (propertyFile.exists()) {
			Log.d(TAG, "loadProperties!!!!!!!!!!!!!!!!!!!!!!");
			String lcmsUrl;
			String lmsUrl;
			String pcmUrl;
			String momsUrl;
			String statUrl;
			String classNodeUrl;
			String appNodeUrl;
			FileInputStream in = null;
			try {
				Properties pros = new Properties();
				in = new FileInputStream(propertyFile);
				pros.load(in);
				lcmsUrl = pros.getProperty(NetworkInfo.LCMS_SERVER_URL,
						NetworkInfo.getLcms_server_url());
				NetworkInfo.setLcms_server_url(lcmsUrl);
				lmsUrl = pros.getProperty(NetworkInfo.LMS_SERVER_URL,
						NetworkInfo.getLms_server_url());
				NetworkInfo.setLms_server_url(lmsUrl);
				pcmUrl = pros.getProperty(NetworkInfo.PCM_SERVER_URL,
						NetworkInfo.getPcm_server_url());
				NetworkInfo.setPcm_server_url(pcmUrl);
				// The PCM URL also becomes the main server URL.
				NetworkInfo.setMAIN_SERVER_URL(pcmUrl);

				momsUrl = pros.getProperty(NetworkInfo.MOMS_SERVER_URL,
						NetworkInfo.getMoms_server_url());
				NetworkInfo.setMoms_server_url(momsUrl);
				statUrl = pros.getProperty(NetworkInfo.STAT_SERVER_URL,
						NetworkInfo.getStat_server_url());
				NetworkInfo.setStat_server_url(statUrl);
				classNodeUrl = pros.getProperty(NetworkInfo.CLASS_NODE_URL,
						NetworkInfo.getClass_node_url());
				NetworkInfo.setClass_node_url(classNodeUrl);
				appNodeUrl = pros.getProperty(NetworkInfo.APP_NODE_URL,
						NetworkInfo.getApp_node_url());
				NetworkInfo.setApp_node_url(appNodeUrl);

				Log.i(TAG, "lcmsUrl =>" + lcmsUrl);
				Log.i(TAG, "lms_url =>" + lmsUrl);
				Log.i(TAG, "pcm_url  =>" + pcmUrl);
				Log.i(TAG, "moms_url  =>" + momsUrl);
				Log.i(TAG, "stat_url  =>" + statUrl);
				Log.i(TAG, "class_node_url  =>" + classNodeUrl);
				Log.i(TAG, "app_node_url =>" + appNodeUrl);

				return true;
			} catch (Exception e) {
				Log.e(TAG, "Exception", e);
			} finally {
				FileUtil.safeClose(in);
			}
		} else {
			Log.e(TAG, "Can't find the Property file=>"
					+ propertyFile.getAbsolutePath());
		}
		return false;
	}


	/**
	 * Despite its name, this removes the given file or directory itself too, because
	 * deleteRecursive deletes the argument last.
	 */
	public void deleteChilds(File file) {
		Log.d(TAG, "deleteChilds :" + file);
		deleteRecursive(file);
	}

	/**
	 * Files and directories are removed, deepest first, the given one last.
	 */
	private void deleteRecursive(File file) {
		Log.d(TAG, "deleteRecursive =>" + file);
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				deleteRecursive(child);
			}
		}
		// File.delete fails on a non-empty directory, which is why the children are removed first;
		// the result is only logged.
		Log.d(TAG, "delete =>" + file.getAbsolutePath() + " :" + file.delete());

	}

	/**
	 * Hands each direct child to compulsoryDeleteFile and keeps the directory itself. A path that
	 * is not a directory is left alone.
	 */
	public void compulsoryDeleteDirectoryChilds(File file) {
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				compulsoryDeleteFile(child);
			}
		}
	}

	/**
	 * Copies the asset at orgPath/fileName to targetPath/fileName, creating targetPath if needed
	 * and overwriting any file already there.
	 */
	public File copyAssetsFile(Context mContext, String orgPath, String fileName, String targetPath) {
		AssetManager assetManager = mContext.getAssets();

		InputStream in = null;
		OutputStream out = null;
		try {
			in = assetManager.open(orgPath + "/" + fileName);
			File mpath = new File(targetPath);
			if (!mpath.isDirectory()) {
				mpath.mkdirs();

			}
			System.out.println("targetPath :" + targetPath);
			out = new FileOutputStream(targetPath + "/" + fileName);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Streams are closed here on success and again through safeClose in finally, which
			// also covers the exception path.
			in.close();
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			return null;
		} finally {
			FileUtil.safeClose(in);
			FileUtil.safeClose(out);
		}

		// Returns null when the copy failed or did not produce a file
		File file = new File(targetPath + "/" + fileName);
		if (file.isFile()) {

			return file;
		}
		return null;
	}

	/**
	 * Copies the asset into the cache directory under the same relative path. The File is built
	 * before copying and returned whatever happens, so it may not exist when opening or writing
	 * failed, since those exceptions are only printed.
	 */
	public File getAssetToCacheFile(Context context, String assetFilePath) {
		File cacheFile = new File(context.getCacheDir(), assetFilePath);

		try {
			InputStream inputStream = context.getAssets().open(assetFilePath);
			try {
				FileOutputStream outputStream = new FileOutputStream(cacheFile);
				try {
					int len;
					byte[] buf = new byte[1024];

					// A read of -1 at end of stream ends the loop, as would a zero-length read.
					while ((len = inputStream.read(buf)) > 0) {
						outputStream.write(buf, 0, len);
					}
				} finally {
					outputStream.close();
				}
			} catch (FileNotFoundException e1) {

				e1.printStackTrace();
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return cacheFile;
	}

	/**
	 * Returns true whenever createNewFile does not throw, including when the marker already
	 * existed and createNewFile returned false.
	 */
	public boolean createNomedia(File fileDir) {
		Log.d(TAG, "createNomedia =>" + fileDir);
		boolean result = true;
		try {

			new File(fileDir.getAbsolutePath(), ".nomedia").createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}


		return result;
	}


}
