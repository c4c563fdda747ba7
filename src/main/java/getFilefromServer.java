/*
 * Streams a named file from a server connection, either as bytes or as text lines. On the newer
 * protocol the constructor sends a LOC.READFILE request and takes the size from the reply. read,
 * readLine and the other readers then pull the body through readMoreData in chunks of at most 4096
 * bytes, tracking buffer position, valid bytes and consumed bytes until the size is reached, and
 * closeFileFromServer resets everything. For remote connections whose server version string is not
 * above "0129", setOutpost selects the older path, where readLine fetches lines lazily through a
 * BufferedReader from the connection. The version found for each OutPost is cached in two static
 * parallel vectors shared by all instances.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads the file from the server or outpost
 */

public class getFilefromServer extends InputStream {
    /**
     * Line reader for the older path; readLineViaLxmp opens it lazily, and it is closed at its end
     * of input or by closeFileFromServer.
     */
    private BufferedReader reader;
    
    private LxmpConnection lxmp;
    private String fileName;
    private String sError;
    /**
     * Filled only by getFileData and returned by getfileLines; null until getFileData runs.
     */
    private Vector fileLinesVector;
    private byte[] fileBytes;
    /**
     * Bytes expected from the server: -1 when no request was sent or the server reported no data,
     * and 0 after a close or an error, which readFileIntoVector treats as failure.
     */
    protected int fileSize;

    /**
     * Buffer bookkeeping: iOfs is the next unread index in fileBytes, iPresent the count of valid
     * bytes there, and iDone the bytes of the file already handed out, including line-end bytes
     * skipped by readLine.
     */
    private int iOfs;
    private int iPresent;
    private int iDone;
    /**
     * Older-path reader state: 0 not yet opened, 1 open, -1 finished or failed, after which
     * readLineViaLxmp returns null.
     */
    private int iStatus;
    protected boolean bOldLogic;

    /**
     * Parallel caches: the version string at an index belongs to the OutPost at the same index in
     * servers, so each server's version is fetched once per process.
     */
    private static Vector servers = new Vector();
    private static Vector versions = new Vector();

    /**
     * Being final and false, this makes the override at the end of setOutpost leave bOldLogic
     * unchanged.
     */
    private static final boolean bDISABLE = false; // false for enable; true for disable

    /**
     * @inheritDoc
     */
    public void close()
    {
        // Delegates to closeFileFromServer, which also logs a diagnostic if buffered or expected
        // bytes were left unread.
        closeFileFromServer();
    }

    /**
     * Sends no request, so fileSize keeps its default of 0; read and new-path readLine report end
     * of input at once, while setOutpost still chooses the path.
     */
    public getFilefromServer(LxmpConnection lxmp) {
        this.lxmp = lxmp;
        sError    = null;
        fileName  = null;
        setOutpost();
    }

    public getFilefromServer(LxmpConnection lxmp1, String FileName, int MsgSize) {
        LxmpUtils.DebgMesg("++ getFilefromServer: "+FileName+"; limit = "+MsgSize);

        lxmp = lxmp1;
        fileBytes = null;
        fileSize  = -1;
        sError    = null;
        // Each early return below goes through reportError, which leaves fileSize at 0 and sError
        // set, so readFileIntoVector then throws with that message.
        if (lxmp == null)
        {
            reportError("LXMP connection == null");
            return;
        }
        if (lxmp.isClosed())
        {
            reportError("LXMP connection closed");
            return;
        }
        fileName = FileName;
        if (fileName == null)
        {
            reportError("file name == null");
            return;
        }
        LxPortal.writeLog(this, "getFilefromServer " + fileName, 2);
        setOutpost();
        // On the older path no request is sent here; fileSize stays -1, so read returns -1 at once
        // and readLine goes through readLineViaLxmp.
        if (bOldLogic)
            return; // don't try new logic with old servers?!

        String SizeStr = null;
        // Zero means no limit; otherwise the limit is sent as text, so 4096 becomes "4096".
        if (MsgSize != 0)
            SizeStr = ""+MsgSize;
        // send command prefix
        try
        {
            if (!lxmp.sendCommand("LOC.READFILE", FileName, SizeStr, false))
            {
                reportError("sendHeader for READFILE failed");
                return;
            }
        }
        catch (IOException e)
        {
            reportError(LxmpUtils.getExceptionText(e));
            return;
        }
        // now wait for "post" response from receiver.
        int iOK = lxmp.getSpecialResponse(FileName);
        if (iOK < 0)
        {
            reportError("bad response from server");
            return;
        }
        else if (iOK == 0)
        {
            // file not found or too big.
            // Get error description.
            String errMsg = lxmp.getErrorText();
            // With a size limit: accept a file that reached the limit
            if (MsgSize != 0)
            {
                // The marker must not start the text, and the number after its 9 characters is
                // parsed. For example, an error ending in "file size 5000" with a limit of 4096
                // gives 5000 >= 4096, so fileSize and iDone are both 5000; reading then yields
                // nothing, but no error is set. A parse failure leaves size at 0.
                int idx = errMsg.indexOf("file size");
                if (idx > 0)
                {
                    int size=0;
                    try { size = (new Integer(errMsg.substring(idx+9).trim())).intValue(); }
                    catch (Exception e) {}
                    if (size>=MsgSize)
                    {
                        fileSize = size;
                        iDone    = size;
                        return;
                    }
                }
            }
            reportError(lxmp.getErrorText());
            return;
        }
        // If nothing to read: keep the defaults
        int nBytes = lxmp.iFileSize;
        // A size of 0 or less keeps fileSize at -1, so reads end at once without an error.
        if (nBytes <= 0)
            return;
        // Read New-protocol file from receiver.
        fileSize = nBytes;
        // Nothing is buffered yet; the first read finds iOfs >= iPresent and fetches a chunk.
        iPresent = 0;
        iDone    = 0;
        iOfs     = 0;
   }




