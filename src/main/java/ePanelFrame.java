/*
 * Draws an AWT panel as an etched group box with an optional title set into its top edge. Each
 * side is drawn twice, once in the shadow colour and once in white offset by a pixel. When there
 * is a title, the top line breaks around it. Every resize or move goes through setBounds, which
 * fixes the preferred and minimum size to the last bounds.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.SystemColor;

public class ePanelFrame extends Panel {

	private int xPos, yPos, Width, Height;
	private String Title;
	private Dimension eDimension;
	private Font eFont = new Font("Dialog", Font.PLAIN, 11);
	private FontMetrics eFontMet;

	public Insets getInsets() {
		// The margins are fixed: 15 pixels at the top leave room for the title, and 5 are used on
		// the other sides.
		return new Insets(15, 5, 5, 5);
	}

	public ePanelFrame() {
		setDefaults(DEFWIDTH, DEFHEIGHT);
	}

	public ePanelFrame(String Title) {
		this.Title = Title;
		setDefaults(DEFWIDTH, DEFHEIGHT);
	}

	public ePanelFrame(int Width, int Height, String Title) {
		this.Title = Title;
		setDefaults(Width, Height);
	}

	public ePanelFrame(LayoutManager layout, String Title) {
		super(layout);
		this.Title = Title;
		setDefaults(DEFWIDTH, DEFHEIGHT);
	}

	public ePanelFrame(LayoutManager layout, int Width, int Height, String Title) {
		super(layout);
		this.Title = Title;
		setDefaults(Width, Height);
	}

	public void paint(Graphics g) {
		super.paint(g);
		eFontMet = g.getFontMetrics();

		int WidthofTitle = Title == null ? 0 : eFontMet.stringWidth(Title);
		int Xpos = 10;
		int Ypos = 10;
		// The frame line runs at half the font's maximum ascent so that it crosses the middle of
		// the title; an ascent of 12 gives a line at y 6.
		int Yline = eFontMet.getMaxAscent() / 2;

		g.setColor(SystemColor.controlShadow);
		g.drawLine(0, Yline, 0, getBounds().height - 1);
		g.drawLine(1, getBounds().height - 2, getBounds().width - 2, getBounds().height - 2);
		g.drawLine(getBounds().width - 2, Yline + 1, getBounds().width - 2, getBounds().height - 2);

		// With no title, the top edge is drawn at y 0 and 1 instead of at the title's mid-height.
		if (Title == null) {
			g.drawLine(0, 0, getBounds().width - 2, 0);
		} else {
			g.drawLine(0, Yline, Xpos - 4, Yline);
			// The gap in the line runs from 4 pixels before the title's x of 10 to 3 pixels past
			// the title's width.
			g.drawLine(Xpos + WidthofTitle + 3, Yline, getBounds().width - 2, Yline);
		}
		g.setColor(Color.white);
		g.drawLine(1, Yline + 1, 1, getBounds().height - 3);
		g.drawLine(0, getBounds().height - 1, getBounds().width - 1, getBounds().height - 1);
		g.drawLine(getBounds().width - 1, Yline, getBounds().width - 1, getBounds().height - 1);

		if (Title == null) {
			g.drawLine(1, 1, getBounds().width - 3, 1);
		} else {
			g.drawLine(1, Yline + 1, Xpos - 4, Yline + 1);
			g.drawLine(Xpos + WidthofTitle + 3, Yline + 1, getBounds().width - 3, Yline + 1);
			g.setColor(SystemColor.controlText);
			// The title baseline sits at y 10, starting at x 10.
			g.drawString(Title, Xpos, Ypos);
		}
	}

	private void setDefaults(int Width, int Height) {
		setFont(eFont);
		setBounds(0, 0, Width, Height);
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public Dimension getPreferredSize() {
		return eDimension;
	}

	public Dimension getMinimumSize() {
		return eDimension;
	}

	/**
	 * Uses the position from the last setBounds call, which is 0,0 after construction.
	 */
	public void setSize(int Width, int Height) {
		setBounds(xPos, yPos, Width, Height);
	}

	public void setBounds(int xPos, int yPos, int Width, int Height) {
		this.xPos = xPos;
		this.yPos = yPos;
		this.Width = Width;
		this.Height = Height;

		eDimension = new Dimension(this.Width, this.Height);
		super.setBounds(this.xPos, this.yPos, this.Width, this.Height);
		validate();
	}

	public void setEnabled(boolean opt) {
		if (opt) {
			setForeground(SystemColor.controlText);
		} else {
			setForeground(SystemColor.textInactiveText);
		}
		super.setEnabled(opt);
	}

	public void setLocation(int Xpos, int Ypos) {
		setBounds(Xpos, Ypos, Width, Height);
	}

	private static final int DEFWIDTH = 5, DEFHEIGHT = 5;
}
