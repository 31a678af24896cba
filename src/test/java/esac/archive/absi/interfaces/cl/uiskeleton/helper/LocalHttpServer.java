/*
 * Starts an embedded JDK HTTP server on a free loopback port as soon as it is constructed, maps
 * fixed byte responses to paths, and builds URLs for them; callers stop it when done.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Test stand-in for an archive's HTTP server: serves byte contents on a free loopback port.
 */
public class LocalHttpServer {

  private final HttpServer server;

  public LocalHttpServer() throws IOException {
    // Port 0 lets the OS choose a free port, and a backlog of 0 uses the system default.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.start();
  }

  /** Serves the bytes at the path. */
  public HttpContext serve(String path, final byte[] content) {
    return server.createContext(path, new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        // A declared length of 0 switches to chunked encoding, so an empty array is sent as an
        // empty chunked body.
        exchange.sendResponseHeaders(200, content.length);
        exchange.getResponseBody().write(content);
        exchange.close();
      }
    });
  }

  public String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  public void stop() {
    // A delay of 0 stops at once, without waiting for open exchanges to finish.
    server.stop(0);
  }
}
