// Launcher of the server stand-ins (README: Stand-ins): starts them on 127.0.0.1 and prints their ports.
// Run on its own: java -cp target/classes:<project classpath> stubs.server.StubServer
package stubs.server;

import stubs.server.im.ImServer;
import stubs.server.live.LiveServer;

public class StubServer {
    public static void main(String[] args) throws Exception {
        int port = new LiveServer().start(Integer.getInteger("stub.live.port", 18080));
        System.out.println("live API stand-in on http://127.0.0.1:" + port);
        ImServer.main(args);
    }
}
