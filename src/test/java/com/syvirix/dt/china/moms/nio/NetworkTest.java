package com.syvirix.dt.china.moms.nio;

import static com.syvirix.dt.china.moms.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syvirix.dt.china.moms.TestServer;
import com.syvirix.dt.china.moms.vo.AjaxPostData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	/** Keeps what each listener heard. */
	static class Recorder implements AjaxDataSendable, FileUploadable, Downloadable, NetworkCheckable {
		volatile AjaxPostData ajax;
		volatile String result;
		volatile Object param;
		volatile Exception error;
		volatile Boolean internal;
		volatile File finished;
		volatile int percent = -1;

		public void ajaxDataSendResult(AjaxPostData ajaxVo) { ajax = ajaxVo; }
		public void fileUploadResult(String msg, Object param) { result = msg; this.param = param; }
		public void fileUploadError(String msg, Exception e, Object param) { result = msg; error = e; this.param = param; }
		public void notifyDownloadState(String url, int total, int read, String id, String function, int percent) { this.percent = percent; }
		public void downloadingError(String url, Exception e, File file, String id, String function, int percent) { error = e; }
		public void finishDownload(String url, File file, String id, String function) { finished = file; }
		public void checkServerVersionResult(String jsData) { result = jsData; }
		public void isInternalNetwork(boolean isInternal) { internal = isInternal; }
		public void networkCheckableError(String jsData, Exception e) { result = jsData; error = e; }
	}

	private TestServer server;
	private Recorder recorder;

	@Before
	public void setUp() throws Exception {
		server = new TestServer(0);
		recorder = new Recorder();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// ---- AJAX form POST

	@Test
	public void ajaxPostSendsJsonParamsAsForm() throws Exception {
		server.answer("/ajax", 200, "{\"ok\":true}");
		AjaxPostData data = new AjaxPostData(server.url("/ajax"), "{\"userId\":\"kim\",\"grade\":3}");

		NetworkManager.getInstance().sendAjaxPostData(recorder, data);

		await(() -> recorder.ajax != null);
		assertSame(data, recorder.ajax);
		assertEquals("{\"ok\":true}", data.getJsonResultString());
		assertEquals(200, data.getHttpStatus().getStatusCode());
		assertTrue(server.lastContentType.startsWith("application/x-www-form-urlencoded"));
		String form = new String(server.lastBody, StandardCharsets.UTF_8);
		assertTrue(form.contains("userId=kim") && form.contains("grade=3"));

		recorder.ajax = null;
		AjaxPostData noParams = new AjaxPostData(server.url("/ajax"), "{}");
		NetworkManager.getInstance().sendAjaxPostData(recorder, noParams);
		await(() -> recorder.ajax != null);
		assertEquals("{\"ok\":true}", noParams.getJsonResultString());
	}

	@Test
	public void ajaxPostReportsStatusOrError() throws Exception {
		server.answer("/ajax", 404, "missing");
		AjaxPostData notFound = new AjaxPostData(server.url("/ajax"), "{\"userId\":\"kim\"}");
		NetworkManager.getInstance().sendAjaxPostData(recorder, notFound);
		await(() -> recorder.ajax != null);
		assertEquals(404, notFound.getHttpStatus().getStatusCode());
		assertNull(notFound.getJsonResultString());
		assertNull(notFound.getErrorMessage());

		recorder.ajax = null;
		AjaxPostData unreachable = new AjaxPostData("http://127.0.0.1:1/ajax", "{\"userId\":\"kim\"}");
		NetworkManager.getInstance().sendAjaxPostData(recorder, unreachable);
		await(() -> recorder.ajax != null);
		assertNotNull(unreachable.getErrorMessage());
		assertNull(unreachable.getHttpStatus());
	}

	// ---- file upload

	@Test
	public void uploadCarriesTheFileAndTellsTheListener() throws Exception {
		server.answer("/upload", 200, "stored");
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "homework.txt");
		Files.write(file.toPath(), "my homework".getBytes());

		new FileUploader(recorder, server.url("/upload"), file, "task-1").run();

		assertEquals("stored", recorder.result);
		assertEquals("task-1", recorder.param);
		assertTrue(server.lastContentType.startsWith("multipart/form-data"));
		String body = new String(server.lastBody, StandardCharsets.UTF_8);
		assertTrue(body.contains("name=\"uploadInputFile\"; filename=\"homework.txt\"") && body.contains("my homework"));

		new FileUploader(recorder, "http://127.0.0.1:1/upload", file, "task-2").run();
		assertNotNull(recorder.error);
		assertEquals("task-2", recorder.param);

		// a status other than 200 is an error
		server.answer("/full", 507, "disk full");
		new FileUploader(recorder, server.url("/full"), file, "task-3").run();
		assertEquals("task-3", recorder.param);
		assertTrue(recorder.result.contains("507"));
	}

	// ---- file download

	@Test
	public void downloadSavesTheFileAndReportsProgress() throws Exception {
		server.answer("/files/notice.txt", 200, "school notice");
		NetworkService service = Robolectric.setupService(NetworkService.class);

		service.downloadFile(null, server.url("/files/notice.txt"), recorder, "onDownload", null);

		await(() -> recorder.finished != null);
		assertEquals("notice.txt", recorder.finished.getName());
		assertEquals("school notice", new String(Files.readAllBytes(recorder.finished.toPath())));
		assertEquals(100, recorder.percent);
	}

	@Test
	public void failedDownloadReportsError() throws Exception {
		server.answer("/files/missing.txt", 404, "");
		File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.txt");

		new FileDownloader(recorder, server.url("/files/missing.txt"), target, "id", null).doDownloadFile();

		await(() -> recorder.error != null);
		assertEquals("connection error=>404", recorder.error.getMessage());
		assertNull(recorder.finished);
	}

	// ---- network checks

	@Test
	public void externalHostIpTellsTheInternalSubnet() throws Exception {
		// the test's hosts file points the checking site at this machine
		TestServer site = new TestServer(80).answer("/", 200, "<html>\n<b>Your IP: 203.0.113.77</b>\n</html>");
		try {
			NetworkManager.getInstance().checkExternalHostIp(recorder);
			await(() -> recorder.internal != null);
			assertTrue(recorder.internal);
		} finally {
			site.stop();
		}

		recorder.internal = null;
		NetworkManager.getInstance().checkExternalHostIp(recorder);
		await(() -> recorder.internal != null);
		assertEquals(false, recorder.internal);
	}

	@Test
	public void applicationServerVersionGivesTheReplyOrTheFailedUrl() throws Exception {
		server.answer("/download/momsAppInfo", 200, "{\"apk_version\":2,\n\"apk_url\":\"x\"}\n");
		NetworkManager.getInstance().checkApplicationServerVersion(recorder, server.url("/download/momsAppInfo"));
		await(() -> recorder.result != null);
		assertEquals("{\"apk_version\":2,\"apk_url\":\"x\"}", recorder.result);

		recorder.result = null;
		NetworkManager.getInstance().checkApplicationServerVersion(recorder, "http://127.0.0.1:1/download/momsAppInfo");
		await(() -> recorder.error != null);
		assertEquals("http://127.0.0.1:1/download/momsAppInfo", recorder.result);
	}
}
