/*
 * Tests the update notice end to end: a local HTTP server answers the version files, and the
 * plug-in is loaded on a test server. Op players then get an up-to-date or a new-release message,
 * while a non-op gets none.
 */
package mc.alessandroch.base.utils;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdateCheckerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * volatile because the HTTP handler thread reads it while the test thread changes it to beta
     * 0.12.
     */
    private volatile String latest = "beta 0.11";

    @Test
    public void opsAreToldWhetherTheirVersionIsTheLatest() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/plugin-files/", exchange -> {
            // Paths ending in /versionblockminer.txt get the current value of latest; any other
            // path under /plugin-files/ gets 1.17.
            byte[] body = (exchange.getRequestURI().getPath().endsWith("/versionblockminer.txt") ? latest : "1.17").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        // Points updatechecker.url at the local server before the plug-in is loaded below.
        System.setProperty("updatechecker.url", "http://127.0.0.1:" + http.getAddress().getPort());
        try {
            Server server = new Server(tmp.getRoot());
            server.loadPlugin(getClass().getClassLoader());
            Player op = server.join("Op", true);
            Player guest = server.join("Guest", false);
            await(op, "§aYour version of BlockMiner is currently up to date");
            latest = "beta 0.12";
            // The release notice is expected after one more second of ticks, now that the server
            // answers beta 0.12.
            server.tick(20);
            await(op, "BlockMiner §ebeta 0.12 §fhas been released!");
            Player late = server.join("Late", true);
            await(late, "BlockMiner §ebeta 0.12 §fhas been released!");
            // The op gets two messages in all, the up-to-date one and the release one, and a
            // player joining later still gets the release notice.
            assertEquals(2, op.getMessages().size());
            assertTrue(guest.getMessages().isEmpty());
        } finally {
            http.stop(0);
        }
    }

    /** The check runs on another thread: waits up to five seconds for the message. */
    private static void await(Player player, String prefix) throws InterruptedException {
        // Polls every 50 ms for at most 100 tries; on timeout the assertion shows every message
        // the player got.
        for (int i = 0; i < 100 && player.getMessages().stream().noneMatch(m -> m.startsWith(prefix)); i++) {
            Thread.sleep(50);
        }
        assertTrue(player.getMessages().toString(), player.getMessages().stream().anyMatch(m -> m.startsWith(prefix)));
    }
}
