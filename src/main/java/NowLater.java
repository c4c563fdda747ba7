import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Wizard panel that asks whether a task runs now or later and takes its name; choosing Later opens
 * a CalDialog for the date.
 */
public class NowLater extends JPanel implements ActionListener, KeyListener {

	private ButtonGroup cbg;
	private JRadioButton ch1, ch2;
	private eSwingLabel lbl3 = new eSwingLabel("", 110, 23);
	private eSwingLabel lbl1 = new eSwingLabel("When do you want to run the task?", 185, 23);
	private eSwingLabel lbl2 = new eSwingLabel("Task Name");
	private	String result, dt;
	public JTextField planname;
	public CalDialog cal;
	private eSwingButPanel btnPnl;
	

	/**
	 * Read once, when the class is loaded, so a later change to LxPortal.parentFrame does not
	 * reach dialogs built afterwards.
	 */
	private static final Frame myFrame = LxPortal.parentFrame;

	public void requestFocus(int iWhich) {

		if (iWhich == 0)
			planname.requestFocus();

	}

	/**
	 * Returns the dialog's date whenever cal exists; the stored result is used only when cal is
	 * null.
	 */
	public String getPlanDateString() {

		if (cal != null)
			result = cal.getSpecifiedDate();

		return result;

	}

	// The constructor
	public NowLater(Image picture, eSwingButPanel pBtnPnl) {

		this.btnPnl = pBtnPnl;

		setLayout(new FlowLayout(FlowLayout.LEFT));

		eSwingPanel frame = new eSwingPanel(false);

		eSwingPanel pSouth = new eSwingPanel(false);
		eSwingPanel pNorth = new eSwingPanel(false);
		eSwingPanel pCenter = new eSwingPanel(false);
	    
	    pCenter.setLayout(new FlowLayout(FlowLayout.LEFT));
		pSouth.setLayout(new FlowLayout(FlowLayout.LEFT));
		pNorth.setLayout(new FlowLayout(FlowLayout.LEFT));

		cbg = new ButtonGroup();
		ch1 = new JRadioButton("Now", true); 
		ch2 = new JRadioButton("Later", false);
		LxPortal.setMainFont(ch1);
		LxPortal.setMainFont(ch2);
		cbg.add(ch1);
		cbg.add(ch2);

		ch1.addActionListener(this);
		ch2.addActionListener(this);

		planname = new eSwingTextField("NewTask", 150, 20);
		planname.addKeyListener(this);

		pSouth.add(lbl2);
		pSouth.add(planname);
		pSouth.add(lbl3);

		pNorth.add(lbl1);
		pNorth.add(ch1);
		pNorth.add(ch2);

		if (picture != null) {
			ImageIcon imageIcon = new ImageIcon(picture);
			pCenter.add(new JLabel(imageIcon));
		}

		frame.setLayout(null); // otherwise following setBounds has no effect
		frame.setSize(450, 300);
		
		Dimension dim = new Dimension(400, 70);
		pCenter.setMinimumSize(dim);
		pCenter.setPreferredSize(dim);
		pCenter.setBounds(0, 0, 400, 70);
		
		pNorth.setMinimumSize(dim);
		pNorth.setPreferredSize(dim);
		pNorth.setBounds(40, 80, 400, 60);

		pSouth.setMinimumSize(dim);
		pSouth.setPreferredSize(dim);
		pSouth.setBounds(40, 120, 400, 60);
		
		frame.add(pCenter);
		frame.add(pSouth);
		frame.add(pNorth);
		
		setSize(450, 300);
		// Replaces the FlowLayout set at the start, so frame needs the explicit bounds given next
		// or it is not shown at its size.
		setLayout(null);
		frame.setBounds(0, 0, 450, 300);
		add(frame);
		
		cal = new CalDialog(myFrame);

		// Tab order runs ch1, ch2, planname, then into the button panel and from its Cancel back
		// to ch1; without a button panel it loops from planname to ch1.
		ch1.setNextFocusableComponent(ch2);
		ch2.setNextFocusableComponent(planname);
		if (pBtnPnl != null)
		{
			planname.setNextFocusableComponent(pBtnPnl.btnBack);
			pBtnPnl.btnCancel.setNextFocusableComponent(ch1);
		} 
		else	
			planname.setNextFocusableComponent(ch1);
		
		lbl1.setRequestFocusEnabled(false);
		lbl2.setRequestFocusEnabled(false);
		lbl3.setRequestFocusEnabled(false);
	}

