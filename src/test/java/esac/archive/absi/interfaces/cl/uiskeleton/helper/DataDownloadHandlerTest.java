/*
 * Tests the DataDownloadHandler singleton against servers started inside the test. A local HTTP
 * server serves the same data openly and behind Basic authentication, a raw socket sends
 * Content-Disposition headers, and an embedded FTP server serves a file anonymously. The tests
 * check downloads to a file and into bytes, credential handling, progress reports to attached
 * observers and refusal of other protocols. The handler is shared by all tests, so the observer is
 * detached in a finally block.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.BasicAuthenticator;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UnauthorizedAccessException;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataDownloadHandlerTest {

  /**
   * Filled in startServer with a pattern that varies by position, so any dropped or misordered
   * byte fails the array comparison.
   */
  private static final byte[] DATA = new byte[100000];

  private static LocalHttpServer http;

  private static String dataUrl;

  private static String secretUrl;

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private final DataDownloadHandler handler = DataDownloadHandler.getInstance();

  @BeforeClass
  public static void startServer() throws Exception {
    for (int i = 0; i < DATA.length; i++) {
      DATA[i] = (byte) (i * 31);
    }
    http = new LocalHttpServer();
    http.serve("/data.fits", DATA);
    dataUrl = http.url("/data.fits");
    // The secret path requires Basic authentication, and only the single user and password pair
    // checked here is accepted.
    http.serve("/secret/data.fits", DATA).setAuthenticator(new BasicAuthenticator("archive") {
      public boolean checkCredentials(String user, String pwd) {
        return "astro".equals(user) && "nomer".equals(pwd);
      }
    });
    secretUrl = http.url("/secret/data.fits");
  }

  @AfterClass
  public static void stopServer() {
    http.stop();
  }

  @Test
  public void httpDownloadsToAFileAndIntoBytes() throws Exception {
    File dest = folder.newFile();
    handler.downloadData(dataUrl, dest.getPath());
    assertArrayEquals(DATA, Files.readAllBytes(dest.toPath()));
    assertArrayEquals(DATA, handler.downloadDataIntoBytes(dataUrl));
  }

  @Test
  public void fileNameComesFromContentDisposition() throws Exception {
    // The JDK's HttpServer changes the case of header names, so a raw socket answers.
    // The name is sent plain, then quoted.
    final String[] names = {"obs_0042.fits", "\"obs_0043.fits\""};
    // Port 0 binds any free port on loopback only, with a backlog of one.
    final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    Thread answer = new Thread() {
      public void run() {
        try {
          // Answers exactly two requests, one per name, in the order the test asks.
          for (int i = 0; i < names.length; i++) {
            Socket client = socket.accept();
            BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
            // Reads up to the blank line that ends the request headers before replying.
            while (request.readLine().length() > 0) {
              // reads the request's headers
            }
            // Content-Length 0 with Connection close lets the client finish at once without
            // waiting for a body.
            client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Disposition: attachment; filename=" + names[i] + "\r\n"
                + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
            client.close();
          }
        } catch (Exception e) {
          // the test fails on the name
        }
      }
    };
    answer.start();
    String url = "http://127.0.0.1:" + socket.getLocalPort() + "/data.fits";
    // The plain and the quoted header both give the bare name, with credentials and without.
    assertEquals("obs_0042.fits", handler.getFileNameFromHeader(url, "astro", "nomer"));
    assertEquals("obs_0043.fits", handler.getFileNameFromHeader(url, null, null));
    socket.close();
  }

  @Test
  public void basicCredentialsAreSentAndA401IsUnauthorized() throws Exception {
    assertArrayEquals(DATA, handler.downloadDataIntoBytes(secretUrl, "astro", "nomer"));
    try {
      // No credentials, or a wrong password, on the protected path gives
      // UnauthorizedAccessException.
      handler.downloadDataIntoBytes(secretUrl);
      fail();
    } catch (UnauthorizedAccessException e) {
      // expected
    }
    try {
      handler.downloadData(secretUrl, folder.newFile().getPath(), "astro", "wrong");
      fail();
    } catch (UnauthorizedAccessException e) {
      // expected
    }
  }

  @Test
  public void attachedObserversHearTheProgress() throws Exception {
    final List percentages = new ArrayList();
    Observer observer = new Observer() {
      public void update(Observable subject) {
        // The subject is cast to HttpWrapper to read the percentage of the running download.
        percentages.add(Integer.valueOf(((HttpWrapper) subject).getPercentage()));
      }
    };
    handler.attach(observer);
    try {
      handler.downloadDataIntoBytes(dataUrl);
    } finally {
      handler.detach(observer);
    }
    // The 100000-byte download reports progress more than once and ends at 100.
    assertTrue(percentages.size() > 1);
    assertEquals(Integer.valueOf(100), percentages.get(percentages.size() - 1));

    percentages.clear();
    handler.downloadDataIntoBytes(dataUrl);
    // After detach, a download reports nothing to the observer.
    assertEquals(0, percentages.size());
  }

  @Test
  public void ftpDownloadsAnonymouslyToAFile() throws Exception {
    File served = folder.newFolder();
    Files.write(new File(served, "data.fits").toPath(), DATA);
    FtpServerFactory factory = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setServerAddress("127.0.0.1");
    // Port 21 is fixed because the FTP URL names no port, so the client connects to the default
    // port.
    listener.setPort(21);
    factory.addListener("default", listener.createListener());
    BaseUser anonymous = new BaseUser();
    anonymous.setName("anonymous");
    anonymous.setHomeDirectory(served.getPath());
    factory.getUserManager().save(anonymous);
    FtpServer server = factory.createServer();
    server.start();
    try {
      File dest = folder.newFile();
      handler.downloadData("ftp://127.0.0.1/data.fits", dest.getPath());
      assertArrayEquals(DATA, Files.readAllBytes(dest.toPath()));
    } finally {
      // Stops the handler's transfer before stopping the server.
      handler.stopDownloading();
      server.stop();
    }
  }

  @Test
  public void otherProtocolsAreRefused() throws Exception {
    File source = folder.newFile();
    try {
      // A file: URI is refused by both methods, with different messages: "Unknown protocol" for a
      // download to a file and "Unsupported protocol" for a download into bytes.
      handler.downloadData(source.toURI().toString(), folder.newFile().getPath());
      fail();
    } catch (Exception e) {
      assertEquals("Unknown protocol: file", e.getMessage());
    }
    try {
      handler.downloadDataIntoBytes(source.toURI().toString());
      fail();
    } catch (Exception e) {
      assertEquals("Unsupported protocol: file", e.getMessage());
    }
  }
}
