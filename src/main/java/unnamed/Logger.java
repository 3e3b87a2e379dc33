package unnamed;

/**
 * A class's logger. Levels run 1 error, 2 warning, 3 info, 4 debug; a logger writes the lines at or
 * below its own level to standard error, so debug lines need level 4.
 */
public class Logger
{
    private static final int DEBUG = 4;

    private final String name;
    private final int level;

    private Logger(String name, int level)
    {
        this.name = name;
        this.level = level;
    }

    public static Logger getLogger(Class<?> cls, int level)
    {
        return new Logger(cls.getSimpleName(), level);
    }

    public void debug(String message)
    {
        if (level >= DEBUG)
        {
            System.err.println(name + " DEBUG " + message);
        }
    }
}
