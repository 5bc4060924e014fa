package app.net;

import android.util.Base64;

/**
 * Turns the bytes of an upload into text for its JSON body.
 */
public final class ByteEncoder {
    private ByteEncoder() {
    }

    /**
     * The bytes as Base64 on one line, or null for null (a file that could not be opened).
     */
    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // NO_WRAP keeps the Base64 on one line, so no line breaks land inside the JSON string.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
