/*
 * Runs the portal's logon applet in the browser window against a local LXMP server. Each test
 * opens a fresh window through start, fills the user, password and remember box on the event
 * thread, presses SIGN IN, and reads the message the portal shows through Dialogs.answer. The
 * tests cover the form's layout and each wrong-input message. They also cover a forced logon while
 * the user is active elsewhere, a server that is down, the remember-me cookie, and the admin's
 * upgrade report. tearDown logs out and disposes the last window, then stops the server and
 * removes the cookies file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The portal started in the browser stand-in against the LXMP server stand-in.
 */
public class PortalTest
{
    private LxmpServer srv;
    private File cookies;
    private Browser browser;

    @Before
    public void setUp() throws Exception
    {
        srv = LxmpServer.start(0, new File("stubs/data"), false);
        cookies = File.createTempFile("cookies", ".txt");
        // The file is deleted at once so the first start finds no stored cookies; only its path is
        // used.
        cookies.delete();
        // each start here is a new browser page, though all share this JVM
        java.lang.reflect.Field old = front.class.getDeclaredField("USE_OLD_CODE");
        // USE_OLD_CODE is a private static field of front, so it is set through reflection before
        // every test.
        old.setAccessible(true);
        old.set(null, false);
    }

    @After
    public void tearDown() throws Exception
    {
        close();
        srv.close();
        cookies.delete();
    }

