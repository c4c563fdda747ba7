/**
 * The last error a server reported on an LXMP connection.
 */
public class LxmpError
{
    public String Text;

    public LxmpError(String text)
    {
        Text = text;
    }
}
