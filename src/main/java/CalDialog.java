import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * Class CalDialog defines a panel display for the
 * user to select dates from. It is a modal dialog.
 * <p>
 * The data members in this panel are
 * <br> panelMain   - Main Panel
 * <br> panelTime   - Time panel
 * <br> panelTimeUp - Top part of time panel
 * <br> panelTimeDelta - Middle panel with the
 * absolute/relative selector.
 * <br> panelTimeDown - Bottom panel of time panel with
 * OK and Cancel buttons.
 * <br> bl - Border Layout Manager
 * <br> lblHour - Hour label
 * <br> lblMins - minutes label
 * <br> lblSecs - seconds label
 * <br> jcHour - hour choice box
 * <br> jcMins - minutes choice box
 * <br> jcSecs - seconds choice box
 * <br> jcDelta - absolute/relative choice box
 * <br> jbOK - OK button
 * <br> jbCancel - Cancel button
 */
public class CalDialog extends JDialog implements ActionListener {

	/**
	 * Refers to this dialog itself. It is set in the constructor, and all window calls go through
	 * it.
	 */
	public JDialog jd;

	private static final String Title = "Date Time Chooser";

	// the string of time selected, typically in the
	// format 20040101 010000 ("yyyyMMdd HHmmss")
	String selectedDate = null;

	// "now", "now+<seconds>" or the absolute selected time
	String relativeDate = null;

	/**
	 * current date represents the start date
	 */
	private Date dStart;

	/**
	 * date and time entered by the user
	 */
	private Date dateEntered = null;

	/**
	 * Main panel
	 */
	private eSwingPanel panelMain = new eSwingPanel();
	private BorderLayout bl = new BorderLayout();

	/**
	 * calendar panel
	 */
	public LxCalPanel calPanel = new LxCalPanel();

	// Vertical panel for time values
	private eSwingPanel panelTime = new eSwingPanel();
	private eSwingPanel panelTimeUp = new eSwingPanel();
	private eSwingPanel panelTimeDown = new eSwingPanel();
	private eSwingPanel panelTimeDelta = new eSwingPanel();

	private eSwingLabel lblHour = new eSwingLabel("Hours");
	private eSwingLabel lblMins = new eSwingLabel("Minutes");
	private eSwingLabel lblSecs = new eSwingLabel("Seconds");

	private JComboBox jcHour = new JComboBox();
	private JComboBox jcMins = new JComboBox();
	private JComboBox jcSecs = new JComboBox();
	private JComboBox jcDelta = new JComboBox();

	private eSwingButton jbOK = new eSwingButton("OK");
	private eSwingButton jbCancel = new eSwingButton("Cancel");

	/**
	 * show the modal dialog
	 * 
	 * @return time string in format yyyyMMdd HHmmss
	 */
	public String showDialog() {

		return showThis();
	}

	/**
	 * Return the current date
	 * 
	 * @return Current Date
	 */
	private static Date getCurrentDate() {

		Date dTemp = null;

		// Passing the current time through its string form drops the milliseconds. The result is
		// whole seconds in the default time zone.
		String sDateTemp = getCurrentDateString(new Date().toString());

		SimpleDateFormat formatter = new SimpleDateFormat();
		formatter.applyPattern("yyyyMMdd HHmmss");
		formatter.setLenient(false);

		try {

			dTemp = formatter.parse(sDateTemp);
		} catch (java.text.ParseException e) {
			// unparsable date yields null
        }

		return dTemp;
	}

    /**
     * Return the date parsed from a date string.
     * This callable static method can be accessed independent
     * of any existing CalDialog objects.
     *
     * @param dString - date string to parse into Date
     *
     * @return parsed Date, or null if it cannot be parsed
     */
    public static Date getCurrentDate(String dString) {

        Date dTemp = null;

        String sDateTemp = getCurrentDateString(dString);

        SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.applyPattern("yyyyMMdd HHmmss");
        formatter.setLenient(false);

        try {

            dTemp = formatter.parse(sDateTemp);
        } catch (java.text.ParseException e) {
            // unparsable date yields null
        }

        return dTemp;
    }

