/*
 * A borderless button that shows a folder's large icon with its name centred below and a tooltip,
 * acting as a shortcut into a FolderTree. Hovering paints the border and a hand cursor. A plain
 * right-button release asks the tree for its context menu at converted coordinates, and an action
 * expands and opens the folder in the tree. For remote folders, both first climb the parents to
 * the enclosing OutPost and go on only if its server check reports it up and connected.
 */
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Displays the shortcut image icon.
 */
public class shortCutImage extends JButton implements MouseListener, ActionListener {

    private FolderTree placeTree;
    private LxFolder folderSt;
    private String toolTipText;
    /**
     * Set while the server check runs, so any release or action that arrives meanwhile returns at
     * once instead of starting a second check.
     */
    private boolean isMsgDisplayed = false;

    public void mouseClicked( MouseEvent evt) {}

    public void mousePressed( MouseEvent evt)
    {

    }

    public shortCutImage() {}



    public shortCutImage( FolderTree scTree, LxFolder lxFolder) {
        super( lxFolder.getBigIcon());
        placeTree = scTree;
        // super.setFont is called directly because this class's own setFont ignores every call.
        super.setFont( new Font("Dialog",Font.PLAIN,11));
        folderSt = lxFolder;

        String sTooltip = lxFolder.getSubTitle();
        if (sTooltip != null)
            toolTipText = sTooltip;
        else {
            // Without a subtitle, the tooltip is built from the folder name, host and port; name
            // "docs", host "srv" and port 80 give "docs on srv[80]".
            toolTipText = lxFolder.lxFolderName + " on " +
            lxFolder.getRemoteHost() +
            "[" + lxFolder.getRemotePort() + "]";
        }

        String lxFolderName = lxFolder.lxFolderName;
        this.setName(lxFolder.lxFolderName);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setText (lxFolderName);
        setBorderPainted(false);
        setToolTipText(toolTipText);

        addMouseListener(this);
        addActionListener(this);
    }

    /**
     * Unlike the constructor, there is no fallback text, so a null subtitle removes the tooltip.
     */
    public void updateToolTip() {
        String toolTipText = folderSt.getSubTitle();
        setToolTipText( toolTipText );
    }

    /**
     * Overridden to do nothing, so any later setFont call leaves the 11-point Dialog font in
     * place.
     */
    public void setFont(Font f) {
    }

    /**
     * Invoked when the mouse enters a component.
     */
    public void mouseEntered( MouseEvent evt) {
        Component conn = evt.getComponent();
        ((JButton)conn).setBorderPainted(true);
        conn.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    /**
     * Invoked when the button is released
     */
    public void mouseReleased( MouseEvent evt) {
        if( isMsgDisplayed) return ;
        Component conn = evt.getComponent();

        // Only a release whose modifiers equal exactly the right-button mask passes, so a right
        // click with Shift or Ctrl held is ignored.
        if (evt.getModifiers() != MouseEvent.BUTTON3_MASK) {
            return ;
        }
        if (((Folder)folderSt).isRemoteFolder()) {
            Folder Fold = (Folder)folderSt;
            // Climbs the parents up to an OutPost; if none is found, the server counts as down and
            // nothing happens.
            while (Fold != null && !(Fold instanceof OutPost))
                Fold = (Folder)Fold.getParent();
            boolean isServerUp = false;
            isMsgDisplayed = true;
            if (Fold != null)
                isServerUp = ((OutPost)Fold).isServerUpAndConnected(false, false);
            isMsgDisplayed = false;
            if (!isServerUp)
                return;
        }

        ((JButton)conn).setBorderPainted(true);

      /*
       * For MouseReleased Events on buttons, X,Y coordinates are relative.
       * Converting to absolute coordinates
       */
        MouseEvent event1 = SwingUtilities.convertMouseEvent(this, evt,
        ((JPanel)((JButton)conn).getParent()).getParent().getParent() );

        // The coordinates passed are those of the event converted from this button to the
        // grandparent of the panel holding the button.
        placeTree.rightClickButton( folderSt, event1.getX(), event1.getY());
    }


    public void mouseExited( MouseEvent evt) {
        Component conn = evt.getComponent();
        ((JButton)conn).setBorderPainted(false);
        ((JButton)conn).setFocusPainted(false);
        conn.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    public void actionPerformed(ActionEvent e) {
        if( isMsgDisplayed) return ;

        if (((Folder)folderSt).isRemoteFolder()) {
            Folder Fold = (Folder)folderSt;
            while (Fold != null && !(Fold instanceof OutPost))
                Fold = (Folder)Fold.getParent();
            boolean isServerUp = false;
            isMsgDisplayed = true;
            if (Fold != null)
                isServerUp = ((OutPost)Fold).isServerUpAndConnected(false, false);
            isMsgDisplayed = false;
            if (!isServerUp)
                return;
        }

        // The folder is expanded in the tree before it is opened.
        placeTree.expandLxFolder(folderSt);
        placeTree.openFolder( folderSt);
    }

    public LxFolder getLxFolder()
    {
        return folderSt;
    }

}
