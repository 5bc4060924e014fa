/*
 * No-op callback base; subclasses override only the handle overload matching their data.
 */
package ralrato.android.maps;

import android.graphics.Bitmap;

/**
 * Object processor
 *
 */
public abstract class Handler {

    public void handle(Object object) {
    }

     public void handle(RawTile tile, byte[] data) {
	}

     public void handle(RawTile tile, Bitmap bmp4scale,boolean isScaled) {
  		}
}
