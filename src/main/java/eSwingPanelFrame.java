import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Swing twin of ePanelFrame: an etched frame with its title set into the top line.
 */
public class eSwingPanelFrame extends JPanel
{
    public eSwingPanelFrame(int Width, int Height, String Title)
    {
        super(new BorderLayout());
        TitledBorder border = BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), Title);
        border.setTitleFont(new Font("Dialog", Font.PLAIN, 11));
        setBorder(border);
        setPreferredSize(new Dimension(Width, Height));
    }
}
