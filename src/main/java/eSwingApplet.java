/*
 * Provides a Swing applet base that paints its own frame according to a style constant and lets
 * the hosting desktop minimize or unload it through a drawn title bar. In TITLE_STYLE, paint lays
 * out the title strip and computes the coordinates of the minimize and close boxes. mouseMoved and
 * mouseReleased then hit-test against those same coordinates. A release on a box is reported to
 * the desktop listener, together with the applet's index for close. Host, port and user come from
 * an attached OutPost when setRemote has supplied one, and from LxPortal's static values
 * otherwise. A rigid flag switches sizing, moving and the preferred size between the recorded
 * bounds and JApplet's own behaviour.
 */
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JApplet;

import netscape.javascript.JSObject;

public class eSwingApplet extends JApplet implements MouseListener, MouseMotionListener
{
	private int xPos, yPos, Width, Height;
	private String Title = "Untitled";
	private Dimension eDimension;
	private LxFolder lxFld;
	private boolean bInitFailure;
	private static final boolean debugModeActive = false;
	/**
	 * The box positions and buttheight stay 0 until the first TITLE_STYLE paint, so no hit test
	 * can succeed before then, because y would have to be both above and below 6.
	 */
	int buttwidth = 16, minButtX, clsButtX, buttY = 6, buttheight;
	Cursor cursorHand = new Cursor (Cursor.HAND_CURSOR);
	Cursor cursorDefault = new Cursor (Cursor.DEFAULT_CURSOR);
	private long appleID = 0;
	private eDesktopListener desktopListener = null;
	private LxActionListener treeMenuPane;
	private Component menuBarPane;
	private JSObject scriptObject = null;
	private String[] appleParameters = null;
	
	private int style;
	private boolean rigid = true;
	/**
	 * This is the height of the title strip; the top inset adds 5 pixels below it.
	 */
	private final int tBarHeight = 20;
	
	public static final int TITLE_STYLE = 0;
	public static final int BLUNT_STYLE = 1;
	public static final int PLAIN_STYLE = 2;
	private OutPost op;
	
	public void setDesktopListener(eDesktopListener desktopListener) {
		this.desktopListener = desktopListener;
	}
	
	public eDesktopListener getDesktopListener() {
		return desktopListener;
	}
	
	public Insets getInsets(){
		Insets insets;
		// TITLE_STYLE reserves 25 pixels at the top for the title strip and 4 on the other sides,
		// BLUNT_STYLE reserves 4 on every side, and any other style value reserves nothing.
		if(style == TITLE_STYLE)
			insets = new Insets(tBarHeight + 5, 4, 4, 4);
		else if(style == BLUNT_STYLE)
			insets = new Insets(4, 4, 4, 4);
		else{
			insets = new Insets(0, 0, 0, 0);
		}
		
		return insets;
	}
	public void invalidate () {
		super.invalidate ();
	}
	
	public void setMenuBarPane (Component menuBarPane) {
		this.menuBarPane = menuBarPane;
	}
	public Component getMenuBarPane () {
		return menuBarPane;
	}
	/**
	 * Only whether an OutPost is attached decides remoteness.
	 */
	public boolean isRemote() {
		if(op == null)
			return false;
		else
			return true;
	}
	public void mouseReleased (MouseEvent e) {
		
		//
		// if there is no desktop listener, nothing is there to be done.
		//
		
		if (desktopListener == null) return;
		
		//
		// if this is a popup trigger, then is nothing to be done here.
		// the popup which was set up must be taking care of it.
		//
		
		if (e.isPopupTrigger ()) return;
		int x = e.getX(), y = e.getY();
		// The bounds are strict, so the box outline itself does not count; with a 300-pixel width,
		// the close box accepts x 279 to 293 and y 7 to 19. Minimize is checked first.
		if(x > minButtX && x < (minButtX + buttwidth) && y > buttY && y < (buttY + buttheight)){
			desktopListener.minimizeCurrentContent();
			return;
		}else
			if(x > clsButtX && x < (clsButtX + buttwidth) && y > buttY && y < (buttY + buttheight))
			desktopListener.unloadContent (appleID);
	}
	public void setStyle(String title){
		this.Title = title;
		this.Height = this.getBounds().height;
		this.Width = this.getBounds().width;
		// Mouse listeners are registered only here, so the title-bar boxes and cursor changes
		// respond only after this overload has been called; setStyle(int) does not register them.
		this.addMouseListener (this);
		this.addMouseMotionListener (this);
	}
	