	/**
	 * CalDialog constructor
	 * 
	 * @param c - popup dialog based upon the coordinates
	 * of the container that is bringing up this dialog.
	 */
	public CalDialog(Container c) {

		// Modal, with the frame holding c as owner, so setVisible(true) in showThis blocks until
		// the dialog is hidden.
		super(JOptionPane.getFrameForComponent(c), Title, true);

		jd = this;

		jd.setVisible(false);

		jd.setLocationRelativeTo(c);

		panelMain.setLayout(bl);

		jd.setDefaultCloseOperation(HIDE_ON_CLOSE);

		jd.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {

				// Closing from the window frame counts as Cancel, so showThis returns null.
				selectedDate = null;
				relativeDate = null;
			}
		});

		panelMain.setBounds(0, 0, 200, 240);

		panelMain.setDoubleBuffered(true);

		calPanel.setDoubleBuffered(true);

		// Set up Time Panel
		panelTime.setMinimumSize(new Dimension(200,80));
		panelTime.setPreferredSize(new Dimension(200,80));
		panelTime.setBounds(220,0,200,80);
		panelTime.setLayout(new BorderLayout());
		// set flow layout components
		panelTimeDown.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panelTimeDelta.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelTimeUp.setLayout(new FlowLayout(FlowLayout.LEFT));
		// add flow panels to primary time panel
		panelTime.add(panelTimeUp,BorderLayout.NORTH);
		panelTime.add(panelTimeDelta,BorderLayout.WEST);
		panelTime.add(panelTimeDown,BorderLayout.EAST);

		// add hour components
		panelTimeUp.add(lblHour);
        LxPortal.setMainFont(jcHour);

		for (int index = 0; index < 24; index++) {
			jcHour.addItem(""+index);
		}
	
		panelTimeUp.add(jcHour);
		lblHour.setHorizontalAlignment(SwingConstants.CENTER);
		lblMins.setHorizontalAlignment(SwingConstants.CENTER);
		lblSecs.setHorizontalAlignment(SwingConstants.CENTER);

		panelTimeUp.add(lblMins);
        LxPortal.setMainFont(jcSecs);
        LxPortal.setMainFont(jcMins);

		// add one digit seconds and minutes
		for (int index = 0; index < 10; index ++) {
			jcSecs.addItem("0"+index);
			jcMins.addItem("0"+index);
		}

		// add two digit seconds and minutes
		for (int index = 10; index < 60; index ++) {
			jcSecs.addItem(""+index);
			jcMins.addItem(""+index);
		}

		panelTimeUp.add(jcMins);
		panelTimeUp.add(lblSecs);
		panelTimeUp.add(jcSecs);

		jbOK.addActionListener(this);
		panelTimeDown.add(jbOK);

        LxPortal.setMainFont(jcDelta);
		jcDelta.addItem("Absolute");
		jcDelta.addItem("Relative");
		jcDelta.setSelectedItem("Absolute");
		panelTimeDelta.add(jcDelta);

		jbCancel.addActionListener(this);
		panelTimeDown.add(jbCancel);

		panelMain.add(calPanel, BorderLayout.CENTER);
		panelMain.add(panelTime, BorderLayout.SOUTH);

		//finally, put main panel into content panel
		jd.getContentPane().setLayout(new BorderLayout());
		jd.getContentPane().add(panelMain, BorderLayout.CENTER);

        // dStart is fixed here; it presets the time selectors.
        dStart = CalDialog.getCurrentDate();

		// preset the time selectors from the current time
		String sDateTemp = dStart.toString();

		// Date.toString() starts with "EEE MMM dd HH:mm:ss", so the fourth token is the time.
		StringTokenizer st = new StringTokenizer(sDateTemp, " ");

		st.nextToken(); // Day
		st.nextToken(); // Month
		st.nextToken(); // Date
		sDateTemp = st.nextToken(); // time

		String sHRTemp, sMITemp, sSETemp;

		st = new StringTokenizer(sDateTemp, ":");

		sHRTemp = st.nextToken();

		// Hour items are unpadded, "0" to "23", so "09" must become "9" to match an item. Minute
		// and second items are padded and match as they are.
		if (sHRTemp.charAt(0) == '0') {
			sHRTemp = sHRTemp.substring(1);
		}
		sMITemp = st.nextToken();
		sSETemp = st.nextToken();

		jcHour.setSelectedItem(sHRTemp);
		jcMins.setSelectedItem(sMITemp);
		jcSecs.setSelectedItem(sSETemp);

		jd.setResizable(false);

		// These bounds replace the position set by setLocationRelativeTo above.
		jd.setBounds(125, 125, 390, 350);
	}

    /**
     * Format current date string
     *
     * @param sDate String representation of date as
     * delivered by Java environment
     *
     * @return formatted date
     */
    private static String getCurrentDateString(String sDate) {

        // The first twelve entries are month names. The entry twelve places later is the matching
        // two-digit month.
        String[] sMonthList = {"Jan","Feb", "Mar", "Apr", "May", "Jun",
                "Jul", "Aug", "Sep", "Oct", "Nov", "Dec",
                "01", "02", "03", "04", "05", "06",
                "07", "08", "09", "10", "11", "12"};


        SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.applyPattern("yyyyMMdd HHmmss");
        formatter.setLenient(false);

        String sYear = null;
        String sMonth = null;
        String sDay = null;
        String sTime = null;
        String sTemp=null;

        StringBuffer sb = new StringBuffer();

        // Tokens follow Date.toString(): 0 weekday, 1 month, 2 day, 3 time, 4 zone, 5 year.
        // Example: "Thu Jan 01 01:00:00 UTC 2004" gives "20040101 010000".
        StringTokenizer st = new StringTokenizer(sDate," ");

        int count = st.countTokens();

        for (int index=0; index < count; index ++) {

            sTemp=st.nextToken();

                // part 1 - Month
            if (index == 1) {
                sMonth = sTemp;

                // A month token not found in the list is kept unchanged.
                for (int i = 0; i < 12; i ++) {

                    if (sMonth.equalsIgnoreCase(
                            sMonthList[i])) {
                        sMonth = sMonthList[i + 12];
                        break;
                    }
                }
            }
            // part 2 - day
            else if (index == 2) {

                sDay = sTemp;
            }

            // part 3 - time
            else if (index == 3) {

                sTime = sTemp;
            }

            // part 5 - Year
            else if (index == 5) {

                sYear = sTemp;
            }
        }

        // set time components
        String sHours;
        String sMinutes;
        String sSeconds;

        // Needs a fourth token of the form HH:mm:ss. With fewer tokens sTime stays null.
        StringTokenizer timeTokenizer = new StringTokenizer(sTime,":");

        sHours = timeTokenizer.nextToken();

        sMinutes = timeTokenizer.nextToken();

        sSeconds = timeTokenizer.nextToken();

        // Final format is yyyyMMdd HHmmss

        sb.append(sYear);
        sb.append(sMonth);
        sb.append(sDay);
        sb.append(" ");
        sb.append(sHours);
        sb.append(sMinutes);
        sb.append(sSeconds);

        return sb.toString();
    }

	// selected item as two digits, "00" if none or not one or two characters
	private String getValueOf(JComboBox jc) {

		String sItem = (String)jc.getSelectedItem();

		if (sItem == null) {

			sItem = "00";

		} else {

			switch (sItem.length()) {

			case 1:

				sItem = "0" + sItem;
				break;

			case 2:

				break;

			default:

				sItem = "00";

			}
		}

		return sItem;
	}

	/**
	 * Add seconds to Date Encoded as a String
	 * 
	 * @param dReferencePoint - Absolute time reference
	 * @param sSeconds - number of seconds to add
	 */
	public static void addSecondsToDate(Date dReferencePoint, String sSeconds)
	{

		// Changes the given Date in place. sSeconds must parse as an int, otherwise
		// NumberFormatException is thrown. The multiply is done in long, so large int offsets do
		// not overflow. Example: "90" adds 90000 ms.
		dReferencePoint.setTime(
				(new Integer(sSeconds)).longValue()*1000 +
				dReferencePoint.getTime());
	}

	/**
	 * CalDialog Handler for OK and Cancel
	 * 
	 * @param e - Action Event popped from Event Queue
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getSource().equals(jbCancel)) {

			// Hiding the dialog lets showThis return, and it returns null because of the reset
			// below.
			jd.setVisible(false);

			selectedDate = null;
			relativeDate = null;

			return;
		}

		String sM, sD, sH, sMi, sS;

		// Calendar months count from zero
		int iMonth = 1 + calPanel.gc.get(Calendar.MONTH);

		int iSelectedDate = calPanel.getCurrentDate();

		sD = (new Integer(iSelectedDate)).toString();

		if (iSelectedDate <10) {
			sD = "0"+sD;
		}

		sM = (new Integer(iMonth)).toString();

		if (iMonth < 10) {
			sM = "0"+sM;
		}

		sH = getValueOf(jcHour);
		sMi = getValueOf(jcMins);
		sS = getValueOf(jcSecs);

		// Example: 5 January 2004 at 9:03:07 gives "20040105 090307".
		selectedDate = (new Integer(calPanel.gc.get(Calendar.YEAR))).toString() +

			sM + sD + " " + sH + sMi + sS;

		SimpleDateFormat formatter = new SimpleDateFormat();

		formatter.applyPattern("yyyyMMdd HHmmss");
		formatter.setLenient(false);

		try {

			dateEntered = formatter.parse(selectedDate);

			Date dTemp = getCurrentDate();

			// The current time has whole-second precision, so a time within the current second is
			// accepted. On rejection the dialog stays open for another choice.
			if (dateEntered.before(dTemp)) {

				MessageDialog.okMessage(Title,
						"Please enter a date/time equal to or greater " +
						"than the current date/time.", this);

				return;
			}

			jd.setVisible(false);

			// A relative result is used when the selector is hidden or when "Relative" (index 1)
			// is chosen.
			if ((jcDelta.isVisible() == false) ||
				(jcDelta.getSelectedIndex() > 0)) {

                // The offset is in whole seconds from dTemp, the time OK was pressed.
                // Example: dTemp 10:00:00 and entered 10:05:00 give "now+300". Zero or less gives
                // "now".
                long lDateDiff = dateEntered.getTime()/1000 -
                        (dTemp.getTime()/1000);

                if (lDateDiff <= 0) {

                	relativeDate = "now";
                } else {

                	relativeDate = "now+" + lDateDiff;
                }
			}

            else {

				relativeDate = selectedDate;
            }

		} catch (java.text.ParseException ee) {

            System.out.println("CalDialog.OK: exception - " +
                    ee.getMessage());
        }
	}

	/**
	 * Determine if start time before end time
	 * 
	 * @param sStart - start time specification
	 * @param sEnd - end time specification
	 * 
	 * @return true if start time before end time
	 */
	public static boolean startBeforeEnd(String sStart, String sEnd) {

		// A missing specification is treated as in order.
		if ((sEnd == null) || (sStart == null)) return true;

		// an end time given as an offset cannot be checked

		if (sEnd.startsWith("+")) return true;

		// negative offsets are not accepted

		if (sStart.startsWith("-") || sEnd.startsWith("-")) return false;

		boolean bResult = true;

		SimpleDateFormat formatter = new SimpleDateFormat();

		formatter.applyPattern("yyyyMMdd HHmmss");

		formatter.setLenient(false);

		try {

			Date dStarting;
			Date dEnding;

			// Each "now" reads the clock separately, so the two sides can differ by milliseconds.
			if (sStart.equalsIgnoreCase("now")) {
				dStarting = new Date();
			}

			else if (sStart.startsWith("now+")) {

				dStarting = new Date();

				// A non-numeric offset throws NumberFormatException here. The catch below does not
				// handle it.
				CalDialog.addSecondsToDate(dStarting,
						sStart.substring(4));
			}
			else {

				dStarting = formatter.parse(sStart);
			}

			if (sEnd.equalsIgnoreCase("now")) {
				dEnding = new Date();
			}

			else if (sEnd.startsWith("now+")) {
				dEnding = new Date();

				CalDialog.addSecondsToDate(dEnding,
						sEnd.substring(4));
			}
			else {
				dEnding = formatter.parse(sEnd);
			}

			// Date.toString() has second resolution, so two times within the same second count as
			// equal and give false. For example, "now" against "now" gives false.
			if (dStarting.after(dEnding) ||
					dStarting.toString().equals(dEnding.toString())) {

				bResult = false;
			}

		} catch(java.text.ParseException pex) {

			bResult = false;
		}

		return bResult;
	}

	/**
	 * make this modal panel NOT display
	 * the relative/absolute selector
	 */
	public void makeRelativeAbsoluteInvisible() {

		jcDelta.setVisible(false);
	}

	/**
	 * ignored; the dialog keeps its fixed size of 390 wide and 350 tall
	 */
	public void setSize(int w , int h) {
	}

	/**
	 * show the modal dialog
	 * 
	 * @return date and time string result in the
	 * form yyyyMMdd HHmmss  or null if the Cancel
	 * button is pressed
	 */
	public String showThis() {

		jd.setBounds(125, 125, 390, 350);

		// Blocks, because the dialog is modal, until OK, Cancel or closing the window hides it.
		jd.setVisible(true);

		return selectedDate;
	}

	/**
	 * return time string for retrieval after calendar popdown
	 * 
	 * @return time string in form yyyy-MM-dd HH:mm:ss
	 */
	public String getSpecifiedDate() {

		String sFinalDate = null;

		if ((dateEntered != null) &&
			(selectedDate != null) &&
			(relativeDate != null)) {

			Date dTemp = dateEntered;

			// A relative result is recomputed from the clock at each call, so the returned time
			// moves forward between calls.
			if (relativeDate.startsWith("now+")) {

				dTemp = CalDialog.getCurrentDate();

				CalDialog.addSecondsToDate(
						dTemp, relativeDate.substring(4));
			}

			sFinalDate = CalDialog.getCurrentDateString(dTemp.toString());

			// Index 8 is the space. Example: "20040105 090307" becomes "2004-01-05 09:03:07".
			sFinalDate = sFinalDate.substring(0,4) +
			"-" + sFinalDate.substring(4,6) +
			"-" + sFinalDate.substring(6,8) +
			" " + sFinalDate.substring(9,11) +
			":" + sFinalDate.substring(11,13) +
			":" + sFinalDate.substring(13,15);
		}

		return sFinalDate;
	}

	/**
	 * return relative time string for retrieval after calendar popdown
	 *  	
	 * @return "now", "now+seconds" or time string in form yyyyMMdd HHmmss
	 */
	public String getRelativeDate() {

		return relativeDate;
	}
}
