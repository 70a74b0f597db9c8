/*
 * Exercises the download pieces against a real HTTP server bound to the loopback address: per-id
 * ordering in the snapshot dispatcher, a connection used before and after binding to the download
 * service, a seekable file stream, and a network stack plugged into Volley. Each test gets a fresh
 * server from startServer, and every request it handles appends its X-Test header to seenHeaders,
 * which lets the bound-service test confirm that DownloadParams headers reach the wire. The
 * DownloadManager singleton's receiver is the other shared state: the bound-service test points it
 * at a queue and reads snapshots from it through next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.StringRequest;
import com.liulishuo.filedownloader.message.MessageSnapshot;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    final Application app = RuntimeEnvironment.getApplication();
    HttpServer server;
    String base;
    /**
     * Written on the server's handler thread and read on the test thread, hence the synchronized
     * wrapper; a request without the header adds null.
     */
    final List<String> seenHeaders = Collections.synchronizedList(new ArrayList<>());

    /** A server on this machine: /file.bin answers "payload", any other path 404. */
    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seenHeaders.add(exchange.getRequestHeaders().getFirst("X-Test"));
            byte[] body = "payload".getBytes();
            boolean found = exchange.getRequestURI().getPath().equals("/file.bin");
            // A length of -1 tells the server that no body follows, which the 404 path needs; the
            // 200 path declares the exact body length.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(body);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void snapshotsOfOneIdRunInOrderOnOneThread() throws Exception {
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        // Pre-filled with four nulls so set can place each thread at the index given by its
        // snapshot's status, 0 to 3.
        List<Thread> threads = Collections.synchronizedList(new ArrayList<>(Collections.nCopies(4, null)));
        CountDownLatch dispatched = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(4);
        FlowDispatcher dispatcher = new FlowDispatcher(2, snapshot -> {
            try {
                // Each snapshot is still pending while the others are dispatched.
                dispatched.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            seen.add(snapshot.getId() + "/" + snapshot.getStatus());
            threads.set(snapshot.getStatus(), Thread.currentThread());
            done.countDown();
        });
        dispatcher.dispatch(new MessageSnapshot(1, (byte) 0));
        dispatcher.dispatch(new MessageSnapshot(2, (byte) 1));
        dispatcher.dispatch(new MessageSnapshot(1, (byte) 2));
        dispatcher.dispatch(new MessageSnapshot(3, (byte) 3));
        dispatched.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Snapshots 1/0 and 1/2 must share a thread, as must those of ids 2 and 3, while ids 1 and
        // 2 must run on different threads.
        assertEquals(threads.get(0), threads.get(2));
        assertEquals(threads.get(1), threads.get(3));
        assertNotEquals(threads.get(0), threads.get(1));
        // Both snapshots of id 1 are handled in dispatch order even though all four are released
        // at the same moment.
        assertTrue(seen.indexOf("1/0") < seen.indexOf("1/2"));
    }

    @Test
    public void withoutTheServiceCallsAreRefused() {
        SeparateProcessConnection connection = new SeparateProcessConnection();
        assertFalse(connection.isConnected());
        // Before binding, status 0 is returned for id 7 and start is refused.
        assertEquals(0, connection.getStatus(7));
        assertFalse(connection.start(base + "/file.bin", app.getCacheDir() + "/x", false, 0, 0, 0, false,
                null, false));
        assertFalse(connection.isRunning(7));
    }

    /** Waits for the next snapshot the receiver got. */
    static MessageSnapshot next(BlockingQueue<MessageSnapshot> queue) throws InterruptedException {
        // The five-second timeout turns a missing snapshot into a test failure instead of a hang.
        MessageSnapshot snapshot = queue.poll(5, TimeUnit.SECONDS);
        if (snapshot == null) {
            throw new AssertionError("no snapshot");
        }
        return snapshot;
    }

    @Test
    public void connectedDownloadSendsItsSnapshotsAndWritesTheFile() throws Exception {
        IBinder binder = Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(null);
        // Registers the service's binder so that a bindService call for this component is answered
        // with it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
        SeparateProcessConnection connection = new SeparateProcessConnection();
        connection.bindStartByContext(app);
        // Robolectric delivers the connection callback on the main looper, so it must be idled
        // before isConnected turns true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connection.isConnected());

        BlockingQueue<MessageSnapshot> received = new LinkedBlockingQueue<>();
        DownloadManager.getInstance().setReceiver(received::add);
        File dir = Files.createTempDirectory("download").toFile();
        DownloadParams params = new DownloadParams();
        params.add("X-Test", "sent");
        // With the path taken as a directory, the file is named from the URL, as the file.bin
        // check below shows.
        assertTrue(connection.start(base + "/file.bin", dir.getPath(), true, 0, 0, 0, false, params, false));
        MessageSnapshot pending = next(received);
        assertEquals(1, pending.getStatus());
        assertEquals(2, next(received).getStatus());
        // A successful download yields statuses 1, 2 and then -3; the 404 request below yields 1
        // and then -1.
        assertEquals(-3, next(received).getStatus());
        assertEquals("payload", new String(Files.readAllBytes(new File(dir, "file.bin").toPath())));
        assertEquals(Collections.singletonList("sent"), seenHeaders);
        // Once complete, the id still reports -3 but no longer counts as running.
        assertEquals(-3, connection.getStatus(pending.getId()));
        assertFalse(connection.isRunning(pending.getId()));

        // The same calls marshalled as from another process.
        IFileDownloadService proxy = new IFileDownloadService.Stub.Proxy(binder);
        assertEquals(-3, proxy.getStatus(pending.getId()));
        proxy.start(base + "/none", dir.getPath() + "/none", false, 0, 0, 0, false, params, false);
        assertEquals(1, next(received).getStatus());
        assertEquals(-1, next(received).getStatus());
        // The second request carried the same header, so two entries are recorded.
        assertEquals(Collections.nCopies(2, "sent"), seenHeaders);
        // Clears the singleton's receiver so later tests do not feed this queue.
        DownloadManager.getInstance().setReceiver(null);
    }

    @Test
    public void fileOutputSeeksAndTruncates() throws Exception {
        File file = File.createTempFile("out", ".bin");
        FileDescriptorOutputStream.Factory factory = new FileDescriptorOutputStream.Factory();
        SeekableOutputStream out = factory.open(file);
        out.write("hello".getBytes(), 0, 5);
        out.flushAndSync();
        out.seek(0);
        out.write("J".getBytes(), 0, 1);
        out.flushAndSync();
        out.truncate(4);
        out.close();
        // Worked through: hello, then J written at offset 0 gives Jello, and truncating to 4 bytes
        // leaves Jell.
        assertEquals("Jell", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void networkStackAnswersVolleysNetwork() throws Exception {
        NetworkStack stack = new NetworkStack() {
            @Override
            public HttpResponse executeRequest(Request<?> request, Map<String, String> map) throws IOException {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                // The extra headers in map are not sent, and the response headers are a fixed map
                // rather than the server's.
                return new HttpResponse(connection.getResponseCode(),
                        Collections.singletonMap("Content-Type", "text/plain"),
                        connection.getContentLength(), connection.getInputStream());
            }
        };
        NetworkResponse response = new BasicNetwork(stack).performRequest(
                new StringRequest(base + "/file.bin", answer -> { }, error -> { }));
        assertEquals(200, response.statusCode);
        assertEquals("payload", new String(response.data));
        // Content-Type comes from the stack's fixed map, showing that BasicNetwork copies the
        // stack's headers into the response.
        assertEquals("text/plain", response.headers.get("Content-Type"));
    }
}
