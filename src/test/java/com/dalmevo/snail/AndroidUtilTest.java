/*
 * Runs AndroidUtil against Robolectric's application. It checks the version name and code from the
 * manifest, the network state from the connectivity service, the bitmap-to-bytes round trip, and
 * dealImage scaling a large PNG into a smaller JPEG file.
 */
package com.dalmevo.snail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode keeps real pixel data, so the red pixel can survive the byte round trip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void versionFromTheManifestAndNetworkState() {
		assertEquals("1.0", AndroidUtil.getVersionName(context));
		assertEquals(1, AndroidUtil.getVersinCode(context));
		assertTrue(AndroidUtil.isNetWorkConnected(context));
		// With no active network, the check reports false.
		shadowOf(AndroidUtil.getConnectivityManager(context)).setActiveNetworkInfo(null);
		assertFalse(AndroidUtil.isNetWorkConnected(context));
	}

	@Test
	public void bitmapBytesRoundTripAndDealImageScalesDown() throws Exception {
		Bitmap b = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		b.setPixel(1, 1, Color.RED);
		Bitmap back = AndroidUtil.getBitmapFromByte(AndroidUtil.getBitmapByte(b));
		assertEquals(3, back.getWidth());
		assertEquals(Color.RED, back.getPixel(1, 1));
		// Null bytes give a null bitmap.
		assertNull(AndroidUtil.getBitmapFromByte(null));

		// 1536 / 768 = 2 across, 1000 / 1024 below 1 down: half size
		File big = new File(context.getCacheDir(), "big.png"), small = new File(context.getCacheDir(), "small.jpg");
		try (FileOutputStream out = new FileOutputStream(big)) {
			// The source image is 1536 by 1000, which dealImage must halve on both axes.
			Bitmap.createBitmap(1536, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(AndroidUtil.dealImage(big.getPath(), small.getPath()));
		// Options records the decoded size and MIME type, which are read after decoding.
		BitmapFactory.Options o = new BitmapFactory.Options();
		try (FileInputStream in = new FileInputStream(small)) {
			assertEquals(768, BitmapFactory.decodeStream(in, null, o).getWidth());
		}
		// Halving 1000 gives 500, and the .jpg target is written as JPEG.
		assertEquals(500, o.outHeight);
		assertEquals("image/jpeg", o.outMimeType);
	}
}
