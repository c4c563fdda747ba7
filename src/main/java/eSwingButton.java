import java.awt.Dimension;

import javax.swing.JButton;

/**
 * Button of the Swing components, in the portal's main font; the (text, w, h) form keeps w x h
 * as its preferred size.
 */
public class eSwingButton extends JButton
{
    public eSwingButton(String text)
    {
        super(text);
        LxPortal.setMainFont(this);
    }

    public eSwingButton(String text, int w, int h)
    {
        this(text);
        setPreferredSize(new Dimension(w, h));
    }
}
