import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

/**
 * A class to send an e-mail to a user from our host programmatically, using smtpLib.
 */
public class smtpClient {
    private String host;
    String fileName;
    private int port;
    private String fromAddress, toAddress, ccAddress, subject, body;
    DataOutputStream out;
    DataInputStream in;
    Socket smtpSocket;
    private smtpLib smtplib;


    public void setBody(String msgBody) {
        body = msgBody;  
    }

    /**
     * Creates a new smtpClient instance with the given data.
     *
     * @param smtpHost a <code>String</code> value
     * @param smtpPort an <code>int</code> value
     * @param toAddr the recipient's address
     * @param fromAddr the sender's address
     */
    public smtpClient ( String smtpHost, int smtpPort, String toAddr, String fromAddr)  {
      host = smtpHost;
      port = smtpPort;
      toAddress = toAddr;
      fromAddress = fromAddr;
    }


    public void setCcAddress( String addr) {
        if( addr != null) {
          // A cc that is blank or only whitespace becomes null; any other cc is trimmed.
          if( addr.trim().length() < 1)
          	addr = null;
          else addr = addr.trim();
          }
        ccAddress = addr;
    }



    /**
     * send mail to given smtp server with given parameter
     *
     * @param remoteServer a remote server to get file from
     * @param lxmp an LxmpConnection
     */
    public String send(URLInfo remoteServer, LxmpConnection lxmp, String localFileName)  {

        String ret = null;

        // A port of -1 counts as unset; fromAddress is not checked.
        if( host == null || port == -1 || toAddress == null)
            return "Mail could not be sent [missing parameters].";

        try{
            smtplib = new smtpLib( host, port,
                toAddress,
                fromAddress, ccAddress,
                subject, body);
        }
        catch( Exception ex)  {
            // Any failure while building smtpLib is reported as an unknown host.
            return "Mail could not be sent [unknown SMTP host " + host + "].";
        }

        // "#bad" is returned when the SMTP connection did not open.
        ret = "#bad";

        if( smtplib.isOpened()) {
          ret = smtplib.sendMail( remoteServer, lxmp, localFileName);
            } // end of if()

        return ret;
    } // end of send()



    public void setSubject( String subject)  {
        this.subject = subject;
    }



}
