/**
 * Mail address helpers.
 */
public class Mailer
{
    /**
     * The address without surrounding blanks; "" for null.
     */
    public static String adjustMailAddress(String addr)
    {
        return addr == null ? "" : addr.trim();
    }
}
