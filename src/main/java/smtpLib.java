import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * The portal's own SMTP client over a socket: sends one mail (from, to, cc, subject, body and
 * a server file along) with plain SMTP.
 */
public class smtpLib {
    private String to, from, cc, subject, body;
    private Socket smtpSocket;
    private BufferedReader in;
    private BufferedWriter out;


    /**
     * Opens the connection to the SMTP server; isOpened() is false when nothing listens there.
     *
     * @exception UnknownHostException when the host is unknown
     */
    public smtpLib( String host, int port, String to, String from, String cc,
                    String subject, String body) throws UnknownHostException {
        InetAddress addr = InetAddress.getByName( host);
        this.to = to;
        this.from = from;
        this.cc = cc;
        this.subject = subject;
        this.body = body;
        try {
            smtpSocket = new Socket( addr, port);
            in = new BufferedReader( new InputStreamReader( smtpSocket.getInputStream(), "UTF-8"));
            out = new BufferedWriter( new OutputStreamWriter( smtpSocket.getOutputStream(), "UTF-8"));
        }
        catch( IOException e) {
            LxmpUtils.ConsMesg( LxmpUtils.getExceptionText( e, "smtpLib: no SMTP server at " + host + ":" + port));
            smtpSocket = null;
        }
    }


    public boolean isOpened() {
        return smtpSocket != null;
    }


    /**
     * Sends the mail, with the server file fileName (when not null) after the body.
     *
     * @param remoteServer the server the file is read from; null for the portal's own
     * @return null when sent, else the error text or the SMTP server's answer
     */
    public String sendMail( URLInfo remoteServer, LxmpConnection lxmp, String fileName) {
        String text = body;
        String ret;
        try {
            if( fileName != null) {
                if( remoteServer == null)
                    remoteServer = new URLInfo( LxPortal.HOSTNAME, LxPortal.HOSTPORT);
                Vector lines = new getFilefromServer( lxmp, fileName).readFileIntoVector();
                text += "\n\n--- " + fileName + " from " + remoteServer.getHost() + ":"
                    + remoteServer.getPort() + " ---";
                for( int i = 0; i < lines.size(); i++)
                    text += "\n" + lines.elementAt( i);
            }
            // Line ends become CR LF; a line that starts with "." gets a second one.
            text = ("\n" + text).replaceAll( "\r\n|\r", "\n").replace( "\n.", "\n..").replace( "\n", "\r\n");
            if( (ret = command( null, "220")) == null
                && (ret = command( "HELO " + smtpSocket.getLocalAddress().getHostName(), "250")) == null
                && (ret = command( "MAIL FROM:<" + from + ">", "250")) == null
                && (ret = command( "RCPT TO:<" + to + ">", "25")) == null
                && (cc == null || (ret = command( "RCPT TO:<" + cc + ">", "25")) == null)
                && (ret = command( "DATA", "354")) == null)
                ret = command( "From: " + from + "\r\nTo: " + to + (cc == null ? "" : "\r\nCc: " + cc)
                    + "\r\nSubject: " + subject + "\r\n" + text + "\r\n.", "250");
            command( "QUIT", "221");
        }
        catch( Exception e) {
            ret = LxmpUtils.getExceptionText( e);
        }
        try {
            smtpSocket.close();
        }
        catch( IOException e) {
        }
        return ret;
    } // end of sendMail()


    /**
     * Sends cmd (none when null) and reads the answer: null when it starts with code, else the
     * answer.
     */
    private String command( String cmd, String code) throws IOException {
        if( cmd != null) {
            out.write( cmd + "\r\n");
            out.flush();
        }
        String line, reply = "";
        do {
            line = in.readLine();
            if( line == null)
                throw new IOException( "SMTP server closed the connection");
            reply += line + "\n";
        } while( line.length() > 3 && line.charAt( 3) == '-');
        return reply.startsWith( code) ? null : reply.trim();
    }
}
