import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * Buttons of a wizard page: Back, Finish and Cancel, which the page turns on and off.
 */
public class eSwingButPanel extends JPanel
{
    public eSwingButton btnBack = new eSwingButton("< Back");
    public eSwingButton btnCancel = new eSwingButton("Cancel");
    private eSwingButton btnFinish = new eSwingButton("Finish");

    public eSwingButPanel()
    {
        super(new FlowLayout(FlowLayout.RIGHT));
        add(btnBack);
        add(btnFinish);
        add(btnCancel);
    }

    public void setBackEnabled(boolean b)
    {
        btnBack.setEnabled(b);
    }

    public void setCancelEnabled(boolean b)
    {
        btnCancel.setEnabled(b);
    }

    public void setFinishEnabled(boolean b)
    {
        btnFinish.setEnabled(b);
    }
}
