/*
 * Uploads one local file to the Bmob file service as JSON bodies, either whole in one POST or in
 * pieces of at most SIZE bytes. The constructor opens the file for random-access reading, and
 * readEncoded with readBytes turns a byte range into the encoded string placed in each body's
 * "data.file". requestUpload sends the whole file to the files endpoint. commitUpload sends the
 * first piece to mkfile; then, as long as a response's "file" field reads false, uploadChunk sends
 * the next piece to bput with the returned ctx and offset, calling itself again from its own
 * callback. Each send overwrites the shared request and requestCommand fields before using
 * requestCommand.
 */
package app.net;

import android.content.Context;

import cn.bmob.v3.listener.XListener;
import cn.bmob.v3.requestmanager.thing;

import api.JsonRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.UUID;

import model.JsonResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileUploader {
    /**
     * Piece length in bytes, 5242880 = 5 × 1024 × 1024; it is public and not final, so a change
     * affects every later piece read.
     */
    public static int SIZE = 5242880;
    private JsonRequest request;
    private File file;
    private Context mContext;
    private RandomAccessFile randomAccessFile;
    /**
     * Command for the request being sent at the moment; replaced on each send.
     */
    private thing requestCommand;

    /**
     * If the file cannot be opened, the exception is only printed. randomAccessFile then stays
     * null, and readBytes returns null.
     */
    public FileUploader(Context context, File file) {
        try {
            this.file = file;
            // These are assigned before the file is opened, so they are set even when the
            // RandomAccessFile constructor throws.
            this.requestCommand = thing.Code(context);
            this.mContext = context;
            this.randomAccessFile = new RandomAccessFile(this.file, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file, from 0 to its length, into one body and posts it. JSON or read errors
     * while the body is built are reported as code 9003, and nothing is sent; the callback
     * forwards both outcomes unchanged.
     */
    public final void requestUpload(final XListener xListener) {
        try {
            String encoded = readEncoded(0L, this.file.length());
            JSONObject body = new JSONObject();
            JSONObject client = new JSONObject();
            client.put("caller", "Android");
            JSONObject extra = new JSONObject();
            // Every body gets a fresh random UUID under client.ex, so no two requests share one.
            extra.put("uuid", UUID.randomUUID().toString());
            client.put("ex", extra);
            body.put("client", client);
            JSONObject data = new JSONObject();
            data.put("file", encoded);
            data.put("filename", this.file.getName());
            data.put("filesize", this.file.length());
            body.put("data", data);
            body.put("v", "v3.1.2Beta");
            body.put("c", "Fack");
            Map<String, String> headers = thing.I(this.mContext);
            // The request is built with method code 1 and headers from the context, then wrapped
            // in a new command.
            this.request = new JsonRequest(this.mContext, 1, "https://file.bmob.cn/7/files", headers, body);
            this.requestCommand = thing.Code(this.mContext).Code(this.request);
        } catch (Exception e) {
            xListener.onFailure(9003, e.getMessage());
            e.printStackTrace();
            return;
        }
        // Only reached when building succeeded; the return in the catch keeps a half-built request
        // from being sent.
        this.requestCommand.Code(new XListener() {
            @Override
            public final void onFailure(int code, String message) {
                xListener.onFailure(code, message);
            }

            @Override
            public final void onSuccess(JsonResponse jsonResponse) {
                xListener.onSuccess(jsonResponse);
            }
        });
    }

    /**
     * Starts a chunked upload by posting bytes 0 to min(SIZE, file length) to mkfile, with the
     * file's full name and size. For a 12,000,000-byte file that is bytes 0 to 5,242,879. A
     * 3,000,000-byte file goes whole, because readEncoded caps the end at the length.
     */
    public final void commitUpload(final XListener xListener) {
        try {
            String encoded = readEncoded(0L, SIZE);
            JSONObject body = new JSONObject();
            JSONObject client = new JSONObject();
            client.put("caller", "Android");
            JSONObject extra = new JSONObject();
            extra.put("uuid", UUID.randomUUID().toString());
            client.put("ex", extra);
            body.put("client", client);
            JSONObject data = new JSONObject();
            data.put("file", encoded);
            data.put("filename", this.file.getName());
            data.put("filesize", this.file.length());
            body.put("data", data);
            body.put("v", "v3.1.2Beta");
            body.put("c", "Fack");
            Map<String, String> headers = thing.I(this.mContext);
            this.request = new JsonRequest(this.mContext, 1, "https://file.bmob.cn/7/mkfile", headers, body);
            this.requestCommand = thing.Code(this.mContext).Code(this.request);
        } catch (Exception e) {
            xListener.onFailure(9003, e.getMessage());
            e.printStackTrace();
            return;
        }
        this.requestCommand.Code(new XListener() {
            @Override
            public final void onSuccess(JsonResponse jsonResponse) {
                // "file" is still false while the upload is incomplete: send the next chunk from the returned offset
                if ("false".equals(jsonResponse.getJson().get("file").toString())) {
                    // The next range runs from the returned offset to offset + SIZE, capped at the
                    // file length. An offset of 10485760 in a 12,000,000-byte file reads 1,514,240
                    // bytes. The caller's onSuccess fires once, on the final response.
                    String nextCtx = jsonResponse.getJson().get("ctx").getAsString();
                    int nextOffset = jsonResponse.getJson().get("offset").getAsInt();
                    try {
                        uploadChunk(readEncoded(nextOffset, SIZE + nextOffset), nextOffset, nextCtx, xListener);
                        return;
                    } catch (Exception e) {
                        xListener.onFailure(9003, e.getMessage());
                        e.printStackTrace();
                        return;
                    }
                }
                xListener.onSuccess(jsonResponse);
            }

            @Override
            public final void onFailure(int code, String message) {
                // A failed send is passed on unchanged and ends the chain, with no retry.
                if (xListener != null) {
                    xListener.onFailure(code, message);
                }
            }
        });
    }

    /**
     * Posts one piece to bput with the ctx and offset from the previous response; unlike the first
     * piece, its body carries no filename or filesize. Its callback repeats commitUpload's
     * continuation test and calls uploadChunk again for the next piece, so each further piece adds
     * one more call.
     */
    public final void uploadChunk(String chunk, final int offset, final String ctx, final XListener xListener) throws JSONException {
        JSONObject body = new JSONObject();
        JSONObject client = new JSONObject();
        client.put("caller", "Android");
        JSONObject extra = new JSONObject();
        extra.put("uuid", UUID.randomUUID().toString());
        client.put("ex", extra);
        body.put("client", client);
        JSONObject data = new JSONObject();
        data.put("file", chunk);
        data.put("ctx", ctx);
        data.put("offset", offset);
        body.put("data", data);
        body.put("v", "v3.1.2Beta");
        body.put("c", "Fack");
        Map<String, String> headers = thing.I(this.mContext);
        this.request = new JsonRequest(this.mContext, 1, "https://file.bmob.cn/7/bput", headers, body);
        this.requestCommand = thing.Code(this.mContext).Code(this.request);
        this.requestCommand.Code(new XListener() {
            @Override
            public final void onSuccess(JsonResponse jsonResponse) {
                // A false "file" means more data is expected, as in commitUpload.
                if ("false".equals(jsonResponse.getJson().get("file").toString())) {
                    String nextCtx = jsonResponse.getJson().get("ctx").getAsString();
                    int nextOffset = jsonResponse.getJson().get("offset").getAsInt();
                    try {
                        uploadChunk(readEncoded(nextOffset, SIZE + nextOffset), nextOffset, nextCtx, xListener);
                        return;
                    } catch (Exception e) {
                        xListener.onFailure(9003, e.getMessage());
                        e.printStackTrace();
                        return;
                    }
                }
                xListener.onSuccess(jsonResponse);
            }

            @Override
            public final void onFailure(int code, String message) {
                if (xListener != null) {
                    xListener.onFailure(code, message);
                }
            }
        });
    }

    /**
     * limit is the end position: it is capped at the file length, and readBytes gets the byte
     * count from offset to it.
     */
    public final String readEncoded(long offset, long limit) throws Exception {
        if (limit > this.file.length()) {
            limit = this.file.length();
        }
        // Example: readEncoded(10485760, 15728640) on a 12,000,000-byte file lowers limit to
        // 12,000,000 and asks readBytes for 1,514,240 bytes.
        return ByteEncoder.encode(readBytes(offset, (int) (limit - offset)));
    }

    /**
     * Returns null when the constructor could not open the file. Otherwise it reads count bytes
     * from offset, clamped so the range stops at the file's current length.
     */
    private byte[] readBytes(long offset, int count) throws IOException {
        if (this.randomAccessFile == null) {
            return null;
        }
        long fileLength = this.randomAccessFile.length();
        // Example: length 100, offset 90 and count 20 give size 10.
        int size = (offset + count > fileLength) ? (int) (fileLength - offset) : count;
        byte[] buffer = new byte[size];
        synchronized (buffer) {
            this.randomAccessFile.seek(offset);
            int total = 0;
            // One read can return fewer bytes than asked, so the loop repeats until size bytes are
            // in or read returns 0 or -1, for example when the file has shrunk.
            do {
                int read = this.randomAccessFile.read(buffer, total, size - total);
                if (read <= 0) {
                    break;
                }
                total += read;
            } while (size > total);
            // If the loop stopped early, the buffer is cut to the bytes actually read, so no
            // unused trailing zeros reach the encoder.
            if (total != buffer.length) {
                if (total < 0) {
                    throw new IllegalArgumentException("0 > " + total);
                }
                byte[] trimmed = new byte[total];
                System.arraycopy(buffer, 0, trimmed, 0, Math.min(buffer.length, total));
                buffer = trimmed;
            }
        }
        return buffer;
    }
}