    public getFilefromServer(LxmpConnection lxmp1, String FileName) {
        this(lxmp1, FileName, 0);
    }
    /*
     * needed to pose as an InputStream
     */
    public int read() {
        // Reaching fileSize closes the reader, so later calls see fileSize 0 and keep returning
        // -1.
        if (iDone >= fileSize) {
            closeFileFromServer();
            return -1;
        }
        if (iOfs >= iPresent) {
            // need to read into fileBytes after all
            readMoreData( 0);
        }
        // fileBytes is null when readMoreData found nothing left or reportError closed the reader.
        if (fileBytes == null)
            return -1;
        iDone++;
        // Masking maps the signed byte to 0..255, as InputStream requires.
        return fileBytes[iOfs++] & 0xff;
    }

    /**
     * Older-path line source. The first call opens "/" + fileName through the connection, and each
     * call returns one line. End of input or an IOException closes the reader and records any
     * exception message in sError, so later calls return null.
     */
    private String readLineViaLxmp()
    {
          String sLine = null;
          if (iStatus == 0)
          {
              iStatus = -1;
              try
              {
                  reader = lxmp.getFile("/" + fileName);
                  if (reader != null)
                      iStatus = 1;
              }
              catch (IOException e)
              {
                  sError = e.getMessage();
                  reader  = null;
              }
          }
          if (iStatus > 0)
          {
              try
              {
                  sLine = reader.readLine();
                  if (sLine == null)
                  {
                      lxmp.closeFile(reader);
                      reader  = null;
                      iStatus = -1;
                  }
              } 
              catch (IOException e)
              {
                  sError = e.getMessage();
                  lxmp.closeFile(reader);
                  reader  = null;
                  iStatus = -1;
              }   
          }
          return sLine;
    }

    /**
     * Copies what the buffer holds, up to len, then recurses for the remainder, which refills the
     * buffer. With 4096 bytes buffered and len 8192, the first pass copies 4096 and the recursive
     * call loads and copies the next chunk. A recursive -1 at end of file is not added, so the
     * returned count is the bytes actually copied.
     */
    public int read( byte[] b, int off, int len) {
        if (iDone >= fileSize) {
            closeFileFromServer();
            return -1;
        }
        if (iOfs >= iPresent) {
            // need to read into fileBytes after all
            readMoreData( 0);
        }
        if (fileBytes == null)
            return -1;

        int iGot = iPresent-iOfs;
        if (iGot > len)
            iGot = len;
        // take all bytes from fileBytes array
        int m=iGot;
        while (--m >= 0)
            b[off++] = fileBytes[iOfs++];
        iDone += iGot;

        int iLeft = len-iGot;
        if (iLeft > 0)
        {
            int more = read( b, off, iLeft);
            if (more > 0)
                iGot += more;
        }
        // Closing as soon as the last byte is copied lets closeFileFromServer find iDone equal to
        // fileSize without logging a diagnostic.
        if (iDone >= fileSize)
            closeFileFromServer();
        return iGot;
    }

    public int read( byte[] b) throws IOException {
        return( read(b, 0, b.length) );
    }


