import java.io.IOException;

/**
 * Logs users on over an LXMP connection. The server answers "+ id" or "- CODE text"; an id
 * that starts with "!" means the server holds no valid license.
 */
public class UserManager
{
    private LxmpConnection lxmp;
    private int iErrorCode;
    private String sErrorString;
    private String sErrorDetails;

    public UserManager(LxmpConnection lxmp)
    {
        this.lxmp = lxmp;
    }

    /**
     * Logs user on; force "1" takes over a logon from another connection. Returns the user id,
     * or null with the error code, string and details set.
     */
    public String login(String user, String password, String force) throws IOException, JHLException
    {
        iErrorCode    = 0;
        sErrorString  = null;
        sErrorDetails = null;
        if (lxmp.sendCommand("LOGIN", user + "\t" + password, force, true))
        {
            String sId = lxmp.getResponseText().trim();
            if (sId.length() == 0)
                throw new JHLException("Logon of " + user + ": the server gave no user id");
            return sId;
        }
        if (lxmp.isClosed())
            throw new IOException("Logon of " + user + ": connection closed");
        sErrorDetails = lxmp.getErrorText();
        int idx = sErrorDetails.indexOf(' ');
        try
        {
            iErrorCode = Integer.parseInt(idx > 0 ? sErrorDetails.substring(0, idx) : sErrorDetails);
        }
        catch (NumberFormatException e)
        {
            throw new JHLException("Logon of " + user + ": " + sErrorDetails);
        }
        sErrorString = idx > 0 ? sErrorDetails.substring(idx + 1) : getErrorMesg(iErrorCode);
        return null;
    }

    public int getErrorCode()
    {
        return iErrorCode;
    }

    /**
     * The server's text for the last refusal, without its code.
     */
    public String getErrorString()
    {
        return sErrorString;
    }

    /**
     * The server's whole answer to the last refused logon.
     */
    public String getErrorDetails()
    {
        return sErrorDetails;
    }

    public static String getErrorMesg(int code)
    {
        if (code == 76)
            return "The server holds no valid license.";
        return "Logon failed (error " + code + ").";
    }
}
