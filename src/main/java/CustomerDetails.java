/*
 * Shows thirteen customer fields as label and text-field pairs in a Swing panel and checks their
 * characters as they are typed and as focus moves between them. Saved values come from
 * profiles/<profile>/CustomerDetails.txt on the server through getExistingValues, held in
 * initialDetails (three extra entries, then the thirteen fields), and copied into the text fields
 * by setExistingValues. Focus and key listeners validate each field into data; getParameters
 * revalidates all of them into dataPos and builds the XML, and storeInformation writes dataPos
 * back only when it differs from initialDetails. The focus methods share editedIndex,
 * previousIndex, enableFocus and fromFormCheck, so the order in which they set and clear these
 * matters.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.PrintWriter;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class CustomerDetails extends JPanel implements FocusListener, KeyListener {
	
	/**
	 * Indexed in the same order as labelNames and tagNames, so each INX_ constant picks the same
	 * field in all of them.
	 */
	eSwingLabel     label[];
	eSwingTextField text[];
	JPanel          panel;
	
	/**
	 * Function (2) and Zip Code (9) have no constant and fall to the default branch of
	 * isValidChar.
	 */
	private final static int INX_LASTNAME  = 0;
	private final static int INX_FIRSTNAME = 1;
	private final static int INX_COMPANY   = 3;
	private final static int INX_ADDR1     = 4;
	private final static int INX_ADDR2     = 5;
	private final static int INX_CITY      = 6;
	private final static int INX_STATE     = 7;
	private final static int INX_COUNTRY   = 8;
	private final static int INX_PHONE     = 10;
	private final static int INX_FAX       = 11;
	private final static int INX_EMAIL     = 12;
	
	/**
	 * A 1 marks a field that may be left empty; only Address2 (index 5) is optional, and
	 * getParameters stores "" for it instead of failing.
	 */
	private final static int[] iOptionalFields = new int[] {0,0,0,0,0,1,0,0,0,0,0,0,0};
	/**
	 * These take slots 0 to 2 of initialDetails and of the stored file, so tagNames entry i lives
	 * at i + tagExtra.length there.
	 */
	private final static String[] tagExtra  = 
		new String[] { "extid", "E-mail", "contractno" };
	private final static String[] labelNames = 
		new String[] { "Last Name", "First Name", "Function", "Company", "Address1", 
				"Address2", "City", "State", "Country", "Zip Code", "Phone", "Fax", "E-mail" };
	private final static String[] tagNames = 
		new String[] { "lastname", "firstname", "function", "company", "address1", 
				"address2", "city", "state", "country", "zipcode", "phone", "fax", "email" };
	private final static String[] tagsServiceData = 
		new String[] { "service", "date", "partner", "ellesinfo" };
	private final static int INX_SERVICE = 0;
	private final static int INX_DATE    = 1;
	private final static int INX_PARTNER = 2;
	private final static int INX_VERSION = 3;
	
	private      String sPartner;
	private      boolean bSilent;
	protected    String sReadError;
	/**
	 * Scratch value shared by the validate methods and getEmailAddress; each call overwrites it.
	 */
	String       tempData;
	/**
	 * A field's slot stays null until its text passes validation, which getParameters reads as a
	 * missing value.
	 */
	String[]     data;
	String[]     dataPos;
	
	public String emailAddr=null;
	private String[][]   serverDetails;
	
	/**
	 * editedIndex is the field that has focus now; previousIndex is the field just left, which
	 * validateFields checks.
	 */
	private int editedIndex=-1, previousIndex=-1;
	boolean  enableFocus;
	eSwingLabel   headLabel;
	JPanel        headPanel;
	JPanel        detailPanel;
	String        dateString;
	String        service;
	String        sVersionInfo;
	String        profName;
	PrintWriter   pw;
	String[]      initialDetails;

	String strVersionInfo="";
	boolean fromFormCheck=false;
	boolean okPress=false;
	int editIndex1=-2, editIndex2=-2; // For duplicate calls to validation
	Container parentFrame;
	String sError;
	
	/**
	 * Gives the three extra values from initialDetails followed by the thirteen dataPos values;
	 * dataPos holds nulls until getParameters fills it.
	 */
	public String[] getCurrentValues() {
		String[] values = new String[tagExtra.length+tagNames.length];
		
		for (int i=0; i<tagExtra.length; i++)
			values[i] = initialDetails[i];
		for (int i=tagExtra.length, lim=tagNames.length+tagExtra.length; i<lim; i++)
			values[i] = dataPos[i-tagExtra.length];
		
		return values;
	}
	/**
	 * Returns "" for null or empty input, and removes one pair of enclosing double quotes, e.g.
	 * "\"Smith\"" becomes Smith.
	 */
	private String stripQuotes(String str) {
		if (str == null || str.length() == 0) return "";
		int len=str.length();
		if (str.charAt(0)=='"' && str.charAt(len-1)=='"')
			str=str.substring(1, len-1);
		return str; 
	}

	/**
	 * Returns null until setServerDetails is called. Each row needs at least five entries:
	 * hostname, server type, status, portal version and an optional file name, all appended as
	 * given.
	 */
	public String getServerDetailsXml() {
		String sBuff=null;

		if (serverDetails != null) {
			StringBuffer strBuffer = new StringBuffer();

			strBuffer.append("\t<servers>\n");
			for (int element=0; element<serverDetails.length; element++) {
				strBuffer.append("\t   <server hostname=\"").append(serverDetails[element][0]);
				strBuffer.append("\" servertype=\"").append(serverDetails[element][1]);
				strBuffer.append("\" status=\"").append(serverDetails[element][2]).append("\"\n");
				strBuffer.append("\t\tportalversion=\"").append(serverDetails[element][3]).append("\">\n");
				if (serverDetails[element][4] != null)
					strBuffer.append("\t\t<filename>").append(serverDetails[element][4]).append("</filename>\n");
				strBuffer.append("\t   </server>\n");
			}
			strBuffer.append("\t</servers>\n");
			sBuff = strBuffer.toString();
		}
		return sBuff;
	}

	/**
	 * Stores the trimmed text of previousIndex in data only if it is non-empty and every character
	 * passes isValidChar; otherwise data stays null.
	 */
	private void validateOthers()
    {
    	if (previousIndex<0) return;
    	
		tempData = text[previousIndex].getText();
		if (tempData != null) {
			tempData = tempData.trim();
			if (tempData.length() > 0 && isValidField(tempData, previousIndex) < 0)
				data[previousIndex] = tempData;
			else
				return;
		}
    	else if (previousIndex!=editedIndex)
			enableFocus=true;

    }
    
	public void keyPressed(KeyEvent e){}
	
	/**
	 * Compares from offset tagExtra.length because dataPos holds only the thirteen fields; a null
	 * in dataPos never equals the initial value, so it counts as a change.
	 */
	private boolean dataUnchanged() {
		// if data originally in data file unchanged no new entry to be made
		for (int i=0; i<dataPos.length; i++)
			if (!initialDetails[i+tagExtra.length].equals(dataPos[i]))
				return false;
		return true;
	}
	
	/**
	 * Expects getParameters to have filled dataPos. Returns true when nothing changed or the write
	 * succeeded; on failure sError is set and shown unless the panel is silent.
	 */
	public boolean storeInformation(LxmpConnection lxmpLogin) {
		
		if (dataUnchanged())
			return true;
		
		sError = null;
		
		String fName = "profiles/"+profName+"/CustomerDetails.txt";
    	try {
    		Vector content = new Vector();
    		// The three extra values come from initialDetails, with null written as "".
    		content.addElement(tagExtra[0]+" = \""+getDataString(0)+'"');
    		content.addElement(tagExtra[1]+" = \""+getDataString(1)+'"');
    		content.addElement(tagExtra[2]+" = \""+getDataString(2)+'"');
    		for (int i=0; i<tagNames.length; i++)
    			content.addElement(tagNames[i] +" = \""+dataPos[i]+'"'); 
    		
    		// A non-zero result from writeFile is treated as failure and explained by
    		// errorDetails.
    		if (lxmpLogin.writeFile(content, fName) != 0) {
    			sError = "Failed to write "+fName;
    			String dtlsText = errorDetails(lxmpLogin);
    			if (dtlsText != null)
    				sError +="\n"+dtlsText;
    			LxmpUtils.ConsMesg(sError);
    		}
    		else
    			return true;
    	}
    	catch (Exception e) {
    		sError = "Exception writing "+fName+"\n"+LxmpUtils.getExceptionText(e);
			LxmpUtils.ConsMesg(sError);
	    	e.printStackTrace();
    	}
   		if (sError != null && !bSilent)
			callMessageDialog(sError);
    	
    	return false;
	}
	
	/**
	 * Turns the connection's last error into text. For example "Disk full [Quota exceeded]"
	 * becomes "Disk full " plus "\nDetails: quota exceeded", since the bracketed part is split off
	 * and its first letter lowercased.
	 */
	private String errorDetails(LxmpConnection lxmpLogin) {
		String dtlsText=null;
		String msg=null;
		if (lxmpLogin.isClosed()) {
			dtlsText = "Primary server connection is prematurely closed.";
		}
		else {
			LxmpError err = lxmpLogin.getErrorInfo();
			if (err != null) {
				dtlsText = err.Text;
				// Drops the first word and capitalizes what follows.
				if (dtlsText.startsWith("LOC.WRITEFILE"))
					dtlsText = lowerUpper(dtlsText.substring(dtlsText.indexOf(" ")+1),0);
				int pos = dtlsText.indexOf("[");
				if (pos > 0) {
					msg = dtlsText.substring(pos+1);
					dtlsText = dtlsText.substring(0, pos);
					pos = msg.indexOf("]");
					if (pos > 0)
						msg = msg.substring(0, pos);
					msg=lowerUpper(msg, 1);
					dtlsText +="\nDetails: "+msg;
				}	
			}
		}
		return dtlsText;
	}

	/**
	 * Leaves an existing array alone; otherwise creates sixteen "" entries so later equals and
	 * indexing calls find no nulls.
	 */
	private void initInitialValues() {
		if (initialDetails == null) {
			initialDetails = new String[tagExtra.length+tagNames.length];
			for (int i=0; i<initialDetails.length; i++)
				initialDetails[i]="";
		}
	}
	/**
	 * changeType 0 uppercases the first character and any other value lowercases it; the string
	 * needs at least one character.
	 */
	private String lowerUpper(String strIn, int changeType) {
		String cIn = strIn.substring(0,1);
		String cUp = (changeType==0?cIn.toUpperCase():cIn.toLowerCase());
		if (!cIn.equals(cUp))
			strIn = cUp+strIn.substring(1);
		return strIn;
	}
	/**
	 * Gives emailAddr only when getParameters returns exactly "OK", and null otherwise.
	 */
	public String checkValues( boolean fromButton, boolean bWriteXml) {
		String sResult = getParameters(fromButton, bWriteXml);
		if (sResult != null && sResult.equals("OK"))
			return emailAddr;
		else
			return null;
	}
	/**
	 * A negative previousIndex means no field was left, so nothing is checked.
	 */
	private void validateFields() {
		
		if (previousIndex==INX_PHONE)
			validatePhone();
		else if (previousIndex==INX_EMAIL)
			validateEmail();
		else if (previousIndex>=0)
			validateOthers();
	}

	public void callMessageDialog( String message) {
		MessageDialog.okMessage("Customer Details", message, parentFrame);
	}

	public void setServerDetails(String[][] servDet) {
		serverDetails = servDet;
	}

	/**
	 * Returns the index of the first rejected character, or -1 if all pass; "O'Neil" as a last
	 * name gives 1.
	 */
	private int isValidField(String data, int inx) {
		int len=data.length();
		for (int i=0; i<len; i++)
			if (!isValidChar(data.charAt(i), inx)) return i;
		return -1;
	}
	/**
	 * Another CustomerDetails donates its values if it read them without error; otherwise they are
	 * read from the server again, and a new read error leaves this panel untouched.
	 */
	public void setInitialData(Object input, LxmpConnection lxmpLogin) {
		
		if (input instanceof CustomerDetails)
		{
			CustomerDetails initialData = (CustomerDetails) input;
			
			if (initialData.sReadError==null) {
				initialDetails = initialData.initialDetails;
			}
			else {
				// Go to server and try from there
				String[] serverValues = getExistingValues(lxmpLogin);
				if (sReadError != null) return;
				initialDetails = serverValues;
			}
			initInitialValues();
			setExistingValues();
		}
		else if (input instanceof String[])
		{
			// An array is only stored here; the text fields are not updated.
			initialDetails = (String[]) input;
		}
	}

	/**
	 * A null service skips reading saved values and version information and is then set to "".
	 */
	public CustomerDetails(LxmpConnection lxmpLogin, String service, JDialog thisDialog, boolean errorSilence) {
		parentFrame = thisDialog;
		setLayout(new BorderLayout(10,5));
		bSilent = errorSilence;
		detailPanel = new JPanel(new GridLayout(0,1));
		headPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		profName = LxPortal.PROFILE;
		this.service = service;
		if (this.service != null) {
			initialDetails = getExistingValues(lxmpLogin);
			initInitialValues();
		}
		 
		dataPos = new String[tagNames.length];
		
		// The timestamp is fixed once at construction in MM/dd/yy HH:mm:ss form and later sent as
		// the service date.
		Date datum = new Date();
		StringBuffer sbuf = new StringBuffer();
		SimpleDateFormat smform = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
		FieldPosition fp = new FieldPosition(0);
		smform.setLenient(false);
		dateString = smform.format(datum, sbuf, fp).toString();
        
        headLabel = new eSwingLabel("   Please verify (or enter) your personal details:");
        headPanel.setSize(350,25);
        headPanel.add(headLabel);
        
        label = new eSwingLabel[labelNames.length];
        text  = new eSwingTextField[labelNames.length];
        data  = new String[labelNames.length];
        
        for (int i=0; i<labelNames.length; i++) {
        	data[i]=null;
            label[i] = new eSwingLabel(labelNames[i]);
   		    label[i].setBounds(0,0,60,20);
   		    label[i].setRequestFocusEnabled(false);
            text[i]  = new eSwingTextField("");
            text[i].setBounds(0,0,100,20);
            text[i].addFocusListener(this);
            text[i].addKeyListener(this);
        }
        
        // With thirteen fields lim is 12, so i runs 0, 2, ... 10, giving six rows of two; E-mail
        // (index 12) gets its own row below.
        for (int i=0, lim=labelNames.length-1; i<lim; i+=2) {
        	
			panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 10));
			panel.setBounds(0,0,400,20);
			panel.add(label[i]);
			panel.add(text[i]);
			panel.add(label[i+1]);
			panel.add(text[i+1]);
			detailPanel.add(panel);
        }
   	    text[labelNames.length-1].setBounds(0, 0, 150, 20);
		
		panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 10));
		panel.setBounds(0,0,400,20);
		int lastInx = text.length-1;
		panel.add(label[lastInx]);
		panel.add(text[lastInx]);
		detailPanel.add(panel);

        int lim=text.length-1;
        for (int i=0; i<lim; i++)
        	text[i].setNextFocusableComponent(text[i+1]);
        // The focus chain wraps from E-mail back to Last Name.
        text[lim].setNextFocusableComponent(text[0]);

		add(headLabel, BorderLayout.NORTH);
		add(detailPanel,BorderLayout.CENTER);
		
		if (this.service != null) {
			
			text[0].requestFocus();
			
			sVersionInfo = LxmpUtils.getVersionInfo(lxmpLogin, 0);
			if (sVersionInfo == null)
				sReadError = "Unable to retrieve version information.\nReason: "+errorDetails(lxmpLogin);
		} else {
			this.service = ""; // Does not want to test the service part
		}
		if (sVersionInfo == null)
		{
			sVersionInfo = ""; // Nothing to work with
			return;
		}
		// Only the first line of the version text goes into strVersionInfo.
		StringTokenizer st = new StringTokenizer(sVersionInfo, "\n");
		if(st.hasMoreTokens())
		{
			strVersionInfo = st.nextToken();
		}

	}
	/**
	 * Consuming the event keeps a rejected character out of the field; with no field edited (-1)
	 * the default rule applies.
	 */
	public void keyTyped(KeyEvent e) {

		if (!isValidChar(e.getKeyChar(), editedIndex))
			e.consume();
	}

	/**
	 * Builds no components and leaves text, label, data and dataPos unset; it only loads the saved
	 * values, silently.
	 */
	public CustomerDetails(LxmpConnection lxmpLogin, Container parentFrame) {
		profName = LxPortal.PROFILE;
		service = "";
		sVersionInfo = "";
		this.parentFrame = parentFrame;
		bSilent = true;
		initialDetails = getExistingValues(lxmpLogin);
	}
	
	/**
	 * A phone number needs at least five characters after trimming, besides passing the character
	 * check.
	 */
	private void validatePhone()
    {
    	
		tempData = text[INX_PHONE].getText();
		if (tempData != null) {
			tempData = tempData.trim();
			if (tempData.length() >= 5 && isValidField(tempData, INX_PHONE) < 0)
				data[INX_PHONE] = tempData;	
			else
				return;
		}
    	else if (editedIndex!=INX_PHONE)
			enableFocus=true;
    }
    
	/**
	 * Letters and backspace are accepted for every field; the switch adds the field-specific
	 * characters.
	 */
	private boolean isValidChar(char c, int inx) {
		
		if (c >= 'a' && c <= 'z')
			return true;
		if (c >= 'A' && c <= 'Z')
			return true;
		if (c=='\b')
			return true;
		
		boolean isDigit = (c >= '0' && c <= '9');
		
		switch (inx) {
		
			case INX_LASTNAME:  // no break
			case INX_FIRSTNAME:
				if (isDigit || c==' ' || c == '.') return true; break;
			case INX_COMPANY:
				// Company accepts any non-control character below 0x7F, or any non-control
				// character when LxPortal.bUseUTF8 is set.
				if (!Character.isISOControl(c) && (c < 0x7F || LxPortal.bUseUTF8)) return true; break;
			case INX_ADDR1:     // no break
			case INX_ADDR2:
				if (isDigit || c == '#' || c == ' ') return true; break;
			case INX_CITY:      // no break
			case INX_STATE:     // no break
			case INX_COUNTRY:
				if (c==' ') return true; break;
			case INX_PHONE:     // no break
			case INX_FAX:
				if (isDigit || c==' ' || c =='(' || c == ')' || c=='-' || c=='+')
					return true; 
				break;
			case INX_EMAIL:
				if (isDigit || c=='.' || c=='@' || c=='-' || c=='_')
					return true; 
				break;
			default:
				if (isDigit || c==' ')
					return true; 
				break;
		}
			
		return false;
	}
	/**
	 * Needs initialDetails to hold at least sixteen entries; fields i+3 map onto text field i.
	 */
	public void setExistingValues()
    {
        
        String[] serverValues = new String[tagNames.length];

		for (int i=0; i<serverValues.length; i++)
			serverValues[i] = initialDetails[i+tagExtra.length];

        for (int i=0; i<labelNames.length; i++) {
        	if (serverValues[i] != null)
            	text[i].setText(serverValues[i]);
        	// data takes the stored value even if it would fail validation, so stored values are
        	// accepted until the field is edited.
        	data[i]=serverValues[i]; // allow non-empty incorrect let through
        }
		emailAddr = serverValues[INX_EMAIL];
    }
    
	/**
	 * Falls back to LxPortal.lxmpLogin when no connection is given. Problems are recorded in
	 * sReadError, and an empty file counts as one. Returns null when no line was read.
	 */
	private String[] getExistingValues(LxmpConnection lxmpLogin)
    {
    	Vector      content      = new Vector();
		String[]    serverValues = null;
        getFilefromServer srvFile;
    	
 		sPartner = null;
 		sReadError = null;
 		if (lxmpLogin == null)
			lxmpLogin = LxPortal.lxmpLogin;
        try {
        	
    		String fName = "profiles/"+profName+"/CustomerDetails.txt";
			if (lxmpLogin.isServerFile(fName)) {
        		
	            srvFile = new getFilefromServer(lxmpLogin, fName);
	            if (srvFile.getError() == null) {	            
		            String line;
		            
		            while ((line=srvFile.readLine())!=null)	             
		            	content.addElement(line);
	            	if (content.size()<= 0)
	    				sReadError = errorDetails(lxmpLogin);
	            } else {
	            	sReadError = srvFile.getError();
	            }
			} else {
				sReadError = errorDetails(lxmpLogin);
			}
			if (sReadError != null)
				LxmpUtils.ConsMesg("CustomerDetails.getExistingValues ("+fName+") failed\nDetails: "+sReadError);
    		Parameters param = new Parameters();
    		sPartner = param.getPartnerName();
        }
        catch (Exception e){
        	sReadError = errorDetails(lxmpLogin);
        	if (sReadError == null)
        		sReadError = e.getMessage();
        	else
        		sReadError = "Unable to retrieve Customer Details.\nReason: "+sReadError;
        	// getMessage may return null, so a generic message with the exception text is used.
        	if (sReadError == null)
        		sReadError = "Exception in CustomerDetails.getExistingValues\n"+LxmpUtils.getExceptionText(e);
			LxmpUtils.ConsMesg(sReadError);
        }
        if(content.size() > 0) {
        	
    
            serverValues = new String[tagExtra.length+tagNames.length];

    		for (int i=0; i<serverValues.length; i++)
    			serverValues[i] = "";
    		
    		// A first line containing " = " selects the keyed format; otherwise lines are taken by
    		// position, up to sixteen.
    		if (((String)content.elementAt(0)).indexOf(" = ") > 0) {
    			for (int i=0, vlim=content.size(); i<vlim; i++) {
    				String str = (String)content.elementAt(i);
    				int pos = str.indexOf(" = ");
    				if (pos > 0) {
        				// For example lastname = "Smith" gives key lastname, index 3 and value
        				// Smith; unknown keys are skipped.
        				int inx = findKeyWord(str.substring(0,pos));
        				if (inx >= 0)
        					serverValues[inx] = stripQuotes(str.substring(pos+" = ".length()));
    				}
    			}
    		} else {
	            int lim = serverValues.length;
	            if (lim > content.size())
	            	lim = content.size();
	            for (int i=0; i<lim; i++)
	                serverValues[i] = (String)content.elementAt(i);
    		}
    		
    		// The stored address is passed through Mailer.adjustMailAddress, and the changed form
    		// replaces the stored value.
    		String aStr = Mailer.adjustMailAddress(serverValues[INX_EMAIL+tagExtra.length]);
    		boolean adjusted = true;
    		if (aStr.equals(serverValues[INX_EMAIL+tagExtra.length]))
    				adjusted = false;
   			emailAddr = aStr;
   			if (adjusted)
   				serverValues[INX_EMAIL+tagExtra.length] = aStr;
    		
        }
        
        if (sReadError != null && !bSilent)
        	callMessageDialog(sReadError);
        srvFile = null;
        content = null;
        
        return serverValues;
    }
	
	public void focusLost(FocusEvent e){}

	public void keyReleased(KeyEvent e){}
    
	/**
	 * Both the address check and the character check must pass before data and emailAddr are
	 * updated.
	 */
	private void validateEmail()
    {
		tempData = text[INX_EMAIL].getText();
		if (tempData != null)
			tempData = tempData.trim();
		if (LxmpUtils.validateEmailAddr(tempData) && isValidField(tempData, INX_EMAIL) < 0) {
			data[INX_EMAIL] = tempData;
			emailAddr = tempData;
		} else if (editedIndex != INX_EMAIL)
			enableFocus=true;
    }
    /**
     * Treats the focused field as just left so its value is validated, e.g. before the dialog
     * closes without a focus change.
     */
    public void lastParameterChanged() {
    	previousIndex = editedIndex;
    	editedIndex   = -1;	
    	validateFields();
	}
	public String getDateString()
    {
        return dateString;
    }

	/**
	 * The position is 1-based: "O'Neil" as a last name gives "Character ''' at position 2 is not
	 * accepted."; an empty field gives "".
	 */
	private String makeErrorDetails(int inx) {
		String errDtl = "";
		String str = text[inx].getText();
		if (str != null && str.trim().length()>0) {
			int len = isValidField(str, inx);
			if (len >= 0)
				errDtl = "\nCharacter '"+str.charAt(len)+"' at position "+(len+1)+" is not accepted.";
				
		}
		return errDtl;
	}
	/**
	 * Only the version entry is flagged 1 for GenerateTags; a null line uses the version text read
	 * at construction.
	 */
	public String getServiceDetails(String sVersionLine) {
		String[] values = new String[tagsServiceData.length];
		GenerateTags gTags = new GenerateTags();
		int[]  lotuscript = new int[tagsServiceData.length];

		if (sVersionLine == null)
			sVersionLine=sVersionInfo;
		lotuscript[INX_VERSION] = 1;
		values[INX_VERSION] = sVersionLine;
		values[INX_SERVICE] = service;
		values[INX_DATE   ] = dateString;
		values[INX_PARTNER] = sPartner;
		return gTags.generateTag(tagsServiceData, values, lotuscript, "service_data");
	}
	/**
	 * An index out of range, a missing array or a null entry all give "".
	 */
	private String getDataString(int inx) {
		String sRval = null;
		if (initialDetails != null && inx >=0 && inx < initialDetails.length)
			sRval = initialDetails[inx];
		return sRval==null?"":sRval;
	}
    public void setOKPressed(boolean b) {
    	okPress=b;
    }
	/**
	 * Reads the text field directly and returns null for an address that fails validateEmailAddr;
	 * data is not touched.
	 */
	public String getEmailAddress() {
		tempData = text[INX_EMAIL].getText();
		if (tempData != null) {
			tempData = tempData.trim();
			if (!LxmpUtils.validateEmailAddr(tempData))
				tempData = null;
		}
		return tempData;
	}
	/**
	 * Maps a file key to its initialDetails index, e.g. email gives 12 + 3 = 15 and extid gives 0;
	 * returns -1 when unknown.
	 */
	private int findKeyWord( String name) {
		
		for (int i=0; i<tagNames.length; i++) {
			if (name.equals(tagNames[i]))
				return i+tagExtra.length;
		}
		for (int i=0; i<tagExtra.length; i++) {
			if (name.equals(tagExtra[i]))
				return i;
		}
		return -1;
	}
	/**
	 * Clears data and validates every field by pointing previousIndex at each one in turn, so the
	 * result does not depend on earlier focus events.
	 */
	public String getParameters( boolean fromButton, boolean XMLincluded ) {
		
		data = new String[labelNames.length];
		editedIndex = -1;
		for (int i=0; i<labelNames.length; i++) {
			data[i]=null;
			previousIndex = i;
			validateFields();
		}
		for (int i=0; i<data.length; i++)
			dataPos[i] = data[i];
		
		int errorInx=-1;
		// Stops at the first required field that is null or a phone number shorter than five
		// characters; empty optional fields become "".
		for (int i=0; i<data.length; i++) {
			if (dataPos[i] == null) {
				if (iOptionalFields[i] == 0) {
					errorInx = i;
					break;
				} else 
					dataPos[i]="";
			} else if (i==INX_PHONE && dataPos[INX_PHONE].length()<5) {
				errorInx = i;
				break;
			}
		}
		if (errorInx >= 0) {
			if (fromButton) {
				// fromFormCheck is set while focus moves to the bad field so that focusGained does
				// not validate again during the move.
				fromFormCheck=true;
				String errDtl = makeErrorDetails(errorInx);
				callMessageDialog("Field "+label[errorInx].getText()+" is not valid."+errDtl);
				okPress=false;
				parentFrame.requestFocus();
				text[errorInx].requestFocus();
				fromFormCheck=false;
			}
			return null;
		}
		String sReturn="OK";
		if (XMLincluded) {
			GenerateTags gTags = new GenerateTags();
			int[]  lotuscript = new int[tagNames.length];
			// Only the company value is flagged 1 for GenerateTags.
			lotuscript[INX_COMPANY]=1;
			sReturn = gTags.generateTag(tagNames, dataPos, lotuscript, "customerdetails");
		}
		return sReturn;
	}

	public String getParameters() {
		return getParameters( true, true );
	}

	/**
	 * Ignored after OK is pressed. When focus moves away from the edited field, it becomes
	 * previousIndex and the new field is found by its source.
	 */
	public void focusGained(FocusEvent e){

    	if (okPress) return;

		if (editedIndex >= 0) {
			previousIndex = editedIndex;
		
			if (!e.getSource().equals(text[editedIndex]))
				editedIndex = -1;
		}
			
		if (editedIndex < 0) {
	        for (int i=0; i<labelNames.length; i++)
	        	if (e.getSource().equals(text[i])) {
	        		editedIndex = i;
	        		break;
	        	}
		}
		
		// The same previous and current pair as the last event is handled only once.
		if (previousIndex==editIndex1 && editedIndex==editIndex2) return; // Duplicated
		editIndex1=previousIndex;
		editIndex2=editedIndex;
		
	 	if (fromFormCheck) return;	// Skip if validation called from the form check

	    // enableFocus skips exactly one validation and is then cleared.
	    if (enableFocus) {
			enableFocus=false;
			return;
		}
	   	validateFields();
   }
	
	public String getError() {
		return sError;
	}




}
