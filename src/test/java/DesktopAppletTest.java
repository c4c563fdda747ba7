/*
 * Exercises eSwingApplet without showing a window. The tests cover insets per style, bounds while
 * rigid and not, trimming of parameters, taking host, port and user from the nearest OutPost, and
 * title bar boxes hit by mouse releases sent straight to the applet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The desktop applet (eSwingApplet).
 */
public class DesktopAppletTest
{
    @Test
    public void insetsFollowTheStyle()
    {
        eSwingApplet a = new eSwingApplet();
        // The default style leaves a 25-pixel top inset for the title bar and 4 on the other
        // sides. BLUNT_STYLE gives 4 all round, and an unknown style such as 7 gives no insets.
        assertEquals(new Insets(25, 4, 4, 4), a.getInsets());
        a.setStyle(eSwingApplet.BLUNT_STYLE);
        assertEquals(new Insets(4, 4, 4, 4), a.getInsets());
        a.setStyle(7);
        assertEquals(new Insets(0, 0, 0, 0), a.getInsets());
    }

    @Test
    public void rigidBoundsKeepPlaceAndSize()
    {
        eSwingApplet a = new eSwingApplet();
        a.setBounds(10, 20, 300, 200);
        a.setSize(50, 60);
        a.setLocation(5, 6);
        // While rigid, a later setSize and setLocation still take effect, and the preferred size
        // follows the new size.
        assertEquals(new Rectangle(5, 6, 50, 60), a.getBounds());
        assertEquals(new Dimension(50, 60), a.getPreferredSize());
        a.setRigid(false);
        a.setBounds(0, 0, 1, 1);
        a.setLocation(7, 8);
        assertEquals(new Rectangle(7, 8, 1, 1), a.getBounds());
    }

    @Test
    public void parametersAreTrimmedAndBlankOnesNull()
    {
        eSwingApplet a = new eSwingApplet();
        // Values are trimmed, and blank or null ones become null. Indexes past the end or below
        // zero give null rather than an exception.
        a.setParameters(new String[] { " news ", "  ", null });
        assertEquals("news", a.getParameter(0));
        assertNull(a.getParameter(1));
        assertNull(a.getParameter(2));
        assertNull(a.getParameter(3));
        assertNull(a.getParameter(-1));
    }

    @Test
    public void remoteHostPortAndUserComeFromTheNearestOutPost()
    {
        LxPortal.HOSTNAME = "portal";
        LxPortal.HOSTPORT = 5101;
        LxPortal.USERID = "1001";
        Folder top = new Folder(), inner = new Folder();
        OutPost op = new OutPost("127.0.0.1", 5999);
        top.add(op);
        op.add(inner);
        // A folder outside any OutPost reports LxPortal's host and port. A folder under an OutPost
        // reports that OutPost's host and port.
        assertEquals("portal[5101]", top.getRemoteHost() + "[" + top.getRemotePort() + "]");
        assertEquals("127.0.0.1[5999]", inner.getRemoteHost() + "[" + inner.getRemotePort() + "]");

        eSwingApplet a = new eSwingApplet();
        // With no remote set, host and port come from LxPortal, and the address text here equals
        // the host name "portal".
        assertEquals("portal 5101 portal", a.getRemoteHost() + " " + a.getRemotePort() + " " + a.getIPaddress());
        a.setRemote(op);
        // After setRemote, the values come from the OutPost. The literal address resolves to
        // itself, and the user is LxPortal.USERID.
        assertEquals("127.0.0.1 5999 127.0.0.1 1001", a.getRemoteHost() + " " + a.getRemotePort() + " "
                     + a.getIPaddress() + " " + a.getUserID());
    }

    @Test
    public void titleBarBoxesMinimizeAndClose()
    {
        eSwingApplet a = new eSwingApplet();
        StringBuilder got = new StringBuilder();
        a.setBounds(0, 0, 300, 200);
        a.setIndex(7);
        a.setDesktopListener(new eDesktopListener()
        {
            public void minimizeCurrentContent()
            {
                got.append("minimize ");
            }

            public void unloadContent(long index)
            {
                got.append("close " + index);
            }
        });
        a.setStyle("Profile");
        // Painting first gives the title bar and its boxes their places. The releases below need
        // those places to hit a box.
        a.paint(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
        // the boxes at the bar's right end: minimize, then close
        release(a, 100);
        release(a, 266);
        release(a, 286);
        // x 100 hits neither box and adds nothing. With width 300, x 266 minimizes and x 286
        // closes with index 7.
        assertEquals("minimize close 7", got.toString());
    }

    private static void release(eSwingApplet a, int x)
    {
        // A left-button release with click count 1 at y 12, which lies inside the 25-pixel title
        // bar.
        a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_RELEASED, 0, 0, x, 12, 1, false, MouseEvent.BUTTON1));
    }
}
