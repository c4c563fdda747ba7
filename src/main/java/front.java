/*
 * Builds and runs the portal's sign-in panel. The constructor sizes the panel, reads a saved
 * "profilename" cookie into the user name and password, and lays the controls out in one of two
 * layouts before wiring focus order and listeners. Pressing Enter in the password field, or
 * clicking the sign-in button, copies the fields into enteredProfile and passwordText and calls
 * login. login authenticates through LxPortal.userManagerLogin, rewrites the cookie and loads the
 * portal; for the admin profile it also shows upgrade results in modal dialogs. Editing the user
 * name clears the password, and actionPerformed also serves the buttons of those upgrade dialogs.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.UnknownHostException;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
   Logon form
 */

public class front
    extends JPanel
    implements ActionListener, WindowListener, DocumentListener,
               KeyListener
{
    private eSwingLabel jlUserId;
    private eSwingTextField jtUserId;
    private eSwingLabel jlPassword;
    private JPasswordField jpfPassword;
    private eSwingCheckBox cbRememberMe;
    private eSwingButton jbSignIn;
    private eSwingButton  esbClose;
    private eSwingButton esbCloseDet;
    private eSwingButton esbDelete;
    private eSwingButton esbDetails;
    private eSwingButton esbNotes;
    /**
     * Upgrade result dialog built by showUpgradeStatus; actionPerformed hides and disposes it, and
     * showUpgradeDetails takes its frame as the owner of jUpdDet.
     */
    private JDialog jUpd;
    private JDialog jUpdDet;
    /**
     * Set to true by the constructor only when the cookie carried a "$" part; setTextFocus then
     * sends focus straight to the sign-in button.
     */
    private boolean setFocusToLogonButton = false;

    private JLabel imgHlp;
    private int ht;
    private int wt;
    /**
     * Stays null unless the cookie holds a "$"; when non-null it pre-ticks the remember box and
     * becomes the initial password text.
     */
    private String cookiePassword = null;
    private String cookieUsername = "";
    private Color color = Color.white;
    private LxPortal parentApplet;

    /**
     * Image the panel is painted into by update; it is replaced whenever its size no longer
     * matches the panel.
     */
    private Image offScreenBuffer = null;

    /**
     * Starts as the login details' width plus extra width by their height; the newer layout
     * replaces it with the image's own size before using it.
     */
    private Dimension dIcon;

    /**
     * enteredProfile and passwordText are snapshots taken in keyPressed and actionPerformed; login
     * reads only these snapshots, never the fields themselves.
     */
    private String enteredProfile = "";
    private String passwordText;

    private String title = "Logon";

    private GridBagLayout       gbl = new GridBagLayout();
    private GridBagConstraints  gbc = new GridBagConstraints();
    /**
     * Padding appended by codedPassword to passwords shorter than ten characters, and matched by
     * the constructor when it strips the padding back off.
     */
    private static final String passwordSuffix = "a1B2c3D4";
    /**
     * Static, so once a constructor sets it to true it stays true for every later instance,
     * because nothing shown resets it.
     */
    private static boolean      USE_OLD_CODE   = false;
    /**
     * Static and reassigned by each constructor call; both layout methods read it to show the
     * login image.
     */
    private static ImageIcon    imgIcon;

    private static final Font eFont   = new Font("Arial", Font.PLAIN, 12);

    private static final int yWeight1      = 1;
    private static final int yWeight2      = 2;
    private static final int yGrid0        = 1;
    private static final int yGrid1        = 1;
    /**
     * Rows for the newer layout; the gaps between 1, 5, 9 and 13 only fix the order, since
     * GridBagLayout gives empty rows no height.
     */
    private static final int yGrid2        = 5;
    private static final int yGrid3        = 9;
    private static final int yGrid4        = 13;

    /**
     * Padding added to both the image width and height when the newer layout computes the panel
     * size.
     */
    private static final int iPixel        = 10;

    public void setTextFocus()
    {
        // Preference order: the sign-in button when a password was restored, else the password
        // field when a name is present, else the user ID field.
        if (setFocusToLogonButton)
        {
            jbSignIn.requestFocus();
            return;
        }

        // jpfPassword is still null when the constructor failed before a layout method created the
        // fields.
        if (jpfPassword == null)
            return;

        if (jtUserId.getText().trim().length() > 0)
            jpfPassword.requestFocus();
        else
            jtUserId.requestFocus();
    }


    /**
     * Joins the server's status lines with newlines and shows them in a modal, fixed-size dialog
     * with Release Notes, Details, Delete and Close buttons, all handled by actionPerformed.
     */
    private void showUpgradeStatus(String[] output)
    {
        String msgTxt  = "";
        int    minWide = 580;
        int    minHigh = 450;
        int    vertPolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;

        for (int nn = 0; nn < output.length; nn++)
        {
            if (msgTxt.length() > 0)
                msgTxt += "\n";

            msgTxt += output[nn];
        }

        // An empty array or an empty joined text returns before any dialog is created.
        int lstChr = msgTxt.length() - 1;

        if (lstChr < 0)
            return;

        // Only one trailing newline is removed. That newline can come from the last line's own
        // text, or from the join when the last element is empty.
        if (msgTxt.charAt(lstChr) == '\n')
        {
            msgTxt = msgTxt.substring(0, lstChr);

            if (msgTxt.length() <= 0)
                return;
        }

        String lblMesg  = "Upgrade Result";

        // Dialog height is 110 plus 15 per line, kept between 150 and 450. For 3 lines it is 155
        // with the scrollbar shown as needed; 1 line gives 125, raised to 150; 23 lines give 455,
        // so it stays 450 and the scrollbar is always shown.
        if (minHigh > (110 + (output.length * 15)))
        {
            minHigh = 110 + (output.length * 15);

            if (minHigh < 150)
                minHigh = 150;

            vertPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
        }

        // Modal, so setVisible below blocks until the dialog closes; in login the licence message
        // therefore appears only after this dialog is dismissed.
        jUpd = new JDialog(LxPortal.parentFrame, true);
        jUpd.setTitle(lblMesg);

        JTextComponent jTextArea = new JTextArea(msgTxt);
        jTextArea.setEditable(false);

        JScrollPane jScrollPane = new JScrollPane(jTextArea);
        jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jScrollPane.setVerticalScrollBarPolicy(vertPolicy);
        // The text area is sized to the dialog minus fixed margins: 560 wide and 75 less than the
        // dialog height.
        jScrollPane.setPreferredSize(new Dimension(minWide - 20, minHigh - 75));

        Container jpControls = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));

        // The buttons are created again on each call and stored in fields so that actionPerformed
        // can recognise them by identity.
        esbClose = new eSwingButton("Close");
        esbClose.setToolTipText("Close window");
        esbClose.addActionListener(this);

        esbDelete = new eSwingButton("Delete");
        esbDelete.setToolTipText("Delete upgrade result file");
        esbDelete.addActionListener(this);

        esbDetails = new eSwingButton("Details");
        esbDetails.setToolTipText("Show detailed log file");
        esbDetails.addActionListener(this);

        esbNotes = new eSwingButton("Release Notes", 110, 23);
        esbNotes.setToolTipText("Show release notes");
        esbNotes.addActionListener(this);

        jpControls.add(esbNotes);
        jpControls.add(esbDetails);
        jpControls.add(esbDelete);
        jpControls.add(esbClose);

        Container jpMessage = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        jpMessage.add(jScrollPane);

        Container cp = jUpd.getContentPane();
        cp.setLayout(new BorderLayout(10, 10));
        jUpd.setSize(minWide, minHigh);
        jUpd.setResizable(false);

        cp.add(jpMessage, BorderLayout.CENTER);
        cp.add(jpControls, BorderLayout.SOUTH);

        LxPortal.setDialogLocation(jUpd);

        jUpd.setVisible(true);

        return;
    }


    /**
     * Sets the panel's size and places its bounds at the origin through both the superclass and
     * this class's own methods, then repaints.
     */
    public void Disable_setSize(int width, int height)
    {
        super.setSize(width,height);
        super.setBounds(0, 0, width, height);
        setSize(width,height);
        setBounds(0, 0, width, height);
        repaint();
    }


    public void insertUpdate(DocumentEvent de)
    {
        // Any insertion into the user ID document blanks the password. The constructor attaches
        // this listener only after putting the saved name in, so a restored password survives
        // startup.
        if (de.getDocument() == jtUserId.getDocument())
            jpfPassword.setText("");
    }


    /**
     * Acts only when the remember box is ticked: it shows pd in the password field and rewrites
     * the cookie as enteredProfile, "$" and the encoded pd, using whatever profile was last
     * captured.
     */
    public void passwordChanged(String pd)
    {
        if (cbRememberMe.isSelected())
        {
            jpfPassword.setText(pd);
            Cookies.setCookies(parentApplet, "profilename", enteredProfile + "$" + codedPassword(pd), 100);
        }
    }


    public void changedUpdate(DocumentEvent de){};
    public void windowDeactivated(WindowEvent winevt){};
    public void keyTyped(KeyEvent e){};

    public void keyPressed(KeyEvent e)
    {
        // The name and password are captured on every key pressed in the password field. Enter
        // adds no text, so when login runs from here the snapshot holds the complete field
        // contents.
        if (e.getSource() == jpfPassword)
        {
            enteredProfile = jtUserId.getText().trim();
            passwordText = new String (jpfPassword.getPassword());

            if (e.getKeyCode() == KeyEvent.VK_ENTER)
                login();
        }
    }

    public void windowClosing(WindowEvent winevt)
    {
        jtUserId.requestFocus();
    }

    /**
     * Builds no components and registers no listeners.
     */
    public front()
    {
    }

    /*
      INITIALIZATION
    */
    public front(LxPortal parentApplet)
    {
        int ii = 0;

        // Index 0 and 1 give the width and height for dIcon; a non-zero index 2 is added to the
        // width and switches to the old layout.
        int[] iaParms = LxmpUtils.getLoginDetails();

        ii = iaParms[2];
        dIcon = new Dimension(iaParms[0] + ii, iaParms[1]);

        if (ii != 0)
            USE_OLD_CODE = true;

        imgIcon = new ImageIcon(LxPortal.loadImage(LxmpUtils.sLoginFileName));

        try
        {
            this.parentApplet = parentApplet;
            this.color = LxPortal.loginColor;

            // The old layout takes the portal's login size and falls back to the overall portal
            // size when the login height is not positive; it only logs when the fallback is still
            // not positive.
            if (USE_OLD_CODE)
            {
                this.ht = LxPortal.loginHeight;
                this.wt = LxPortal.loginWidth;

                if (this.ht <= 0)
                {
                    this.ht = LxPortal.portalHeight;
                    this.wt = LxPortal.portalWidth;

                    if ((this.ht <= 0) || (this.wt <= 0))
                        LxmpUtils.ConsMesg("++ front: wt = " + this.wt + "; ht = " + this.ht);
                }
            }
            else
            {
                // The newer layout derives its size from the image. A 500 by 300 image gives 510
                // by 351, and this size is written back to the portal's login size.
                this.wt = imgIcon.getIconWidth()  + iPixel;
                this.ht = imgIcon.getIconHeight() + 41 + iPixel;

                LxPortal.loginWidth = this.wt;
                LxPortal.loginHeight = this.ht;
            }

            final Dimension portalDimension = new Dimension(this.wt, this.ht);
            this.setSize(portalDimension);
            this.setMinimumSize(portalDimension);
            this.setPreferredSize(portalDimension);

            this.setFocusToLogonButton = false;

            // The cookie value is either a bare user name or the name, "$" and a password, for
            // example "user$#!" followed by Base64 text.
            String cookieVal = Cookies.getCookies(parentApplet, "profilename");
            if (cookieVal != null && cookieVal.trim().length() > 0)
            {
                ii = cookieVal.indexOf("$");
                // indexOf returns the first "$". A value with no "$", or one that starts with "$",
                // is taken whole as the user name.
                if (ii > 0)
                {
                    cookiePassword = cookieVal.substring(ii+1);
                    // A leading "#!" marks text written by codedPassword. Any other text after "$"
                    // is used as the password unchanged.
                    if (cookiePassword.startsWith("#!"))
                    {
                        cookiePassword = new String(MimeEncoder.decodeB64(cookiePassword.substring(2)));
                        // Drops padding added by codedPassword. "abc!#a1B2" finds "!#" at 3, and
                        // "a1B2" is a prefix of the suffix, so the result is "abc". For
                        // "abcdefgh!#" the text after the marker is empty, which also matches,
                        // giving "abcdefgh".
                        int iSuffix = cookiePassword.lastIndexOf("!#");
                        if (iSuffix > 0 && passwordSuffix.startsWith(cookiePassword.substring(iSuffix+2)))
                            cookiePassword = cookiePassword.substring(0,iSuffix);
                    }

                    cookieUsername = cookieVal.substring(0,ii);
                    this.setFocusToLogonButton = true;
                }
                else
                    cookieUsername = cookieVal;
            }

            imgHlp = new JLabel(new ImageIcon(LxPortal.loadImage("/html/help16.gif")));
            imgHlp.setSize(30,20);
            imgHlp.setOpaque(true);
            imgHlp.setToolTipText("View help pages ");
            imgHlp.addMouseListener(new helpListener(this));

            // The old layout is used when the login details report an extra width
            if (USE_OLD_CODE)
                initFormOld();
            else
                initFormInforStyle();

            // Tab order runs around the four controls in a loop: name, password, remember box,
            // sign-in, and back to the name.
            jtUserId.setNextFocusableComponent(jpfPassword);
            jpfPassword.setNextFocusableComponent(cbRememberMe);
            cbRememberMe.setNextFocusableComponent(jbSignIn);
            jbSignIn.setNextFocusableComponent(jtUserId);

            // The name is set before the document listener is added; the other order would clear
            // the password that the layout method has just restored.
            jtUserId.setText(cookieUsername);
            jtUserId.addActionListener(this);
            jtUserId.getDocument().addDocumentListener(this);

            jbSignIn.addActionListener(this);
            jpfPassword.addActionListener(this);
            jpfPassword.addKeyListener(this);

            // For the old layout this.color is light gray, set by initFormOld. For the newer
            // layout it is the portal login color, which replaces the white set in
            // initFormInforStyle.
            cbRememberMe.setBackground(this.color);

            if (cookiePassword != null)
                cbRememberMe.setSelected(true);

            jtUserId.setToolTipText("Enter user name for " + LxPortal.sPortalName + " Portal");
            jpfPassword.setToolTipText("Enter password for user");
            jbSignIn.setToolTipText("Sign-in to " + LxPortal.sPortalName + " Portal");
        }
        catch (Exception e)
        {
            // A failure here is reported in a dialog, and the panel keeps whatever controls were
            // built before the exception.
            final String sMsg = LxmpUtils.getExceptionText(e, "Failure initializing portal");

            MessageDialog.okMessage(LxPortal.sPortalName + " Logon", sMsg);
        }
    }


    private void login()
    {
        // Validates the snapshot, authenticates, and on success updates portal state, the cookie
        // and the browser title. Each failure ends with a dialog and a return, leaving the form
        // open for another try.
        LxPortal.ISLOGGEDOUT = false;

        LsPars.setDebug(false);

        if (enteredProfile.length() <= 0)
        {
            MessageDialog.okMessage("Please specify user name.");
            jtUserId.requestFocus();
            return;
        }
        if (passwordText.length() <= 0)
        {
            MessageDialog.okMessage("Please specify password.");
            jpfPassword.setText("");
            jpfPassword.requestFocus();
            return;
        }

        try
        {
            // The login connection is opened first, because both userManagerLogin calls below
            // depend on it.
            this.parentApplet.openLoginConnection();

            String sActiveUserId = null;
            int    iActiveErrorCode;
            String sActiveErrorString;

            // The first attempt passes "0". A null result means refusal, and the error code then
            // chooses the message.
            sActiveUserId = LxPortal.userManagerLogin.login(enteredProfile,
                                                            this.passwordText,
                                                            "0");
            if (sActiveUserId == null)
            {
                iActiveErrorCode = LxPortal.userManagerLogin.getErrorCode();

                String loginMessage;

                switch (iActiveErrorCode)
                {
                case 72:
                    loginMessage = "Please specify correct user name.";
                    break;
                case 73:
                    loginMessage = "Please specify correct password.";
                    break;
                case 68:
                    loginMessage = "Please specify all mandatory fields.";
                    break;
                case 69:
                    sActiveErrorString = LxPortal.userManagerLogin.getErrorString();
                    loginMessage = sActiveErrorString + ".\nDo you still want to login ? Doing so can corrupt settings of user " ;
                    break;
                case 76:
                    loginMessage = UserManager.getErrorMesg(iActiveErrorCode);
                    LxmpUtils.ConsMesg("Login for user " + enteredProfile + " refused - " + LxPortal.userManagerLogin.getErrorDetails());
                    break;
                default:
                    loginMessage = "Error from login into server components.";
                    break;
                }

                // Only code 69 offers a retry; every other refusal shows its message and ends the
                // attempt.
                if (iActiveErrorCode != 69)
                {
                    MessageDialog.okMessage(loginMessage);
                    return;
                }

                // Any answer other than 0 cancels. Otherwise a second attempt is made with "1" as
                // the third argument.
                if (MessageDialog.yesNoMessage(this.title, loginMessage + enteredProfile) != 0)
                    return;

                sActiveUserId = LxPortal.userManagerLogin.login(enteredProfile,
                                                                this.passwordText,
                                                                "1");
                if (sActiveUserId == null)
                {
                    sActiveErrorString = LxPortal.userManagerLogin.getErrorString();
                    MessageDialog.okMessage("Forced login failed [" + sActiveErrorString + "].");
                    return;
                }
            }

            boolean licenseExpired = false;
            // A returned ID starting with "!" sets licenseExpired and is stored without the "!";
            // for the admin profile no console note is written, and the licence dialog is shown
            // further down.
            if (sActiveUserId.startsWith("!"))
            {
                licenseExpired = true;
                sActiveUserId = sActiveUserId.substring(1);

                if (! enteredProfile.equals("admin"))
                    LxmpUtils.ConsMesg("Login for user " + enteredProfile + " without valid license");
            }

            boolean canSetName;

            // The server name is adopted for "localhost" or any name with a dot after its first
            // character; a name without such a dot is adopted only if looksLikeIP accepts it.
            if (! LxPortal.HOSTNAME.equalsIgnoreCase("localhost")
                &&  LxPortal.HOSTNAME.indexOf(".") <= 0)
            {
                canSetName = LxmpUtils.looksLikeIP(LxPortal.HOSTNAME);
            }
            else
            {
                canSetName = true;
            }

            if (canSetName)
            {
                String sServerName = LxPortal.lxmpLogin.getServerName();

                if ((sServerName != null)
                    &&  (! sServerName.equals(LxPortal.sHostName)))
                {
                    LxmpUtils.ConsMesg("Internal hostname value '" + LxPortal.HOSTNAME + "' changed to '" + sServerName + "'");
                    LxPortal.sHostName = sServerName;

                    // The login connection's host is changed only when it differs, keeping it in
                    // line with sHostName.
                    if (! LxPortal.lxmpLogin.getHostName().equals(sServerName))
                        LxPortal.lxmpLogin.setHostName(sServerName);
                }
            }

            LxPortal.PROFILE = this.enteredProfile;
            LxPortal.USERID  = sActiveUserId;

            // initParams runs after PROFILE and USERID are set.
            LxPortal.initParams();

            // The variable is reused for the cookie value: the bare profile, or with remember
            // ticked "profile$" plus the encoded password. Saving the bare profile drops any
            // stored password from the cookie.
            sActiveUserId = this.enteredProfile;

            if (cbRememberMe.isSelected())
            {
                sActiveUserId += "$" + codedPassword(this.passwordText);
                this.cookieUsername = this.enteredProfile;
            }
            else
                jpfPassword.setText("");

            Cookies.setCookies(parentApplet, "profilename", sActiveUserId, 100);

            parentApplet.loggedOn = true;

            // loadPortal may lose the connection, so lxmpLogin is checked again afterwards and a
            // null value logs the user out.
            parentApplet.loadingFlg = parentApplet.loadPortal();

            if (LxPortal.lxmpLogin == null)
            {
                MessageDialog.okMessage("Server connection Lost",
                                        "Fatal error encountered after login to server.\n" +
                                        "Details: connection to server lost.\n" +
                                        "Please login again.");
                parentApplet.logoutFromTree(0);
                return;
            }

            LxPortal.serverDirectory = LxPortal.lxmpLogin.getPWD();
            if (LxPortal.serverDirectory == null)
                LxPortal.serverDirectory = "???";

            String sVersion = LxmpUtils.getVersionInfo(LxPortal.lxmpLogin, 2);

            if (sVersion != null)
                LxPortal.setVersionDetails(sVersion);

            String sTitle = LxPortal.sPortalTitle
                +  " - User: "   + enteredProfile
                +  " - Server: " + LxPortal.sHostName;

            boolean portVisible = false;

            // The port is added to the title when iBrowser is 1, or when iBrowser is 0 and the
            // code base does not contain IPADDRESS after its first character.
            if (LxPortal.iBrowser == 1)
                portVisible = true;
            else
            if (LxPortal.iBrowser == 0
                &&  LxPortal.sCodeBase.indexOf(LxPortal.IPADDRESS) <= 0)
                portVisible = true;

            if (portVisible)
                sTitle +=  " - Port: " + LxPortal.HOSTPORT;

            Cookies.setDocTitle(parentApplet, sTitle);

            // Upgrade results and the licence notice are shown only for the admin profile.
            if (! LxPortal.PROFILE.equals("admin"))
                return;

            String[] sStatus = LxPortal.lxmpLogin.GetUpdateStatus("0");

            if (sStatus != null)
                showUpgradeStatus(sStatus);

            // The licence dialog uses the "License Incorrect" title together with the message
            // UserManager gives for code 76, followed by three steps.
            if (! licenseExpired)
                return;

            sActiveUserId = "License Incorrect";
            String loginMessage = UserManager.getErrorMesg(76);
            loginMessage += "\n- Check for updates.";
            loginMessage += "\n- Load updates and install (when applicable).";
            loginMessage += "\n- Finally, generate a new license.";

            MessageDialog.okMessage(sActiveUserId, loginMessage);
        }
        catch (UnknownHostException c)
        {
            final String sMsg = "Unable to make socket connection to " +
                                LxPortal.HOSTNAME +
                                ":" + LxPortal.HOSTPORT +
                                "\nMake sure that you are working online and verify that server components are running.";

            MessageDialog.okMessage(sMsg);
        }
        catch (JHLException c)
        {
            String sMsg = c.getMessage();

            // A JHLException without a message falls back to a fixed label; the text is written to
            // the log with level 8 and then shown.
            if (sMsg == null)
                sMsg = "front.login [JHL exception]";

            LxPortal.writeLog(this,
                              sMsg,
                              8);

            MessageDialog.okMessage(sMsg);
            return;
        }
        catch (Exception e)
        {
            final String sMsg = LxmpUtils.getExceptionText(e, "Failure during logon");

            MessageDialog.okMessage(sMsg);
        }
    }


    /**
     * Appends "!#" and the suffix to passwords shorter than ten characters, cuts the result to
     * nine characters, and returns "#!" followed by the Base64 of the bytes. "abc" becomes
     * "abc!#a1B2".
     */
    private String codedPassword(String pWd)
    {
        String pw = pWd;

        if (pw.length() < 10)
        {
            pw += "!#" + passwordSuffix;
            pw = pw.substring(0,9);
            // A password of exactly eight characters is cut to "abcdefgh!", so "#" is appended to
            // keep the "!#" marker the decoder looks for. A nine-character password is cut back to
            // itself and gets no marker.
            if (pw.endsWith("!"))
                pw += "#";
        }

        return "#!" + MimeEncoder.encodeB64(pw.getBytes());
    }

    public void removeUpdate(DocumentEvent de)
    {
        if (de.getDocument() == jtUserId.getDocument())
            jpfPassword.setText("");
    }


    public void actionPerformed(ActionEvent evt)
    {
        // Buttons of the upgrade dialogs are matched first and each returns. Any other source,
        // such as Enter in either text field or the sign-in button, reaches the snapshot below.
        if (evt.getSource() == esbClose)
        {
            jUpd.setVisible(false);
            jUpd.dispose();
            return;
        }

        if (evt.getSource() == esbCloseDet)
        {
            jUpdDet.setVisible(false);
            jUpdDet.dispose();
            return;
        }

        if (evt.getSource() == esbDelete)
        {
            if (MessageDialog.yesNoMessage("Delete Upgrade Results",
                                           "Do you want to delete the results file permanently?") == 0)
            {
                // The button is disabled before the server call, so a second delete cannot be
                // requested from the same dialog.
                esbDelete.setEnabled(false);
                LxPortal.lxmpLogin.DeleteUpdateStatus();
            }

            return;
        }

        if (evt.getSource() == esbDetails)
        {
            // A wait cursor is shown on the result dialog while the details are fetched; both
            // paths below restore LxPortal.LxCursor.
            Cursor cr = new Cursor(Cursor.WAIT_CURSOR);
            jUpd.setCursor(cr);

            // "1" asks for the detailed log, where showUpgradeStatus was fed the result of "0".
            final String[] details = LxPortal.lxmpLogin.GetUpdateStatus("1");

            if (details == null)
            {
                jUpd.setCursor(LxPortal.LxCursor);
                esbDetails.setEnabled(false);
                MessageDialog.okMessage("Show Upgrade Details", "No details available.");
                return;
            }

            showUpgradeDetails(details);

            jUpd.setCursor(LxPortal.LxCursor);

            return;
        }

        if (evt.getSource() == esbNotes)
        {
            LsTopMenu.doHelp("help/index.html", null, "_blank");
            return;
        }

        enteredProfile = jtUserId.getText().trim();
        passwordText = new String (jpfPassword.getPassword());

        // Only the sign-in button leads to login here. The fields are still captured for the other
        // sources, so Enter in the user ID field only refreshes the snapshot.
        if (evt.getSource() == jbSignIn)
        {
            LxPortal.mailOption = -1;
            LxPortal.logFileRenamed = false;
            login();
        }
    }

    public void windowOpened(WindowEvent winevt){}
    public void windowClosed(WindowEvent winevt){}
    public void windowDeiconified(WindowEvent winevt){}
    public void windowActivated(WindowEvent winevt){}
    public void keyReleased(KeyEvent e){}

    /**
     * Same text assembly and 150 to 450 height rule as showUpgradeStatus, shown in a modal dialog
     * owned by jUpd's frame, placed relative to jUpd, with a single Close button.
     */
    private void showUpgradeDetails(String[] output)
    {
        String msgTxt  = "";
        int    minWide = 580;
        int    minHigh = 450;
        int    vertPolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;

        for (int nn = 0; nn < output.length; nn++)
        {
            if (msgTxt.length() > 0)
                msgTxt += "\n";

            msgTxt += output[nn];
        }

        int lstChr = msgTxt.length() - 1;

        if (lstChr < 0)
            return;

        if (msgTxt.charAt(lstChr) == '\n')
        {
            msgTxt = msgTxt.substring(0, lstChr);

            if (msgTxt.length() <= 0)
                return;
        }

        String lblMesg  = "Upgrade Details";

        if (minHigh > (110 + (output.length * 15)))
        {
            minHigh = 110 + (output.length * 15);

            if (minHigh < 150)
                minHigh = 150;

            vertPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
        }

        // Owned by the frame that holds jUpd, so this method expects showUpgradeStatus to have
        // created jUpd already.
        jUpdDet = new JDialog(JOptionPane.getFrameForComponent(jUpd), true);
        jUpdDet.setTitle(lblMesg);

        JTextComponent jTextArea = new JTextArea(msgTxt);
        jTextArea.setEditable(false);

        JScrollPane jScrollPane = new JScrollPane(jTextArea);
        jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jScrollPane.setVerticalScrollBarPolicy(vertPolicy);
        jScrollPane.setPreferredSize(new Dimension(minWide - 20, minHigh - 75));

        Container jpControls = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));

        esbCloseDet = new eSwingButton("Close");
        esbCloseDet.setToolTipText("Close window");
        esbCloseDet.addActionListener(this);

        jpControls.add(esbCloseDet);

        Container jpMessage = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        jpMessage.add(jScrollPane);

        Container cp = jUpdDet.getContentPane();
        cp.setLayout(new BorderLayout(10, 10));
        jUpdDet.setSize(minWide, minHigh);
        jUpdDet.setResizable(false);

        cp.add(jpMessage, BorderLayout.CENTER);
        cp.add(jpControls, BorderLayout.SOUTH);

        jUpdDet.setLocationRelativeTo(jUpd);
        jUpdDet.setVisible(true);

        return;
    }

    /**
     * Paints into offScreenBuffer and copies it to the screen in one drawImage call. The buffer is
     * rebuilt only when it is missing or its width or height differs from the panel's.
     */
    public void update(Graphics g)
    {
        if (offScreenBuffer == null ||
            offScreenBuffer.getWidth(this) != this.getSize().width ||
            offScreenBuffer.getHeight(this) != this.getSize().height)
        {
            offScreenBuffer = null;
            offScreenBuffer = createImage(this.getSize().width,this.getSize().height);
        }

        Graphics gr = offScreenBuffer.getGraphics();

        if (gr != null)
        {
            paint(gr);
            gr.dispose();
        }

        g.drawImage(offScreenBuffer, 0, 0, this);
    }

    /**
       Component initialization for infor style
     */
    private void initFormInforStyle()
    {
        // These local gbl and gbc hide the fields of the same names, so this layout never touches
        // the grid used by setGbConstraints.
        final JPanel panel = new JPanel();
        final GridBagLayout gbl = new GridBagLayout();
        final GridBagConstraints gbc = new GridBagConstraints();

        panel.setLayout(gbl);
        final JLayeredPane layeredPane = new JLayeredPane();

        final JLabel jLabelImg = new JLabel(imgIcon);
        imgHlp.setBackground(color);

        // gbc is reused for every control, so any value left unset keeps the previous control's
        // setting; for example the user ID field inherits the (10, 0, 10, 10) insets.
        gbc.gridx        = 10;
        gbc.gridy        = yGrid1;
        gbc.gridwidth    = 1;
        gbc.gridheight   = 1;
        gbc.fill         = GridBagConstraints.NONE;
        gbc.weightx      = 0.0;
        gbc.weighty      = 1.0;
        gbc.anchor       = GridBagConstraints.EAST;
        gbc.insets       = new Insets(10, 0, 10, 10);
            gbl.setConstraints(imgHlp, gbc);
            panel.add(imgHlp);

        this.jlUserId = new eSwingLabel("User ID:");
        jlUserId.setFont(this.eFont);
        jlUserId.setPreferredSize(new Dimension(45, 24));

        // Labels start at column 2 and span 8 columns, so they end just before column 10, where
        // the fields start.
        gbc.gridx        = 2;
        gbc.gridy        = yGrid1;
        gbc.gridwidth    = 8;
        gbc.gridheight   = 1;
        gbc.fill         = GridBagConstraints.NONE;
        gbc.weightx      = 0.0;
        gbc.weighty      = 1.0;
        gbc.anchor       = GridBagConstraints.EAST;
        gbc.insets       = new Insets(10, 0, 10, 10);
            gbl.setConstraints(jlUserId, gbc);
            panel.add(jlUserId);

        this.jtUserId = new eSwingTextField(this.cookieUsername, 165, 24);
        this.jtUserId.setMaximumSize(new Dimension(165, 24));

        gbc.gridx        = 10;
        gbc.gridy        = yGrid1;
        gbc.gridwidth    = 1;
        gbc.gridheight   = 1;
        gbc.fill         = GridBagConstraints.NONE;
        gbc.weightx      = 0.0;
        gbc.weighty      = 1.0;
        gbc.anchor       = GridBagConstraints.WEST;
            gbl.setConstraints(jtUserId, gbc);
            panel.add(jtUserId);

        jlPassword = new eSwingLabel("Password:",59,24);
        jlPassword.setFont(this.eFont);

        gbc.gridx        = 2;
        gbc.gridy        = yGrid2;
        gbc.gridwidth    = 8;
        gbc.gridheight   = 1;
        gbc.fill         = GridBagConstraints.NONE;
        gbc.weightx      = 0.0;
        gbc.weighty      = 1.0;
        gbc.anchor       = GridBagConstraints.EAST;
            gbl.setConstraints(jlPassword, gbc);
            panel.add(jlPassword);

        // Created holding the restored cookie password, if there is one. The constructor wires
        // keyPressed to this field.
        jpfPassword = new JPasswordField(this.cookiePassword, 15);
        jpfPassword.setFont(jtUserId.getFont());
        jpfPassword.setMinimumSize(new Dimension(165, 24));

        gbc.gridx        = 10;
        gbc.gridy        = yGrid2;
        gbc.gridwidth    = 1;
        gbc.gridheight   = 1;
        gbc.fill         = GridBagConstraints.NONE;
        gbc.weightx      = 0.0;
        gbc.weighty      = 1.0;
        gbc.anchor       = GridBagConstraints.WEST;
            gbl.setConstraints(jpfPassword, gbc);
            panel.add(jpfPassword);

        cbRememberMe = new eSwingCheckBox("Remember me on this computer");
        cbRememberMe.setFont(new Font("Arial", Font.PLAIN, 10));
        cbRememberMe.setBackground(Color.white);
        cbRememberMe.setOpaque(true);

        gbc.gridx        = 10;
        gbc.gridy        = yGrid3;
        gbc.gridwidth    = 1;
        gbc.gridheight   = 2;
        gbc.fill         = GridBagConstraints.BOTH;
        gbc.weightx      = 0.0;
        gbc.weighty      = 1.0;
        gbc.anchor       = GridBagConstraints.NORTH;
        gbc.insets       = new Insets(0, 0, 0, 0);
            gbl.setConstraints(cbRememberMe, gbc);
            panel.add(cbRememberMe);

        // jlPassword is reassigned to a blank spacer label under the checkbox, so after this
        // method the field refers to the spacer, not the "Password:" label.
        jlPassword = new eSwingLabel(" ");
        jlPassword.setFont(this.eFont);

        gbc.gridx        = 2;
        gbc.gridy        = yGrid4;
        gbc.gridwidth    = 1;
        gbc.gridheight   = 1;
        gbc.fill         = GridBagConstraints.NONE;
        gbc.weightx      = 0.0;
        gbc.weighty      = 1.0;
        gbc.anchor       = GridBagConstraints.WEST;
        gbc.insets       = new Insets(0, 0, 0, 10);
            gbl.setConstraints(jlPassword, gbc);
            panel.add(jlPassword);

        jbSignIn = new eSwingButton("SIGN IN");
        jbSignIn.setFont(this.eFont);
        jbSignIn.setBackground(Color.white);
        jbSignIn.setToolTipText("Sign-in to " + LxPortal.sPortalName + " Portal");

        final Dimension dButton = new Dimension(105, 24);
        jbSignIn.setMinimumSize(dButton);
        jbSignIn.setMaximumSize(dButton);
        jbSignIn.setPreferredSize(dButton);

        // REMAINDER together with weightx 1.0 lets the button's cell take all the spare width; the
        // button itself stays at 105 by 24 because fill is NONE.
        gbc.gridx        = 10;
        gbc.gridy        = 14;
        gbc.gridwidth    = GridBagConstraints.REMAINDER;
        gbc.gridheight   = 2;
        gbc.fill         = GridBagConstraints.NONE;
        gbc.weightx      = 1.0;
        gbc.weighty      = 2.0;
        gbc.anchor       = GridBagConstraints.WEST;
            gbl.setConstraints(jbSignIn, gbc);
            panel.add(jbSignIn);

        if (imgIcon != null)
            dIcon = new Dimension(imgIcon.getIconWidth(), imgIcon.getIconHeight());

        // An image narrower than 400 pixels places the form at (75, 50); a wider one places it at
        // (300, 60). The form is 275 by 150 in both cases.
        if (dIcon.width < 400)
            panel.setBounds(75, 50, 275, 150);
        else
            panel.setBounds(300, 60, 275, 150);

        panel.setBackground(Color.white);
        panel.setOpaque(true);

        jLabelImg.setBounds(0, 0, dIcon.width, dIcon.height);
        layeredPane.setPreferredSize(dIcon);
        jLabelImg.setOpaque(true);
        // The image goes on layer 2 and the form on layer 4, so the form panel is drawn over the
        // image.
        layeredPane.add(jLabelImg, new Integer(2), 0);
        layeredPane.add(panel, new Integer(4));
        layeredPane.moveToFront(panel);
        add(layeredPane,BorderLayout.CENTER);
    }

    public void setStatus(String note)
    {
    }

    /**
     * Sets every constraint to a fixed value for column 0, so nothing carries over from the
     * previous control, and applies them through the field gbl, which initFormOld installs on its
     * panel.
     */
    private void setGbConstraints(Component c,
                                  GridBagConstraints gbc,
                                  int rowNumber,
                                  int anchor,
                                  Insets insets,
                                  int ipadx)
    {
        gbc.gridx        = 0;
        gbc.gridy        = rowNumber;
        gbc.gridwidth    = 1;
        gbc.gridheight   = 1;
        gbc.weightx      = 0.0;
        gbc.weighty      = 0.0;
        gbc.anchor       = anchor;
        gbc.fill         = GridBagConstraints.NONE;
        gbc.insets       = insets;
        gbc.ipadx        = ipadx;
        gbc.ipady        = 0;

        gbl.setConstraints(c, gbc);
    }


    public void windowIconified(WindowEvent winevt)
    {
    }


    private void initFormOld()
    {
        // Replaces the portal login color with light gray for the rest of the setup, including the
        // constructor's later checkbox background.
        color = Color.lightGray;

        eSwingPanel panel    = new eSwingPanel(wt, ht, false);
        setBackground(color);
        setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
        panel.setBackground(color);

        jbSignIn = new eSwingButton("Logon");
        jbSignIn.setToolTipText("Logon to " + LxPortal.sPortalName + " Portal");
        jtUserId = new eSwingTextField("",105,23);
        jlUserId = new eSwingLabel("User Name",75,23);
        jlPassword = new eSwingLabel("Password",75,23);
        jpfPassword = new JPasswordField();
        jpfPassword.setFont(jtUserId.getFont());
        jpfPassword.setText(cookiePassword);

        // The image side takes the login width minus the extra width, and the form side takes the
        // extra width; both use the full login height.
        Container leftpanel = new eSwingPanel(LxPortal.loginWidth - LxPortal.loginExtraWidth, LxPortal.loginHeight, false);
        Container rightpanel = new eSwingPanel(LxPortal.loginExtraWidth, LxPortal.loginHeight, false);
        rightpanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 10));
        rightpanel.setBackground(color);

        panel.setLayout(gbl);
        Dimension dimension = new Dimension(105, 23);
        jtUserId.setMaximumSize(dimension);
        jtUserId.setMinimumSize(dimension);
        jtUserId.setPreferredSize(dimension);
        jpfPassword.setMaximumSize(dimension);
        jpfPassword.setMinimumSize(dimension);
        jpfPassword.setPreferredSize(dimension);

        Dimension dimension1 = new Dimension(75, 23);
        jbSignIn.setMaximumSize(dimension1);
        jbSignIn.setMinimumSize(dimension1);
        jbSignIn.setPreferredSize(dimension1);
        jbSignIn.setText("Logon");

        cbRememberMe     = new eSwingCheckBox("Save Password",false);
        cbRememberMe.setToolTipText("Password will be remembered");

        // The bottom inset under the help icon is the login height minus 275, so a 400-pixel login
        // height leaves 125 pixels between it and the user name label.
        int margin = LxPortal.loginHeight - 275;
        imgHlp.setBackground(color);
        setGbConstraints(imgHlp,gbc, yGrid1-1,GridBagConstraints.EAST,new Insets(0,0,margin,25),0);
        panel.add(imgHlp);

        setGbConstraints(jlUserId,gbc, yGrid1,GridBagConstraints.WEST,new Insets(0,6,0,0),0);
        panel.add(jlUserId);

        setGbConstraints(jtUserId,gbc, yGrid1+1,GridBagConstraints.WEST,new Insets(0,6,5,0),0);
        panel.add(jtUserId);

        setGbConstraints(jlPassword,gbc, yGrid1+2,GridBagConstraints.WEST,new Insets(0,6,0,0),0);
        panel.add(jlPassword);

        setGbConstraints(jpfPassword, gbc, yGrid1+3,GridBagConstraints.WEST,new Insets(0,6,5,0),0);
        panel.add(jpfPassword);

        // ipadx 30 adds 30 pixels to the checkbox's minimum width, so its caption is less likely
        // to be cut off.
        setGbConstraints(cbRememberMe,gbc, yGrid1+4,GridBagConstraints.WEST,new Insets(0,6,15,0),30);
        panel.add(cbRememberMe);

        setGbConstraints(jbSignIn,gbc, yGrid1+5,GridBagConstraints.WEST,new Insets(10,6,0,0),0);
        panel.add(jbSignIn);

        rightpanel.add(panel);

        JLabel jLabelImg = new JLabel("");
        jLabelImg.setIcon(imgIcon);
        jLabelImg.setBackground(color);
        jLabelImg.setOpaque(true);

        leftpanel.setLayout(new BorderLayout());
        leftpanel.add(jLabelImg);

        JPanel middlepanel = new JPanel(new BorderLayout());
        middlepanel.setOpaque(true);
        middlepanel.add(leftpanel,BorderLayout.WEST);
        middlepanel.add(rightpanel,BorderLayout.EAST);
        add(middlepanel, BorderLayout.CENTER);
    }


    /**
     * Extends JLabel but is used only as the mouse listener of the help icon; it opens the help
     * pages in a new browser target.
     */
    static class helpListener
        extends JLabel
        implements MouseListener
    {
        final front owner;

        helpListener(front fp)
        {
            owner = fp;
        }


        public void mouseClicked(MouseEvent evt)
        {
            // The modifiers are compared for equality, so a click made while Shift or Ctrl is held
            // does not open help.
            final int mods = evt.getModifiers();
            final int cc = evt.getClickCount();

            // single click with the left mouse button only
            if ((mods == InputEvent.BUTTON1_MASK) && (cc == 1))
            {
                LsTopMenu.doHelp("help/index.html", null, "_blank");
                return;
            }
        }

        public void mousePressed(MouseEvent e){}
        public void mouseReleased(MouseEvent e){}
        public void mouseEntered(MouseEvent e){}
        public void mouseExited(MouseEvent e){}

    }
}
