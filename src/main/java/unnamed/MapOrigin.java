package unnamed;

/**
 * The latitude and longitude, in radians, that short offsets count from.
 */
public class MapOrigin
{
    public float lat;
    public float lon;
}