	public void setStyle(int style){
		this.Height = this.getBounds().height;
		this.Width = this.getBounds().width;
		// Width and Height are refreshed from the current bounds so that later rigid-mode
		// setLocation calls keep this size.
		this.style = style;
	}
	public String getHostAndIP() {
		if(op == null) {
			return LxPortal.HOSTNAME;
		} else {
			return op.getHostAndIP();
		}
	}
	public void setScriptObject (JSObject scriptObject) {
		this.scriptObject = scriptObject;
	}
	
	public JSObject getScriptObject () {
		return scriptObject;
	}
	public String getRemoteHost() {
		if(op == null) {
			return LxPortal.HOSTNAME;
		} else {
			return op.getRemoteHost();
		}
	}
	
	public void update(Graphics g) {
		if (g != null) {
			paint(g);
		}
	}
	public void mouseEntered (MouseEvent e) {
	}
	public void mouseExited (MouseEvent e) {
	}
	public String getTitle () {
		return Title;
	}
	public void setTitle (String title) {
		this.Title = title;
	}
	
	public void setSize (int Width, int Height) {
		// In rigid mode, resizing keeps the last recorded position.
		if (rigid == true)
		this.setBounds (xPos,yPos,Width, Height);
		else super.setSize (Width,Height);
	}
	
	public String getParameter (int idxParam) {
		String parameterValue = null;
		
		// Returns null for a missing list, a negative or out-of-range index, a null entry, or an
		// entry that is blank after trimming; otherwise it returns the trimmed value.
		if (appleParameters == null || idxParam < 0 || idxParam >= appleParameters.length) return parameterValue;
		
		parameterValue = appleParameters [idxParam];
		
		return (parameterValue != null? (parameterValue = parameterValue.trim ()).length () <= 0? null: parameterValue: null);
	}
	
	/**
	 * In rigid mode the bounds are recorded and fix the preferred size. Otherwise they are applied
	 * as given, without being recorded.
	 */
	public void setBounds (int xPos, int yPos, int Width, int Height) {
		if (rigid == true) {
			this.xPos = xPos;
			this.yPos = yPos;
			this.Width = Width;
			this.Height = Height;
			
			eDimension = new Dimension (this.Width, this.Height);
			super.setBounds (this.xPos, this.yPos, this.Width, this.Height);
			
			validate ();
		} else {
			super.setBounds (xPos, yPos, Width, Height);
		}
	}
	
	public void setRemote (OutPost op) {
		this.op = op;
	}
	
	public void setRigid (boolean enable) {
		rigid = enable;
	}
	
	public void setFolder(LxFolder lxFld){
		this.lxFld = lxFld;
	}
	public LxFolder getFolder(){
		return this.lxFld;
	}
	public void mouseClicked (MouseEvent e) {
	}
	public void mousePressed (MouseEvent e) {
	}
	public void mouseDragged (MouseEvent e) {
	}
	public boolean hasInitFailed(){
		return this.bInitFailure;
	}
	
	public eSwingApplet () {
		this.getRootPane ().putClientProperty ("defeatSystemEventQueueCheck", Boolean.TRUE);
		this.doLayout();
		lxFld = null;
	}
	
