/*
 * Drives the trial count, the Activation screen and the ad fetch through the started MIDlet. The
 * ad tests run a local socket server and point the http.proxyHost and http.proxyPort system
 * properties at it. Those properties are cleared again in stop, called from a finally block, so
 * that they do not reach other tests. The PID and the start count are read back from the WUZIQI
 * record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/**
 * The trial count, the Activation screen and the ads, through the MIDlet as the host starts it.
 */
public class TrialAdsTest {

    /** The alert that Activate shows for this code, once the Activation screen is back. */
    private static String alertAfterActivate(Form activation, String code) throws Exception {
        ((TextField) activation.get(0)).setString(code);
        Host.command("Activate");
        String alert = ((Alert) Host.current()).getString();
        // Activate first shows an alert; this waits up to 100 × 50 ms for the Activation form to
        // be current again.
        for (int i = 0; i < 100 && Host.current() != activation; i++) Thread.sleep(50);
        assertEquals(activation, Host.current());
        return alert;
    }

    @Test
    public void theFiftiethStartShowsTheActivationScreen() throws Exception {
        WuZiQi midlet = Host.start();
        int starts = 1;
        // The cap of 60 starts ends the loop if the screen never shows, and the assertion below
        // then reports the count reached.
        while (!"Activation".equals(Host.current().getTitle()) && starts < 60) {
            midlet = Host.restart();
            starts++;
        }
        assertEquals(50, starts);
        Form activation = (Form) Host.current();
        String record = Host.record("WUZIQI");
        // The record's text before the first ':' is the PID that the form shows.
        String pid = record.substring(0, record.indexOf(':'));
        assertEquals("PID: " + pid + "\n", ((StringItem) activation.get(1)).getText());
        assertEquals("Activation Code should be 8 digits", alertAfterActivate(activation, "1234"));
        // Not computed from the PID: a code that the test knows to be valid would break the trial.
        assertEquals("Invalid activation code", alertAfterActivate(activation, "12345678"));
        // A rejected code leaves the stored record unchanged.
        assertEquals(record, Host.record("WUZIQI"));
        Host.command("Exit");
        assertFalse(Host.running(midlet));
    }

    /** Serves the Win.png placeholder as the ad: with its length, or without it and in two parts a moment apart. */
    private static ServerSocket adServer(final boolean withLength, final String[] requested) throws Exception {
        final byte[] banner = new byte[10000];
        // length is the byte count that this one read placed in the banner buffer, and every
        // response sends exactly those bytes.
        final int length = TrialAdsTest.class.getResourceAsStream("/Win.png").read(banner);
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        new Thread() {
            public void run() {
                try {
                    while (true) {
                        Socket socket = server.accept();
                        BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        // The request reaches this server as a proxy request, so the second token
                        // of the request line is the URL that was asked for.
                        requested[0] = request.readLine().split(" ")[1];
                        // Reads and drops the header lines, up to the blank line that ends them.
                        while (request.readLine().length() > 0) { }
                        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
                        out.write(("HTTP/1.0 200 OK\r\nContent-Type: image/png\r\n"
                                + (withLength ? "Content-Length: " + length + "\r\n" : "") + "\r\n").getBytes());
                        // Half the banner goes out and is flushed, then the rest follows 300 ms
                        // later, so a reader that stops at the first gap gets a cut image.
                        out.write(banner, 0, length / 2);
                        out.flush();
                        Thread.sleep(300);
                        out.write(banner, length / 2, length - length / 2);
                        out.close();
                    }
                } catch (Exception e) {
                    // the server socket is closed
                }
            }
        }.start();
        // These properties send the MIDlet's HTTP connections to this server instead of the real
        // host.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getLocalPort());
        return server;
    }

    private static void stop(ServerSocket server) throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.close();
    }

    @Test
    public void theAdIsFetchedAndSevenOpensItsLinkAfterRestartingTheTrial() throws Exception {
        final String[] requested = new String[1];
        ServerSocket server = adServer(true, requested);
        try {
            Host.start();
            WuZiQi midlet = Host.restart(); // the ad is selected from the second start on
            ActivationInfo ad = WuZiQi.activationInfo;
            assertNotNull(requested[0]);
            assertNotNull(ad);
            assertEquals(16, ad.image.getWidth());
            // The link must be an http URL other than the one the banner was fetched from.
            assertTrue(ad.url, ad.url.startsWith("http://") && !ad.url.equals(requested[0]));
            Host.command("START");
            // Key 7 on the game screen opens the ad's link; the record then ends with a count of 0
            // and the MIDlet has ended.
            Host.key(Canvas.KEY_NUM7);
            assertTrue(Host.record("WUZIQI").endsWith(":########-0"));
            assertFalse(Host.running(midlet));
        } finally {
            stop(server);
        }
    }

    @Test
    public void anAdSentWithoutItsLengthIsReadWhole() throws Exception {
        ServerSocket server = adServer(false, new String[1]);
        try {
            Host.start();
            Host.restart();
            // Slot 0 takes the ad's pixel at (8,8) and slot 1 the same pixel of the bundled image,
            // so they match only if the whole second half arrived.
            int[] rgb = new int[2]; // a pixel of the ad, and the same pixel of the banner it was sent
            WuZiQi.activationInfo.image.getRGB(rgb, 0, 1, 8, 8, 1, 1);
            Image.createImage("/Win.png").getRGB(rgb, 1, 1, 8, 8, 1, 1);
            assertEquals(rgb[1], rgb[0]);
        } finally {
            stop(server);
        }
    }
}
