import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.wimpi.modbus.ModbusCoupler;
import net.wimpi.modbus.procimg.ProcessImage;

import static org.junit.Assert.fail;

/**
 * Test helper: starts the device stand-in from stubs/ on a free port, and hosts an hmiV page the
 * way a browser does: params through an AppletStub, init() and start() in a shown window, then
 * stop() and destroy(). The context records what the page hands to it.
 */
class PageHost implements AppletStub, AppletContext {
    /**
     * Filled only through param(), so a later entry for the same name replaces an earlier one.
     */
    final Map<String, String> params = new HashMap<>();
    /**
     * One string per getImage, showDocument or showStatus call, in call order: "image <url>",
     * "document <url> <target>" or "status <text>".
     */
    final List<String> context = new ArrayList<>();
    final hmiV applet = new hmiV();
    final JFrame frame = new JFrame();
    URL base, code;

    static int freePort() throws Exception {
        // Port 0 lets the system pick an unused port; the socket is closed on return so the caller
        // can bind that port itself.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Starts the stand-in with values such as "di:3=1", "ir:0=300"; returns its port. */
    static int device(String... values) throws Exception {
        int port = freePort();
        // args[0] is the port and the seed values follow it, so device("di:3=1") calls
        // ModbusDevice.main with {"<port>", "di:3=1"}.
        String[] args = new String[values.length + 1];
        args[0] = String.valueOf(port);
        System.arraycopy(values, 0, args, 1, values.length);
        ModbusDevice.main(args);
        // The port is returned only once it accepts a connection, or the test has already failed.
        awaitListening(port);
        return port;
    }

    static void awaitListening(int port) throws Exception {
        // Up to 100 attempts 50 ms apart, about five seconds; the first connect that succeeds
        // returns at once and closes its socket, and an IOException means nothing listens yet.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(50);
            }
        }
        // fail throws AssertionError, which ends the test.
        fail("no device on port " + port);
    }

    static ProcessImage image() {
        // The process image of the jamod ModbusCoupler singleton in this JVM; tests read its coils
        // and registers to check what the page wrote.
        return ModbusCoupler.getReference().getProcessImage();
    }

    /** Opens a page from "http://localhost/hmi/page.html" with the common params and these. */
    static PageHost open(int port, String... pageParams) throws Exception {
        return open(port, new URL("http://localhost/hmi/page.html"), pageParams);
    }

    static PageHost open(int port, URL base, String... pageParams) throws Exception {
        PageHost host = new PageHost();
        host.base = base;
        host.code = new URL(base, "classes/");
        // Common params go in first so a page param can replace one ("MType=ET7K") or remove it
        // ("mImg=").
        for (String p : new String[] {"communicator=hmiModbusCI", "id=1", "refresh=100", "rights=0",
                                      "mImg=None", "MType=ET6K"}) {
            host.param(p);
        }
        for (String p : pageParams) {
            host.param(p);
        }
        // The stub must be in place before init, since Applet.getParameter, getDocumentBase and
        // getCodeBase all go through it; port is set as a field, also before init.
        host.applet.setStub(host);
        host.applet.port = port;
        // invokeAndWait blocks until the frame is shown and start has returned, so open hands back
        // a page that is already running.
        SwingUtilities.invokeAndWait(() -> {
            host.frame.add(host.applet);
            host.applet.init();
            host.frame.setSize(900, 600);
            host.frame.setVisible(true);
            host.applet.start();
        });
        return host;
    }

    void param(String nameValue) {
        // Splits at the first '=', so "DICount=1," gives name DICount and value "1,"; any entry
        // ending in '=' removes the name instead, and an entry without '=' throws
        // StringIndexOutOfBoundsException.
        int eq = nameValue.indexOf('=');
        if (nameValue.endsWith("=")) {
            params.remove(nameValue.substring(0, eq));
        } else {
            params.put(nameValue.substring(0, eq), nameValue.substring(eq + 1));
        }
    }

    void close() throws Exception {
        // stop and destroy run on the calling thread; only the frame is disposed on the event
        // thread.
        applet.stop();
        applet.destroy();
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    static void await(String what, BooleanSupplier condition) throws Exception {
        // Up to 300 checks 50 ms apart, about 15 seconds; the condition is checked before each
        // sleep, so one already true returns without waiting.
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    void awaitGood() throws Exception {
        await("Good.", () -> "Good.".equals(applet.StatusLabel.getText()));
    }

    static void click(Object button) throws Exception {
        // doClick fires the button's action listeners on the event thread; anything other than an
        // AbstractButton throws ClassCastException.
        SwingUtilities.invokeAndWait(((AbstractButton) button)::doClick);
    }

    static void enter(Object field, String text) throws Exception {
        // Setting the text and then posting an action event acts like typing the text and pressing
        // Enter, so the field's own listeners handle it.
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) field).setText(text);
            ((JTextField) field).postActionEvent();
        });
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return code; }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    // AppletContext
    public AudioClip getAudioClip(URL url) { return null; }
    /**
     * Returns no image, so nothing is loaded; only the URL is recorded.
     */
    public Image getImage(URL url) {
        context.add("image " + url);
        return null;
    }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
    /**
     * The one-argument form records a null target, unlike AppletHost, which passes "_self".
     */
    public void showDocument(URL url) { showDocument(url, null); }
    public void showDocument(URL url, String target) { context.add("document " + url + " " + target); }
    public void showStatus(String status) { context.add("status " + status); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
