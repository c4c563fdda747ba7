import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Swing twin of ePanel: only the (w, h, border) form keeps w x h as its preferred size; the
 * others size from their layout. A border is drawn when asked.
 */
public class eSwingPanel extends JPanel
{
    public eSwingPanel()
    {
        this(false);
    }

    public eSwingPanel(boolean withBorder)
    {
        if (withBorder)
            setBorder(BorderFactory.createLineBorder(SystemColor.windowBorder));
    }

    public eSwingPanel(int Width, int Height, boolean withBorder)
    {
        this(withBorder);
        setPreferredSize(new Dimension(Width, Height));
        setSize(Width, Height);
    }
}
