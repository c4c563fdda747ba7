/**
 * The portal's settings, as kept on the server.
 */
public class Parameters
{
    /**
     * The partner named in the portal's settings, null when unset.
     */
    public String getPartnerName()
    {
        return LxPortal.readParams(1).getProperty("partner");
    }
}
