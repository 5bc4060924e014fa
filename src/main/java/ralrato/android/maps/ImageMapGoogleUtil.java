package ralrato.android.maps;

import ralrato.android.maps.geoutils.Point;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * ::: Google MapGIS coordinate conversion, picture processing methods :::
 */
public class ImageMapGoogleUtil {

    /**
     * Maximum stage Google MapGIS
     */
    int maxZoom = 20;

    /**
     * Half the world width in pixels at each zoom: 128 * 2^z, e.g. 256 at zoom 1. Valid zooms are
     * 0 to 19; any other value throws.
     */
    double[] pixelOrigins = new double[maxZoom];

    /**
     * World width in pixels divided by 360, e.g. 256 / 360 = 0.7111 at zoom 0.
     */
    double[] pixelsPerDegree = new double[maxZoom];

    /**
     * World width in pixels divided by 2π, e.g. 256 / 6.2832 = 40.7437 at zoom 0.
     */
    double[] pixelsPerRadian = new double[maxZoom];

    /**
     * Pi
     */
    double PI = 3.14159265358979;

    /**
     * Constructor
     */
    public ImageMapGoogleUtil() {
        pixelOrigins[19] = 67108864.000000D;
        pixelOrigins[18] = 33554432.000000D;
        pixelOrigins[17] = 16777216.000000D;
        pixelOrigins[16] = 8388608.000000D;
        pixelOrigins[15] = 4194304.000000D;
        pixelOrigins[14] = 2097152.000000D;
        pixelOrigins[13] = 1048576.000000D;
        pixelOrigins[12] = 524288.000000D;
        pixelOrigins[11] = 262144.000000D;
        pixelOrigins[10] = 131072.000000D;
        pixelOrigins[9] = 65536.000000D;
        pixelOrigins[8] = 32768.000000D;
        pixelOrigins[7] = 16384.000000D;
        pixelOrigins[6] = 8192.000000D;
        pixelOrigins[5] = 4096.000000D;
        pixelOrigins[4] = 2048.000000D;
        pixelOrigins[3] = 1024.000000D;
        pixelOrigins[2] = 512.000000D;
        pixelOrigins[1] = 256.000000D;
        pixelOrigins[0] = 128.000000D;
        pixelsPerDegree[19] = 372827.02222222224D;
        pixelsPerDegree[18] = 186413.51111111112D;
        pixelsPerDegree[17] = 93206.75555555556D;
        pixelsPerDegree[16] = 46603.37777777778D;
        pixelsPerDegree[15] = 23301.68888888889D;
        pixelsPerDegree[14] = 11650.844444444445D;
        pixelsPerDegree[13] = 5825.422222222222D;
        pixelsPerDegree[12] = 2912.711111111111D;
        pixelsPerDegree[11] = 1456.3555555555556D;
        pixelsPerDegree[10] = 728.1777777777778D;
        pixelsPerDegree[9] = 364.0888888888889D;
        pixelsPerDegree[8] = 182.04444444444445D;
        pixelsPerDegree[7] = 91.02222222222223D;
        pixelsPerDegree[6] = 45.51111111111111D;
        pixelsPerDegree[5] = 22.755555555555556D;
        pixelsPerDegree[4] = 11.377777777777778D;
        pixelsPerDegree[3] = 5.688888888888889D;
        pixelsPerDegree[2] = 2.8444444444444446D;
        pixelsPerDegree[1] = 1.4222222222222223D;
        pixelsPerDegree[0] = 0.7111111111111111;
        pixelsPerRadian[19] = 21361414.86176349D;
        pixelsPerRadian[18] = 10680707.430881744D;
        pixelsPerRadian[17] = 5340353.715440872D;
        pixelsPerRadian[16] = 2670176.857720436D;
        pixelsPerRadian[15] = 1335088.428860218D;
        pixelsPerRadian[14] = 667544.214430109D;
        pixelsPerRadian[13] = 333772.1072150545D;
        pixelsPerRadian[12] = 166886.05360752725D;
        pixelsPerRadian[11] = 83443.02680376363D;
        pixelsPerRadian[10] = 41721.51340188181D;
        pixelsPerRadian[9] = 20860.756700940907D;
        pixelsPerRadian[8] = 10430.378350470453D;
        pixelsPerRadian[7] = 5215.189175235227D;
        pixelsPerRadian[6] = 2607.5945876176133D;
        pixelsPerRadian[5] = 1303.7972938088067D;
        pixelsPerRadian[4] = 651.8986469044033D;
        pixelsPerRadian[3] = 325.94932345220167D;
        pixelsPerRadian[2] = 162.97466172610083D;
        pixelsPerRadian[1] = 81.48733086305042D;
        pixelsPerRadian[0] = 40.74366543152521D;
    }

