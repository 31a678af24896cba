package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * An FTP client that connects, logs in and downloads a file in one call each.
 */
public class FtpWrapper extends FTPClient {

  /**
   * Connects to the host's default FTP port and logs in.
   * @param host Host.
   * @param user User.
   * @param pwd Password.
   * @return boolean true when connected and logged in.
   * @throws IOException when the connection fails.
   */
  public boolean connectAndLogin(String host, String user, String pwd) throws IOException {
    connect(host);
    if (!FTPReply.isPositiveCompletion(getReplyCode())) {
      disconnect();
      return false;
    }
    return login(user, pwd);
  }

  /**
   * Chooses passive or active data connections.
   * @param passive true for passive.
   */
  public void setPassiveMode(boolean passive) {
    if (passive) {
      enterLocalPassiveMode();
    } else {
      enterLocalActiveMode();
    }
  }

  /**
   * Transfers files as binary.
   * @throws IOException when the server refuses.
   */
  public void setBinary() throws IOException {
    setFileType(FTP.BINARY_FILE_TYPE);
  }

  /**
   * Retrieves a file from the server.
   * @param serverPath Path on the server.
   * @param localPath Path of the local file written.
   * @throws IOException when the transfer fails.
   */
  public void downloadFile(String serverPath, String localPath) throws IOException {
    OutputStream out = new FileOutputStream(localPath);
    try {
      if (!retrieveFile(serverPath, out)) {
        throw new IOException("Error retrieving " + serverPath + ": " + getReplyString());
      }
    } finally {
      out.close();
    }
  }
}
