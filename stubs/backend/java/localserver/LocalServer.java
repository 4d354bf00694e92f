// What the local stand-in servers (shopbackend, collector, burypush) share: binding their port,
// their daemon threads, reading a request's body and sending an answer.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.concurrent.ThreadFactory;

public final class LocalServer {

    private LocalServer() {
    }

    /**
     * Binds the unbound server to 127.0.0.1:port. Another test run on this machine may still hold
     * the port: waits for it, up to 5 minutes.
     */
    public static <S extends HttpServer> S bind(S server, int port) throws IOException, InterruptedException {
        for (int attempt = 0; ; attempt++) {
            try {
                server.bind(new InetSocketAddress("127.0.0.1", port), 0);
                return server;
            } catch (BindException e) {
                if (attempt >= 300) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /** Daemon threads of the given name, for a server's executor. */
    public static ThreadFactory daemonThreads(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    /**
     * Starts the server from a daemon thread: the server's own dispatcher thread takes its daemon
     * flag from the thread that starts it.
     */
    public static void startAsDaemon(final HttpServer server) throws InterruptedException {
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    /** The whole stream as UTF-8 text. */
    public static String read(InputStream in) throws IOException {
        return new String(bytes(in), "UTF-8");
    }

    /** The whole stream. */
    public static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Answers the exchange with the status and the text, as UTF-8 of the given content type. */
    public static void answer(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        answer(exchange, status, contentType, text.getBytes("UTF-8"));
    }

    /** Answers the exchange with the status and the bytes, of the given content type. */
    public static void answer(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
