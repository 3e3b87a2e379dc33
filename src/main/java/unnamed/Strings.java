package unnamed;

/**
 * Stand-in for the text table, which is not in the repository. The code keeps its texts behind
 * numbers; this gives back only a placeholder made from the number, such as "[1030]".
 */
public final class Strings
{
    private Strings()
    {
    }

    public static String get(int id)
    {
        return "[" + id + "]";
    }
}
