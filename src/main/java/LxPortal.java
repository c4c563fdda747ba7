import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import netscape.javascript.JSObject;

/**
 * The portal applet. The browser hosts it and hands it the browser window; init() reads the
 * applet parameters and shows the logon form, and after logon the portal replaces it.
 */
public class LxPortal extends JApplet
{
    public static String HOSTNAME;
    public static int HOSTPORT;
    public static String IPADDRESS;
    public static String sHostName;
    public static String sCodeBase = "";
    public static int iBrowser = 0;
    public static String sPortalName = "LX";
    public static String sPortalTitle = "LX Portal";
    public static String PROFILE = null;
    public static String USERID = null;
    public static boolean ISLOGGEDOUT = true;
    public static String serverDirectory = null;
    public static Frame parentFrame = null;
    public static Cursor LxCursor = Cursor.getDefaultCursor();
    public static Color loginColor = Color.white;
    public static int loginWidth, loginHeight, loginExtraWidth, portalWidth, portalHeight;
    public static LxmpConnection lxmpLogin = null;
    public static UserManager userManagerLogin = null;
    public static int mailOption = -1;
    public static boolean logFileRenamed = false;
    public static boolean bUseUTF8, bSunStyle, bDownloadTest;
    public static boolean isDefaultConnectionAllowed, useTaskExecutor, portNumberFixed;

    /**
     * The running portal, for the static calls that need its applet context.
     */
    static LxPortal portal;

    // settings files on the server: 0 the user's, 1 the portal's
    private static final String[] paramFiles = { "profiles/%s/settings.txt", "settings.txt" };
    private static final Font mainFont = new Font("Dialog", Font.PLAIN, 11);
    private static final JLabel versionLabel = new JLabel(" ");

    public boolean loggedOn = false;
    public boolean loadingFlg = false;
    private JSObject scriptObject = null;
    private front logonForm = null;

    /**
     * Parameters: host and port of the LXMP server (default localhost:5101), portal (its name),
     * loginextrawidth (not 0 for the older logon layout).
     */
    public void init()
    {
        portal = this;

        HOSTNAME = getParameter("host", "localhost");
        HOSTPORT = Integer.parseInt(getParameter("port", "5101"));
        sHostName = HOSTNAME;
        sPortalName = getParameter("portal", sPortalName);
        sPortalTitle = sPortalName + " Portal";
        loginExtraWidth = Integer.parseInt(getParameter("loginextrawidth", "0"));
        sCodeBase = getCodeBase().toString();
        parentFrame = JOptionPane.getFrameForComponent(this);

        try
        {
            IPADDRESS = InetAddress.getByName(HOSTNAME).getHostAddress();
        }
        catch (UnknownHostException e)
        {
            IPADDRESS = HOSTNAME;
        }

        // the logon area: the picture, and the form beside it in the older layout
        ImageIcon logon = new ImageIcon(loadImage(LxmpUtils.sLoginFileName));
        loginWidth = logon.getIconWidth() + loginExtraWidth;
        loginHeight = logon.getIconHeight();
        portalWidth = getWidth();
        portalHeight = getHeight();

        logonForm = new front(this);
        showPanel(logonForm);
    }

    public void start()
    {
        logonForm.setTextFocus();
    }

    private String getParameter(String name, String sDefault)
    {
        String value = getParameter(name);

        return (value == null || value.trim().length() == 0) ? sDefault : value.trim();
    }

    private void showPanel(JComponent panel)
    {
        getContentPane().removeAll();
        getContentPane().add(panel, BorderLayout.CENTER);
        validate();
        repaint();
    }

    public void setScriptObject(JSObject scriptObject)
    {
        this.scriptObject = scriptObject;
    }

    public JSObject getScriptObject()
    {
        return scriptObject;
    }

    public void openLoginConnection() throws UnknownHostException, IOException
    {
        if (lxmpLogin == null || lxmpLogin.isClosed())
            lxmpLogin = new LxmpConnection(HOSTNAME, HOSTPORT);

        userManagerLogin = new UserManager(lxmpLogin);
    }

