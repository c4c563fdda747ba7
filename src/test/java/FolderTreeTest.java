/*
 * Drives the portal's tree view after a real sign-in. setUp starts a local LXMP server on a free
 * port, rewrites the user's folder list and settings, and opens the browser window with a
 * temporary cookies file. It then presses SIGN IN and waits for the FolderTree to appear. Each
 * test finds shortcut buttons, JTree nodes and popup items through Dialogs, posts clicks or mouse
 * releases on the event thread, and waits by polling. tearDown logs out from the tree, disposes
 * the frame, stops the server and deletes the cookies file, so every test starts from a fresh
 * logon.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The portal after logon (folder tree, shortcuts, outposts, the desktop) and the
 * options of the profile applet, with the portal in the browser stand-in and the LXMP server
 * stand-in.
 */
public class FolderTreeTest
{
    private LxmpServer srv;
    private File cookies;
    private Browser browser;
    /**
     * Assigned inside the polling lambda in setUp once the tree has been added to the applet;
     * every test reaches its components through it.
     */
    private FolderTree tree;

    @Before
    public void setUp() throws Exception
    {
        // Port 0 lets the system pick a free port, which is read back as srv.port.
        srv = LxmpServer.start(0, new File("stubs/data"), false);
        int down;
        // Binding port 0 and closing the socket at once leaves a port with no listener, so the
        // Closed outpost added below cannot connect.
        try (ServerSocket s = new ServerSocket(0))
        {
            down = s.getLocalPort();
        }
        // the outpost Branch points at the stand-in, a second one at a port where nothing listens
        Path list = new File(srv.dir, "profiles/user/folders.txt").toPath();
        // The appended line follows the list's pipe-separated form: kind, name, host and port.
        Files.writeString(list, Files.readString(list).replace("5102", "" + srv.port)
                          + "outpost|Closed|localhost|" + down + "\n");
        // The settings file is replaced by this single entry, which the options test reads back as
        // a checked Use Task Executor box and an unchecked UTF8 box.
        Files.writeString(new File(srv.dir, "profiles/user/settings.txt").toPath(), "tskExecution=1\n");
        cookies = File.createTempFile("cookies", ".txt");
        browser = Browser.open("host=localhost", "port=" + srv.port, "cookies=" + cookies);
        // Both fields are filled on the event thread and awaited, so the press below sees the
        // values.
        SwingUtilities.invokeAndWait(() -> {
            Dialogs.find(browser.applet, JTextField.class, null).setText("user");
            Dialogs.find(browser.applet, JPasswordField.class, null).setText("user");
        });
        Dialogs.press(browser.applet, "SIGN IN");
        // press returns without waiting, so the assignment inside the condition doubles as the
        // wait: tree is stored the moment find sees it.
        waitUntil(() -> (tree = Dialogs.find(browser.applet, FolderTree.class, null)) != null);
    }

