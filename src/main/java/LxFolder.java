import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Node of the portal's folder tree: its name, its big icon for the shortcut, and the server it
 * lies on (the nearest OutPost above it, else the portal's own).
 */
public class LxFolder extends DefaultMutableTreeNode {

	public String lxFolderName;

	public Icon getBigIcon() {
		return new ImageIcon(LxPortal.loadImage("/html/folder.gif"));
	}

	/**
	 * A folder has no subtitle of its own, so its shortcut names the folder's server instead.
	 */
	public String getSubTitle() {
		return null;
	}

	/**
	 * The nearest OutPost at or above this node; null on the portal's own server.
	 */
	OutPost getOutPost() {
		TreeNode node = this;
		while (node != null && !(node instanceof OutPost))
			node = node.getParent();
		return (OutPost)node;
	}

	public String getRemoteHost() {
		OutPost op = getOutPost();
		return (op == null) ? LxPortal.HOSTNAME : op.getRemoteHost();
	}

	public int getRemotePort() {
		OutPost op = getOutPost();
		return (op == null) ? LxPortal.HOSTPORT : op.getRemotePort();
	}

	/**
	 * The tree shows the folder's name.
	 */
	public String toString() {
		return lxFolderName;
	}
}