	// Method to handle this type of event
	public void keyTyped(KeyEvent ke) {

		char chKey = ke.getKeyChar();

		// Backspace always passes, so a name can still be shortened once it reaches 30 characters.
		if (chKey != '\b') {

			if (invalidKey(chKey, "-_ ", planname.getText().length()))
				ke.consume();

		}

	}

	// Method to handle this type of event - not used
	public void keyPressed(KeyEvent ke) {
	}

	// Method to handle this type of event - not used
	public void keyReleased(KeyEvent ke) {
	}

	// returns the name entered (without surrounding blanks)
	public String getPlanName() {
		return planname.getText().trim();
	}

	// validates the name, returns a corresponding error message or null if OK
	public String validateName() {

		String sErr = null;
		String sName = planname.getText();
		if (sName == null)
			sName = "";
		sName = sName.trim();
		int iLen = sName.length();

		// Length is measured after trimming, so a name of blanks only counts as empty.
		if (iLen <= 0)
			sErr = "Please enter a task name.";
		else if (iLen > 30)
			sErr = "Task name exceeds max. length of 30 characters.\nPlease enter a shorter name.";
		else {

			for (int i = 0; i < iLen; i++) {
				// The reported position counts from 1: in "ab#c" the '#' is position 3.
				if (invalidKey(sName.charAt(i), "-_ ", i))
					return "Name contains an invalid character at position "
							+ (i + 1) + ".\nPlease change.";
			}

		}

		return sErr;
	}

	// check for valid character for a software label!
	// returns true if the character is invalid
	private boolean invalidKey(char chCurr, String sSymbols, int iNameLen) {

		// iNameLen is the count of characters before this one: in keyTyped the length of the field
		// before the new character is inserted, in validateName the character's position.
		boolean bInvld = true;

		// From 30 characters on, every character is rejected; below that, letters, digits and the
		// given symbols pass, but a space passes only when the field is not empty, so a name
		// cannot start with one.
		if (iNameLen < 30) {

			if (Character.isLetterOrDigit(chCurr))
				bInvld = false;
			else if (sSymbols.indexOf(chCurr) >= 0)
				if ((chCurr != ' ')||(iNameLen > 0))
					bInvld = false;

		} else
			bInvld = true;

		return bInvld;

	}

	// returns the text of the selected radio button
	public String getRadioValue() {
		
		String result;
		if (ch1.isSelected())
			result = ch1.getText();
		else
			result = ch2.getText();
		
		return result;		
	  
	}

	// Method to handle this type of event
	public void actionPerformed(ActionEvent ae) {
		
		if (ae.getSource() == ch1) {
			
			setLabel(" ");
			
		} else if (ae.getSource() == ch2) {
			
			// action, depending on radio button:
			if (btnPnl != null) {
				btnPnl.setCancelEnabled(false);
				btnPnl.setBackEnabled(false);
				btnPnl.setFinishEnabled(false);
			}
			
			// Both choices stay disabled until showDialog returns, so a second Later event cannot
			// open the dialog again.
			ch1.setEnabled(false);
			ch2.setEnabled(false);

			setLabel("");

			// to ensure dialog appears in its correct place when displayed
			// as a result of mouse click on radio button
			planname.setEnabled(false);
			cal.setSize(390, 350);
			dt = cal.showDialog();
			
			ch1.setEnabled(true);
			ch2.setEnabled(true);
			planname.setEnabled(true);

			// get back result from pressed button
			if (dt == null)
				ch1.setSelected(true); // If cancel was pressed, set radio button to "immediate" follow up
			else {
				// Kept in result so getPlanDateString can return it.
				result = cal.getSpecifiedDate();
				setLabel(result);
			}
			
			if (btnPnl != null) {
				btnPnl.setCancelEnabled(true);
				btnPnl.setBackEnabled(true);
				btnPnl.setFinishEnabled(true);
			}

		}
		
	}

	// returns the relative date if requested and available, otherwise the chosen date
	public String getPlanDate(boolean bRelative) {

		// Falls back to dt, which is null if Later was never confirmed.
		String sRdt = null;
		if (bRelative)
			sRdt = cal.getRelativeDate();

		if (sRdt == null)
			sRdt = dt;

		return sRdt;

	}
	
	private void setLabel(String sNew) {
		
		lbl3.setText(sNew);
		
	}
	
} // end of class NowLater
