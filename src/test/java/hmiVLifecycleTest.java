import java.awt.Color;
import java.net.URL;
import java.util.Arrays;

import javax.swing.JButton;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The status line, the calls a page offers, and the host's stop and destroy. */
public class hmiVLifecycleTest extends PageTest {

    // The device in a process of its own, so that stopping it drops the page's connection too.
    static Process deviceProcess(int port) throws Exception {
        // The child JVM gets the class path from the surefire.test.class.path property, which the
        // Maven Surefire runner sets; inheritIO sends its output to this process's console.
        String java = System.getProperty("java.home") + "/bin/java";
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("surefire.test.class.path"),
                                       "ModbusDevice", String.valueOf(port)).inheritIO().start();
        PageHost.awaitListening(port);
        return p;
    }

    @Test
    public void statusFollowsTheDeviceDownAndUpAgain() throws Exception {
        // A free port with nothing listening, so the page opens with no device to reach.
        int port = PageHost.freePort();
        page = PageHost.open(port, new URL("file:/hmi/main.html"), "PageType=main", "DICount=1,");
        hmiV v = page.applet;
        // With refresh=100 the half second allows several poll attempts before the status is
        // checked.
        Thread.sleep(500);
        assertEquals("Broken!", v.StatusLabel.getText());
        assertEquals(Color.RED, v.StatusLabel.getBackground());

        Process device = deviceProcess(port);
        try {
            page.awaitGood();
            assertEquals(Color.GREEN, v.StatusLabel.getBackground());
            v.put("tank", "5");
            device.destroy();
            // waitFor makes sure the process has exited before the test waits for "Broken!".
            device.waitFor();
            PageHost.await("Broken!", () -> "Broken!".equals(v.StatusLabel.getText()));
            // the failed reopen marks every value of the page
            assertEquals("?", v.get("tank"));
            // A new device on the same port; the page reconnects without being reopened.
            device = deviceProcess(port);
            page.awaitGood();
        } finally {
            // device holds the restarted process by now, if the restart ran, so that one is
            // stopped.
            device.destroy();
        }
    }

    @Test
    public void pageCallsReachTheHashAndTheHost() throws Exception {
        int port = PageHost.device();
        // rights=5 is binary 101, so the rights check below passes for 4 and refuses 2.
        page = PageHost.open(port, "PageType=main", "DICount=1,", "rights=5");
        hmiV v = page.applet;
        v.put("tank", "12.5");
        assertEquals("12.5", v.get("tank"));
        assertEquals("12.5", v.getHash().get("tank"));
        assertNull(v.get("none"));

        v.showDocument("trend.html");
        v.showDocument("alarms.html", "_blank");
        assertTrue(v.getRights(4));
        assertFalse(v.getRights(2));
        v.getImage("panel.png");
        assertEquals(Arrays.asList("document http://localhost/hmi/classes/trend.html _self",
                                   "document http://localhost/hmi/classes/alarms.html _blank",
                                   "status no authorization for changing the attitude !",
                                   "image http://localhost/hmi/panel.png"), page.context);

        boolean blink = v.getBlink();
        // The blink flag is expected to flip by itself while the page runs.
        PageHost.await("blink", () -> v.getBlink() != blink);
    }

    @Test
    public void stopAndDestroyEndTheTimerAndCloseTheConnection() throws Exception {
        int port = PageHost.device();
        page = PageHost.open(port, "PageType=main", "DICount=1,");
        page.awaitGood();
        hmiV v = page.applet;
        // Both are taken before stop so they can still be checked after destroy.
        Thread timer = v.timer;
        hmiCommunicationInterface connection = v.getComInt();

        v.stop();
        v.destroy();
        // join waits up to ten seconds for the timer thread to end.
        timer.join(10000);
        assertFalse(timer.isAlive());
        assertFalse(connection.isCIConnected());
    }

    @Test
    public void pollAfterStopReportsTheLinkDown() throws Exception {
        int port = PageHost.device();
        page = PageHost.open(port, "PageType=main", "DICount=1,");
        page.awaitGood();
        hmiV v = page.applet;
        v.stop();
        // After stop a poll still returns a value table rather than null and reports a host error
        // above 0.
        assertNotNull(v.getComInt().getValTab(v));
        assertTrue(v.getComInt().getHostError() > 0);
    }

    @Test
    public void pageWhoseCommunicatorFailsToLoadStillOpensAndRuns() throws Exception {
        // The communicator class cannot be loaded and the port has no device, yet the page opens;
        // the DO button still shows OFF after a click and the timer is alive half a second later.
        page = PageHost.open(PageHost.freePort(), "communicator=NoSuchCommunicator", "PageType=main", "DOCount=1,");
        hmiV v = page.applet;
        PageHost.click(v.newColObj[1][0][2]);
        assertEquals("OFF", ((JButton) v.newColObj[1][0][2]).getText());
        Thread.sleep(500);
        assertTrue(v.timer.isAlive());
    }
}