    @After
    public void tearDown() throws Exception
    {
        // Logout and dispose run on the event thread and are awaited, so they finish before the
        // server is closed.
        SwingUtilities.invokeAndWait(() -> { browser.applet.logoutFromTree(0); browser.frame.dispose(); });
        srv.close();
        cookies.delete();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException
    {
        // Polls every 50 ms for up to 200 tries, about 10 seconds, then asserts once more, so a
        // condition that never comes true fails the test instead of returning quietly.
        for (int i = 0; i < 200 && ! done.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    private JButton shortcut(String name) throws Exception
    {
        // The empty invokeAndWait lets pending events finish, so the lookup sees the tree as it is
        // after any earlier click.
        SwingUtilities.invokeAndWait(() -> {});
        JButton b = Dialogs.find(tree, shortCutImage.class, name);
        // A shortcut that exists but is not showing counts as absent, which is how an opened
        // folder's hidden shortcut is detected.
        return b != null && b.isShowing() ? b : null;
    }

    private void clickNode(String name) throws Exception
    {
        JTree jt = Dialogs.find(tree, JTree.class, null);
        TreeNode root = (TreeNode) jt.getModel().getRoot(), node = root;
        // Only the root's direct children are searched; if none matches, node stays the root and
        // the root's own row is clicked.
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i).toString().equals(name))
                node = root.getChildAt(i);
        Rectangle r = jt.getPathBounds(new TreePath(((Folder) node).getPath()));
        // The click lands 5 pixels inside the row's bounds and is posted without waiting for it to
        // be handled.
        SwingUtilities.invokeLater(() -> jt.dispatchEvent(
            new MouseEvent(jt, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 1, false)));
    }

    private static void release(java.awt.Component c, int x, int modifiers) throws Exception
    {
        // A bare MOUSE_RELEASED at (x, 12), awaited; BUTTON3_MASK makes it a right-button release,
        // BUTTON1_MASK a left one.
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(
            new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, modifiers, x, 12, 1, false)));
    }

    @Test
    public void foldersOpenByShortcutMenuAndTreeAndTheProfileLoadsOnTheDesktop() throws Exception
    {
        assertNotNull(shortcut("News"));
        // A right-button release on the Documents shortcut opens its popup menu, whose Open item
        // replaces the shortcut bar with the folder's children, such as Reports.
        release(shortcut("Documents"), 5, InputEvent.BUTTON3_MASK);
        Dialogs.press(browser.applet, "Open");
        waitUntil(() -> Dialogs.find(tree, shortCutImage.class, "Reports") != null);
        assertNull(shortcut("Documents"));
        assertEquals("Documents", Dialogs.find(tree, JTree.class, null).getSelectionPath().getLastPathComponent().toString());

        clickNode("user");
        waitUntil(() -> Dialogs.find(tree, shortCutImage.class, "Profile") != null);
        Dialogs.press(tree, "Profile");
        waitUntil(() -> Dialogs.find(tree, ProfileMain.class, null) != null);
        ProfileMain profile = Dialogs.find(tree, ProfileMain.class, null);
        // The releases below aim at clsButtX and minButtX, so the wait also requires clsButtX to
        // be set; adding 8 places each release inside the button that starts at that x.
        waitUntil(() -> profile.isShowing() && profile.clsButtX > 0);
        release(profile, profile.minButtX + 8, InputEvent.BUTTON1_MASK);
        assertFalse(profile.isShowing());
        Dialogs.press(tree, "Profile");
        waitUntil(profile::isShowing);
        // The first release only hides the applet and a second press on Profile shows the same
        // object again; this release removes it from its parent and brings the Profile shortcut
        // back.
        release(profile, profile.clsButtX + 8, InputEvent.BUTTON1_MASK);
        assertNull(profile.getParent());
        assertNotNull(shortcut("Profile"));
    }

    @Test
    public void aFolderUnderAnOutpostFirstChecksItsServer() throws Exception
    {
        // Both the shortcut press and the node click on an outpost with no listener end in the
        // same server-down message and leave its shortcut in place.
        Dialogs.press(tree, "Closed");
        assertTrue(Dialogs.answer("OK").endsWith("of Closed is down."));
        clickNode("Closed");
        assertTrue(Dialogs.answer("OK").endsWith("of Closed is down."));
        assertNotNull(shortcut("Closed"));

        Dialogs.press(tree, "Branch");
        waitUntil(() -> Dialogs.find(tree, shortCutImage.class, "Shared") != null);
        // The tooltip of a shortcut under an outpost names the folder with its host and port.
        assertEquals("Shared on localhost[" + srv.port + "]", shortcut("Shared").getToolTipText());
    }

    @Test
    public void aLostConnectionBringsBackTheLogonForm() throws Exception
    {
        // Closing the shared logon connection makes the next folder request fail, which sends the
        // portal back to the logon form with PROFILE cleared.
        LxPortal.lxmpLogin.close();
        Dialogs.press(tree, "Documents");
        assertEquals("Connection to server lost.\nPlease login again.", Dialogs.answer("OK"));
        waitUntil(() -> Dialogs.find(browser.applet, JButton.class, "SIGN IN") != null);
        assertNull(LxPortal.PROFILE);
    }

    private JCheckBox option(String label)
    {
        // Finds the label by its exact text and takes the first check box in the label's parent,
        // so each option relies on its label and box sharing one container.
        return Dialogs.find(Dialogs.find(tree, JLabel.class, label).getParent(), JCheckBox.class, null);
    }

    @Test
    public void optionsShowTheStoredSettingsAndApplyStoresThem() throws Exception
    {
        Dialogs.press(tree, "Profile");
        waitUntil(() -> Dialogs.find(tree, OptionPanel.class, null) != null);
        JButton apply = Dialogs.find(tree, JButton.class, "Apply");
        assertTrue(option("Use Task Executor").isSelected());
        assertFalse(option("UTF8 Encoding").isSelected() || apply.isEnabled());

        SwingUtilities.invokeAndWait(() -> option("UTF8 Encoding").doClick());
        // Apply is enabled only while a box differs from the stored settings: toggling UTF8 back
        // disables it again.
        assertTrue(apply.isEnabled());
        SwingUtilities.invokeAndWait(() -> option("UTF8 Encoding").doClick());
        assertFalse(apply.isEnabled());
        SwingUtilities.invokeAndWait(() -> { option("UTF8 Encoding").doClick(); option("Java Debug Mode").doClick(); });
        // Set before Apply so the assertion can show that applying resets it to false.
        LxPortal.bDownloadTest = true;
        SwingUtilities.invokeAndWait(apply::doClick);
        assertTrue(LxPortal.bUseUTF8 && LsPars.DEBUG_MODE && ! LxPortal.bDownloadTest && ! apply.isEnabled());
        // Debug mode is static, so it is switched off again before later tests run.
        LsPars.setDebug(false);

        LxPortal.bUseUTF8 = LxPortal.useTaskExecutor = false;
        // Clearing both flags and rereading with initParams shows that Apply stored UTF8 where the
        // settings are read from, not only in the static fields.
        LxPortal.initParams();
        assertTrue(LxPortal.bUseUTF8 && LxPortal.useTaskExecutor);

        Dialogs.press(tree, "Close");
        waitUntil(() -> Dialogs.find(tree, ProfileMain.class, null) == null);
    }
}
