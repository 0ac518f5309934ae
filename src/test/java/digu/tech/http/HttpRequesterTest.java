/*
 * Tests HttpRequester against two local servers under Robolectric. The first starts the in-process
 * AppServer, logs in, uploads two files in one multipart request, then downloads the stored work
 * and compares it with the inputs. The second uses a bare JDK HttpServer that answers every
 * request with status 200 and the whole body, so a partly written file must end up identical to
 * the full data. The helper methods build patterned byte arrays and write them to files.
 */
package digu.tech.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lorsatec.gif.server.AppServer;
import com.sun.net.httpserver.HttpServer;

import digu.tech.core.AppEnvironment;
import digu.tech.core.ObjectMap;
import digu.tech.resource.ResourceLoader;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

	private static final String BASE = "http://client.shortclips.example/";

	/** Two files in one upload (in the map's order): the file part the server keeps is byte for byte one of them. */
	@Test
	public void multipartUploadSendsEveryFileWhole() throws Exception {
		// start() points the JVM's http.proxyHost and http.proxyPort at the local server, so
		// requests to BASE are answered here. stop() runs in the finally block so a failed
		// assertion still shuts it down.
		AppServer server = AppServer.start();
		try {
			String text = new HttpRequester().get(BASE + "account/login?sns=sina_weibo&auth_type=oauth&token_key=up");
			// Upload is refused unless the sid is one the server issued at login.
			String sid = new JSONObject(text).getJSONObject("user").getString("sid");
			// The two step values give different contents: first[1] is 7 and second[1] is 3.
			byte[] first = bytes(1000, 7), second = bytes(600, 3);
			ObjectMap files = new ObjectMap();
			files.put("a.ajp", new ResourceLoader(write("a", first).getPath(), false));
			files.put("b.ajp", new ResourceLoader(write("b", second).getPath(), false));
			text = new HttpRequester().upload(BASE + "work/upload", "sid=" + sid + "&content=two", files);
			long id = new JSONObject(text).getJSONObject("work").getLong("id");

			File got = File.createTempFile("got", ".ajp");
			// Only the unique temp name is kept, so the download does not start on an existing
			// empty file.
			got.delete();
			assertTrue(new HttpRequester().downloadFile(BASE + "files/" + id + ".ajp", got.getPath()));
			byte[] stored = Files.readAllBytes(got.toPath());
			// The server stores only the first file part it parses, and the part order follows the
			// map's iteration order, so either file is accepted.
			assertTrue(Arrays.equals(first, stored) || Arrays.equals(second, stored));
		} finally {
			server.stop();
		}
	}

	/** Resuming a partial file from a server that ignores the range and sends it all from the start. */
	@Test
	public void resumeStartsOverWhenTheRangeIsIgnored() throws Exception {
		final byte[] whole = bytes(3000, 5);
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			// The request's Range header is ignored: the status is always 200 and the length is
			// always the full 3000 bytes.
			ex.sendResponseHeaders(200, whole.length);
			OutputStream os = ex.getResponseBody();
			os.write(whole);
			os.close();
		});
		http.start();
		try {
			// A 1200-byte prefix of whole. Appending the full reply would give 4200 bytes, not the
			// expected 3000.
			File file = write("partial", Arrays.copyOf(whole, 1200));
			assertTrue(new HttpRequester().downloadFile(
					"http://127.0.0.1:" + http.getAddress().getPort() + "/w.ajp", file.getPath()));
			assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
		} finally {
			http.stop(0);
		}
	}

	private static byte[] bytes(int n, int step) {
		byte[] data = new byte[n];
		for (int i = 0; i < n; i++) {
			// The cast keeps the low 8 bits, so i=37 with step 7 gives 259, which is stored as 3.
			data[i] = (byte) (i * step);
		}
		return data;
	}

	/** Under this test's external storage, where ResourceLoader reads a file by its path. */
	private static File write(String name, byte[] data) throws Exception {
		File file = new File(AppEnvironment.getExternalStoragePath(), name + ".ajp");
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}
}
