package ralrato.android.maps;

/**
 * A map tile: x, y and zoom level z.
 */
public class RawTile {

	/**
	 * Public and mutable; no range check on x, y or z.
	 */
	public int x;
	public int y;
	public int z;

	public RawTile(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