    //
    // To ease communication with server: this method determines, which server we're talking to,
    // and therefore what kind of logic to use
    //
    private void setOutpost()
    {
        // Resets the older-path reader state; only remote connections are candidates for the older
        // path.
        iStatus   = 0;
        bOldLogic = lxmp.isRemote();
        String sVers = "not set";
        if (bOldLogic)
        {
            // version of each server is looked up only once
            OutPost sender = lxmp.getOutPost();
            boolean bNew = true;
            // servers and versions are appended together, so an index found in servers normally
            // exists in versions; the size check covers the case where it does not.
            int idx  = servers.indexOf( sender);
            if (idx >= 0 && idx < versions.size()) 
            {
                sVers = (String)versions.elementAt(idx);
                bNew = false;
            } 
            else 
            {
                servers.addElement( sender);
                idx = servers.size()-1;
                sVers = LxmpUtils.getVersionInfo( lxmp, 3);
                // A missing version becomes the empty string. The comparison that follows is
                // lexicographic: "0130" is above "0129" and selects the new path, while "0129" or
                // "" keep the older one.
                if (sVers == null)
                    sVers = "";
                versions.addElement( sVers);
            }
            // servers from 0129 and before don't use new receiver logic!
            if (sVers.compareTo("0129") > 0)
                bOldLogic = false;
            if (bNew)
                LxmpUtils.DebgMesg("++ srv = "+lxmp.getHostName()+": version = "+sVers+"; bOldLogic = "+bOldLogic);
        }
        if (bOldLogic && bDISABLE)
            bOldLogic = false;
    }


    /**
     * On the new path, returns the text before the next CR or LF without the line end and counts
     * the end byte in iDone; CR LF, a lone CR and a lone LF each end one line. A last line without
     * a line end is returned as is, and null marks end of file.
     */
    public String readLine() {
        if (bOldLogic)
            return readLineViaLxmp();
        String sLine = null;
        if (iDone >= fileSize) {
            closeFileFromServer();
            return sLine;
        }

        if (iOfs >= iPresent) {
            // don't have any buffered data at all. Need some first!
            readMoreData( 0);
        }
        if (fileBytes == null)
            return sLine;

        // search for LF or CR
        int i=iOfs;
        // If the buffer runs out before a line end, the partial text is kept and a recursive call
        // continues in the next chunk. If the file ends there, that call returns null and the
        // partial text is returned alone.
        while (true)
        {
            if (i >= iPresent)
            {
                // no EOL in buffer: take what we have and continue with the next chunk
                int l = iPresent-iOfs;
                if (l > 0)
                {
                    sLine = new String( fileBytes, iOfs, l);
                    iDone += l;
                    iOfs = iPresent;
                    String sRest = readLine();
                    if (sRest != null)
                        sLine = sLine + sRest;
                }
                return sLine;
            }
            if (fileBytes[i] == '\n' || fileBytes[i] == '\r')
                break;
            i++;
        }
        int l=i-iOfs;
        // An empty line still consumes its single end byte.
        if (l <= 0)
        {
            sLine = "";
            iDone += 1;
        }
        else
        {
            sLine = new String( fileBytes, iOfs, l);
            iDone += l+1;
        }
        // skip EOL character(s)
        iOfs = i+1;
        // A CR that is the last buffered byte may be followed by LF at the start of the next
        // chunk, so readMoreData is asked to skip it; "ab\r" ending one chunk and "\ncd" starting
        // the next yield "ab" then "cd".
        if (fileBytes[i] == '\r')
        {
            // skip LF, if the next is a LF
            if (iOfs >= iPresent)
                readMoreData( 1);
            else if (fileBytes[iOfs] == '\n')
            {
                iDone++;
                iOfs++;
            }
        }
        return sLine;
    }




    /**
     * closeFileFromServer clears sError, so the message must be stored after it; the stack trace
     * goes to standard error.
     */
    private void reportError(String sMesg)
    {
        closeFileFromServer();
        sError = sMesg;
        LxmpUtils.ConsMesg(sError);
        Thread.dumpStack();
    }

    public Vector readFileIntoVector() throws JHLException {
        // fileSize is 0 after reportError, after a close, or when the one-argument constructor
        // sent no request; sError, which may be null, becomes the exception message.
        if (!bOldLogic && fileSize == 0)
            throw new JHLException( sError);
        Vector fileLines = new Vector();
        String sLine;
        while ((sLine = readLine()) != null)
            fileLines.addElement(sLine);
        return fileLines;
    }

    public Vector getfileLines() {
        return fileLinesVector;
    }


