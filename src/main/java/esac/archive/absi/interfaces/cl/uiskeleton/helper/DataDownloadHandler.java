/*
 * Routes downloads to an FTP or HTTP wrapper according to the URL's protocol, writing either to a
 * destination file or, for HTTP only, into a byte array. One shared instance is exposed through
 * getInstance, and its two wrappers are created once and reused across calls, so stopDownloading
 * acts on whatever transfer they are running. It also relays progress: it registers itself with
 * the HTTP wrapper while it has observers and forwards each update it receives to them. Failures
 * whose message mentions HTTP response code 401 become UnauthorizedAccessException; other errors
 * are logged and rethrown.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UnauthorizedAccessException;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.apache.xerces.impl.dv.util.Base64;

/**
 * DataDownloadHandler downloads the data either by FTP or HTTP and reports
 * the progress of this task to the interested observers.
 * 
 */
public class DataDownloadHandler implements Observable, Observer {
    
    // singleton pattern
    private static DataDownloadHandler INSTANCE = new DataDownloadHandler();
    
    private HttpWrapper http;
    
    private FtpWrapper ftp;
    
    private static Logger logger = Logger.getLogger (DataDownloadHandler.class);
    
    /**
     * Observers that receive forwarded progress updates, notified in the order they were attached.
     */
    private List observers = new LinkedList ();
    
    public DataDownloadHandler() {
        ftp = new FtpWrapper ();
        http = new HttpWrapper ();
    }
    
    // singleton pattern
    public static DataDownloadHandler getInstance() {
        return INSTANCE;
    }
    
    /**
     * Login and pwd may be null; they are passed to the HTTP wrapper and not used for FTP. A
     * malformed URL or any protocol other than ftp or http, compared case-insensitively, ends in
     * an exception that goes through the same 401 check below and is rethrown.
     */
    public void downloadData (String srcFile, String destFile, String login, String pwd) throws UnauthorizedAccessException, Exception  {
        
        // http, ftp ....
        try {
            String protocol = new URL(srcFile).getProtocol();
            if (protocol.equalsIgnoreCase ("ftp")) {
                downloadFtpData (srcFile, destFile);
            } else  if (protocol.equalsIgnoreCase ("http")){
                downloadHttpData (srcFile, destFile, login, pwd);
            } else {
                throw new Exception ("Unknown protocol: " + protocol);
            }
        } catch (Exception e) {
            logger.error("Error in downloadData", e);
            // The message is lower-cased before the search, so text such as "HTTP response code:
            // 401" in any letter case matches; the caught exception is then replaced by
            // UnauthorizedAccessException.
            if (!Utils.isEmpty(e.getMessage()) && e.getMessage().toLowerCase().indexOf("http response code: 401")>-1) {
                throw new UnauthorizedAccessException(null);
            } else {
                throw e;
            }
        }
        
    }
    
    public void downloadData (String srcFile, String destFile) throws UnauthorizedAccessException, Exception  {
        downloadData(srcFile, destFile, null, null);
    }
    
    public byte[] downloadDataIntoBytes (String srcFile, String login, String pwd) throws UnauthorizedAccessException, Exception  {
        
        ByteArrayOutputStream baos = null;
        // only http is supported here
        try {
            String protocol = new URL(srcFile).getProtocol();

            if (protocol.equalsIgnoreCase("http")) {
                // The whole response is held in memory before toByteArray hands it back to the
                // caller.
                baos = new ByteArrayOutputStream();
                downloadHttpData(srcFile, baos, login, pwd);
                return baos.toByteArray();
            } else {
                throw new Exception("Unsupported protocol: " + protocol);
            }
        } catch (Exception e) {
            logger.error("Error in downloadDataIntoBytes", e);
            if (!Utils.isEmpty(e.getMessage()) && e.getMessage().toLowerCase().indexOf("http response code: 401")>-1) 
                throw new UnauthorizedAccessException(null);
            else 
                throw e;
        }
        
    }
    
    public byte[] downloadDataIntoBytes (String srcFile) throws UnauthorizedAccessException, Exception  {
        return downloadDataIntoBytes (srcFile, null, null);
    }
    
