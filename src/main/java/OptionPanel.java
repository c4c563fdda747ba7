import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

/*
 * The GUI Panel class
 */

public class OptionPanel extends JPanel
implements ActionListener, ItemListener
{
	  
	private eSwingButton jbtApply;
	private eSwingButton jbtClose;
	private int tpWidth, iWth;

	private ProfileMain parent;

	private static boolean bFocus = true;
	
	// option names/labels
	private static final int OPT_CONN = 0;
	/**
	 * Indices into labels, texts, jcbArr and both option arrays; they must follow the order of
	 * labels.
	 */
	private static final int OPT_PORT = 1;
	private static final int OPT_TASK = 2;
	private static final int OPT_DEBG = 3;
	private static final int OPT_UTF8 = 4;
	private static final int OPT_LOAD = 5;
	
	// initial values are read from class LxPortal
	private static final String[] labels = {
		"Import Connection(s)",
		"Fixed Port Number",
		"Use Task Executor",
		"Java Debug Mode",
		"UTF8 Encoding",
		"Download Test"
	};

	private static final String[] texts = {
		"When selected, connections of user Default (if any) are added automatically "
			+ "to a remote server that is added to the tree.",
		"When selected, all remote servers are accessed using the same (fixed) port number.",
		"When selected, services that need to execute at a later date are handed over to "
			+ "the task executor. Tasks are executed at the requested time, but only one after each other.",
		"When selected, Java debug code can be triggered during this session. "
			+ "Only relevant in combination with Java logging and/or console. "
			+ "To be selected only on specific request.",
		"Accept all printable characters in Company Name of Personal Details.",
		"When selected, Display button is acting like Download."
	};

	// checkboxes to play around with
	private eSwingCheckBox[] jcbArr= new eSwingCheckBox[labels.length];
	// current option values
	private boolean[] bOptions	= new boolean[labels.length]; 
	// last option values, as set when Apply is pressed
	private boolean[] bOptionsOld = new boolean[labels.length];
	
	private static final Font eFont = new Font("Dialog", Font.PLAIN, 11);

	// initialise arrays and components
	private int initArrays() {
		
		int iResult = 0, iCurr = 0;
		eSwingCheckBox cb;
		String sCurr;
		FontMetrics fm = this.getFontMetrics(eFont);
		
		for (int i = 0; i < labels.length; i++) {
			
			sCurr = labels[i];
			iCurr = fm.stringWidth(sCurr);
			if (iCurr > iResult)
				iResult = iCurr;
			cb = new eSwingCheckBox("", false);
			jcbArr[i] = cb;
		}
		
		// adding 5 as "safe-tie" to keep label text from wrapping behind checkbox (see below)
		return (iResult + 5);  
	}

	// sub panel constructor
	private JPanel makeSubPanel(int iNo) {

		eSwingCheckBox cLocal = jcbArr[iNo];
		String sText = texts[iNo];
		String sLabel = labels[iNo];

		// create label (width is set by initArrays)
		int iHgt = 50;
		eSwingLabel lbl = new eSwingLabel(sLabel, iWth, iHgt);
		lbl.setMinimumSize(new Dimension(iWth, iHgt));
		lbl.setPreferredSize(new Dimension(iWth, iHgt));
		lbl.dontWantFocus();
		
		// create text area
		JTextArea txa = new JTextArea(sText, 0, 0);
		// calculate width using tpWidth and label and checkbox
		Dimension chb = cLocal.getPreferredSize();
		// Text area takes what is left of tpWidth: with tpWidth 600, label 120 and checkbox 20 it
		// gets 600 - 120 - 20 - 105 = 355 pixels.
		int iTxWth = tpWidth - iWth - chb.width - 105;
		// strange to have to acccept even 5 more pixels here
		if (LxPortal.bSunStyle)
			iTxWth += 5;
		txa.setSize(new Dimension(iTxWth, (iHgt - 5)));
		txa.setEditable(false);
		txa.setEnabled(true);
		txa.setLineWrap(true);
		txa.setWrapStyleWord(true);	
		txa.setOpaque(false);
		dontWantFocus(txa);
		txa.setBackground(SystemColor.window);
		txa.setFont(eFont);
		
		// create checkbox
		cLocal.addItemListener(this);	// listen for change (like action)
		cLocal.setFont(eFont);
		
		if (bFocus) {
			cLocal.focusWanted();
		}
		
		// put this talk into the panel
		JPanel pnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
		pnl.setPreferredSize(new Dimension((tpWidth - 50), iHgt + 5));
		pnl.setMaximumSize(new Dimension((tpWidth - 50), iHgt + 5));
		pnl.add(lbl);
		pnl.add(cLocal);

		JScrollPane jsp = new JScrollPane(txa, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jsp.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		// The scroll pane is 20 pixels wider than the text area it holds.
		Dimension dim = new Dimension((iTxWth + 20), iHgt);
		jsp.setPreferredSize(dim);
		jsp.setMaximumSize(dim);
		pnl.add(jsp);

		return pnl;

	}

	// constructor
	public OptionPanel (ProfileMain pm, int iTxPWi, Container pnl) {

		parent = pm;
		tpWidth = iTxPWi;

		int iWidth, iHeight;

		if (parent != null) {

			// get panel width and height
			iWidth  = parent.getSize().width;
			iHeight = parent.getSize().height;

		} else {

			// Without a parent the bounds of this panel are used; a component not yet laid out has
			// zero size here.
			iWidth  = getBounds().width;
			iHeight = getBounds().height;

		}		

		// Panel for applying
		JPanel panClose = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 2));

		// JButtons to apply and close
		jbtApply = new eSwingButton("Apply");
		jbtApply.setToolTipText("Press here to store changed settings");
		jbtApply.addActionListener(this);
		panClose.add(jbtApply);
		jbtClose = new eSwingButton("Close");
		jbtClose.setToolTipText("Press here to quit without including new changes");
		jbtClose.addActionListener(this);

		// add close button to close Panel
		JPanel panCls = new JPanel ();
		panCls.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 2));
		panCls.add(jbtClose);

		// panel to contain all option sub panels
		JPanel pLocal = new JPanel( new GridLayout( 0, 1, 15, 5 ) );

		// initialise arrays (and return width for the labels)
		iWth = initArrays();
		
		// creating subpanels and add them here
		pLocal.add(makeSubPanel(OPT_CONN));
		pLocal.add(makeSubPanel(OPT_PORT));
		pLocal.add(makeSubPanel(OPT_TASK));
		pLocal.add(makeSubPanel(OPT_DEBG));
		pLocal.add(makeSubPanel(OPT_UTF8));
		
		// set preferred size relative to the window
		pLocal.setPreferredSize(new Dimension(iWidth - 45, iHeight - 130));

		// panel of nice frame
		eSwingPanelFrame pfr = new eSwingPanelFrame(iWidth, iHeight, "Set/reset options");

		// panel to contain option panel and apply button
		JPanel pTop = new JPanel( new BorderLayout( 15, 0 ) );
		pTop.add(pLocal, BorderLayout.CENTER);
		pTop.add(panClose, BorderLayout.SOUTH);
		// add this panel to frame panel
		pfr.add(pTop);

		// Filled before the checkboxes are set, because setSelected fires itemStateChanged, which
		// compares the new value with bOptionsOld. OPT_LOAD keeps its default of false.
		bOptionsOld[OPT_CONN] = LxPortal.isDefaultConnectionAllowed;
		bOptionsOld[OPT_TASK] = LxPortal.useTaskExecutor;
		bOptionsOld[OPT_DEBG] = LsPars.DEBUG_MODE;
		bOptionsOld[OPT_PORT] = LxPortal.portNumberFixed;
		bOptionsOld[OPT_UTF8] = LxPortal.bUseUTF8; 

		// now actually set checkboxes
		jcbArr[OPT_CONN].setSelected(LxPortal.isDefaultConnectionAllowed);
		jcbArr[OPT_TASK].setSelected(LxPortal.useTaskExecutor);
		jcbArr[OPT_DEBG].setSelected(LsPars.DEBUG_MODE);
		jcbArr[OPT_PORT].setSelected(LxPortal.portNumberFixed);
		jcbArr[OPT_UTF8].setSelected(LxPortal.bUseUTF8);
		
		// add components to main panel
		this.setLayout(new BorderLayout());
 		this.add(pfr, BorderLayout.CENTER);
 		this.add(panCls, BorderLayout.SOUTH); 
 		
 		requestDefaultFocus();

		// initialise known options to default
		for (int i = 0; i < bOptionsOld.length; i++)
			bOptions[i] = bOptionsOld[i];

		// no tick event fires for options stored as false, so Apply is set here
		enableApplyButton();
	}

	// handling item Changes (tick/untick)
	public void itemStateChanged(ItemEvent ie) {
		
		boolean bSel = (ie.getStateChange() == ItemEvent.SELECTED);
		int iOpt = -1;
		Object obj = ie.getSource();
		
		if (obj.equals(jcbArr[OPT_CONN]))
			iOpt = OPT_CONN;
		else if (obj.equals(jcbArr[OPT_PORT]))
			iOpt = OPT_PORT;
		else if (obj.equals(jcbArr[OPT_TASK]))
			iOpt = OPT_TASK;
		else if (obj.equals(jcbArr[OPT_DEBG]))
			iOpt = OPT_DEBG;
		else if (obj.equals(jcbArr[OPT_LOAD]))
			iOpt = OPT_LOAD;
		else if (obj.equals(jcbArr[OPT_UTF8]))
			iOpt = OPT_UTF8;

		// now we know, tick true or false and for which option ...
		if (iOpt >= 0)
			bOptions[iOpt] = bSel;

		enableApplyButton();
		
	}

	public void actionPerformed(ActionEvent ae) {

		if (ae.getSource() == jbtClose) {

			parent.destroy();
			parent.edtl.unloadContent(parent.appletIndex);

		} else {
			// here, it can only be the Apply button because of "Enable" treatment!

			String sIni;

			 // set general parameters from checkboxes
			sIni = "0";
			// Stored values are "1" for ticked and "0" otherwise.
			if (jcbArr[OPT_CONN].isSelected())
				sIni = "1"; 
			LxPortal.setupParams(0, "defConnection", sIni);			
			
			sIni = "0";
			if (jcbArr[OPT_TASK].isSelected())
				sIni = "1"; 
			LxPortal.setupParams(0, "tskExecution", sIni);			

			sIni = "0";
			if (jcbArr[OPT_UTF8].isSelected())
				sIni = "1"; 
			LxPortal.setupParams(0, "utf8", sIni);			

			sIni = "0";
			if (jcbArr[OPT_PORT].isSelected())
				sIni = "1"; 
			LxPortal.setupParams(1, "portFixed", sIni);

			// debug and download test flags are changed at run time
			LsPars.setDebug(
					jcbArr[OPT_DEBG].isSelected());
			LxPortal.bDownloadTest =
				jcbArr[OPT_LOAD].isSelected();

			// needs to be set immediately when UTF-8 encoding is selected or de-selected
			LxPortal.bUseUTF8 = jcbArr[OPT_UTF8].isSelected();
			
			// disable button again and set all memorised options
			jbtApply.setEnabled(false);
			// The applied values become the new baseline, so enableApplyButton reports no change
			// until the next tick.
			for (int i = 0; i < bOptionsOld.length; i++)
				bOptionsOld[i] = bOptions[i];				
			
		}
		
	}

	private void dontWantFocus(JTextArea a) {
		a.setFocusable(false);
	}

	// enables the Apply button if any option differs from the last applied values
	private void enableApplyButton() {
			
		boolean bChanged = false;
		
		// The first difference is enough to enable Apply, so the loop stops there.
		for (int i = 0; i < bOptions.length; i++) {
			
			if (bOptions[i] != bOptionsOld[i]) {
				bChanged = true;
				break;
			}
			
		}
				
		jbtApply.setEnabled(bChanged);
		
	}
	
} // end of class OptionPanel