    /**
     * Radians is converted to degrees
     * @param radians rad
     * @return deg
     */
    private double toDegrees(double radians) {
        return radians / (PI / 180);
    }

    /**
     * Degrees is converted to radians
     * @param degrees deg
     * @return radians
     */
    private double toRadians(double degrees) {
        return (PI / 180) * degrees;
    }

    /**
     * XY coordinates + level, get the Tile tile boundary, i.e. the latitude and longitude range, return the array [x1,y1,x2,y2]
     * Attention: [x1,y1] is the lower left corner, [x2,y2] is the upper right corner, in geographic Coordinate system: WGS84
     * @param xc tile x coordinate
     * @param yc tile y coordinate
     * @param ggzoom level
     * @return array [x1,y1,x2,y2]
     */
    public double[] getTileBound(int xc, int yc, int ggzoom) {
        double[] ret = new double[4];
        int imgwh = 256;
        int x1 = xc * imgwh;
        int x2 = (xc + 1) * imgwh;
        // Tile rows are counted from the bottom, so the pixel row is flipped: at zoom 1, yc 0
        // covers pixels 256 to 512.
        int y1 = ((int) Math.pow(2, ggzoom) - yc) * imgwh;
        int y2 = ((int) Math.pow(2, ggzoom) - yc - 1) * imgwh;
        System.out.println(x1 + "==" + x2 + "==" + y1 + "==" + y2);
        double[] retxy = fromPixelToLatLng(x1, y1, ggzoom);
        ret[0] = retxy[0];
        ret[1] = retxy[1];
        retxy = fromPixelToLatLng(x2, y2, ggzoom);
        ret[2] = retxy[0];
        ret[3] = retxy[1];
        return ret;
    }

    /**
     * Plane coordinates + level, converted to latitude and longitude
     * @param x
     * @param y
     * @param zoom
     * @return [lng, lat]
     */
    public double[] fromPixelToLatLng(double x, double y, int zoom) {
        // Offsets are taken from the map centre. Pixel y grows downward, hence the negated divisor
        // for latitude.
        double lng = (x - pixelOrigins[zoom]) / pixelsPerDegree[zoom];
        double lat = (y - pixelOrigins[zoom]) / -pixelsPerRadian[zoom];
        // Inverse Mercator: 2·atan(e^t) − π/2 turns the scaled offset back into a latitude.
        lat = toDegrees(2 * Math.atan(Math.exp(lat)) - PI / 2);
        return toLatLngPair(lat, lng, true);
    }

    /**
     * Longitude and latitude + stage, is converted to plane coordinates
     * @param x
     * @param y
     * @param zoom
     * @return [x, y]
     */
    public double[] fromLatLngToPixel(double x, double y, int zoom) {
        // x is longitude and y is latitude; at zoom 0 the point (0, 0) gives pixel (128, 128).
        long px = Math.round(pixelOrigins[zoom] + pixelsPerDegree[zoom] * x);
        // Clamping keeps 1 - sinLat above zero, so the log below stays finite near the poles.
        double sinLat = clamp(Math.sin(toRadians(y)), -.9999, 0.9999);
        long py = Math.round(pixelOrigins[zoom] + 0.5 * Math.log((1 + sinLat) / (1 - sinLat)) * -pixelsPerRadian[zoom]);
        // toLatLngPair puts its second argument first, so the result is [x, y].
        return toLatLngPair(py, px, true);
    }

