package unnamed;

/**
 * Rotated 2D projection around a center point. Latitude is mapped through asinh(tan(lat)),
 * so lines of constant bearing ('rhumb lines') are straight lines in the projection.
 */
public class RoseProjection implements Projection
{
    private float rotation;

    @SuppressWarnings("unused")  // record the unrounded rotation
    private int angle;

    /**
     * True latitude of the center.
     */
    protected float centerLat = 0;

    /**
     * Longitude of the center.
     */
    protected float centerLon = 0;

    /**
     * Map scale; the earth radius is divided by it.
     */
    private final float scale;

    /**
     * Width of the map in pixels.
     */
    private final int width;

    /**
     * Height of the map in pixels.
     */
    private final int height;

    /**
     * Radius of the earth as adjusted by scale.
     */
    private float scaledRadius;

    /**
     * Earth radius multiplied by radiusCode.
     */
    private float radius;

    /**
     * Multiplier applied to the earth radius.
     */
    private int radiusCode = 3272;

    /**
     * Circumference of the earth (2 * PI * radius).
     */
    protected float circumference = 6.2831855F * radius;

    /**
     * Pixels per unit of latitude along the vertical center line.
     */
    private float scaledLatFactor;

    /**
     * verticalFraction*height.
     */
    private int screenCenterY;

    /**
     * Horizontal pixel coordinate of the screen's center.
     */
    private int screenCenterX;

    /**
     * What fraction of the screen is above the center point.
     */
    private float verticalFraction = 0.7F;

    /**
     * tan(centerLat), kept for convenience.
     */
    private float tanCenterLat;

    /**
     * asinh(tanCenterLat), kept for convenience.
     */
    private float asinhTanCenterLat;

    private MapOrigin cachedOrigin;

    /**
     * Speed up projectWithOrigin.
     */
    private int cachedOriginX;
    private int cachedOriginY;
    private float cachedScaleX;
    private float cachedScaleY;

    private float sinRotation;
    private float cosRotation;

    /**
     * Bounds start at the float extremes so the first corner sets all four. recompute() does not
     * reset them, so repeated calls can only widen them.
     */
    private float minLat = 3.402823E38F;
    private float maxLat = -3.402823E38F;
    private float minLon = 3.402823E38F;
    private float maxLon = -3.402823E38F;

    /**
     * Point where we draw the center.
     */
    private ScreenPoint screenCenter = new ScreenPoint();

    /**
     * A reusable object for adjusting points from a center.
     */
    private ScreenPoint scratchPoint = new ScreenPoint();

    protected static final Logger log =
                Logger.getLogger(RoseProjection.class,
                                 3);

    /**
     * Creates a 2d projection where rhumb lines are straight lines in the projection.
     *
     * @param center A point specifying the center latitude and the center longitude of the map.
     * @param angleDegrees   Rotation of the map in degrees.
     * @param scale    Map scale; the earth radius is divided by it.
     * @param width    Width of the display area (pixels).
     * @param height   Height of the display area (pixels).
     */
    public RoseProjection(
            GeoPoint center,
            int angleDegrees,
            float scale,
            int width,
            int height)
    {
        this.rotation = AngleUtil.toRadians(angleDegrees);
        this.angle = angleDegrees;
        
        this.centerLat = center.lat;
        this.centerLon = center.lon;
        this.scale = scale;
        this.width = width;
        this.height = height;

        // Every input must be assigned before this call, since recompute() derives all cached
        // terms from them.
        recompute();
    }

