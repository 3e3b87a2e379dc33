package unnamed;

/**
 * Angle helpers in radians.
 */
public final class AngleUtil
{
    private AngleUtil()
    {
    }

    public static float toRadians(int degrees)
    {
        return (float) Math.toRadians(degrees);
    }

    /**
     * Gives the same angle within -PI..PI, so that a longitude difference across the 180th
     * meridian takes the short way.
     */
    public static float normalizeAngle(float angle)
    {
        return (float) Math.IEEEremainder(angle, 2.0 * Math.PI);
    }
}
