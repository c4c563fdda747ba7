import javax.swing.JCheckBox;

/**
 * Check box of the Swing components, in the portal's main font.
 */
public class eSwingCheckBox extends JCheckBox
{
    public eSwingCheckBox(String text)
    {
        this(text, false);
    }

    public eSwingCheckBox(String text, boolean selected)
    {
        super(text, selected);
        LxPortal.setMainFont(this);
    }

    public void focusWanted()
    {
        setFocusable(true);
        setRequestFocusEnabled(true);
    }
}
