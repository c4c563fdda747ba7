import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import netscape.javascript.JSObject;

/**
 * Cookies and title of the document in the browser window that hosts the portal.
 */
public class Cookies
{
    /**
     * The cookie's value, or null when the browser keeps none by that name.
     */
    public static String getCookies(LxPortal applet, String name)
    {
        JSObject doc = getDocument(applet);

        if (doc == null)
            return null;

        String cookies = (String) doc.getMember("cookie");

        if (cookies == null)
            return null;

        for (String cookie : cookies.split(";"))
        {
            cookie = cookie.trim();
            if (cookie.startsWith(name + "="))
                return URLDecoder.decode(cookie.substring(name.length() + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    /**
     * Keeps the cookie for the given number of days.
     */
    public static void setCookies(LxPortal applet, String name, String value, int days)
    {
        JSObject doc = getDocument(applet);

        if (doc == null)
            return;

        Date expires = new Date(System.currentTimeMillis() + days * 86400000L);

        doc.setMember("cookie", name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8)
                      + "; expires=" + expires.toGMTString());
    }

    public static void setDocTitle(LxPortal applet, String title)
    {
        JSObject doc = getDocument(applet);

        if (doc != null)
            doc.setMember("title", title);
    }

    private static JSObject getDocument(LxPortal applet)
    {
        JSObject window = applet.getScriptObject();

        return window == null ? null : (JSObject) window.getMember("document");
    }
}
