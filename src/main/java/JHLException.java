/**
 * Thrown where a server answer is unusable.
 */
public class JHLException extends Exception
{
    public JHLException(String message)
    {
        super(message);
    }
}
