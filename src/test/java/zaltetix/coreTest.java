/*
 * Tests for core, run through HTTP and Clojure vars. One test starts the service through main on a
 * free port and checks the plain-text verse replies, including a 404 for a verse that does not
 * exist. The other checks identity-based equals, and that toString uses the root of the -toString
 * var in bible-service.core when it is bound and the Object default otherwise.
 */
package zaltetix;

import static org.junit.Assert.*;

import clojure.lang.AFn;
import clojure.lang.Var;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

public class coreTest {
    @org.junit.Test
    public void mainStartsServiceThatAnswersVerses() throws Exception {
        int port;
        // Port 0 lets the OS pick a free port. The socket closes before main runs, so the service
        // can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        core.main(new String[] {String.valueOf(port)});

        assertEquals("In the beginning God created the heaven and the earth.", get(port, "/Genesis/1/1"));
        assertTrue(get(port, "/John/3/16").startsWith("For God so loved the world"));
        assertEquals("404 Not found", get(port, "/John/3/99"));
    }

    private static String get(int port, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)new URL("http://localhost:" + port + path).openConnection();
        if (connection.getResponseCode() != 200) {
            // Error bodies come from the error stream, so the result has the form "404 Not found".
            return connection.getResponseCode() + " " + new String(connection.getErrorStream().readAllBytes(), "UTF-8");
        }
        // The content type is checked only for successful replies.
        assertEquals("text/plain; charset=utf-8", connection.getContentType());
        return new String(connection.getInputStream().readAllBytes(), "UTF-8");
    }

    @org.junit.Test
    public void objectMethodsDelegateOrFallBack() {
        core object = new core();
        assertTrue(object.toString().startsWith("zaltetix.core@"));
        assertTrue(object.equals(object));
        assertFalse(object.equals(new core()));

        Var toStringVar = Var.find(clojure.lang.Symbol.intern("bible-service.core", "-toString"));
        toStringVar.bindRoot(new AFn() {
            public Object invoke(Object self) {
                return "bound";
            }
        });
        assertEquals("bound", object.toString());
        // A null root makes toString use the default again, so later code does not see the stub.
        toStringVar.bindRoot(null);
        assertTrue(object.toString().startsWith("zaltetix.core@"));
    }
}
