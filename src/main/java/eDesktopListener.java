/**
 * The portal's desktop, as the applets and panels on it see it.
 */
public interface eDesktopListener
{
    public void minimizeCurrentContent();

    public void unloadContent(long index);
}
