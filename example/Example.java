/*
 * Computes sunrise and sunset for one place and date with SunriseCalculator and prints them
 * through its formatTime, then builds a RoseProjection centred on the same place and prints where
 * a nearby point lands in pixels. The calculator is filled through its setters before
 * sunriseSunset is called.
 */
package unnamed;

/**
 * Sunrise and sunset in Berlin on 21 June 2026 (zone +2), and a point near it on a map centred there.
 */
public class Example
{
    public static void main(String[] args)
    {
        SunriseCalculator sun = new SunriseCalculator();
        sun.setLatitude(52.52f);
        sun.setLongitude(13.405f);
        sun.setTimeZone(2.0);
        sun.setYear(2026);
        sun.setMonth(6);
        sun.setDay(21);

        // The result holds sunrise at index 0 and sunset at index 1, as hours of the local day in
        // the set zone; the tests pass this same altitude value.
        double[] riseSet = sun.sunriseSunset(-50.0 / 60.0);
        System.out.println("sunrise " + sun.formatTime(riseSet[0]) + ", sunset " + sun.formatTime(riseSet[1]));
        System.out.println(sun);

        GeoPoint berlin = new GeoPoint();
        // GeoPoint and the projection take radians, so the degree values are converted first.
        berlin.set((float) Math.toRadians(52.52), (float) Math.toRadians(13.405));
        RoseProjection map = new RoseProjection(berlin, 0, 800000f, 480, 640);
        ScreenPoint potsdam = map.projectLatLonToScreen((float) Math.toRadians(52.3906),
                (float) Math.toRadians(13.0645), new ScreenPoint());
        System.out.println("Potsdam on a 480x640 map of Berlin: " + potsdam.getX() + "," + potsdam.getY());
    }
}
