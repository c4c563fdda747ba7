import java.net.MalformedURLException;
import java.net.URL;

/**
 * Help pages of the portal, shown by the browser.
 */
public class LsTopMenu
{
    /**
     * Shows a help page of the code base, at the anchor when one is given, in the target window.
     */
    public static void doHelp(String page, String anchor, String target)
    {
        try
        {
            URL url = new URL(LxPortal.portal.getCodeBase(), anchor == null ? page : page + "#" + anchor);

            LxPortal.portal.getAppletContext().showDocument(url, target);
        }
        catch (MalformedURLException e)
        {
            LxmpUtils.ConsMesg(LxmpUtils.getExceptionText(e, "Help page " + page));
        }
    }
}
