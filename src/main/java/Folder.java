/**
 * Folder of the portal's tree: opening it shows its children as shortcuts or, when it names an
 * applet class, loads that applet onto the portal's desktop.
 */
public class Folder extends LxFolder {

	private int folderType;

	/**
	 * Class of the applet the folder opens; null for a plain folder.
	 */
	String appletClass;

	/**
	 * 3 is a channel.
	 */
	public void setFolderType(int folderType) {
		this.folderType = folderType;
	}

	/**
	 * True for an OutPost and all that lies under one.
	 */
	public boolean isRemoteFolder() {
		return getOutPost() != null;
	}
}
