/*
 * Tests ImageMapGoogleUtil's map maths: the pixel and lng/lat round trip at a zoom, tile bounds,
 * distance, centre and zoom for a point, and rounding.
 */
package ralrato.android.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ImageMapGoogleUtilTest {

	private final ImageMapGoogleUtil util = new ImageMapGoogleUtil();

	@Test
	public void pixelsAndLatLngRoundTripAndTileBound() {
		double[] lngLat = util.fromPixelToLatLng(109482, 53404, 9);
		assertArrayEquals(new double[] { 120.7012939453125, 31.5878944640705 }, lngLat, 1e-9);
		assertArrayEquals(new double[] { 109482, 53404 }, util.fromLatLngToPixel(lngLat[0], lngLat[1], 9), 0);
		// At zoom 0 the world is one 256-pixel tile, so 0,0 falls at its middle.
		assertArrayEquals(new double[] { 128, 128 }, util.fromLatLngToPixel(0, 0, 0), 0);
		// tile rows count from the bottom: zoom 1, tile (0, 0) is the south-west quarter, lower left then upper right
		assertArrayEquals(new double[] { -180, -85.0511, 0, 0 }, util.getTileBound(0, 0, 1), 1e-4);
	}

	@Test
	public void distanceCentreZoomAndRound() {
		// One degree of latitude is 111319.49 m, which matches a radius of 6378137 m times π/180.
		assertEquals(111319.49, util.distanceFrom(120.7, 31.58, 120.7, 32.58), 0.01);
		assertArrayEquals(new double[] { 5, 116.4, 39.9 }, util.vml_getcenterzoomlevel_gg("116.4,39.9", 320, 470), 0);
		assertEquals(0.3333, util.round(1, 3, 4), 0);
		// -1/3 becomes -0.34 rather than -0.33, and dividing by zero gives 0.
		assertEquals(-0.34, util.round(-1, 3, 2), 0);
		assertEquals(0, util.round(0, 0, 2), 0);
	}
}
