/*
 * Builds an AWT panel that pins its own geometry and paints through an off-screen buffer, with an
 * optional tiled wallpaper and border. Every size or position change goes through setBounds, which
 * records the bounds and returns them as both the preferred and minimum size. Layout managers
 * therefore keep the panel at exactly the size last set. The rest of the class holds per-panel
 * context for its host: a desktop listener, menu and tree panes, an applet context, a script
 * object, an index, and a parameter list that getParameter reads by position.
 */
import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.SystemColor;

import netscape.javascript.JSObject;

public class ePanel extends Panel {
	
	private int xPos, yPos, Width, Height;
	private Dimension eDimension;
	private boolean Border;
	/**
	 * getInsets returns this as is, so layout treats the panel as having no margin until setInsets
	 * supplies one.
	 */
	private Insets insets = new Insets(0, 0, 0, 0);
	private Image offScreenPaint;
	private Image wallPaper = null;
	
	private long panelID = 0;
	private eDesktopListener desktopListener = null;
	private LxActionListener treeMenuPane;
	private Component menuBarPane;
	private AppletContext appleContext = null;
	private String[] appleParameters = null;
	private JSObject scriptObject = null;
	
	public void setDesktopListener (eDesktopListener desktopListener) {
		this.desktopListener = desktopListener;
	}
	
	public eDesktopListener getDesktopListener () {
		return desktopListener;
	}
	
	public Insets getInsets () {
		return insets;
	}
	
	public void setInsets(Insets insets) {
		this.insets = insets;
	}
	
	public void setMenuBarPane (Component menuBarPane) {
		this.menuBarPane = menuBarPane;
	}
	
	public Component getMenuBarPane () {
		return menuBarPane;
	}
	
	public void invalidate () {
		super.invalidate();
		// Drops the buffer image when layout is invalidated; paint builds a new one in any case.
		offScreenPaint = null;
	}
	
	public void setWallPaper (Image wallPaper) {
		this.wallPaper = wallPaper;
	}
	
	public void setScriptObject (JSObject scriptObject) {
		this.scriptObject = scriptObject;
	}
	
	public JSObject getScriptObject () {
		return scriptObject;
	}
	
	public void update(Graphics g) {
		// Skips the default clear before painting, so the buffered image is drawn straight over
		// the old contents.
		paint(g);
	}
	
	public void setSize (int Width, int Height) {
		setBounds (xPos, yPos, Width, Height);
	}
	
	/**
	 * Returns the trimmed entry, or null when no parameters are set, the index is past the end, or
	 * the entry is null or blank; for {" a ", " "}, index 0 gives "a" and index 1 gives null.
	 */
	public String getParameter (int idxParam) {
		String parameterValue = null;
		if (appleParameters != null){
			if (idxParam < appleParameters.length) parameterValue = appleParameters [idxParam];
			if (parameterValue != null) {
				parameterValue = parameterValue.trim ();
				if (parameterValue.length () < 1) parameterValue = null;
			}
		}
		return parameterValue;
	}
	
	public void setBounds (int xPos, int yPos, int Width, int Height) {
		this.xPos = xPos;
		this.yPos = yPos;
		this.Width = Width;
		this.Height = Height;
		
		// getPreferredSize and getMinimumSize both return this recorded size.
		eDimension = new Dimension (this.Width, this.Height);
		super.setBounds (this.xPos, this.yPos, this.Width, this.Height);
		
		validate ();
	}
	
	public void setAppletContext (AppletContext appleContext) {
		this.appleContext = appleContext;
	}
	
	public AppletContext getAppletContext () {
		return appleContext;
	}
	
	public ePanel() {
		// The size fields are set before setDefaults because setDefaults calls setBounds with
		// them.
		Width = DEFWIDTH;
		Height = DEFHEIGHT;
		setDefaults();
		Border = false;
	}
	public ePanel(boolean withBorder) {
		Width = DEFWIDTH;
		Height = DEFHEIGHT;
		setDefaults();
		Border = withBorder;
	}
	
