import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * Text field of the Swing components, in the portal's main font; the (text, w, h) form keeps w x h
 * as its preferred size, and so does setBounds (and setSize) before it is added, as in ePanel;
 * the sizes a layout manager gives it later are not kept.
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

    public void setBounds(int x, int y, int w, int h)
    {
        if (getParent() == null)
            setPreferredSize(new Dimension(w, h));
        super.setBounds(x, y, w, h);
    }
}
