/*
 * Exercises FileUploader against the stub server, using a 10000-byte file written before each
 * test. Whole and chunked uploads are checked by downloading the stored file from the returned
 * url. readEncoded is checked by Base64-decoding its ranges, and a refused chunk must reach
 * onFailure.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dalmevo.bj_ssgj.AppTestSupport;

import cn.bmob.v3.listener.XListener;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;

import model.JsonResponse;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FileUploaderTest extends AppTestSupport {

	private final byte[] bytes = new byte[10000];
	private File file;
	private JsonObject answer;
	/**
	 * Fails the test on any failure and keeps the success JSON for stored().
	 */
	private final XListener listener = new XListener() {
		public void onSuccess(JsonResponse r) {
			answer = r.getJson();
		}

		public void onFailure(int code, String message) {
			throw new AssertionError(code + " " + message);
		}
	};

	@Before
	public void writeFile() throws Exception {
		// A fixed seed gives the same bytes on every run.
		new Random(3).nextBytes(bytes);
		file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.bin");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
	}

	/** The bytes the file service keeps at the answer's url. */
	private byte[] stored() throws Exception {
		// JsonElement.toString of the boolean true is "true"; stored() needs answer from a
		// successful upload before it runs.
		assertEquals("true", answer.get("file").toString());
		assertEquals("up.bin", answer.get("filename").getAsString());
		return EntityUtils.toByteArray(new DefaultHttpClient().execute(new HttpGet(answer.get("url").getAsString())).getEntity());
	}

	@Test
	public void wholeUploadStoresTheFile() throws Exception {
		new FileUploader(RuntimeEnvironment.getApplication(), file).requestUpload(listener);
		assertArrayEquals(bytes, stored());
	}

	/** mkfile takes the first SIZE bytes and answers "file": false, so a stored file needs the bput chunks after it. */
	@Test
	public void chunkedUploadStoresTheFile() throws Exception {
		// SIZE is static, so it is restored in finally for the other tests; with 4096, the 10000
		// bytes go as 4096, 4096 and 1808.
		FileUploader.SIZE = 4096;
		try {
			new FileUploader(RuntimeEnvironment.getApplication(), file).commitUpload(listener);
		} finally {
			FileUploader.SIZE = 5242880;
		}
		assertArrayEquals(bytes, stored());
	}

	@Test
	public void readEncodedReadsToTheLimitOrTheEnd() throws Exception {
		FileUploader u = new FileUploader(RuntimeEnvironment.getApplication(), file);
		assertArrayEquals(Arrays.copyOf(bytes, 4096), Base64.getDecoder().decode(u.readEncoded(0, 4096)));
		// The second argument is an end offset clipped to the file length: (0, 20000) gives all
		// 10000 bytes and (9000, 20000) gives the last 1000.
		assertArrayEquals(bytes, Base64.getDecoder().decode(u.readEncoded(0, 20000)));
		assertArrayEquals(Arrays.copyOfRange(bytes, 9000, 10000), Base64.getDecoder().decode(u.readEncoded(9000, 20000)));
		// the chunk after offset 4096 ends at 4096 + SIZE
		assertArrayEquals(Arrays.copyOfRange(bytes, 4096, 8192), Base64.getDecoder().decode(u.readEncoded(4096, 8192)));
	}

	/** A bput the file service refuses (an upload it does not hold) reaches the listener. */
	@Test
	public void refusedChunkIsReported() throws Exception {
		String[] failed = new String[1];
		// Sends chunk "AAAA" at offset 0 to an upload named "done" that the server does not hold;
		// this listener records the failure instead of throwing.
		new FileUploader(RuntimeEnvironment.getApplication(), file).uploadChunk("AAAA", 0, "done", new XListener() {
			public void onSuccess(JsonResponse r) {
			}

			public void onFailure(int code, String message) {
				failed[0] = code + " " + message;
			}
		});
		assertEquals("400 no upload done", failed[0]);
	}
}
