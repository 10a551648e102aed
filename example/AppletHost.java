/*
 * Stand-in for the applet host (a browser or applet viewer), which this project does not
 * rebuild. It does the host's part and no more: reads the <param> tags of the HTML page named on
 * its command line, hands them to a new hmiV with the page's URL as document base and its
 * directory as code base (as a browser does for an <applet> without a codebase attribute),
 * shows it in a window, calls init() and start(), and stop() and destroy() when the window
 * closes. showStatus and showDocument print what they receive.
 *
 *   java -cp target/classes:<jamod jar> example/AppletHost.java example/main.html
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

public class AppletHost implements AppletStub, AppletContext {
    final Map<String, String> params = new HashMap<>();
    final URL page;
    final URL base;
    final hmiV applet = new hmiV();

    AppletHost(Path html) throws Exception {
        page = html.toAbsolutePath().toUri().toURL();
        base = html.toAbsolutePath().getParent().toUri().toURL();
        Matcher m = Pattern.compile("<param\\s+name=\"([^\"]*)\"\\s+value=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE)
                .matcher(Files.readString(html));
        while (m.find()) {
            params.put(m.group(1), m.group(2));
        }
    }

    public static void main(String[] args) throws Exception {
        AppletHost host = new AppletHost(Path.of(args[0]));
        JFrame frame = new JFrame("hmiV - " + host.page);
        host.applet.setStub(host);
        frame.add(host.applet);
        host.applet.init();
        frame.setSize(900, 600);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                host.applet.stop();
                host.applet.destroy();
                System.exit(0);
            }
        });
        frame.setVisible(true);
        host.applet.start();
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return page; }
    public URL getCodeBase() { return base; }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    // AppletContext
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
    public void showDocument(URL url) { showDocument(url, "_self"); }
    public void showDocument(URL url, String target) { System.out.println("showDocument: " + url + " in " + target); }
    public void showStatus(String status) { System.out.println("showStatus: " + status); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
