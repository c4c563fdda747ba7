/**
 * The profile applet: shows the user's options (OptionPanel) on the portal's desktop.
 */
public class ProfileMain extends eSwingApplet
{
	public eDesktopListener edtl;
	public long appletIndex;

	public void init() {
		edtl = getDesktopListener();
		appletIndex = getIndex();
		getContentPane().add(new OptionPanel(this, getWidth(), getContentPane()));
	}

	public void destroy() {
		getContentPane().removeAll();
	}
}
