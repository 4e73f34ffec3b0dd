/*
 * Checks the update notice sent to operators who join. A local HTTP server stands in for the
 * update address by replacing updateurl in config.yml. Its handler answers with the current value
 * of newest, counts the requests and keeps the last query, so the test can change the answer
 * between joins.
 */
package me.symetec.worldmanager.listener;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import me.symetec.worldmanager.ServerTest;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class PlayerJoinListenerTest extends ServerTest {

	@Test
	public void joiningAdminsAreToldOfAnotherVersion() throws Exception {
		AtomicReference<String> newest = new AtomicReference<>("1.4_b7");
		AtomicInteger asked = new AtomicInteger();
		AtomicReference<String> query = new AtomicReference<>();
		// Port 0 lets the system choose a free port, which is read back through getAddress().
		HttpServer updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		updates.createContext("/", exchange -> {
			byte[] body = newest.get().getBytes(StandardCharsets.UTF_8);
			query.set(exchange.getRequestURI().getQuery());
			asked.incrementAndGet();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		updates.start();
		try {
			String config = IOUtils.toString(getClass().getResourceAsStream("/config.yml"), StandardCharsets.UTF_8);
			write("plugins/WorldManager/config.yml", config.replaceFirst("updateurl: .*",
					"updateurl: \"http://127.0.0.1:" + updates.getAddress().getPort() + "/version?resource=\""));
			start();
			run("join bob", "join alice op");
			// The version is fetched off the main thread, so this loop waits for the first request
			// for up to 5 seconds (100 passes of 50 ms).
			for (int i = 0; i < 100 && asked.get() == 0; i++) {
				Thread.sleep(50);
			}
			newest.set("2.0_b1");
			run("join carol op");
			// Each pass plays a wait line as well as sleeping, until the notice to the second
			// operator shows.
			for (int i = 0; i < 100 && !shown().contains("[carol] [WorldManager] A new Version is released!"); i++) {
				Thread.sleep(50);
				run("wait 1");
			}
			assertShown("[carol] [WorldManager] A new Version is released!");
			assertNotShown("[alice] [WorldManager] A new Version");
			assertNotShown("[bob] [WorldManager] A new Version");
			// Exactly two requests are made, because the plain player's join makes none. The first
			// operator gets 1.4_b7, which is not announced, and the second gets 2.0_b1, which is.
			// The query must carry the resource id.
			assertEquals(2, asked.get());
			assertEquals("resource=101875", query.get());
		} finally {
			updates.stop(0);
		}
	}
}
