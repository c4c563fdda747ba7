import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Server files read through getFilefromServer from the LXMP server stand-in.
 */
public class ServerFilesTest
{
    private LxmpServer srv;
    private LxmpConnection lxmp;
    private String sText;

    @Before
    public void setUp() throws Exception
    {
        srv  = LxmpServer.start(0, new File("stubs/data"), false);
        lxmp = new LxmpConnection("localhost", srv.port);
        // LF, CR, CR LF and an empty line; a CR LF split by the first 4096-byte chunk's end, a
        // line across the second one, and a last line without its end
        StringBuilder sb = new StringBuilder("lf\ncr\rcrlf\r\n\n");
        sb.append("x".repeat(4095 - sb.length())).append("\r\n");
        sb.append("y".repeat(8200 - sb.length())).append("\rz");
        sText = sb.toString();
        write(srv, "mixed.txt", sText);
    }

    @After
    public void tearDown() throws Exception
    {
        lxmp.close();
        srv.close();
    }

    private static void write(LxmpServer server, String name, String text) throws Exception
    {
        Files.write(new File(server.dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private Vector lines()
    {
        return new Vector(Arrays.asList(sText.split("\r\n|\r|\n", -1)));
    }

    @Test
    public void readsBytesAndLinesAcrossChunks() throws Exception
    {
        assertArrayEquals(sText.getBytes(StandardCharsets.UTF_8),
                          new getFilefromServer(lxmp, "mixed.txt").readAllBytes());
        assertEquals(lines(), new getFilefromServer(lxmp, "mixed.txt").readFileIntoVector());
    }

    @Test
    public void sizeLimitAndMissingFile() throws Exception
    {
        // past the limit: "file size N" makes it found, with no bytes to read
        getFilefromServer f = new getFilefromServer(lxmp, "mixed.txt", 4096);
        assertNull(f.getError());
        assertEquals(sText.length(), f.fileSize);
        assertEquals(-1, f.read());
        try
        {
            new getFilefromServer(lxmp, "missing.txt").readFileIntoVector();
            fail();
        }
        catch (JHLException e)
        {
            assertEquals("LOC.READFILE file not found [missing.txt]", e.getMessage());
        }
    }

    @Test
    public void fileDataCodesAndFlush() throws Exception
    {
        write(srv, "page.txt", "<html>\n<body>\n");
        write(srv, "zero.txt", "Zero Bytes\n");
        write(srv, "empty.txt", "");
        String[] names = { "users.txt", "page.txt", "zero.txt", "empty.txt", "missing.txt" };
        int[] codes = { 0, 4, 5, 6, 6 };
        for (int i = 0; i < names.length; i++)
        {
            getFilefromServer f = new getFilefromServer(lxmp, names[i]);
            assertEquals(names[i], codes[i], f.getFileData());
            assertEquals(names[i], codes[i] == 0, f.getfileLines().size() > 0);
        }
        // flush drops the unread rest, so the connection answers the next request in step
        getFilefromServer f = new getFilefromServer(lxmp, "mixed.txt");
        assertEquals("lf", f.readLine());
        f.flush();
        assertEquals("admin admin 1001", new getFilefromServer(lxmp, "users.txt").readLine());
    }

    @Test
    public void oldServerReadsThroughOldPath() throws Exception
    {
        try (LxmpServer old = LxmpServer.start(0, new File("stubs/data"), true))
        {
            write(old, "mixed.txt", sText);
            getFilefromServer f = new getFilefromServer(new LxmpConnection("localhost", old.port, new OutPost("localhost", old.port)), "mixed.txt");
            assertTrue(f.bOldLogic);
            assertEquals(lines(), f.readFileIntoVector());
            // a remote server newer than build 0129 takes the new path
            assertFalse(new getFilefromServer(new LxmpConnection("localhost", srv.port, new OutPost("localhost", srv.port)), "mixed.txt").bOldLogic);
        }
    }
}
