import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The portal after logon: the tree of the user's folders, beside the open folder's shortcuts or
 * the desktop where applets load.
 *
 * The folders come from the user's folder list on the server, profiles/USER/folders.txt: one
 * folder a line, indented by two blanks a level, its fields separated by "|":
 * <br> folder|NAME[|APPLET CLASS]
 * <br> outpost|NAME|HOST|PORT
 * <br> channel|NAME|UNIQUE PLAN NAME
 * <br> Blank lines and lines starting with "#" are skipped.
 */
public class FolderTree extends JPanel implements eDesktopListener {

    private LxPortal portal;
    private Folder root = new Folder();
    private JTree tree;
    private JPanel shortcuts = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
    private JScrollPane shortcutPane = new JScrollPane(shortcuts);
    private JPanel desktop = new JPanel(null);
    private CardLayout cards = new CardLayout();
    private JPanel content = new JPanel(cards);
    private eSwingApplet current;
    private long lastIndex;

    public FolderTree(LxPortal portal) throws JHLException {
        this.portal = portal;
        root.lxFolderName = LxPortal.PROFILE;
        readFolders(new getFilefromServer(LxPortal.lxmpLogin,
            "profiles/" + LxPortal.PROFILE + "/folders.txt").readFileIntoVector());

        tree = new JTree(root);
        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (path == null)
                    return;
                Folder f = (Folder)path.getLastPathComponent();
                // a folder under an outpost first checks that server
                if (f.isRemoteFolder() && !f.getOutPost().isServerUpAndConnected(false, false))
                    return;
                openFolder(f);
            }
        });
        content.add(shortcutPane, "shortcuts");
        content.add(desktop, "desktop");
        setLayout(new BorderLayout());
        add(new JScrollPane(tree), BorderLayout.WEST);
        add(content, BorderLayout.CENTER);
        showShortcuts(root);
    }

    private void readFolders(Vector lines) {
        // the last folder read on each level, the root above them all
        Vector levels = new Vector();
        levels.addElement(root);
        for (int i = 0; i < lines.size(); i++) {
            String line = (String)lines.elementAt(i);
            String[] field = line.trim().split("\\|");
            if (field[0].length() == 0 || field[0].startsWith("#"))
                continue;
            Folder f;
            if (field[0].equals("outpost")) {
                f = new OutPost(field[2], Integer.parseInt(field[3]));
            } else if (field[0].equals("channel")) {
                Plan plan = new Plan();
                plan.setUniquePlanName(field[2]);
                Channel channel = new Channel();
                channel.setChannelPlan(plan);
                f = channel;
            } else {
                f = new Folder();
                if (field.length > 2)
                    f.appletClass = field[2];
            }
            f.lxFolderName = field[1];
            levels.setSize((line.length() - line.stripLeading().length()) / 2 + 1);
            ((Folder)levels.lastElement()).add(f);
            levels.addElement(f);
        }
    }

    /**
     * Shows the folder's children as shortcuts, or loads the applet it names onto the desktop.
     * A folder on the portal's own server first checks that the connection still stands: when it
     * is lost, the logon form comes back.
     */
    public void openFolder(LxFolder f) {
        Folder folder = (Folder)f;
        if (!folder.isRemoteFolder() && !OutPost.isServerUp(LxPortal.lxmpLogin)) {
            MessageDialog.okMessage("Server connection Lost",
                "Connection to server lost.\nPlease login again.");
            portal.logoutFromTree(0);
            return;
        }
        if (folder.appletClass == null)
            showShortcuts(folder);
        else
            loadApplet(folder);
    }

    private void showShortcuts(LxFolder f) {
        shortcuts.removeAll();
        for (int i = 0; i < f.getChildCount(); i++)
            shortcuts.add(new shortCutImage(this, (LxFolder)f.getChildAt(i)));
        cards.show(content, "shortcuts");
        shortcutPane.revalidate();
        shortcutPane.repaint();
    }

    /**
     * Shows the folder's applet again when it is on the desktop, else loads it there.
     */
    private void loadApplet(Folder f) {
        for (Component c : desktop.getComponents())
            if (((eSwingApplet)c).getFolder() == f) {
                showApplet((eSwingApplet)c);
                return;
            }
        eSwingApplet applet;
        try {
            applet = (eSwingApplet)Class.forName(f.appletClass).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            MessageDialog.okMessage(LxmpUtils.getExceptionText(e, "Cannot load " + f.lxFolderName));
            return;
        }
        applet.setBounds(0, 0, desktop.getWidth(), desktop.getHeight());
        applet.setIndex(++lastIndex);
        applet.setFolder(f);
        applet.setRemote(f.getOutPost());
        applet.setDesktopListener(this);
        applet.setStyle(f.lxFolderName);
        applet.setStyle(eSwingApplet.TITLE_STYLE);
        applet.setScriptObject(portal.getScriptObject());
        desktop.add(applet);
        applet.init();
        applet.start();
        showApplet(applet);
    }

    private void showApplet(eSwingApplet applet) {
        if (current != null)
            current.setVisible(false);
        current = applet;
        applet.setVisible(true);
        cards.show(content, "desktop");
        desktop.revalidate();
        desktop.repaint();
    }

    /**
     * Expands the folder in the tree and selects it.
     */
    public void expandLxFolder(LxFolder f) {
        TreePath path = new TreePath(f.getPath());
        tree.expandPath(path);
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
    }

    /**
     * Pops up the folder's menu at x, y in the shortcuts' scroll pane.
     */
    public void rightClickButton(LxFolder f, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem open = new JMenuItem("Open");
        open.addActionListener(e -> {
            expandLxFolder(f);
            openFolder(f);
        });
        menu.add(open);
        menu.show(shortcutPane, x, y);
    }

    /**
     * Hides the current applet; the open folder's shortcuts show again.
     */
    public void minimizeCurrentContent() {
        if (current != null)
            current.setVisible(false);
        current = null;
        cards.show(content, "shortcuts");
    }

    public void unloadContent(long index) {
        for (Component c : desktop.getComponents()) {
            eSwingApplet applet = (eSwingApplet)c;
            if (applet.getIndex() == index) {
                applet.stop();
                applet.destroy();
                desktop.remove(applet);
                if (applet == current)
                    minimizeCurrentContent();
            }
        }
        desktop.repaint();
    }
}
