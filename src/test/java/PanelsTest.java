/*
 * Paints ePanel and ePanelFrame straight into images filled with red and samples pixels to check
 * the drawing. For ePanel it checks a border in the system window-border colour with the wallpaper
 * tiled inside it. For ePanelFrame it checks an etched outline broken around the title text. Any
 * pixel left red marks a place where nothing was drawn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * ePanel (tiled wallpaper, border) and ePanelFrame (etched frame, title in the gap),
 * painted into an image.
 */
public class PanelsTest
{
    @Test
    public void panelTilesWallpaperInsideBorder()
    {
        BufferedImage tile = image(10, 10, Color.green);
        ePanel p = new ePanel(35, 25, true);
        p.setBackground(Color.blue);
        p.setWallPaper(tile);
        Frame f = new Frame();
        f.add(p);
        // addNotify creates the native peers without showing the frame; setBounds then sizes the
        // panel to match the image.
        f.addNotify();
        p.setBounds(0, 0, 35, 25);

        BufferedImage img = image(35, 25, Color.red);
        Graphics g = img.getGraphics();
        p.paint(g);
        g.dispose();
        f.dispose();
        int border = SystemColor.windowBorder.getRGB();
        assertEquals(border, img.getRGB(0, 0));
        assertEquals(border, img.getRGB(34, 24));
        assertEquals(border, img.getRGB(34, 12));
        // Row 23 lies just inside the bottom border, and the 10-pixel green tile covers it from x
        // = 1 to 33.
        for (int x = 1; x < 34; x++)
            assertEquals(Color.green.getRGB(), img.getRGB(x, 23));
    }

    @Test
    public void frameLeavesGapForTitle()
    {
        ePanelFrame p = new ePanelFrame(120, 40, "Title");
        BufferedImage img = image(120, 40, Color.red);
        Graphics g = img.getGraphics();
        g.setFont(p.getFont());
        // y is half the font's maximum ascent, the height of the top line running through the
        // title; end is where a title starting at x = 10 stops.
        int y = g.getFontMetrics().getMaxAscent() / 2;
        int end = 10 + g.getFontMetrics().stringWidth("Title");
        p.paint(g);
        g.dispose();

        int shadow = SystemColor.controlShadow.getRGB();
        // Pixels 0 and 6 on the top line are drawn and pixel 8 is left red, so the gap begins
        // before the title and the line resumes by end + 3.
        assertEquals(shadow, img.getRGB(0, y));
        assertEquals(shadow, img.getRGB(6, y));
        assertEquals(Color.red.getRGB(), img.getRGB(8, y));
        assertEquals(Color.red.getRGB(), img.getRGB(8, y + 1));
        assertEquals(shadow, img.getRGB(end + 3, y));
        // Row 38 holds the shadow and row 39 the white highlight of the etched bottom edge.
        assertEquals(shadow, img.getRGB(60, 38));
        assertEquals(Color.white.getRGB(), img.getRGB(60, 39));
        boolean text = false;
        // Any controlText pixel in the top 12 rows across the title's width counts as drawn text.
        for (int x = 10; x < end; x++)
            for (int yy = 0; yy < 12; yy++)
                text |= img.getRGB(x, yy) == SystemColor.controlText.getRGB();
        assertTrue(text);
    }

    private static BufferedImage image(int w, int h, Color c)
    {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return img;
    }
}