	public ePanel(int Width, int Height, boolean withBorder) {
		this.Width = Width;
		this.Height = Height;
		setDefaults();
		Border = withBorder;
	}
	
	public ePanel(LayoutManager layout, boolean withBorder) {
		super(layout);
		Width = DEFWIDTH;
		Height = DEFHEIGHT;
		setDefaults();
		Border = withBorder;
	}
	
	public ePanel(LayoutManager layout, int Width, int Height, boolean withBorder) {
		super(layout);
		this.Width = Width;
		this.Height = Height;
		setDefaults();
		Border = withBorder;
	}
	
	public void paint(Graphics g) {
		super.paint(g);
		
		int Width = getBounds().width;
		int Height = getBounds().height;
		Graphics g2 = null;
		Image wallPaper = this.wallPaper;
		
		offScreenPaint = null;
		// Each paint builds a buffer that matches the current bounds, so size changes need no
		// separate handling.
		offScreenPaint = createImage(Width, Height);
		
		g2 = offScreenPaint.getGraphics();
		if (g2!=null) {
			g2.setClip(0, 0, Width, Height);
			g2.setColor(getBackground());
			g2.fillRect(0, 0, Width, Height);
			if (wallPaper != null) {
				int imgWidth = wallPaper.getWidth(this);
				int imgHeight = wallPaper.getHeight(this);
				
				// Tile counts come from integer division, plus one extra row and column to cover
				// the remainder. For example, a 100x50 panel with a 40x30 image gives counts of 2
				// and 1. That draws 3x2 tiles starting at x 1, 41 and 81 and at y 1 and 31, each
				// offset one pixel from the edge.
				int horCount = Width / imgWidth;
				int verCount = Height / imgHeight;
				
				if (horCount < 1) {
					horCount = 0;
				}
				if (verCount < 1) {
					verCount = 0;
				}
				
				for (int h = 0; h < verCount + 1; h++){
					for (int w = 0; w < horCount + 1; w++){
						g2.drawImage(wallPaper, (w * imgWidth) + 1, (h * imgHeight) + 1, this);
					}
				}
			}
			if (Border) {
				g2.setColor(SystemColor.windowBorder);
				// The border is drawn after the wallpaper, so the wallpaper cannot cover it.
				g2.drawRect(0, 0, getBounds().width-1, getBounds().height - 1);
			}
		}
		if (offScreenPaint != null) {
			g.drawImage(offScreenPaint, 0, 0, null);
		}
		if (g2 != null) {
			g2.dispose();
		}
	}
	
	public void init() {
	}
	
	public void destroy() {
	}
	
	private void setDefaults() {
		xPos = 0;
		yPos = 0;
		setBounds(xPos, yPos, Width, Height);
	}
	
	public void setIndex (long panelID) {
		this.panelID = panelID;
	}
	
	public long getIndex () {
		return panelID;
	}
	
	public Dimension getPreferredSize() {
		return eDimension;
	}
	
	public Dimension getMinimumSize() {
		return eDimension;
	}
	
	public void setParameters (String[] parameters) {
		appleParameters = parameters;
	}
	
	public void setTreeMenuPane (LxActionListener treeMenuPane) {
		this.treeMenuPane = treeMenuPane;
	}
	
	public void setEnabled(boolean opt) {
		// When disabled, the foreground switches to the system inactive-text colour.
		if (opt) {
			setForeground(SystemColor.controlText);
		} else {
			setForeground(SystemColor.textInactiveText);
		}
		super.setEnabled(opt);
	}
	
	public LxActionListener getTreeMenuPane() {
		return treeMenuPane;
	}
	
	public void setLocation(int Xpos, int Ypos) {
		// Keeps the recorded size and only moves the panel.
		setBounds(Xpos, Ypos, Width, Height);
	}
	
	private static final int DEFWIDTH = 5, DEFHEIGHT = 5;
}
