// Stand-in for the Bmob cloud file service behind https://file.bmob.cn/7/ (the service can't be had
// here; the cloud SDK stand-in in cn.bmob.v3.requestmanager sends its requests as plain http to
// file.bmob.cn, which stubs/hosts maps to 127.0.0.1). stubserver.StubServer registers it at "/7/".
// It really keeps the uploaded bytes, in memory, and serves them back:
//   POST /7/files   {data{file (base64), filename, filesize}}  stores a whole file
//   POST /7/mkfile  {data{file, filename, filesize}}           starts a chunked upload with its first chunk
//   POST /7/bput    {data{file, ctx, offset}}                  adds the next chunk
//   GET  /7/get/<id>/<filename>                                the stored bytes
// A chunk answers {"file": false, "ctx", "offset" (bytes received)} until the file is whole; a
// stored file answers {"file": true, "filename", "filesize", "url"}. Errors answer
// {"code", "error"} with HTTP status 400 (or 404, 405).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FileService implements HttpHandler {

	private static final String GET = "/7/get/";

	/** Stored files by id. */
	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Chunked uploads in progress by ctx. */
	private static final Map<String, Upload> uploads = new HashMap<String, Upload>();

	private static class Upload {
		String filename;
		long filesize;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	}

	/** A request the service refuses, with the HTTP status to answer. */
	private static class Refused extends Exception {
		final int status;

		Refused(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith(GET)) {
				if (!"GET".equals(exchange.getRequestMethod())) {
					throw new Refused(405, "GET only");
				}
				String rest = path.substring(GET.length());
				byte[] bytes;
				synchronized (FileService.class) {
					bytes = files.get(rest.split("/")[0]);
				}
				if (bytes == null) {
					throw new Refused(404, "no file " + rest);
				}
				StubServer.send(exchange, 200, "application/octet-stream", bytes);
				return;
			}
			if (!"POST".equals(exchange.getRequestMethod())) {
				throw new Refused(405, "POST only");
			}
			JsonObject data = data(exchange.getRequestBody());
			JsonObject answer;
			synchronized (FileService.class) {
				if (path.equals("/7/files")) {
					answer = store(string(data, "filename"), decode(data));
				} else if (path.equals("/7/mkfile")) {
					Upload upload = new Upload();
					upload.filename = string(data, "filename");
					upload.filesize = number(data, "filesize");
					String ctx = UUID.randomUUID().toString().replace("-", "");
					uploads.put(ctx, upload);
					answer = add(ctx, upload, decode(data));
				} else if (path.equals("/7/bput")) {
					String ctx = string(data, "ctx");
					Upload upload = uploads.get(ctx);
					if (upload == null) {
						throw new Refused(400, "no upload " + ctx);
					}
					long offset = number(data, "offset");
					if (offset != upload.bytes.size()) {
						throw new Refused(400, "offset " + offset + " but " + upload.bytes.size() + " bytes received");
					}
					answer = add(ctx, upload, decode(data));
				} else {
					throw new Refused(404, "no service " + path);
				}
			}
			sendJson(exchange, 200, answer);
		} catch (Refused e) {
			JsonObject error = new JsonObject();
			error.addProperty("code", e.status);
			error.addProperty("error", e.getMessage());
			sendJson(exchange, e.status, error);
		}
	}

	/** Appends a chunk; stores the file once filesize bytes have arrived. */
	private static JsonObject add(String ctx, Upload upload, byte[] chunk) throws Refused {
		if (upload.bytes.size() + chunk.length > upload.filesize) {
			uploads.remove(ctx);
			throw new Refused(400, "more bytes than filesize " + upload.filesize);
		}
		upload.bytes.write(chunk, 0, chunk.length);
		if (upload.bytes.size() < upload.filesize) {
			JsonObject answer = new JsonObject();
			answer.addProperty("file", false);
			answer.addProperty("ctx", ctx);
			answer.addProperty("offset", upload.bytes.size());
			return answer;
		}
		uploads.remove(ctx);
		return store(upload.filename, upload.bytes.toByteArray());
	}

	private static JsonObject store(String filename, byte[] bytes) {
		String id = UUID.randomUUID().toString().replace("-", "");
		files.put(id, bytes);
		JsonObject answer = new JsonObject();
		answer.addProperty("file", true);
		answer.addProperty("filename", filename);
		answer.addProperty("filesize", bytes.length);
		try {
			answer.addProperty("url", "http://file.bmob.cn" + GET + id + "/"
					+ URLEncoder.encode(filename, "UTF-8").replace("+", "%20"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return answer;
	}

	/** The request body's "data" object. */
	private static JsonObject data(InputStream in) throws IOException, Refused {
		String text = new String(readAll(in), StandardCharsets.UTF_8);
		try {
			JsonElement data = JsonParser.parseString(text).getAsJsonObject().get("data");
			if (data == null || !data.isJsonObject()) {
				throw new Refused(400, "no data");
			}
			return data.getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Refused(400, "not JSON: " + e.getMessage());
		}
	}

	private static byte[] decode(JsonObject data) throws Refused {
		try {
			return Base64.getDecoder().decode(string(data, "file"));
		} catch (IllegalArgumentException e) {
			throw new Refused(400, "file is not base64");
		}
	}

	private static String string(JsonObject data, String name) throws Refused {
		JsonElement value = data.get(name);
		if (value == null || !value.isJsonPrimitive()) {
			throw new Refused(400, "no " + name);
		}
		return value.getAsString();
	}

	private static long number(JsonObject data, String name) throws Refused {
		try {
			return Long.parseLong(string(data, name));
		} catch (NumberFormatException e) {
			throw new Refused(400, name + " is not a number");
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void sendJson(HttpExchange exchange, int status, JsonObject json) throws IOException {
		StubServer.send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}
}