    /**
     * Every caller gets here only once the buffer is used up, so iLeft is 0 and the new buffer
     * holds min(fileSize - iDone, 4096) bytes; with fileSize 10000 and iDone 8192 it allocates
     * 1808. The connection may fill fewer bytes than asked, and iPresent counts only those
     * received. A return of 0 or less reports an error, which closes the reader and nulls
     * fileBytes.
     */
    private void readMoreData( int bSkipLF)
    {
        int iLeft = iPresent-iOfs;
        if (iLeft < 0)
        {
            LxmpUtils.ConsMesg("readMoreData [internal error]: iOfs = "+iOfs+"; iPresent = "+iPresent);
            iLeft = 0;
        }
        int iNext = fileSize - iDone + iLeft;
        if (iNext <= 0)
        {
            closeFileFromServer();
            return;
        }
        if (iNext > 4096)
            iNext = 4096;
        byte[] fbNew = new byte[iNext];
        // copy left-over bytes in fileBytes to new buffer
        int i = 0;
        while (i < iLeft)
        {
            fbNew[i++] = fileBytes[iOfs++];
        }
        fileBytes = fbNew;
        iOfs = 0;
        iPresent = iLeft;
        int iMore = iNext-iPresent;
        if (iMore > 0)
        {
            try
            {
                int iSize = lxmp.readIntoBuffer(fileBytes, iPresent, iMore);
                if (iSize > 0)
                    iPresent += iSize;
                else if (iSize < 0)
                    reportError("expected "+iMore+" bytes, EOF reported");
                else
                    reportError("expected "+iMore+" bytes, received "+iSize);
            }
            catch (IOException ioe)
            {
                reportError(LxmpUtils.getExceptionText(ioe));
            }
        }
        // skip possible LF (we had seen CR before)
        if (bSkipLF != 0 && iPresent > 0)
            if (fileBytes[0] == '\n') {
                // The skipped LF counts as consumed, so iDone can still reach fileSize.
                iDone++;
                iOfs = 1;
        }
    }

    public void closeFileFromServer()
    {
        if (fileBytes != null)
        {
            // A held buffer with unread bytes, or a consumed count short of fileSize, is only
            // logged; the data is dropped either way.
            if (iPresent != iOfs || fileSize != iDone)
            {
                LxmpUtils.ConsMesg("closeFileFromServer [internal error]: iOfs  = "+iOfs+"; iPresent = "+iPresent);
                LxmpUtils.ConsMesg("closeFileFromServer [internal error]: iDone = "+iDone+"; fileSize = "+fileSize);
            }
            fileBytes = null;
        }
        iOfs     = 0;
        iPresent = 0;
        iDone    = 0;
        fileSize = 0;
        // an old-logic reader still open is closed through the connection
        if (reader != null)
        {
            lxmp.closeFile(reader);
            reader  = null;
            iStatus = -1;
        }
        // Afterwards fileSize is 0, so read returns -1 and new-path readLine returns null.
        lxmp     = null;
        // Clearing sError here means getError returns null after a normal close.
        sError   = null;
    }


    /**
     * Collects all lines into fileLinesVector and returns a code: 0 success, 4 when the first line
     * contains "<html>", 5 when it contains "Zero Bytes", 6 when there is no line, 1 on a
     * NullPointerException and 3 on any other exception. For codes 4 and 5 the remaining lines are
     * still read, then the vector is emptied.
     */
    public int getFileData()
    {
        fileLinesVector = new Vector(10);
        int iErrorCode = 0;
        try {
            String line = readLine();
            if (line != null) {
                if (line.indexOf("<html>") >= 0)
                    iErrorCode = 4;
                else if (line.indexOf("Zero Bytes") >= 0)
                    iErrorCode = 5;
                else
                    fileLinesVector.addElement(line);
                // now read the rest of the text lines
                while ((line = readLine()) != null)
                    fileLinesVector.addElement(line);
            }
            else
                iErrorCode = 6;
        }
        catch (NullPointerException e) {
            iErrorCode = 1;
        }
        catch (Exception e2) {
            iErrorCode = 3;
        }
        if (iErrorCode >= 4 && fileLinesVector.size() > 0)
            fileLinesVector.removeAllElements();
        return iErrorCode;
    }
    public void flush()
    {
        // Once every byte is counted there is nothing to drain; otherwise the rest is read in
        // 8192-byte blocks and discarded, and the final read at end of file closes the reader.
        if (iDone >= fileSize)
            return;
        byte[] tmp = new byte[8192];
        int bytesRead;
        try
        {
            while (true)
            {
               bytesRead = read( tmp);
               if (bytesRead > 0)
                   LxmpUtils.DebgMesg("++ getFilefromServer.flush: "+bytesRead+" bytes");
               else
                   break;
            }
        }
        catch (IOException e)
        {
        }
    }
    /**
     * Holds the last message set by reportError or by an older-path IOException;
     * closeFileFromServer clears it.
     */
    public String getError()
    {
        return sError;
    }

}
