/*
 * Checks SunriseCalculator against known rise and set times on a summer day, the no-rise cases
 * north of the Arctic Circle, the setters' range checks and the HH:MM output of formatTime. The
 * calculator helper fills every field through the setters before each computation.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class SunriseCalculatorTest
{
    /** The sun's upper limb at rise and set, as toString uses. */
    private static final double SUN_ANGLE = -50.0 / 60.0;

    private static SunriseCalculator calculator(float lat, float lon, double zone, int year, int month, int day)
    {
        SunriseCalculator sun = new SunriseCalculator();
        sun.setLatitude(lat);
        sun.setLongitude(lon);
        sun.setTimeZone(zone);
        sun.setYear(year);
        sun.setMonth(month);
        sun.setDay(day);
        return sun;
    }

    @Test
    public void berlinAtMidsummerMatchesTheAlmanac()
    {
        double[] riseSet = calculator(52.52f, 13.405f, 2.0, 2026, 6, 21).sunriseSunset(SUN_ANGLE);

        // Expected 04:43 and 21:33 local time, as fractional hours, each within two minutes.
        assertEquals(4 + 43 / 60.0, riseSet[0], 2 / 60.0);
        assertEquals(21 + 33 / 60.0, riseSet[1], 2 / 60.0);
    }

    @Test
    public void midnightSunAndPolarNightHaveNoRiseOrSet()
    {
        // At 69.65 degrees north the midsummer sun never sets and the midwinter sun never rises;
        // both slots then hold positive or negative infinity, and formatTime prints "--:--" for
        // either.
        double[] midnightSun = calculator(69.65f, 18.96f, 2.0, 2026, 6, 21).sunriseSunset(SUN_ANGLE);
        double[] polarNight = calculator(69.65f, 18.96f, 1.0, 2026, 12, 21).sunriseSunset(SUN_ANGLE);

        assertEquals(Double.POSITIVE_INFINITY, midnightSun[0], 0);
        assertEquals(Double.POSITIVE_INFINITY, midnightSun[1], 0);
        assertEquals(Double.NEGATIVE_INFINITY, polarNight[0], 0);
        assertEquals(Double.NEGATIVE_INFINITY, polarNight[1], 0);
        assertEquals("--:--", new SunriseCalculator().formatTime(midnightSun[0]));
        assertEquals("--:--", new SunriseCalculator().formatTime(polarNight[1]));
    }

    @Test
    public void settersRefuseOutOfRangeValuesAndKeepTheFields()
    {
        SunriseCalculator sun = calculator(52.52f, 13.405f, 2.0, 2026, 6, 21);
        // Comparing toString before and after the rejected calls shows that a failed setter leaves
        // every field as it was.
        String before = sun.toString();

        assertThrows(IllegalArgumentException.class, () -> sun.setLatitude(90.5f));
        assertThrows(IllegalArgumentException.class, () -> sun.setLongitude(-180.5f));
        assertThrows(IllegalArgumentException.class, () -> sun.setTimeZone(13.5));
        assertThrows(IllegalArgumentException.class, () -> sun.setYear(1499));
        assertThrows(IllegalArgumentException.class, () -> sun.setMonth(13));
        assertThrows(IllegalArgumentException.class, () -> sun.setDay(0));

        assertEquals(before, sun.toString());
    }

    @Test
    public void formatTimePadsToTwoDigits()
    {
        SunriseCalculator sun = new SunriseCalculator();

        // 0.1 hour is 6 minutes and 12.75 hours is 12:45; both parts are padded to two digits.
        assertEquals("00:06", sun.formatTime(0.1));
        assertEquals("12:45", sun.formatTime(12.75));
    }
}