    private void downloadFtpData (String srcFile, String destFile) throws Exception {
        
        try {
            // Logs in to the URL's host as anonymous with an empty password.
            if (! ftp.connectAndLogin(new URL(srcFile).getHost(), "anonymous", "") ) {
                throw new Exception ("Error retrieving the file " + srcFile);
            }
            
            // Binary type keeps the FTP transfer from converting line endings, and both settings
            // are applied before the download starts.
            ftp.setPassiveMode(true);
            ftp.setBinary();
            ftp.downloadFile (new URL(srcFile).getFile(), destFile);
        } finally {
            // the control connection is closed once the download ends or fails
            if (ftp.isConnected ()) {
                // The nested finally makes disconnect run even when logout throws.
                try {
                    ftp.logout ();
                } finally {
                    ftp.disconnect ();
                }
            }
        }
    }
    
    private void downloadHttpData (String srcFile, String destFile, String login, String pwd) throws Exception {
        http.downloadFile(srcFile, destFile, login, pwd);
    }    
    
    private void downloadHttpData (String srcFile, ByteArrayOutputStream baos, String login, String pwd) throws Exception {
        http.downloadFile(srcFile, baos, login, pwd);
    }    
    
    /**
     * Errors while closing either connection are logged rather than thrown.
     */
    public void stopDownloading () {
        
        try {
            if (ftp!=null && ftp.isConnected()) {
                ftp.logout ();
                ftp.disconnect ();
            }
            if (http!=null) {
                http.closeServer ();
            }
        } catch (Exception e) {
            logger.error("Error in stopDownloading", e);
        }
    }
    
    public void attach(Observer observer) {
        observers.add (observer);
        // Subscribes this handler to the HTTP wrapper so its progress can be forwarded.
        http.attach (this);
    }

    public void detach(Observer observer) {
        if (observers.contains (observer)) {
            observers.remove (observer);
        }
        // Once the last observer is gone, the handler unsubscribes from the HTTP wrapper.
        if (observers.isEmpty()) {
            http.detach(this);
        }
    }

    public void doNotify() {
    }

    /**
     * Passes the notifying subject unchanged to every attached observer, so each reads the
     * progress from it directly.
     */
    public void update(Observable subject) {
        // update the observers with the new percentage
        for (Iterator it = observers.iterator(); it.hasNext();) {
            Observer observer = (Observer) it.next();
            observer.update(subject);
        }
    }
    
    /**
     * Returns an empty string when no filename is found or any error occurs, since exceptions here
     * are only logged at debug level.
     */
    public String getFileNameFromHeader(String urlStr, String login, String pwd) {
        String selectedFile = "";
        try {
            URL url = new URL(urlStr);
            URLConnection connection = url.openConnection();
            // login & password admitted to get the file name
            if(!Utils.isEmpty(login) && !Utils.isEmpty(pwd)) {
                // Basic authentication: login:pwd is Base64-encoded, and the header is only sent
                // when both values are non-empty.
                String unencoded = login + ":" + pwd;
                String encoded = Base64.encode (unencoded.getBytes());
                connection.setRequestProperty("Authorization", "Basic " + encoded);
            }
            
            connection.connect();
            Map map = connection.getHeaderFields();
            // The header map has already been read, so the HTTP connection is released before
            // parsing.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
            List contentDisposition = (List) map.get("Content-Disposition");
            if(contentDisposition != null){
                // The loop stops moving to further header values once a filename has been picked.
                for (Iterator it = contentDisposition.iterator(); it.hasNext() && selectedFile=="";) {
                    String value = (String) it.next();
                    StringTokenizer st = new StringTokenizer(value, ";");
                    while(st.hasMoreTokens()){
                        String token = st.nextToken();
                        if (token.indexOf("filename=") != -1) {
                            // For a token ` filename="data.fits"`, the text after filename= is
                            // `"data.fits"`, and the regex strips one leading and one trailing
                            // quote, giving data.fits.
                            selectedFile = token.substring(token.indexOf("filename=") + "filename=".length(), token.length()).replaceAll("^\"|\"$", "");
                            break;
                        }
                    }
                }
            }
            
        } catch (Exception ex) {
            logger.debug("Error when getting the file name from the header", ex);
        }
        return selectedFile;
    }
    
}
