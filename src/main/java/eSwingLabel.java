import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * Label of the Swing components, in the portal's main font; the (text, w, h) form keeps w x h
 * as its preferred size.
 */
public class eSwingLabel extends JLabel
{
    public eSwingLabel(String text)
    {
        super(text);
        LxPortal.setMainFont(this);
    }

    public eSwingLabel(String text, int w, int h)
    {
        this(text);
        setPreferredSize(new Dimension(w, h));
    }

    public void dontWantFocus()
    {
        setFocusable(false);
        setRequestFocusEnabled(false);
    }
}