    /**
     * Recomputes the derived quantities from the center, rotation, scale and screen size.
     */
    public void recompute()
    {
        radius = 6.371001E06F * radiusCode;
        scaledRadius = radius / scale;

        // The field initializer ran while radius was still 0, so circumference is valid only from
        // here on.
        circumference = 6.2831855F * radius;

        // Angles are in radians. Math.tan takes radians, and toString multiplies by 57.295776 to
        // show degrees.
        tanCenterLat = (float) Math.tan(centerLat);
        asinhTanCenterLat = MathUtil.asinh(tanCenterLat);

        // With a height of 400, screenCenterY is 280, so the center is drawn 70% of the way down.
        screenCenterY = (int) (verticalFraction * height);
        screenCenterX = (width / 2);
        screenCenter = new ScreenPoint(screenCenterX, screenCenterY);

        cosRotation = (float) Math.cos(rotation);
        sinRotation = (float) Math.sin(rotation);

        GeoPoint top = edgeToGeo(width / 2, 0, new GeoPoint());
        GeoPoint bot = edgeToGeo(width / 2, height, new GeoPoint());
        // Pixels per radian of latitude down the unrotated center column. The top edge has the
        // larger latitude, so the factor is positive. A height of 0 gives 0/0, which is NaN.
        scaledLatFactor = height / (top.lat - bot.lat);

        // Screen corners give the greatest extent of the map area.
        GeoPoint scratch = new GeoPoint();
        // screenToGeo needs the screen center, the rotation terms and asinhTanCenterLat, so the
        // corners are taken only after those are set.
        screenToGeo(0, 0, scratch);
        updateBounds(scratch);
        screenToGeo(0, height, scratch);
        updateBounds(scratch);
        screenToGeo(width, 0, scratch);
        updateBounds(scratch);
        screenToGeo(width, height, scratch);
        updateBounds(scratch);

        log.debug("cosRoh=" + cosRotation);
        log.debug("sinRoh=" + sinRotation);
        log.debug("scaled lat=" + scaledLatFactor);
        log.debug("scaled_Radius=" + scaledRadius);
        log.debug("tanCtrLat=" + tanCenterLat);
        log.debug("asinh_of_tanCtrLat=" + asinhTanCenterLat);
    }

    private void updateBounds(GeoPoint pt)
    {
        if (pt.lat > maxLat)
        {
            maxLat = pt.lat;
        }
        if (pt.lat < minLat)
        {
            minLat = pt.lat;
        }
        if (pt.lon > maxLon)
        {
            maxLon = pt.lon;
        }
        if (pt.lon < minLon)
        {
            minLon = pt.lon;
        }
    }

    /**
     * Converts a GeoPoint to a ScreenPoint.
     *
     * @param point     The point in map coordinates.
     * @param resultPt  A reused object kept by users for this purpose.
     * @return          resultPt
     */
    public ScreenPoint projectToScreen(
            GeoPoint point,
            ScreenPoint resultPt)
    {
        return projectLatLonToScreen(point.lat, point.lon, resultPt);
    }

    /**
     * Converts a latitude and longitude to a ScreenPoint.
     *
     * @param latitude  Latitude of the point.
     * @param longitude Longitude of the point.
     * @param out       A reused object kept by users for this purpose.
     * @return          out
     */
    public ScreenPoint projectLatLonToScreen(final float latitude, final float longitude,
            ScreenPoint out)
    {
        float dxA = scaledRadius * AngleUtil.normalizeAngle(longitude - centerLon);
        // asinh( tan(lat) )
        float dyA = scaledRadius * (MathUtil.asinh((float) Math.tan(latitude)) - asinhTanCenterLat);

        // Rotate around the center point.
        out.setX( ((int) (+dxA * cosRotation - dyA * sinRotation + 0.5f)) + screenCenterX);

        // Convert the resulting Y to screen.  Reverse it since up should have a smaller Y coordinate.
        out.setY(screenCenterY - ((int) (dxA * sinRotation + dyA * cosRotation + 0.5f)));

        return out;
    }

