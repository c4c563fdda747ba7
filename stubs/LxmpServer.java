import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Stand-in for the real LXMP server, which can't be had. It listens on this machine only
 * (loopback), one thread a connection and one request a line, and answers from the files of a
 * data folder: users.txt ("name password id" lines), the files under it (profiles/USER/...),
 * version.txt, and the upgrade result and its details log (upgrade/result.txt,
 * upgrade/details.log). It never holds a valid license: every user id it gives starts with "!".
 *
 * Run: java -cp target/test-classes LxmpServer PORT DATADIR [-old]
 * -old answers as an old server (build 0129): no LOC.READFILE, so files are read by LOC.GETFILE.
 *
 * Tests: LxmpServer srv = LxmpServer.start(0, new File("stubs/data"), false) serves a fresh temp
 * copy of the folder (srv.dir) on a free port (srv.port; 0 asks for a free one); srv.close()
 * stops it and removes the copy.
 */
public class LxmpServer implements Closeable
{
    public final int port;
    public final File dir;
    private final boolean bOld;
    private final ServerSocket server;
    private final Map<String, Socket> logons = new HashMap<>();
    private boolean bCopy;

    public LxmpServer(int port, File dir, boolean bOld) throws IOException
    {
        server    = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.port = server.getLocalPort();
        this.dir  = dir.getAbsoluteFile();
        this.bOld = bOld;
    }

    public static void main(String[] args) throws IOException
    {
        new LxmpServer(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 && args[2].equals("-old")).run();
    }

    public static LxmpServer start(int port, File dataDir, boolean bOld) throws IOException
    {
        Path src = dataDir.toPath(), tmp = Files.createTempDirectory("lxmp");
        try (Stream<Path> s = Files.walk(src))
        {
            for (Path p : (Iterable<Path>) s::iterator)
                Files.copy(p, tmp.resolve(src.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        LxmpServer srv = new LxmpServer(port, tmp.toFile(), bOld);
        srv.bCopy = true;
        Thread t = new Thread(srv::run);
        t.setDaemon(true);
        t.start();
        return srv;
    }

    public void close() throws IOException
    {
        server.close();
        if (bCopy)
            try (Stream<Path> s = Files.walk(dir.toPath()))
            {
                s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
    }

    private void run()
    {
        try
        {
            while (true)
            {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s));
                t.setDaemon(true);
                t.start();
            }
        }
        catch (IOException e)
        {
            // closed
        }
    }

    private void serve(Socket s)
    {
        try (s)
        {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            String sLine;
            while ((sLine = readLine(in)) != null && !sLine.equals("QUIT"))
            {
                String[] f = (sLine + "\t\t\t").split("\t", -1);
                try
                {
                    out.write(answer(f, s, in));
                }
                catch (RuntimeException e)
                {
                    out.write(("- " + f[0] + " bad request\n").getBytes(StandardCharsets.UTF_8));
                }
                out.flush();
            }
        }
        catch (IOException e)
        {
            // connection lost
        }
        synchronized (logons)
        {
            logons.values().remove(s);
        }
    }

    private static String readLine(InputStream in) throws IOException
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n')
        {
            if (c < 0)
                return null;
            b.write(c);
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    /**
     * The answer to one request f (command and fields) on connection s.
     */
    private byte[] answer(String[] f, Socket s, InputStream in) throws IOException
    {
        File file = f[1].contains("..") ? null : new File(dir, f[1].replaceFirst("^/", ""));
        switch (f[0])
        {
        case "LOGIN":
            return login(f, s);
        case "LOC.READFILE":
            if (bOld)
                return text("- LOC.READFILE unknown command");
            if (f[2].length() > 0 && file != null && file.length() > Long.parseLong(f[2]))
                return text("- LOC.READFILE file too big, file size " + file.length());
            return content(f[0], file, f[1]);
        case "LOC.GETFILE":
            return content(f[0], file, f[1]);
        case "LOC.WRITEFILE":
            byte[] b = in.readNBytes(Integer.parseInt(f[2]));
            try
            {
                if (file == null)
                    throw new IOException("bad name");
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), b);
                return text("+");
            }
            catch (IOException e)
            {
                return text("- LOC.WRITEFILE cannot write [" + e.getMessage() + "]");
            }
        case "LOC.ISFILE":
            return text(file != null && file.isFile() ? "+" : "- LOC.ISFILE file not found [" + f[1] + "]");
        case "LOC.VERSION":
            String sText = Files.readString(new File(dir, "version.txt").toPath());
            if (bOld)
                sText = sText.replaceAll("build \\d+", "build 0129");
            return content(sText.getBytes(StandardCharsets.UTF_8));
        case "LOC.SERVERNAME":
            return text("+ " + InetAddress.getLoopbackAddress().getHostName());
        case "LOC.PWD":
            return text("+ " + dir.getPath());
        case "LOC.UPDSTATUS":
            return content(f[0], new File(dir, f[1].equals("1") ? "upgrade/details.log" : "upgrade/result.txt"), f[1]);
        case "LOC.UPDDELETE":
            new File(dir, "upgrade/result.txt").delete();
            return text("+");
        default:
            return text("- " + f[0] + " unknown command");
        }
    }

    /**
     * LOGIN user password force: 68 missing fields, 72 unknown user, 73 wrong password, 69 the
     * user is logged on from another open connection (force "1" takes it over).
     */
    private byte[] login(String[] f, Socket s) throws IOException
    {
        if (f[1].isEmpty() || f[2].isEmpty() || f[3].isEmpty())
            return text("- 68 user name, password and force are needed");
        for (String sLine : Files.readAllLines(new File(dir, "users.txt").toPath()))
        {
            String[] u = sLine.trim().split("\\s+");
            if (u.length < 3 || !u[0].equals(f[1]))
                continue;
            if (!u[1].equals(f[2]))
                return text("- 73 wrong password for user " + f[1]);
            synchronized (logons)
            {
                Socket other = logons.get(f[1]);
                if (other != null && other != s && !other.isClosed() && !f[3].equals("1"))
                    return text("- 69 User " + f[1] + " is already logged on from "
                                + other.getInetAddress().getHostAddress() + ":" + other.getPort());
                logons.values().remove(s);
                logons.put(f[1], s);
            }
            return text("+ !" + u[2]);
        }
        return text("- 72 unknown user " + f[1]);
    }

    private static byte[] text(String sLine)
    {
        return (sLine + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] content(byte[] b)
    {
        byte[] head = text("+ " + b.length);
        byte[] all = new byte[head.length + b.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(b, 0, all, head.length, b.length);
        return all;
    }

    private static byte[] content(String cmd, File file, String name) throws IOException
    {
        if (file == null || !file.isFile())
            return text("- " + cmd + " file not found [" + name + "]");
        return content(Files.readAllBytes(file.toPath()));
    }
}