    /**
     * Replaces the logon form by the user's folder tree; false when it can't be read. A lost
     * connection is closed and lxmpLogin set to null.
     */
    public boolean loadPortal()
    {
        FolderTree tree;

        try
        {
            tree = new FolderTree(this);
        }
        catch (JHLException e)
        {
            LxmpUtils.ConsMesg("loadPortal: " + e.getMessage());

            if (lxmpLogin != null && lxmpLogin.isClosed())
            {
                lxmpLogin.close();
                lxmpLogin = null;
            }
            return false;
        }

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(tree, BorderLayout.CENTER);
        panel.add(versionLabel, BorderLayout.SOUTH);
        showPanel(panel);

        return true;
    }

    /**
     * Closes the connection, clears the user and shows the logon form again.
     */
    public void logoutFromTree(int reason)
    {
        if (lxmpLogin != null)
            lxmpLogin.close();

        lxmpLogin = null;
        userManagerLogin = null;
        PROFILE = null;
        USERID = null;
        ISLOGGEDOUT = true;
        loggedOn = false;

        logonForm = new front(this);
        showPanel(logonForm);
        logonForm.setTextFocus();
    }

    public static Image loadImage(String path)
    {
        URL url = LxPortal.class.getResource(path);

        if (url == null)
        {
            LxmpUtils.ConsMesg("loadImage: " + path + " not found");
            return null;
        }

        return new ImageIcon(url).getImage();
    }

    public static void setDialogLocation(Window w)
    {
        w.setLocationRelativeTo(parentFrame);
    }

    public static void setMainFont(JComponent c)
    {
        c.setFont(mainFont);
    }

    /**
     * Levels of 8 and above are errors and always shown; the others only in debug mode.
     */
    public static void writeLog(Object source, String text, int level)
    {
        String sMesg = source.getClass().getName() + ": " + text;

        if (level >= 8)
            LxmpUtils.ConsMesg(sMesg);
        else
            LxmpUtils.DebgMesg(sMesg);
    }

    /**
     * Keeps the server's version text and shows it below the portal.
     */
    public static void setVersionDetails(String version)
    {
        versionLabel.setText(version);
    }

    /**
     * Reads the user's and the portal's settings from the server into the flags.
     */
    public static void initParams()
    {
        Properties user = readParams(0);
        Properties site = readParams(1);

        isDefaultConnectionAllowed = "1".equals(user.getProperty("defConnection"));
        useTaskExecutor = "1".equals(user.getProperty("tskExecution"));
        bUseUTF8 = "1".equals(user.getProperty("utf8"));
        portNumberFixed = "1".equals(site.getProperty("portFixed"));
    }

    /**
     * Stores one setting on the server: type 0 the user's, 1 the portal's.
     */
    public static void setupParams(int type, String key, String value)
    {
        Vector lines = readParamLines(type);
        String line = key + "=" + value;
        int ii = 0;

        while (ii < lines.size() && ! ((String) lines.elementAt(ii)).startsWith(key + "="))
            ii++;

        if (ii < lines.size())
            lines.setElementAt(line, ii);
        else
            lines.addElement(line);

        if (lxmpLogin.writeFile(lines, paramFile(type)) != 0)
            LxmpUtils.ConsMesg("setupParams: " + key + " not stored - " + lxmpLogin.getErrorText());
    }

    /**
     * The settings of a type, empty when there are none.
     */
    static Properties readParams(int type)
    {
        Properties params = new Properties();

        try
        {
            params.load(new StringReader(String.join("\n", readParamLines(type))));
        }
        catch (IOException e)
        {
            LxmpUtils.ConsMesg(LxmpUtils.getExceptionText(e));
        }
        return params;
    }

    private static Vector readParamLines(int type)
    {
        if (lxmpLogin == null || ! lxmpLogin.isServerFile(paramFile(type)))
            return new Vector();

        try
        {
            return new getFilefromServer(lxmpLogin, paramFile(type)).readFileIntoVector();
        }
        catch (JHLException e)
        {
            return new Vector();
        }
    }

    private static String paramFile(int type)
    {
        return String.format(paramFiles[type], PROFILE);
    }
}