    /*
     * Converts a latitude and longitude given as integer offsets from an origin into a ScreenPoint.
     *
     * @param dLatInt    Latitude offset from the origin.
     * @param dLonInt    Longitude offset from the origin.
     * @param out        A reused object kept by users for this purpose.
     * @param origin     The origin to use in map coordinates.
     * @return           out
     */
    public ScreenPoint projectWithOrigin(
            short dLatInt,
            short dLonInt,
            ScreenPoint out,
            MapOrigin origin)
    {
        // The cache is keyed on the origin object's identity. Its offsets and scales are
        // recomputed only when a different MapOrigin instance is passed.
        if (origin != cachedOrigin)
        {
            // This is the center's offset from the origin in integer units, and the cast truncates
            // toward zero.
            cachedOriginX = (int) ((centerLon - origin.lon) *  MathUtil.unitsPerRadian);
            cachedOriginY = (int) ((centerLat - origin.lat) *  MathUtil.unitsPerRadian);
            // Unlike projectLatLonToScreen, latitude here is scaled linearly by scaledLatFactor,
            // an average over the screen height, instead of through asinh(tan(lat)).
            cachedScaleX = scaledRadius * MathUtil.radiansPerUnit;
            cachedScaleY = scaledLatFactor * MathUtil.radiansPerUnit;
            cachedOrigin = origin;
        }

        float dxA = cachedScaleX * (dLonInt - cachedOriginX);
        float dyA = cachedScaleY * (dLatInt - cachedOriginY);

        out.setX((int) (+dxA * cosRotation - dyA * sinRotation + 0.5f) + screenCenterX);
        out.setY(screenCenterY - ((int) (dxA * sinRotation + dyA * cosRotation + 0.5f)));

        return out;
    }

    public int getRadiusCode()
    {
        return radiusCode;
    }

    public String getProjectionName()
    {
        return "2DRose";
    }

    public float getScale()
    {
        return scale;
    }

    public float degreesPerPixel(GeoPoint upperLeft,
                                 GeoPoint lowerRight,
                                 ScreenPoint tl,
                                 ScreenPoint br)
    {
        try {
            int dx = Math.abs(br.getX() - tl.getX());
            int dy = Math.abs(br.getY() - tl.getY());
            float latSpan = Math.abs(upperLeft.getLat() - lowerRight.getLat());
            float lonSpan = Math.abs(upperLeft.getLon() - lowerRight.getLon());

            float span;
            int pixelSpan;
            // The pair giving more degrees per pixel is used. A zero pixel span divides to Infinity
            // or NaN without throwing.
            if ((lonSpan / dx) < (latSpan / dy))
            {
                span = latSpan;
                pixelSpan = dy;
            }
            else
            {
                span = lonSpan;
                pixelSpan = dx;
            }
            // The result is circumference/360 times the chosen degree span per pixel. With
            // circumference 36000, span 2 and pixelSpan 100, that is 100 * 0.02 = 2.
            return (circumference / 360.0f) / (pixelSpan / span);
        } catch (NullPointerException npe)
        {
            // A null argument yields a value near Float.MAX_VALUE.
            return 3.402823E38F;
        }

    }

    public boolean isInBoundsWithOrigin(short dLatInt, short dLonInt, MapOrigin origin)
    {
        // The offsets are turned back into absolute coordinates before the bounds test.
        return isInBounds(dLatInt * MathUtil.radiansPerUnit + origin.lat, dLonInt * MathUtil.radiansPerUnit + origin.lon);
    }

    public boolean isInBounds(float latitude, float longitude)
    {
        // Bounds are inclusive, so a point exactly on an edge counts as inside.
        if (latitude < minLat)
        {
            return false;
        }
        if (latitude > maxLat)
        {
            return false;
        }
        if (longitude < minLon)
        {
            return false;
        }
        if (longitude > maxLon)
        {
            return false;
        }

        return true;
    }

    public GeoPoint screenToGeo(int screenX, int screenY, GeoPoint out)
    {
        int dxS = screenX - screenCenterX;
        int dyS = screenCenterY - screenY;

        // This undoes the rotation in projectLatLonToScreen, then atan(sinh(...)) inverts
        // asinh(tan(lat)). Longitude is not normalized.
        float dxA = dxS * cosRotation + dyS * sinRotation;
        float dyA = -dxS * sinRotation + dyS * cosRotation;

        out.set(MathUtil.atan(MathUtil.sinh((dyA / scaledRadius) + asinhTanCenterLat)),
                       ((dxA / scaledRadius) + centerLon));

        return out;
    }

