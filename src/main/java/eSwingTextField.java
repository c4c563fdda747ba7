import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * Text field of the Swing components, in the portal's main font; the (text, w, h) form keeps w x h
 * as its preferred size.
 */
public class eSwingTextField extends JTextField
{
    public eSwingTextField(String text)
    {
        super(text);
        LxPortal.setMainFont(this);
    }

    public eSwingTextField(String text, int w, int h)
    {
        this(text);
        setPreferredSize(new Dimension(w, h));
    }
}
