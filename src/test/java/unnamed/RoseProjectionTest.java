/*
 * Checks RoseProjection on a 480x640 map centred on Berlin: projecting to pixels and back,
 * rotation, short offsets from a MapOrigin, the bounds test at and beyond the screen edges, and
 * the corners of a thick line segment. Each test builds its own projection through berlinMap, so
 * no state carries from one test to the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoseProjectionTest
{
    private static final float BERLIN_LAT = (float) Math.toRadians(52.52);
    private static final float BERLIN_LON = (float) Math.toRadians(13.405);
    private static final float POTSDAM_LAT = (float) Math.toRadians(52.3906);
    private static final float POTSDAM_LON = (float) Math.toRadians(13.0645);

    /**
     * Only the angle varies between tests; the centre, 800000f and the 480x640 size stay fixed,
     * and every pixel value expected below depends on them.
     */
    private static RoseProjection berlinMap(int angleDegrees)
    {
        GeoPoint center = new GeoPoint();
        center.set(BERLIN_LAT, BERLIN_LON);
        return new RoseProjection(center, angleDegrees, 800000f, 480, 640);
    }

    @Test
    public void pointProjectsToTheScreenAndBack()
    {
        RoseProjection map = berlinMap(0);

        // The centre lands at x 240, half of 480, and y 448, which is 0.7 of 640, so it sits below
        // the middle of the screen.
        ScreenPoint center = map.projectLatLonToScreen(BERLIN_LAT, BERLIN_LON, new ScreenPoint());
        assertEquals(240, center.getX());
        assertEquals(448, center.getY());

        ScreenPoint potsdam = map.projectLatLonToScreen(POTSDAM_LAT, POTSDAM_LON, new ScreenPoint());
        // The 1e-4 radian tolerance absorbs the rounding of the point to whole pixels.
        GeoPoint back = map.screenToGeo(potsdam.getX(), potsdam.getY(), new GeoPoint());
        assertEquals(POTSDAM_LAT, back.getLat(), 1e-4);
        assertEquals(POTSDAM_LON, back.getLon(), 1e-4);

        GeoPoint nudged = new GeoPoint();
        nudged.set(BERLIN_LAT, BERLIN_LON);
        // With angle 0, adjustPoint with 0 and 10 must move the point north; only the direction is
        // checked, not the distance.
        map.adjustPoint(nudged, 0, 10);
        assertTrue(nudged.getLat() > BERLIN_LAT);
    }

    @Test
    public void rotationByNinetyDegreesTurnsNorthToTheSide()
    {
        RoseProjection map = berlinMap(90);
        // A point 0.002 radian north of the centre must stay on the centre row, y 448 within one
        // pixel, and move more than 50 pixels sideways from x 240.
        ScreenPoint north = map.projectLatLonToScreen(BERLIN_LAT + 0.002f, BERLIN_LON, new ScreenPoint());

        assertEquals(448, north.getY(), 1);
        assertTrue(Math.abs(north.getX() - 240) > 50);
    }

    @Test
    public void originOffsetsAgreeWithAbsoluteCoordinates()
    {
        RoseProjection map = berlinMap(0);
        MapOrigin origin = new MapOrigin();
        origin.lat = (float) Math.toRadians(52.0);
        origin.lon = (float) Math.toRadians(13.0);
        // Offsets are radians times 100000, truncated to short: 0.3906 degree is about 0.00682
        // radian, giving 681 units, and 0.0645 degree gives 112; truncation loses under one unit,
        // which the 3 pixel tolerance covers.
        short dLat = (short) ((POTSDAM_LAT - origin.lat) * MathUtil.unitsPerRadian);
        short dLon = (short) ((POTSDAM_LON - origin.lon) * MathUtil.unitsPerRadian);

        ScreenPoint viaOrigin = map.projectWithOrigin(dLat, dLon, new ScreenPoint(), origin);
        ScreenPoint direct = map.projectLatLonToScreen(POTSDAM_LAT, POTSDAM_LON, new ScreenPoint());
        assertEquals(direct.getX(), viaOrigin.getX(), 3);
        assertEquals(direct.getY(), viaOrigin.getY(), 3);

        assertTrue(map.isInBoundsWithOrigin(dLat, dLon, origin));
        // An offset of -10000 units is -0.1 radian, about 5.7 degrees south of the origin, far off
        // this map.
        assertFalse(map.isInBoundsWithOrigin((short) -10000, dLon, origin));
    }

    @Test
    public void boundsHoldTheScreenCornersAndNothingBeyond()
    {
        RoseProjection map = berlinMap(0);
        // The far screen corner (480, 640) must still count as inside, while a point 20 pixels
        // left of the edge must not.
        GeoPoint corner = map.screenToGeo(480, 640, new GeoPoint());
        GeoPoint inside = map.screenToGeo(10, 10, new GeoPoint());
        GeoPoint outside = map.screenToGeo(-20, 300, new GeoPoint());

        assertTrue(map.isInBounds(corner.lat, corner.lon));
        assertTrue(map.isInBounds(inside.lat, inside.lon));
        assertFalse(map.isInBounds(outside.lat, outside.lon));
    }

    @Test
    public void lineCornersLiePerpendicularToTheSegment()
    {
        RoseProjection map = berlinMap(0);
        ScreenPoint org1 = new ScreenPoint();
        ScreenPoint org2 = new ScreenPoint();
        ScreenPoint dst1 = new ScreenPoint();
        ScreenPoint dst2 = new ScreenPoint();

        // The x values 10,13 and y values 20,24 give a segment (3,4) of length 5; each corner sits
        // 5 along the perpendicular (4,-3)/5 from an end: (10,20)+(4,-3) = (14,17), (10,20)-(4,-3)
        // = (6,23), (13,24)+(4,-3) = (17,21). The angle returned is atan(4/3).
        float slanted = map.computeLineCorners(new int[] {10, 13}, new int[] {20, 24}, 0, 5, org1, org2, dst1, dst2);
        assertEquals(14, org1.x);
        assertEquals(17, org1.y);
        assertEquals(6, org2.x);
        assertEquals(23, org2.y);
        assertEquals(17, dst1.x);
        assertEquals(21, dst1.y);
        assertEquals(Math.atan(4.0 / 3.0), slanted, 1e-6);

        // Here dx is 0 and dy is -10, so the perpendicular is (-1,0): corners (5,20) and (15,10),
        // and the angle is -PI/2, as atan2(-10, 0) gives.
        float vertical = map.computeLineCorners(new int[] {10, 10}, new int[] {20, 10}, 0, 5, org1, org2, dst1, dst2);
        assertEquals(5, org1.x);
        assertEquals(20, org1.y);
        assertEquals(15, dst2.x);
        assertEquals(10, dst2.y);
        assertEquals(-Math.PI / 2, vertical, 1e-6);
    }
}
