import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Remote server in the portal's tree: the folders under it lie on that server, which is reached
 * over the outpost's own LXMP connection by the portal's user.
 */
public class OutPost extends Folder {

	private String host;
	private int port;
	private transient LxmpConnection lxmp;

	public OutPost(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getRemoteHost() {
		return host;
	}

	public int getRemotePort() {
		return port;
	}

	/**
	 * The host's address, or the host name when it can't be resolved.
	 */
	public String getIPAddress() {
		try {
			return InetAddress.getByName(host).getHostAddress();
		} catch (UnknownHostException e) {
			return host;
		}
	}

	public String getHostAndIP() {
		return host + "/" + getIPAddress();
	}

	public String getUserID() {
		return LxPortal.USERID;
	}

	/**
	 * True when the server answers on the outpost's connection, which is opened (again) here
	 * when it is missing or lost; when the server is down the user is told so. The callers pass
	 * false for both flags, which ask for nothing else.
	 */
	public boolean isServerUpAndConnected(boolean b1, boolean b2) {
		if (isServerUp(lxmp))
			return true;
		try {
			lxmp = new LxmpConnection(host, port, this);
			if (isServerUp(lxmp))
				return true;
		} catch (IOException e) {
			LxmpUtils.DebgMesg(LxmpUtils.getExceptionText(e));
		}
		MessageDialog.okMessage("Server " + host + "[" + port + "] of " + lxFolderName + " is down.");
		return false;
	}

	/**
	 * True when the server behind the connection answers.
	 */
	static boolean isServerUp(LxmpConnection lxmp) {
		return lxmp != null && !lxmp.isClosed() && lxmp.getServerName() != null;
	}
}
