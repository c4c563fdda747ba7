/*
 * Wraps the basic java.util.Base64 coder; decodeB64 throws IllegalArgumentException on text
 * outside the Base64 alphabet.
 */
import java.util.Base64;

/**
 * Base64 coding.
 */
public class MimeEncoder
{
    public static String encodeB64(byte[] data)
    {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decodeB64(String data)
    {
        return Base64.getDecoder().decode(data);
    }
}
