/**
 * Names the server (host and port) a file is read from, for the text of a mail.
 */
public class URLInfo {
    private String host;
    private int port;


    public URLInfo( String host, int port) {
        this.host = host;
        this.port = port;
    }


    public String getHost() {
        return host;
    }


    public int getPort() {
        return port;
    }
}