    /** Provides an unrotated mapping of screen points, used to find the latitude scale of the map. */
    private GeoPoint edgeToGeo(int screenX, int screenY, GeoPoint out)
    {
        // Rotation is ignored here, so scaledLatFactor does not change with the map angle.
        int dxS = screenX - screenCenterX;

        out.set(MathUtil.atan(MathUtil.sinh(((screenCenterY - screenY) / scaledRadius) + asinhTanCenterLat)),
                       (dxS / scaledRadius) + centerLon);
        return out;
    }

    public float getMinLat()
    {
        return minLat;
    }

    public float getMaxLat()
    {
        return maxLat;
    }

    public float getMinLon()
    {
        return minLon;
    }

    public float getMaxLon()
    {
        return maxLon;
    }

    public void adjustPoint(GeoPoint inOut, int rightPercent, int upPercent)
    {
        this.projectToScreen(inOut, scratchPoint);
        // The arithmetic multiplies before dividing, so a width of 250 at 3% gives 7 pixels.
        // Screen Y grows downward, so a positive upPercent is subtracted to move the point up.
        screenToGeo(width * rightPercent/100 + scratchPoint.x,
                        scratchPoint.y - height * upPercent/100, inOut);
    }

    public String toString()
    {
        return "Proj2DMoveUp: " + (centerLat*57.295776F) + "/" + (centerLon*57.295776F)
                       + " s:" + scale + " u" + rotation;
    }

    public boolean isMoveable()
    {
        return true;
    }

    /**
     * Gives coordinates for the corners of a rectangle of the given width around the segment
     * from point startIndex to point startIndex + 1 of xx[], yy[], and returns the segment's angle.
     */
    public float computeLineCorners(int[] xx, int[] yy, int startIndex, int lineWidthInPixels,
            ScreenPoint orgScreenPt1, ScreenPoint orgScreenPt2, ScreenPoint dstnScreenPt1, ScreenPoint dstnScreenPt2)
    {
        int dy = yy[startIndex + 1] - yy[startIndex];
        int dx = xx[startIndex + 1] - xx[startIndex];

        // The offsets form the vector (dy, -dx) scaled to lineWidthInPixels, which is
        // perpendicular to the segment. For example, dx 3, dy 4 and width 5 give offsets (4, -3).
        // Equal endpoints give a zero length and an infinite or NaN scale.
        float offsetScale = lineWidthInPixels/(float)Math.sqrt(dx*dx+dy*dy);
        int offsetY = (int)(Math.abs(offsetScale * dx) + 0.5f);
        int offsetX = (int)(Math.abs(offsetScale * dy) + 0.5f);
        int coefX = 1;
        int coefY = 1;

        if (dy < 0)
            coefX = -1;
        if (dx > 0)
            coefY = -1;

        offsetX *= coefX;
        offsetY *= coefY;

        // Corners lie on both sides of the segment, so the rectangle is twice lineWidthInPixels
        // wide.
        orgScreenPt1.x = xx[startIndex] + offsetX;
        orgScreenPt1.y = yy[startIndex] + offsetY;
        orgScreenPt2.x = xx[startIndex] - offsetX;
        orgScreenPt2.y = yy[startIndex] - offsetY;

        dstnScreenPt1.x = xx[startIndex + 1] + offsetX;
        dstnScreenPt1.y = yy[startIndex + 1] + offsetY;
        dstnScreenPt2.x = xx[startIndex + 1] - offsetX;
        dstnScreenPt2.y = yy[startIndex + 1] - offsetY;

        // If the line is vertical then the general atan formula breaks down.
        // Treat that case specially.
        float angle;
        // atan of the slope lies in (-PI/2, PI/2), so opposite directions give the same angle.
        // Equal endpoints give -PI/2.
        if (dx != 0)
            angle = MathUtil.atan(1.0f * dy / dx);
        else if (dy > 0)
            angle = 1.5707964F;
        else
            angle = -1.5707964F;
        return angle;
    }

    /**
     * Point where we draw the center.
     * @return the screenCenter
     */
    public ScreenPoint getScreenCenter()
    {
        // This returns the held instance. recompute() replaces it, so a reference kept from before
        // still holds the old center.
        return screenCenter;
    }
}
