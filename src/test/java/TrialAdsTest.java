import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The trial count, the Activation screen and the ads, through the MIDlet as the host starts it.
 */
public class TrialAdsTest {

    /** The alert that Activate shows for this code, once the Activation screen is back. */
    private static String alertAfterActivate(Form activation, String code) throws Exception {
        ((TextField) activation.get(0)).setString(code);
        Host.command("Activate");
        String alert = ((Alert) Host.current()).getString();
        for (int i = 0; i < 100 && Host.current() != activation; i++) Thread.sleep(50);
        assertEquals(activation, Host.current());
        return alert;
    }

    @Test
    public void theFiftiethStartShowsTheActivationScreen() throws Exception {
        WuZiQi midlet = Host.start();
        int starts = 1;
        while (!"Activation".equals(Host.current().getTitle()) && starts < 60) {
            midlet = Host.restart();
            starts++;
        }
        assertEquals(50, starts);
        Form activation = (Form) Host.current();
        String record = Host.record("WUZIQI");
        String pid = record.substring(0, record.indexOf(':'));
        assertEquals("PID: " + pid + "\n", ((StringItem) activation.get(1)).getText());
        assertEquals("Activation Code should be 8 digits", alertAfterActivate(activation, "1234"));
        // Not computed from the PID: a code that the test knows to be valid would break the trial.
        assertEquals("Invalid activation code", alertAfterActivate(activation, "12345678"));
        assertEquals(record, Host.record("WUZIQI"));
        Host.command("Exit");
        assertFalse(Host.running(midlet));
    }

    @Test
    public void theAdIsFetchedAndSevenOpensItsLinkAfterRestartingTheTrial() throws Exception {
        final byte[] banner = new byte[10000];
        InputStream in = getClass().getResourceAsStream("/Win.png");
        final int length = in.read(banner);
        final String[] requested = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                requested[0] = exchange.getRequestURI().toString();
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, length);
                OutputStream out = exchange.getResponseBody();
                out.write(banner, 0, length);
                out.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        try {
            Host.start();
            WuZiQi midlet = Host.restart(); // the ad is selected from the second start on
            ActivationInfo ad = WuZiQi.activationInfo;
            assertNotNull(requested[0]);
            assertNotNull(ad);
            assertEquals(16, ad.image.getWidth());
            assertTrue(ad.url, ad.url.startsWith("http://") && !ad.url.equals(requested[0]));
            Host.command("START");
            Host.key(Canvas.KEY_NUM7);
            assertTrue(Host.record("WUZIQI").endsWith(":########-0"));
            assertFalse(Host.running(midlet));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }
}
