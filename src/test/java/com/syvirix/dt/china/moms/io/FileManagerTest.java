package com.syvirix.dt.china.moms.io;

import static com.syvirix.dt.china.moms.TestServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvirix.dt.china.moms.DataInfo;
import com.syvirix.dt.china.moms.NetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

	private Context context;
	private FileManager fileManager;
	private File config;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		fileManager = FileManager.getInstance();
		config = new File(DataInfo.APP_ROOT, "config");
	}

	private static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	private byte[] asset(String path) throws Exception {
		try (InputStream in = context.getAssets().open(path)) {
			return in.readAllBytes();
		}
	}

	// ---- server configuration

	@Test
	public void configFileReplacesNetworkInfoUrls() throws Exception {
		config.delete();
		NetworkInfo.setLms_server_url("http://127.0.0.1:5050/");
		fileManager.createDefaultProreties();
		assertTrue(new String(Files.readAllBytes(config.toPath())).contains("lms_server_url=http://127.0.0.1:5050/\r\n"));

		write(config, "pcm_server_url=http://127.0.0.1:8580/\r\nclass_node_url=http://127.0.0.1:8999/\r\n");
		NetworkInfo.setLms_server_url("http://127.0.0.1:1/");
		assertTrue(fileManager.loadProperties());
		assertEquals("http://127.0.0.1:8580/", NetworkInfo.getPcm_server_url());
		assertEquals("http://127.0.0.1:8580/", NetworkInfo.MAIN_SERVER_URL);
		assertEquals("http://127.0.0.1:8999/", NetworkInfo.getClass_node_url());
		assertEquals("http://127.0.0.1:1/", NetworkInfo.getLms_server_url());

		config.delete();
		assertFalse(fileManager.loadProperties());
	}

	@Test
	public void serverTxtGivesUrlOnEmulatedStorage() throws Exception {
		write(new File(DataInfo.JLINE_ROOT, "server.txt"), "127.0.0.1:8580\n/moms\n");
		assertNull(fileManager.getServerPropertyValue());

		ShadowEnvironment.setIsExternalStorageEmulated(true);
		assertEquals("http://127.0.0.1:8580/moms", fileManager.getServerPropertyValue());
	}

	// ---- file housekeeping

	@Test
	public void essentialDirectoriesConfigAndStartPageAreMade() throws Exception {
		fileManager.deleteChilds(new File(DataInfo.APP_ROOT));

		assertTrue(fileManager.checkEssentialDirectories());
		assertTrue(new File(DataInfo.TMP_DIR, ".nomedia").isFile());
		assertTrue(config.isFile());
		assertTrue(fileManager.checkStartPage(context));
		assertArrayEquals(asset("essentialFile/main.html"), Files.readAllBytes(new File(DataInfo.START_PAGE).toPath()));
	}

	@Test
	public void firstInstanceRemovesGarbageFiles() throws Exception {
		File apk = write(new File(DataInfo.TMP_DIR, "update.apk"), "x");
		File tmp = write(new File(DataInfo.TMP_DIR, "dtchina_1.tmp"), "x");
		File camera = write(new File(DataInfo.CAMERA_DIR, "shot.jpg"), "x").getParentFile();
		File kept = write(new File(DataInfo.TMP_DIR, "kept.txt"), "x");
		ReflectionHelpers.setStaticField(FileManager.class, "fileManager", null);

		FileManager.getInstance();

		await(() -> !apk.exists() && !tmp.exists() && !camera.exists());
		assertTrue(kept.exists());
	}

	@Test
	public void deleteChildsRemovesFilesAndFolders() throws Exception {
		File root = new File(context.getCacheDir(), "tree");
		write(new File(root, "a/b/file.txt"), "x");
		write(new File(root, "top.txt"), "x");

		fileManager.deleteChilds(root);

		assertFalse(root.exists());
	}

	@Test
	public void compulsoryDeleteDirectoryChildsKeepsTheFolder() throws Exception {
		File root = new File(context.getCacheDir(), "folder");
		File child = write(new File(root, "sub/file.txt"), "x").getParentFile();
		File file = write(new File(root, "file.txt"), "x");

		fileManager.compulsoryDeleteDirectoryChilds(root);

		await(() -> !child.exists() && !file.exists());
		assertTrue(root.isDirectory());
	}

	@Test
	public void assetsAreCopied() throws Exception {
		File target = new File(context.getCacheDir(), "copied");
		File copied = fileManager.copyAssetsFile(context, "essentialFile", "main.html", target.getPath());
		assertArrayEquals(asset("essentialFile/main.html"), Files.readAllBytes(copied.toPath()));
		assertNull(fileManager.copyAssetsFile(context, "essentialFile", "missing.html", target.getPath()));

		new File(context.getCacheDir(), "essentialFile").mkdirs();
		File cached = fileManager.getAssetToCacheFile(context, "essentialFile/main.html");
		assertEquals(new File(context.getCacheDir(), "essentialFile/main.html"), cached);
		assertArrayEquals(asset("essentialFile/main.html"), Files.readAllBytes(cached.toPath()));

		assertTrue(fileManager.createNomedia(target));
		assertTrue(new File(target, ".nomedia").isFile());
	}
}