    /**
     * Gets the distance between points x1, y1 and x2, y2.
     * @param x1 Longitude
     * @param y1 Latitude
     * @param x2
     * @param y2
     * @return Double distance (in meters)
     */
    public double distanceFrom(double x1, double y1, double x2, double y2) {
        // Haversine on a sphere of the WGS84 equatorial radius; one degree of latitude comes to
        // about 111,319 m.
        double r = 6378137; // radius, in meters
        double central_angle = centralAngle(x1, y1, x2, y2);
        double distance = r * central_angle;
        return distance;
    }

    /**
     * Central angle in radians between two (lng, lat) points.
     */
    private double centralAngle(double x1, double y1, double x2, double y2) {
        double lat1 = toRadians(y1);
        double lng1 = toRadians(x1);
        double lat2 = toRadians(y2);
        double lng2 = toRadians(x2);

        double d_lat = lat1 - lat2;
        double d_lng = lng1 - lng2;

        return 2 * Math.asin(
                Math.sqrt(
                        Math.pow(Math.sin(d_lat / 2.0), 2) +
                                Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(d_lng / 2.0), 2)
                )
        );
    }

    private double clamp(double value, double min, double max) {
        return Math.min(Math.max(value, min), max);
    }

    /**
     * Longitude comes first in the result. Clamping and wrapping run only when isBound is false.
     */
    private double[] toLatLngPair(double lat, double lng, boolean isBound) {
        if (isBound) return new double[]{lng, lat};
        lat = clamp(lat, -90, 90);
        lng = wrapValue(lng, -180, 180);
        return new double[]{lng, lat};
    }

    /**
     * Shifts by whole spans until the value is in range, e.g. 190 becomes -170.
     */
    private double wrapValue(double val, double min, double max) {
        while (val > max) val -= (max - min);
        while (val < min) val += (max - min);
        return val;
    }

    /**
     * Main method
     * @param args
     *
     */
    public static void main(String[] args) {
        ImageMapGoogleUtil util = new ImageMapGoogleUtil();
        double x = 109482, y = 53404;
        int z = 9;
        System.out.println(x + ";;;" + y);
        double[] ret = util.fromPixelToLatLng(x, y, z);
        System.out.println(ret[0] + ";;;" + ret[1]);
        ret = util.fromLatLngToPixel(ret[0], ret[1], z);
        System.out.println(ret[0] + ";;;" + ret[1]);


        x = 109657;
        y = 53965;
        z = 9;
        System.out.println(x + ";;;" + y);
        ret = util.fromPixelToLatLng(x, y, z);
        System.out.println(ret[0] + ";;;" + ret[1]);
        ret = util.fromLatLngToPixel(ret[0], ret[1], z);
        System.out.println(ret[0] + ";;;" + ret[1]);


        x = 107901;
        y = 49647;
        z = 9;
        System.out.println(x + ";;;" + y);
        ret = util.fromPixelToLatLng(x, y, z);
        System.out.println(ret[0] + ";;;" + ret[1]);
        ret = util.fromLatLngToPixel(ret[0], ret[1], z);
        System.out.println(ret[0] + ";;;" + ret[1]);


        //Longitude and latitude distance in meters
        double dist = util.distanceFrom(120.7012939453125, 31.587894464070395, 120.7012939453125, 32.587894464070395);
        System.out.println(dist);
    }

    /**
     * xys is "lng,lat;lng,lat;...". The result is [zoom, centre lng, centre lat]. An entry without
     * a comma throws.
     */
    public double[] vml_getcenterzoomlevel_gg(String xys, int width, int height) {
        String[] ary = xys.split(";");
        double[] ret = new double[3];
        String[] item;
        if (ary.length == 1) {
            item = ary[0].split(",");
            // A single point gets zoom 5 and is returned as the centre.
            ret[0] = 2;
            if (ret[0] < 10) ret[0] = 5;
            ret[1] = Double.parseDouble(item[0]);
            ret[2] = Double.parseDouble(item[1]);
            return ret;
        }


        double x1 = 0, x2 = 0, y1 = 0, y2 = 0;
        for (int i = 0; i < ary.length; i++) {
            item = ary[i].split(",");

            double x = Double.parseDouble(item[0]);
            double y = Double.parseDouble(item[1]);
            if (i == 0) {
                x1 = x;
                y1 = y;
                x2 = x1;
                y2 = y1;
            }
            if (x < x1) x1 = x;
            if (x > x2) x2 = x;
            if (y < y1) y1 = y;
            if (y > y2) y2 = y;
        }
        double d = x2 - x1;
        double d1 = y2 - y1;
        double wz = -1, hz = -1;

        // The loop runs downward, so wz and hz end at the lowest zoom where the box still exceeds
        // the view, or -1 if no zoom does.
        for (int i = maxZoom - 1; i > 0; i--) {
            double[] xy1 = fromLatLngToPixel(x1, y1, i);
            double[] xy2 = fromLatLngToPixel(x2, y2, i);
            double w = Math.abs(xy1[0] - xy2[0]);
            double h = Math.abs(xy1[1] - xy2[1]);
            if (w > width) wz = i;
            if (h > height) hz = i;

        }


        if (wz < hz)
            ret[0] = hz - 2;
        else
            ret[0] = wz - 2;

        // E.g. wz 10 and hz 8: 10 - 2 = 8, then 20 - 8 = 12. With both at -1 the result is 23,
        // clamped to 19.
        ret[0] = maxZoom - ret[0];
        if (ret[0] > maxZoom - 1) ret[0] = maxZoom - 1;
        if (ret[0] < 5) ret[0] = 5;
        ret[1] = (x2 + x1) / 2;
        ret[2] = (y2 + y1) / 2;
        return ret;
    }


    /**
     *
     * Gets the plane coordinates of XY center point and suggested level.
     * Assuming known to (X, y), is calculated by the ratio of the actual size (pixels)/(viewing area size) convert can scale proportionally zoomed out or how much many bits.<br>
     *
     * @param xys x1,y1;x2,y2;....
     * @param width Map view width
     * @param height Map view height
     * @return [zoom,x,y]
     */
    public double[] vml_getcenterzoomlevel_xy(String xys, int gmax, double defscalex, double defscaley, int width, int height) {
        // Same input format as the _gg variant, but the coordinates are plain and the scales come
        // from defscalex.
        String[] ary = xys.split(";");
        double[] ret = new double[3];
        if (ary.length == 1) {
            String[] item = ary[0].split(",");
            // A single point gets zoom 2.
            ret[0] = 2;
            if (ret[0] < 10) ret[0] = 2;
            ret[1] = Double.parseDouble(item[0]);
            ret[2] = Double.parseDouble(item[1]);
            return ret;
        }
        double x1 = 0, x2 = 0, y1 = 0, y2 = 0;
        for (int i = 0; i < ary.length; i++) {
            String[] item = ary[i].split(",");
            double x = Double.parseDouble(item[0]);
            double y = Double.parseDouble(item[1]);
            if (i == 0) {
                x1 = x;
                y1 = y;
                x2 = x1;
                y2 = y1;
            }
            if (x < x1) x1 = x;
            if (x > x2) x2 = x;
            if (y < y1) y1 = y;
            if (y > y2) y2 = y;
        }
        double w = x2 - x1;
        double h = y2 - y1;
        double wz = -1.000000d, hz = -1.000000d;
        // The wz < 0 and hz < 0 checks keep the highest level at which the box exceeds the view.
        for (int i = gmax; i >= 0; i--) {
            double s = map_getzlscale(gmax, i, defscalex);
            if (w / s > width && wz < 0) wz = i;
            if (h / s > height && hz < 0) hz = i;
        }
        // Takes the larger level plus 2, capped at gmax with no lower bound; if no level exceeds
        // the view, the result is 1.
        if (wz > hz) ret[0] = 2 + wz;
        else ret[0] = 2 + hz;
        if (ret[0] > gmax) ret[0] = gmax;
        ret[1] = (x2 + x1) / 2;
        ret[2] = (y2 + y1) / 2;
        return ret;
    }

    /**
     * Gets the scale at level z, halving the default scale for each level below the maximum level.
     *
     * @param gmax Maximum zoom level
     * @param z Zoom level
     * @param defScale Scale at the maximum zoom level
     * @return double Number of pixels to the scale
     */
    public double map_getzlscale(int gmax, int z, double defScale) {
        // Each level below gmax halves the scale: gmax 18, z 16 and defScale 1 give 0.25.
        return defScale / Math.pow(2.000000, gmax - z);
    }

    /**
     * Moves a point by a certain distance in direction dir.
     *
     * @param dir Direction in degrees
     * @param x Starting point x
     * @param y Starting point y
     * @param offxy Offset distance
     * @return Double [x,y]
     */
    public double[] getOffLine2(double dir, double x, double y, double offxy) {
        double arrow = offxy;
        double[] ret = new double[2];
        // Absolute values drop the sign, so each branch below restores it. Heading 0 moves -y, 90
        // moves +x, 180 moves +y and 270 moves -x.
        double sina = Math.abs(Math.sin(dir * Math.PI / 180));
        double cosa = Math.abs(Math.cos(dir * Math.PI / 180));
        double x1 = 0, y1 = 0;

        //Car angle dir = <180, positive x, y negative half-way. Car angle dir = <270, posing, posing
        if (dir < 180) {
            if (dir < 90) { // First quadrant
                double offsetx = sina * arrow;
                double offsety = cosa * arrow;
                x1 = x + offsetx;
                y1 = y - offsety;
            } else { // The second quadrant
                double offsetx = sina * arrow;
                double offsety = cosa * arrow;
                x1 = x + offsetx;
                y1 = y + offsety;
            }
        } else if (dir > 270 && dir <= 360) { // The fourth quadrant
            double offsetx = sina * arrow;
            double offsety = cosa * arrow;
            x1 = x - offsetx;
            y1 = y - offsety;
        } else if (dir <= 270) { // The third quadrant
            double offsetx = sina * arrow;
            double offsety = cosa * arrow;
            x1 = x - offsetx;
            y1 = y + offsety;
        }
        ret[0] = x1;
        ret[1] = y1;
        return ret;
    }

    /**
     * Inserts points along each segment of pnts (x1,y1,x2,y2,...) at intervals of dis meters.
     *
     * Each point is converted to a Point object, and the points are added in order to the output ArrayList
     */
    public ArrayList gensub_line(double[] pnts, double dis) {
        // pnts holds x,y pairs; fewer than two pairs gives an empty list. Each segment adds its
        // own start and end, so inner vertices appear twice.
        ArrayList<Point> alpnt = new ArrayList<Point>();
        for (int j = 0; j < pnts.length / 2 - 1; j++) {
            double x1 = pnts[j * 2];
            double y1 = pnts[j * 2 + 1];
            double x2 = pnts[j * 2 + 2];
            double y2 = pnts[j * 2 + 3];
            alpnt.add(new Point(x1, y1));
            double segmentLength = this.distanceFrom(x1, y1, x2, y2);
            // Turns the step in metres into coordinate units, using the segment's |dx| + |dy| per
            // metre.
            double radius = (Math.abs(x1 - x2) + Math.abs(y1 - y2)) / segmentLength * dis;
            // Adding 90 maps getDegrees2 angles to getOffLine2 headings: east, 0, becomes 90,
            // which moves +x. The sum is at most 450, so one subtraction brings it into range.
            double dir = this.getDegrees2(x1, y1, x2, y2) + 90;
            if (dir > 360) dir = dir - 360;
            if (segmentLength < dis) {
                alpnt.add(new Point(x2, y2));
            } else {
                // E.g. segmentLength 1000 m and dis 100 m give k from 1 to 9. The loop stops early once a
                // point is as far from the start as the segment end.
                for (double k = 1; k < segmentLength / dis; k++) {
                    double[] p = this.getOffLine2(dir, x1, y1, k * radius);
                    double pointDistance = this.distanceFrom(x1, y1, p[0], p[1]);
                    if (pointDistance < segmentLength)
                        alpnt.add(new Point(p[0], p[1]));
                    else
                        break;
                }
                alpnt.add(new Point(x2, y2));
            }
        }
        return alpnt;
    }

    //---------------------------------------------------------

    /**
     * Divides value by divisor, keeping scale decimal places, rounded toward negative infinity.<br>
     * Returns 0 when both value and divisor are 0.
     */
    public double round(double value, double divisor, int scale) {
        double result = 0;

        // Only 0/0 is caught here. A zero divisor with a nonzero value makes BigDecimal.divide
        // throw ArithmeticException.
        if (value == 0 && divisor == 0d) return result;

        // new BigDecimal(double) takes the exact binary value, so the floor can fall one unit low:
        // 0.3 / 1 at scale 6 gives 0.299999.
        BigDecimal bd = new BigDecimal(value);
        BigDecimal bd1 = new BigDecimal(divisor);
        result = bd.divide(bd1, scale, BigDecimal.ROUND_FLOOR).doubleValue();
        return result;
    }

    /**
     * The angle between the two points traverse new_points vs new_points [i], new_points [i + 1]
     * And the angle of the each other, because the angle between two points is |sin eta.
     */
    public double getSin(double x1, double y1, double x2, double y2) {
        double xx = Math.pow(Math.abs(x1 - x2), 2);
        double yy = Math.pow(Math.abs(y1 - y2), 2);
        // |dy| over the segment length, e.g. (0,0) to (3,4) gives 0.8. Coincident points give 0.
        double sin = this.round(Math.abs(y1 - y2), Math.sqrt(xx + yy), 6);
        if (y2 < y1) sin = -sin;
        return sin;
    }

    /**
     * Gets the angle of the two points.
     */
    public double getDegrees2(double x1, double y1, double x2, double y2) {
        int area = this.checkarea(x1, y1, x2, y2);
        double s = Math.abs(this.getSin(x1, y1, x2, y2));
        // Gives an angle in [0, 360]: (0,0) to (-3,-4) is area 3, so 53.13 + 180 = 233.13.
        double angle = 360 * (Math.asin(s) / Math.PI / 2);//Math.asin(s)/Math.PI/2 is the fraction of a full turn
        if (area == 1) {

        } else if (area == 2) {
            angle = 180 - angle;
        } else if (area == 3) {
            angle = angle + 180;
        } else if (area == 4) {
            angle = 360 - angle;
        }
        return angle;
    }

    /**
     * Due east (dy 0, dx > 0) matches no branch and stays 1. A dx of 0 falls in area 2 or 3, so
     * coincident points come out as 180 in getDegrees2.
     */
    private int checkarea(double x1, double y1, double x2, double y2) {
        int area = 1;
        if (x2 - x1 > 0 && y2 - y1 > 0) {
            area = 1;
        } else if (x2 - x1 <= 0 && y2 - y1 >= 0) {
            area = 2;
        } else if (x2 - x1 <= 0 && y2 - y1 <= 0) {
            area = 3;
        } else if (x2 - x1 > 0 && y2 - y1 < 0) {
            area = 4;
        }
        return area;
    }
}
