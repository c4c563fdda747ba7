import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * LXMP client over a TCP socket. A request is one line of TAB-separated fields; the server
 * answers "+ text" or "- text", and a command with content answers "+ N" followed by N bytes.
 */
public class LxmpConnection
{
    /**
     * Byte count of the content announced by the last getSpecialResponse.
     */
    public int iFileSize;

    private Socket socket;
    private InputStream in;
    private OutputStream out;
    private String sHostName;
    private OutPost outPost;
    private String sAnswer;
    private String sError;

    public LxmpConnection(String host, int port) throws UnknownHostException, IOException
    {
        this(host, port, null);
    }

    /**
     * op is the OutPost this connection reaches, null for the portal's own server.
     */
    public LxmpConnection(String host, int port, OutPost op) throws UnknownHostException, IOException
    {
        socket    = new Socket(host, port);
        in        = new BufferedInputStream(socket.getInputStream());
        out       = socket.getOutputStream();
        sHostName = host;
        outPost   = op;
    }

    /**
     * Sends cmd with its argument and size fields (either may be null); with bWait also reads
     * the answer. True when sent and, with bWait, answered "+".
     */
    public boolean sendCommand(String cmd, String arg, String size, boolean bWait) throws IOException
    {
        if (isClosed())
            return false;
        String sLine = cmd;
        if (arg != null)
            sLine += "\t" + arg;
        if (size != null)
            sLine += "\t" + size;
        try
        {
            out.write((sLine + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
        catch (IOException e)
        {
            close();
            throw e;
        }
        return !bWait || getResponse() > 0;
    }

    /**
     * Reads one answer line: 1 for "+", 0 for "-" (its text then in getErrorText) and -1 for
     * anything else. A lost connection is closed and thrown.
     */
    private int getResponse() throws IOException
    {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n')
        {
            if (c < 0)
            {
                close();
                throw new IOException("connection to " + sHostName + " lost");
            }
            line.write(c);
        }
        String s = line.toString(StandardCharsets.UTF_8);
        sAnswer = s.length() > 2 ? s.substring(2) : "";
        if (s.startsWith("+"))
            return 1;
        sError = s.startsWith("-") ? sAnswer : "bad answer: " + s;
        return s.startsWith("-") ? 0 : -1;
    }

    /**
     * Answer to content that was asked for: 1 when it follows (iFileSize bytes), 0 when the
     * server refused it (see getErrorText) and -1 for a bad answer.
     */
    public int getSpecialResponse(String name)
    {
        try
        {
            int iOK = getResponse();
            if (iOK > 0)
                iFileSize = Integer.parseInt(sAnswer.trim());
            return iOK;
        }
        catch (Exception e)
        {
            sError = name + ": " + LxmpUtils.getExceptionText(e);
            return -1;
        }
    }

    /**
     * Text of the last answer, after its "+ " or "- ".
     */
    public String getResponseText()
    {
        return sAnswer;
    }

    public String getErrorText()
    {
        return sError;
    }

    public LxmpError getErrorInfo()
    {
        return sError == null ? null : new LxmpError(sError);
    }

    /**
     * Reads len bytes of announced content, fewer only when the connection ends; -1 at its end.
     */
    public int readIntoBuffer(byte[] b, int off, int len) throws IOException
    {
        int n = in.readNBytes(b, off, len);
        if (n < len)
            close();
        return (n == 0 && len > 0) ? -1 : n;
    }

    public boolean isClosed()
    {
        return socket.isClosed();
    }

    public void close()
    {
        if (isClosed())
            return;
        try
        {
            out.write("QUIT\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
        catch (IOException e)
        {
        }
        try
        {
            socket.close();
        }
        catch (IOException e)
        {
        }
    }

    public boolean isRemote()
    {
        return outPost != null;
    }

    public OutPost getOutPost()
    {
        return outPost;
    }

    public String getHostName()
    {
        return sHostName;
    }

    public void setHostName(String host)
    {
        sHostName = host;
    }

    /**
     * The server's answer text to cmd, or null when it refused or the connection failed.
     */
    private String ask(String cmd, String arg)
    {
        try
        {
            return sendCommand(cmd, arg, null, true) ? sAnswer : null;
        }
        catch (IOException e)
        {
            sError = LxmpUtils.getExceptionText(e);
            return null;
        }
    }

    /**
     * The content the server sends for cmd, or null when it has none or the connection failed.
     */
    private byte[] getContent(String cmd, String arg)
    {
        try
        {
            if (!sendCommand(cmd, arg, null, false) || getSpecialResponse(cmd) <= 0)
                return null;
            byte[] b = new byte[iFileSize];
            if (readIntoBuffer(b, 0, iFileSize) < iFileSize)
                throw new IOException(cmd + ": connection lost");
            return b;
        }
        catch (IOException e)
        {
            sError = LxmpUtils.getExceptionText(e);
            return null;
        }
    }

    public String getServerName()
    {
        return ask("LOC.SERVERNAME", null);
    }

    public String getPWD()
    {
        return ask("LOC.PWD", null);
    }

    /**
     * The server's version text, null when unavailable.
     */
    public String getVersion()
    {
        byte[] b = getContent("LOC.VERSION", null);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    /**
     * Old protocol: the whole file, read at once; null when the server has none.
     */
    public BufferedReader getFile(String path) throws IOException
    {
        byte[] b = getContent("LOC.GETFILE", path);
        if (b == null && isClosed())
            throw new IOException("connection to " + sHostName + " closed");
        return b == null ? null : new BufferedReader(new InputStreamReader(new ByteArrayInputStream(b), StandardCharsets.UTF_8));
    }

    public void closeFile(BufferedReader reader)
    {
        try
        {
            reader.close();
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Writes the lines, each ended by LF, to the server file name: 0 when written.
     */
    public int writeFile(Vector lines, String name)
    {
        StringBuilder sb = new StringBuilder();
        for (Object line : lines)
            sb.append(line).append('\n');
        byte[] b = sb.toString().getBytes(StandardCharsets.UTF_8);
        try
        {
            if (!sendCommand("LOC.WRITEFILE", name, "" + b.length, false))
                return -1;
            out.write(b);
            out.flush();
            return getResponse() > 0 ? 0 : -1;
        }
        catch (IOException e)
        {
            sError = LxmpUtils.getExceptionText(e);
            return -1;
        }
    }

    public boolean isServerFile(String name)
    {
        return ask("LOC.ISFILE", name) != null;
    }

    /**
     * The upgrade result ("0") or its details log ("1") as lines, null when there is none.
     */
    public String[] GetUpdateStatus(String type)
    {
        byte[] b = getContent("LOC.UPDSTATUS", type);
        return b == null ? null : new String(b, StandardCharsets.UTF_8).split("\r\n|\r|\n");
    }

    public void DeleteUpdateStatus()
    {
        ask("LOC.UPDDELETE", null);
    }
}
