/*
 * Holds one mutable latitude and longitude in radians, filled by set or by writing the public
 * fields directly.
 */
package unnamed;

/**
 * A latitude and longitude in radians.
 */
public class GeoPoint
{
    public float lat;
    public float lon;

    public GeoPoint()
    {
    }

    public void set(float lat, float lon)
    {
        this.lat = lat;
        this.lon = lon;
    }

    public float getLat()
    {
        return lat;
    }

    public float getLon()
    {
        return lon;
    }
}
