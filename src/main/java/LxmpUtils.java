/**
 * Helpers shared by the portal's classes.
 */
public class LxmpUtils
{
    /**
     * The logon picture, found through LxPortal.loadImage.
     */
    public static String sLoginFileName = "/html/logon.gif";

    public static void ConsMesg(String sMesg)
    {
        System.out.println(sMesg);
    }

    /**
     * Console message while LsPars.DEBUG_MODE is set.
     */
    public static void DebgMesg(String sMesg)
    {
        if (LsPars.DEBUG_MODE)
            ConsMesg(sMesg);
    }

    public static String getExceptionText(Exception e)
    {
        String sMsg = e.getMessage();

        if (sMsg == null)
            return e.getClass().getName();

        return e.getClass().getName() + ": " + sMsg;
    }

    public static String getExceptionText(Exception e, String sText)
    {
        return sText + "\n" + getExceptionText(e);
    }

    /**
     * Width, height and extra width of the logon area.
     */
    public static int[] getLoginDetails()
    {
        return new int[] { LxPortal.loginWidth, LxPortal.loginHeight, LxPortal.loginExtraWidth };
    }

    /**
     * True for four dot-separated numbers from 0 to 255.
     */
    public static boolean looksLikeIP(String sHost)
    {
        return sHost != null
            && sHost.matches("(([01]?\\d?\\d|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d?\\d|2[0-4]\\d|25[0-5])");
    }

    /**
     * True for name@domain.tld without blanks.
     */
    public static boolean validateEmailAddr(String sAddr)
    {
        return sAddr != null && sAddr.matches("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");
    }

    /**
     * Version text of the server: 0 the whole text, 2 the line for LxPortal.setVersionDetails,
     * 3 the build number. Null when the server gives none.
     */
    public static String getVersionInfo(LxmpConnection lxmp, int type)
    {
        String sText = lxmp.getVersion();
        if (sText == null || type == 0)
            return sText;
        // The line that names the build, e.g. "Version 4.2.0 build 0131"
        for (String sLine : sText.split("\r\n|\r|\n"))
        {
            int idx = sLine.indexOf("build ");
            if (idx < 0)
                continue;
            if (type == 2)
                return sLine.trim();
            if (type == 3)
                return sLine.substring(idx + 6).trim().split("\\s")[0];
        }
        return null;
    }
}
