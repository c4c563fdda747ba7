import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: finds the dialogs and components the portal shows and presses their buttons, as a
 * user would.
 */
public class Dialogs
{
    /**
     * Waits up to 10 seconds for a showing dialog whose title starts with the given text (any
     * title for null).
     */
    public static JDialog waitFor(String title) throws InterruptedException
    {
        for (int i = 0; i < 200; i++)
        {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()
                    && (title == null || String.valueOf(((JDialog) w).getTitle()).startsWith(title)))
                    return (JDialog) w;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    /**
     * Waits for a showing message or question, presses its button with the given text and
     * returns the message.
     */
    public static String answer(String button) throws InterruptedException
    {
        for (int i = 0; i < 200; i++)
        {
            for (Window w : Window.getWindows())
            {
                JOptionPane pane = w.isShowing() ? find((Container) w, JOptionPane.class, null) : null;
                if (pane != null)
                {
                    press((Container) w, button);
                    return String.valueOf(pane.getMessage());
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message");
    }

    /**
     * The first component of the type in the container, with the given text for a button or
     * label (any text for null).
     */
    public static <T extends Component> T find(Container c, Class<T> type, String text)
    {
        for (Component k : c.getComponents())
        {
            if (type.isInstance(k) && (text == null || text.equals(textOf(k))))
                return type.cast(k);
            if (k instanceof Container)
            {
                T t = find((Container) k, type, text);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    /**
     * Presses the button with the text on the event thread, without waiting for what it opens.
     */
    public static void press(Container c, String text)
    {
        AbstractButton b = find(c, AbstractButton.class, text);
        if (b == null)
            throw new AssertionError("no button " + text);
        SwingUtilities.invokeLater(b::doClick);
    }

    private static String textOf(Component k)
    {
        if (k instanceof AbstractButton)
            return ((AbstractButton) k).getText();
        if (k instanceof javax.swing.JLabel)
            return ((javax.swing.JLabel) k).getText();
        return null;
    }
}
