package unnamed;

/**
 * A point on the screen in pixels; y grows downward.
 */
public class ScreenPoint
{
    public int x;
    public int y;

    public ScreenPoint()
    {
    }

    public ScreenPoint(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public void setX(int x)
    {
        this.x = x;
    }

    public void setY(int y)
    {
        this.y = y;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }
}
