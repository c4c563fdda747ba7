import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

/**
 * STAND-IN for the web browser that hosts the portal applet; no browser that runs applets can be
 * had here. It does the host's part only: a frame holding LxPortal, the applet's parameters and
 * code base (AppletStub), showDocument showing a page in a window (AppletContext), and the browser
 * window as a JSObject whose document keeps "cookie" in a file (so it lasts between starts) and
 * "title" as the frame's title.
 *
 * Start: java -cp target/classes:target/test-classes Browser host=localhost port=5101
 *        [portal=NAME] [loginextrawidth=N] [cookies=FILE] [width=W] [height=H]
 */
public class Browser implements AppletStub, AppletContext
{
    public final JFrame frame = new JFrame("Portal");
    public final LxPortal applet = new LxPortal();
    private final Properties params = new Properties();
    private final Properties cookies = new Properties();
    private final File cookieFile;
    private final URL codeBase = LxPortal.class.getProtectionDomain().getCodeSource().getLocation();

    public static void main(String[] args) throws Exception
    {
        open(args);
    }

    /**
     * Opens the frame, then calls the applet's init() and start().
     */
    public static Browser open(String... args) throws Exception
    {
        Browser[] browser = new Browser[1];

        SwingUtilities.invokeAndWait(() -> browser[0] = new Browser(args));
        return browser[0];
    }

    private Browser(String[] args)
    {
        for (String arg : args)
            params.setProperty(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));

        cookieFile = new File(params.getProperty("cookies", System.getProperty("user.home") + "/.portal-cookies"));
        try (FileReader in = new FileReader(cookieFile))
        {
            cookies.load(in);
        }
        catch (IOException e)
        {
            // no cookies yet
        }

        applet.setStub(this);
        applet.setScriptObject(new Script(true));
        applet.setPreferredSize(new Dimension(Integer.parseInt(params.getProperty("width", "800")),
                                              Integer.parseInt(params.getProperty("height", "600"))));
        applet.setSize(applet.getPreferredSize());
        frame.add(applet);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        applet.init();
        frame.pack();
        frame.setVisible(true);
        applet.start();
    }

    /**
     * The browser window (window) and its document.
     */
    private class Script extends JSObject
    {
        private final boolean window;

        Script(boolean window)
        {
            this.window = window;
        }

        public Object getMember(String name)
        {
            if (window)
                return "document".equals(name) ? new Script(false) : null;

            if ("title".equals(name))
                return frame.getTitle();

            if (! "cookie".equals(name))
                return null;

            StringBuilder sb = new StringBuilder();
            for (String key : cookies.stringPropertyNames())
                sb.append(sb.length() > 0 ? "; " : "").append(key).append('=').append(cookies.getProperty(key));
            return sb.toString();
        }

        /**
         * A cookie is given as "name=value; expires=...": the value is kept, the attributes are
         * not.
         */
        public void setMember(String name, Object value)
        {
            if (window)
                return;

            if ("title".equals(name))
                frame.setTitle(String.valueOf(value));

            if (! "cookie".equals(name))
                return;

            String cookie = String.valueOf(value).split(";")[0];
            cookies.setProperty(cookie.substring(0, cookie.indexOf('=')).trim(), cookie.substring(cookie.indexOf('=') + 1));
            try (FileWriter out = new FileWriter(cookieFile))
            {
                cookies.store(out, "cookies of the browser stand-in");
            }
            catch (IOException e)
            {
                System.out.println("Browser: cookies not kept - " + e);
            }
        }

        public Object call(String name, Object... args) { return null; }
        public Object eval(String s) { return null; }
        public void removeMember(String name) {}
        public Object getSlot(int index) { return null; }
        public void setSlot(int index, Object value) {}
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return codeBase; }
    public URL getCodeBase() { return codeBase; }
    public String getParameter(String name) { return params.getProperty(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) {}

    // AppletContext: showDocument shows the page in a window of its own
    public void showDocument(URL url)
    {
        showDocument(url, "_blank");
    }

    public void showDocument(URL url, String target)
    {
        try
        {
            JFrame page = new JFrame(url.toString());
            page.add(new JScrollPane(new JEditorPane(url)));
            page.setSize(600, 450);
            page.setVisible(true);
        }
        catch (IOException e)
        {
            System.out.println("Browser: " + url + " - " + e);
        }
    }

    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return null; }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton((Applet) applet)); }
    public void showStatus(String status) {}
    public void setStream(String key, InputStream stream) {}
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