    private void close() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> { browser.applet.logoutFromTree(0); browser.frame.dispose(); });
    }

    private Browser start(String... extra) throws Exception
    {
        String[] args = { "host=localhost", "port=" + srv.port, "cookies=" + cookies, "" };
        // The fourth argument is the first extra one, or a repeat of host=localhost when none is
        // given, so the array keeps four entries; any further extras are ignored.
        args[3] = extra.length == 0 ? args[0] : extra[0];
        browser = Browser.open(args);
        return browser;
    }

    private void fill(String user, String password, boolean remember) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            Dialogs.find(browser.applet, JTextField.class, null).setText(user);
            Dialogs.find(browser.applet, JPasswordField.class, null).setText(password);
            Dialogs.find(browser.applet, JCheckBox.class, null).setSelected(remember);
        });
    }

    private String signIn(String user, String password) throws Exception
    {
        // Always ticks remember; answer returns the text of the message box shown and closes it
        // with OK, failing after about 10 seconds if none appears.
        fill(user, password, true);
        Dialogs.press(browser.applet, "SIGN IN");
        return Dialogs.answer("OK");
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 200 && ! done.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startShowsTheLogonForm() throws Exception
    {
        start();
        assertNotNull(Dialogs.find(browser.applet, JLabel.class, "User ID:"));
        assertNotNull(Dialogs.find(browser.applet, JLabel.class, "Password:"));
        assertFalse(Dialogs.find(browser.applet, JCheckBox.class, "Remember me on this computer").isSelected());
        assertNotNull(Dialogs.find(browser.applet, JButton.class, "SIGN IN"));
        // With null text, find returns the first label, which here is the help link carrying this
        // tooltip.
        assertEquals("View help pages ", Dialogs.find(browser.applet, JLabel.class, null).getToolTipText());
        // the form is as wide as the logon picture and its margin
        assertEquals(610, browser.applet.getContentPane().getComponent(0).getPreferredSize().width);
        close();

        // With loginextrawidth set, the form shows a Logon button and a Save Password box instead.
        start("loginextrawidth=200");
        assertNotNull(Dialogs.find(browser.applet, JButton.class, "Logon"));
        assertNotNull(Dialogs.find(browser.applet, JCheckBox.class, "Save Password"));
    }

    @Test
    public void logonTellsWhatIsWrongThenLogsOn() throws Exception
    {
        start();
        // The messages follow the order of the checks: empty name, empty password, unknown user,
        // then wrong password.
        assertEquals("Please specify user name.", signIn("", "x"));
        assertEquals("Please specify password.", signIn("user", ""));
        assertEquals("Please specify correct user name.", signIn("nobody", "x"));
        assertEquals("Please specify correct password.", signIn("user", "wrong"));

        // logged on elsewhere: asked, and Yes forces the logon
        LxmpConnection other = new LxmpConnection("localhost", srv.port);
        assertNotNull(new UserManager(other).login("user", "user", "0"));
        fill("user", "user", false);
        JPasswordField field = Dialogs.find(browser.applet, JPasswordField.class, null);
        // Enter in the password field submits the form; it is posted with invokeLater so that
        // answer can catch the question that follows.
        SwingUtilities.invokeLater(() -> field.dispatchEvent(
            new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
        assertTrue(Dialogs.answer("Yes").contains("Do you still want to login ?"));
        waitUntil(() -> browser.frame.getTitle().contains("User: user"));
        // Once logged on, the frame title carries the user, host and port.
        assertEquals("LX Portal - User: user - Server: localhost - Port: " + srv.port, browser.frame.getTitle());
        assertEquals("user", LxPortal.PROFILE);
        assertEquals("1002", LxPortal.USERID);
        assertTrue(browser.applet.loggedOn && browser.applet.loadingFlg);
        other.close();
    }

    @Test
    public void logonToAServerThatIsDownFails() throws Exception
    {
        // Closing the bound socket leaves a port where nothing listens, which start adds as the
        // extra argument.
        java.net.ServerSocket none = new java.net.ServerSocket(0);
        none.close();
        start("port=" + none.getLocalPort());
        assertTrue(signIn("user", "user").startsWith("Failure during logon"));
        assertEquals(null, LxPortal.PROFILE);
    }

    @Test
    public void rememberMeKeepsUserAndCodedPassword() throws Exception
    {
        start();
        fill("user", "user", true);
        Dialogs.press(browser.applet, "SIGN IN");
        waitUntil(() -> "user".equals(LxPortal.PROFILE));
        String kept = new String(Files.readAllBytes(cookies.toPath()));
        // The stored cookie must hold the profilename entry and must not contain the plain text
        // user$user.
        assertTrue(kept.contains("profilename=user%24%23%21") && ! kept.contains("user$user"));
        close();

        start();
        // A new window restores the user, password and checked box from the cookie and moves the
        // focus to SIGN IN.
        assertEquals("user", Dialogs.find(browser.applet, JTextField.class, null).getText());
        assertEquals("user", new String(Dialogs.find(browser.applet, JPasswordField.class, null).getPassword()));
        assertTrue(Dialogs.find(browser.applet, JCheckBox.class, null).isSelected());
        waitUntil(() -> Dialogs.find(browser.applet, JButton.class, "SIGN IN").isFocusOwner());

        // Signing in with remember cleared keeps the user name in the cookie but no password.
        fill("user", "user", false);
        Dialogs.press(browser.applet, "SIGN IN");
        waitUntil(() -> "user".equals(LxPortal.PROFILE));
        close();
        start();
        assertEquals("user", Dialogs.find(browser.applet, JTextField.class, null).getText());
        assertEquals(0, Dialogs.find(browser.applet, JPasswordField.class, null).getPassword().length);
    }

    @Test
    public void adminSeesTheUpgradeResultAndTheLicenceMessage() throws Exception
    {
        start();
        JLabel help = Dialogs.find(browser.applet, JLabel.class, null);
        // The help label's listeners are called directly rather than through the event queue.
        for (java.awt.event.MouseListener l : help.getMouseListeners())
            l.mouseClicked(new MouseEvent(help, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.BUTTON1_MASK, 5, 5, 1, false));
        assertTrue(helpShown());

        fill("admin", "admin", false);
        Dialogs.press(browser.applet, "SIGN IN");
        // The admin's logon shows the upgrade report before anything else.
        JDialog result = Dialogs.waitFor("Upgrade Result");
        assertTrue(Dialogs.find(result, JTextArea.class, null).getText().startsWith("Upgrade to version"));

        Dialogs.press(result, "Details");
        JDialog details = Dialogs.waitFor("Upgrade Details");
        assertTrue(Dialogs.find(details, JTextArea.class, null).getText().contains("Updating component"));
        Dialogs.press(details, "Close");
        waitUntil(() -> ! details.isShowing());

        // Delete asks first, and only Yes removes the results file from the server's upgrade
        // folder.
        Dialogs.press(result, "Delete");
        assertEquals("Do you want to delete the results file permanently?", Dialogs.answer("Yes"));
        waitUntil(() -> ! new File(srv.dir, "upgrade/result.txt").exists());

        Dialogs.press(result, "Release Notes");
        assertTrue(helpShown());

        Dialogs.press(result, "Close");
        // Closing the report leads on to the licence message, and the admin stays logged on.
        assertTrue(Dialogs.answer("OK").endsWith("- Finally, generate a new license."));
        assertEquals("admin", LxPortal.PROFILE);
    }

    private static boolean helpShown() throws InterruptedException
    {
        // Checks the open frames every 50 ms for about 5 seconds for one whose title ends in
        // help/index.html. A frame that is found is disposed, so each check needs a new one.
        // Returns false on timeout instead of failing.
        for (int i = 0; i < 100; i++, Thread.sleep(50))
            for (Frame f : Frame.getFrames())
                if (f.isShowing() && f.getTitle().endsWith("help/index.html"))
                {
                    f.dispose();
                    return true;
                }
        return false;
    }
}
