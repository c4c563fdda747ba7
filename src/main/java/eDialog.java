/*
 * Shows a modal prompt with one name field and OK and Cancel buttons, placed through LxPortal over
 * its parent frame. show() resets the shared text array and then waits in setVisible(true). It
 * resumes when OK, the Enter key, Cancel or closing the window hides the dialog. The caller then
 * reads back either a one-element array holding the accepted name or null. OK and Enter both run
 * doCheck, which validates through collectRequestedValues and hides the dialog only when the input
 * passes.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;

public class eDialog extends JDialog implements WindowListener, ActionListener, KeyListener {

	eSwingTextField nameField = new eSwingTextField("", 150, 20);
	eSwingLabel name = new eSwingLabel("Name");
	eSwingButton ok = new eSwingButton("OK");
	eSwingButton cancel = new eSwingButton("Cancel");
	protected String[] text = new String[1];

	/**
	 * A blank or all-space entry fails before the character check runs.
	 */
	private boolean collectRequestedValues() {
		boolean retval = false;

		if (nameField.getText().trim().length() > 0) {
			retval = checkForSplChars();
		}
		return retval;
	}

	/**
	 * Accepts only ASCII digits, letters, spaces and underscores in the trimmed text; for example
	 * "my_name 2" passes, while "my-name" fails at the hyphen.
	 */
	private boolean checkForSplChars() {
		String str = nameField.getText().trim();
		char[] d = str.toCharArray();
		for (int i = 0; i < str.length(); i++) {
			if ((d[i] >= '0' && d[i] <= '9') || (d[i] >= 'A' && d[i] <= 'Z')
					|| (d[i] >= 'a' && d[i] <= 'z') || (d[i] == ' ') || (d[i] == '_'))
				continue;
			return false;
		}
		return true;
	}

	public eDialog(Container cont) {
		super(LxPortal.parentFrame);

		setVisible(false);
		setResizable(false);
		addWindowListener(this);

		getContentPane().setLayout(new BorderLayout());

		ok.addActionListener(this);
		cancel.addActionListener(this);
		nameField.addKeyListener(this);

		Container txtPanel = new eSwingPanel();
		txtPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
		txtPanel.add(name);
		txtPanel.add(nameField);

		Container buttPanel = new eSwingPanel(300, 60, false);
		buttPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		buttPanel.add(ok);
		buttPanel.add(cancel);

		getContentPane().add(txtPanel, BorderLayout.CENTER);
		getContentPane().add(buttPanel, BorderLayout.SOUTH);

		setSize(300, 200);
		LxPortal.setDialogLocation(this);

		ok.setToolTipText("Press here to approve the value and quit");
		cancel.setToolTipText("Press here to cancel the editing and quit");
		// Tab order cycles from the field to OK, then Cancel, then back to the field.
		nameField.setNextFocusableComponent(ok);
		ok.setNextFocusableComponent(cancel);
		cancel.setNextFocusableComponent(nameField);
		nameField.requestFocus();
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
		// Enter in the field acts like pressing OK.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			doCheck();
		}
	}

	public void windowClosing(WindowEvent e) {
		text = null;
		dispose();
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ok) {
			doCheck();
		} else {
			// Any source other than OK is treated as Cancel, which the caller sees as a null
			// result.
			text = null;
			setVisible(false);
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public String[] show(String title, String[] labels, String[] values) {
		setModal(true);
		setTitle(title);
		// A fresh array is needed on each call, since a previous cancel or close leaves text null
		// and doCheck writes into index 0.
		text = new String[1];
		// The call waits here because the dialog was made modal, and it resumes once a handler
		// hides or disposes the dialog.
		setVisible(true);
		return text;
	}

	private void doCheck() {
		String str = null;

		if (!collectRequestedValues()) {
			// Invalid input keeps the dialog open and returns focus to the field for another try.
			MessageDialog.okMessage(getTitle(), "Valid alpha-numeric name should be given.", this);
			nameField.requestFocus();
			return;
		}

		if ((str = nameField.getText()) != null) {
			text[0] = str.trim();

			// Accepted names are capped at 50 characters, so a 60-character entry keeps only its
			// first 50.
			if (text[0].length() > 50)
				text[0] = text[0].substring(0, 50);

		} else {
			text = null;
		}
		setVisible(false);
	}

	public void windowIconified(WindowEvent e) {
	}

	public void setText(String editBox, String str) {
		nameField.setText(str);
	}
}