	public void mouseMoved (MouseEvent e) {
		// checks if we are on the close button
		// or the minimize button
		// if we are, then we change the cursor accordingly.
		//
		
		int x = e.getX();
		int y = e.getY();
		// The hand cursor appears over either box, which matches the areas mouseReleased reacts
		// to.
		Cursor cur = cursorDefault;
		if(x > minButtX && x < (minButtX + buttwidth) && y > buttY && y < (buttY + buttheight))
			cur = cursorHand;
		else if(x > clsButtX && x < (clsButtX + buttwidth) && y > buttY && y < (buttY + buttheight))
			cur = cursorHand;
		setCursor (cur);
	}
	
	public void paint(Graphics g) {
		if (g != null) {
			super.paint(g);
			// the title bar: the title, then the minimize and close boxes at its right end
			if (style == TITLE_STYLE) {
				// For example, a 300-pixel width puts the close box at x 278 and the minimize box
				// at x 258, both 14 pixels high starting at y 6.
				buttheight = tBarHeight - buttY;
				clsButtX = getWidth() - buttwidth - 6;
				minButtX = clsButtX - buttwidth - 4;
				g.setColor(SystemColor.controlShadow);
				// The strip is filled to 25 pixels, the same depth that the top inset reserves.
				g.fillRect(0, 0, getWidth(), tBarHeight + 5);
				g.setColor(SystemColor.controlText);
				g.drawString(Title, 6, tBarHeight - 2);
				g.drawRect(minButtX, buttY, buttwidth, buttheight);
				// The minimize glyph is a bar near the bottom of its box, and the close glyph is
				// two crossing diagonals.
				g.drawLine(minButtX + 4, buttY + buttheight - 4, minButtX + buttwidth - 4, buttY + buttheight - 4);
				g.drawRect(clsButtX, buttY, buttwidth, buttheight);
				g.drawLine(clsButtX + 4, buttY + 4, clsButtX + buttwidth - 4, buttY + buttheight - 4);
				g.drawLine(clsButtX + 4, buttY + buttheight - 4, clsButtX + buttwidth - 4, buttY + 4);
			}
		}
	}
	
	public String getUserID() {
		if(op == null)
			return LxPortal.USERID;
		else
			return op.getUserID();
	}
	
	public void setIndex (long appleID) {
		this.appleID = appleID;
	}
	
	public long getIndex () {
		return appleID;
	}
	
	public int getRemotePort() {
		if(op == null)
			return LxPortal.HOSTPORT;
		else
			return op.getRemotePort();
	}
	
	public Dimension getPreferredSize () {
		// When not rigid, sizing is left to JApplet, because the non-rigid setBounds path does not
		// update the recorded dimension.
		if (rigid == true)
		return eDimension;
		else
		return super.getPreferredSize ();
	}
	
	public Dimension getMinimumSize () {
		if (rigid == true)
		return eDimension;
		else
		return super.getMinimumSize ();
	}
	
	public OutPost getOutPost() {
		return op;
	}
	
	public void setParameters (String[] parameters) {
		appleParameters = parameters;
	}
	
	public void setTreeMenuPane (LxActionListener treeMenuPane) {
		this.treeMenuPane = treeMenuPane;
	}
	
	public void setInitFailed(){
		bInitFailure = true;
	}
	
	public void setEnabled (boolean opt) {
		if (opt == true) {
			setForeground (SystemColor.controlText);
		} else {
			setForeground (SystemColor.textInactiveText);
		}
		super.setEnabled (opt);
	}
	
	public LxActionListener getTreeMenuPane () {
		return treeMenuPane;
	}
	
	/**
	 * Returns the IP address of the outpost, or the portal host name when not remote.
	 */
	public String getIPaddress () {
		if (op==null) return LxPortal.HOSTNAME;
		return op.getIPAddress();
	}
	public void setLocation (int Xpos, int Ypos) {
		// Non-rigid moves go straight to JApplet without updating the stored position.
		if (rigid == true)
		setBounds (Xpos, Ypos, Width, Height);
		else super.setLocation (Xpos, Ypos);
	}
	
}
