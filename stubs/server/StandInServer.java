package server;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

/**
 * Stand-in server for running and testing the SDK here: it serves, on one port of this machine,
 * what the real store server and RUM log server would. Not part of the SDK.
 *
 * Usage: StandInServer PORT RUM_APP_KEY
 */
public class StandInServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("stand-in server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port, String rumAppKey) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StoreServer.register(server);
        LogServer.register(server, rumAppKey);
        server.start();
        return server;
    }
}
