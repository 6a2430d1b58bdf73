package cymenex.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import cymenex.framework.cmds.BaseHttpCommand;
import cymenex.framework.core.CommandStatus;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.framework.core.Observer;
import cymenex.framework.core.ObserverInfo;
import cymenex.imagetools.ImageRequest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Commands registered by InitializerFramework, run through FrameworkController. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	private static HttpServer fixture;
	/**
	 * These are read by the fixture's handler thread, hence volatile. hits counts every request
	 * served, so tests can tell whether anything was sent.
	 */
	private static volatile int status;
	private static volatile byte[] body;
	private static final AtomicInteger hits = new AtomicInteger();

	@BeforeClass
	public static void startFixture() throws Exception {
		// Port 80 would otherwise be held by a CampusServer left over from an earlier test class
		// in this JVM.
		TestSupport.stopCampusServer();
		fixture = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		fixture.createContext("/", exchange -> {
			hits.incrementAndGet();
			exchange.getRequestBody().readAllBytes();
			// A body length of 0 makes sendResponseHeaders use chunked encoding rather than a
			// fixed length, so an empty body still gets a complete reply.
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		fixture.start();
	}

	@AfterClass
	public static void stopFixture() {
		fixture.stop(0);
	}

	@After
	public void reset() {
		// The reply is put back after each test, so the next test gets an empty 200 unless it sets
		// its own.
		status = 200;
		body = new byte[0];
	}

	private static void reply(int code, String text) {
		status = code;
		body = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/** Records the callback and the thread it ran on. */
	static class Recorder implements IResponseListener {
		/**
		 * These are written on the callback thread and read by the test thread inside waitFor,
		 * hence volatile.
		 */
		volatile MResponse success, error;
		volatile Thread thread;

		public void onSuccess(MResponse response) {
			thread = Thread.currentThread();
			success = response;
		}

		public void onError(MResponse response) {
			thread = Thread.currentThread();
			error = response;
		}

		boolean done() {
			return success != null || error != null;
		}
	}

	private static Recorder post(int action) {
		Recorder recorder = new Recorder();
		MRequest request = new MRequest();
		// Every action reaches the same fixture handler. identify comes back on the response, as
		// the first test checks.
		request.identify = action;
		FrameworkController.getInstance().executeCommand(recorder, request, InitializerFramework.HTTP_CUSTOM_POST_CMD_ID);
		TestSupport.waitFor(recorder::done);
		return recorder;
	}

	private static String postError(String text) {
		reply(200, text);
		return post(1100).error.errorMsg;
	}

	private static Recorder image(String url) {
		Recorder recorder = new Recorder();
		ImageRequest request = new ImageRequest();
		request.url = url;
		FrameworkController.getInstance().executeCommand(recorder, request, InitializerFramework.IMAGE_CMD_ID);
		// Image fetches get 60 seconds, which leaves room for the command's own timeout in
		// silentServerTimesOut.
		TestSupport.waitFor(recorder::done, 60000);
		return recorder;
	}

	@Test
	public void successReachesTheListenerOnTheMainThreadAndObserversSeeStartAndFinish() throws Exception {
		// A top-level state of 1 marks success, and the listener receives the inner entity as
		// jsonObject.
		reply(200, "{\"state\":1,\"entity\":{\"state\":1,\"name\":\"x\"}}");
		Recorder recorder = new Recorder();
		List<CommandStatus> seen = new CopyOnWriteArrayList<>();
		Observer observer = new Observer() {
			public void update(Observable o, Object info) {
				seen.add(((ObserverInfo) info).status);
			}
		};
		MRequest request = new MRequest();
		request.identify = 1100;
		FrameworkController.getInstance().executeCommand(recorder, request, InitializerFramework.HTTP_CUSTOM_POST_CMD_ID, observer);
		// The test waits for both, since the finish status and the listener callback are separate
		// notifications.
		TestSupport.waitFor(() -> recorder.done() && seen.size() == 2);
		assertEquals("x", recorder.success.jsonObject.getString("name"));
		assertEquals(1100, recorder.success.identify);
		// The command is answered off the main thread, yet the listener runs on the main looper's
		// thread.
		assertSame(Looper.getMainLooper().getThread(), recorder.thread);
		assertEquals(List.of(CommandStatus.start, CommandStatus.finish), seen);
	}

	@Test
	public void commandsWithoutListenerStillRun() {
		int before = hits.get();
		MRequest request = new MRequest();
		request.identify = 1100;
		FrameworkController.getInstance().executeCommand(InitializerFramework.HTTP_CUSTOM_POST_CMD_ID, request);
		// This runs with neither a listener nor a request. The test passes if nothing throws and
		// the POST still reaches the fixture.
		FrameworkController.getInstance().executeCommand(InitializerFramework.NO_CMD_ID);
		TestSupport.waitFor(() -> hits.get() > before);
	}

	@Test
	public void errorRepliesCarryTheirMessages() {
		// State 0 with error_code 1 maps to the login message, and a body that is not JSON maps to
		// the parse message.
		assertEquals("用户名或密码错误", postError("{\"state\":0,\"error_code\":\"1\"}"));
		assertEquals("JavaBean声明异常或者服务器返回json格式异常！", postError("not json"));
		reply(500, "{}");
		// A 500 status gives serverHandleError whatever the body holds.
		assertEquals(BaseHttpCommand.ErrorDefine.serverHandleError, post(1100).error.errorMsg);
		// Port 1 on localhost normally refuses connections, which gives the connect-failure
		// message.
		assertEquals("无法连接到服务器！", image("http://localhost:1/icon").error.errorMsg);
	}

	@Test
	public void noNetworkSendsNothing() {
		int before = hits.get();
		ConnectivityManager cm = (ConnectivityManager) FrameworkController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the command fails before sending, with the same message as a
		// server error, and hits stays unchanged.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(BaseHttpCommand.ErrorDefine.serverHandleError, post(1100).error.errorMsg);
		assertEquals(before, hits.get());
	}

	@Test
	public void silentServerTimesOut() throws Exception {
		// The socket is bound with a backlog of 1 and never accepts, so the connection is queued
		// but nothing ever answers and the command times out.
		try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			assertEquals(BaseHttpCommand.ErrorDefine.timeOut, image("http://localhost:" + silent.getLocalPort() + "/").error.errorMsg);
		}
	}

	@Test
	public void imageCommandHandsBackTheStream() throws Exception {
		// The fixture serves these bytes as the body, and the result stream must yield exactly
		// them.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G' };
		status = 200;
		body = png;
		// The host here is not localhost, yet the request reaches the fixture, so the test passing
		// shows that this name resolves to 127.0.0.1.
		Recorder recorder = image("http://www.campus.example/app/user_download_icon_interface.php?user_id=u");
		assertNotNull(recorder.success);
		assertArrayEquals(png, ((InputStream) recorder.success.result).readAllBytes());
	}
}
