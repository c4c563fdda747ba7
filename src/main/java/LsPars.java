/**
 * Run-time switches of the portal.
 */
public class LsPars
{
    public static boolean DEBUG_MODE = false;

    public static void setDebug(boolean bDebug)
    {
        DEBUG_MODE = bDebug;
    }
}
