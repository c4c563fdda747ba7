/*
 * Sends mail through smtpClient to a GreenMail SMTP server on a free local port, with a file read
 * from a local LXMP server added to the body, then inspects what GreenMail received. The error
 * test checks the texts send returns for missing parameters, an unknown host and a port where
 * nothing listens.
 */
import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import org.junit.Test;

/**
 * Mail: smtpClient with smtpLib sends to GreenMail, a real SMTP server, with a file of
 * the LXMP server stand-in along.
 */
public class SmtpClientTest
{
    private static final String FILE = "profiles/user/CustomerDetails.txt";

    private static int freePort() throws Exception
    {
        // The system picks a port, and the socket is closed before returning, so the port was free
        // a moment ago.
        try (ServerSocket s = new ServerSocket(0))
        {
            return s.getLocalPort();
        }
    }

    @Test
    public void sendsMailWithServerFile() throws Exception
    {
        GreenMail mail = new GreenMail(new ServerSetup(freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        try (LxmpServer srv = LxmpServer.start(0, new File("stubs/data"), false))
        {
            // The statics are set to this server so the connection below and the body's host:port
            // line agree.
            LxPortal.HOSTNAME = "127.0.0.1";
            LxPortal.HOSTPORT = srv.port;
            LxmpConnection lxmp = new LxmpConnection(LxPortal.HOSTNAME, LxPortal.HOSTPORT);
            smtpClient client = new smtpClient("127.0.0.1", mail.getSmtp().getPort(), "to@example.com", "from@example.com");
            // The cc address is given with spaces around it; the received CC header shows it
            // trimmed.
            client.setCcAddress(" cc@example.com ");
            client.setSubject("Customer details");
            // A body line that starts with a dot must arrive unchanged, with its \n line ends
            // turned into CRLF.
            client.setBody("Hello,\n.the details:");
            // send returns null on success and a message text otherwise.
            assertNull(client.send(null, lxmp, FILE));

            MimeMessage[] got = mail.getReceivedMessages();
            // GreenMail stores one copy for each recipient, so To plus Cc gives two messages.
            assertEquals(2, got.length); // one for each recipient
            assertEquals("Customer details", got[0].getSubject());
            assertEquals("to@example.com", got[0].getRecipients(Message.RecipientType.TO)[0].toString());
            assertEquals("cc@example.com", got[0].getRecipients(Message.RecipientType.CC)[0].toString());
            String text = GreenMailUtil.getBody(got[0]);
            assertTrue(text, text.startsWith("Hello,\r\n.the details:\r\n"));
            assertTrue(text, text.contains(FILE + " from 127.0.0.1:" + srv.port));
            // The file's lines, joined by CRLF, form the end of the body.
            assertTrue(text, text.endsWith(String.join("\r\n", Files.readAllLines(new File(srv.dir, FILE).toPath()))));

            // a file the server does not have: its answer comes back and no mail goes
            assertTrue(client.send(null, lxmp, "profiles/user/none.txt").contains("file not found"));
            // Still two, so the failed send delivered nothing.
            assertEquals(2, mail.getReceivedMessages().length);
            lxmp.close();
        }
        finally
        {
            mail.stop();
        }
    }

    @Test
    public void errorPaths() throws Exception
    {
        // A null To address is reported as missing parameters.
        assertEquals("Mail could not be sent [missing parameters].",
            new smtpClient("127.0.0.1", 25, null, "from@example.com").send(null, null, null));
        // The .invalid top-level domain is reserved and never resolves, so the host lookup fails.
        assertEquals("Mail could not be sent [unknown SMTP host no.such.host.invalid].",
            new smtpClient("no.such.host.invalid", 25, "to@example.com", "from@example.com").send(null, null, null));
        // A port with no listener makes send return #bad.
        assertEquals("#bad",
            new smtpClient("127.0.0.1", freePort(), "to@example.com", "from@example.com").send(null, null, null));
    }
}
