/**
 * The tree menu pane of a desktop applet or panel.
 */
public interface LxActionListener
{
}
