package unnamed;

/**
 * A map projection between latitude/longitude and screen pixels, implemented by RoseProjection.
 */
public interface Projection
{
}
