package unnamed;

/**
 * Math helpers for the sun calculation and the projection; java.lang.Math does the work.
 */
public final class MathUtil
{
    /**
     * A unit of the short offsets from a MapOrigin is 1e-5 radian (about 64 m of latitude), so a
     * short reaches about 0.33 radian (19 degrees) each way.
     */
    public static final float unitsPerRadian = 100000F;
    public static final float radiansPerUnit = 1F / unitsPerRadian;

    private MathUtil()
    {
    }

    public static double atan2(double y, double x)
    {
        return Math.atan2(y, x);
    }

    public static float atan(float x)
    {
        return (float) Math.atan(x);
    }

    public static float sinh(float x)
    {
        return (float) Math.sinh(x);
    }

    /**
     * Inverse of sinh, taken on |x| so that negative values lose no precision.
     */
    public static float asinh(float x)
    {
        double a = Math.abs((double) x);
        return (float) Math.copySign(Math.log(a + Math.sqrt(a * a + 1.0)), x);
    }
}
