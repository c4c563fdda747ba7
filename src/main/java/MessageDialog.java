/*
 * Shows modal Swing option panes. The one- and two-argument okMessage forms fill in
 * LxPortal.sPortalName as the title and LxPortal.parentFrame as the parent, then hand over to the
 * three-argument form.
 */
import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Modal messages of the portal.
 */
public class MessageDialog
{
    public static void okMessage(String msg)
    {
        okMessage(LxPortal.sPortalName, msg);
    }

    public static void okMessage(String title, String msg)
    {
        okMessage(title, msg, LxPortal.parentFrame);
    }

    public static void okMessage(String title, String msg, Component parent)
    {
        JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Returns 0 for Yes.
     */
    public static int yesNoMessage(String title, String msg)
    {
        // showConfirmDialog gives YES_OPTION (0), NO_OPTION (1), or CLOSED_OPTION (-1) when the
        // dialog is closed without a choice.
        return JOptionPane.showConfirmDialog(LxPortal.parentFrame, msg, title, JOptionPane.YES_NO_OPTION);
    }
}
