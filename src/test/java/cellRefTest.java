/*
 * Checks cellRef against a running page's hash: a literal number, a hex literal, a key read from
 * the page list, and the error code each marker value reports. The test itself is the
 * cellRefHolder, handing back the page's applet as the list and keeping the last reported error.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** cellRef over a running page's hash, with this test as the cellRefHolder that hands it in. */
public class cellRefTest extends PageTest implements cellRefHolder {
    /**
     * The last code passed to setComError; stays 0 until a cellRef reports one.
     */
    int error;

    public hmiList getList() {
        return page.applet;
    }

    public void setComError(int error) {
        this.error = error;
    }

    @Test
    public void cellRefReadsNumbersHexAndKeysAndReportsMarkers() throws Exception {
        page = PageHost.open(PageHost.device(), "PageType=main", "DICount=1,");
        page.awaitGood();
        hmiV v = page.applet;

        assertEquals(12.5, new cellRef("12.5", this, false).getNum(), 0);
        cellRef hex = new cellRef("0x1F", this, false);
        assertEquals(31, hex.getInt());
        assertEquals("31.0", hex.getCont());

        cellRef tank = new cellRef("tank", this, false);
        // Constructing a cellRef for a key puts "?" under it in the page's hash.
        assertEquals("?", v.get("tank"));
        v.put("tank", "7.25");
        assertEquals(7.25, tank.getNum(), 0);
        assertEquals("7.25", tank.getCont());
        assertEquals(0, error);

        // Each marker reports its own code: "?" gives 0 and error 3, "??" 0 and 4, "???" the
        // previous 7.25 and 5, and a non-number such as "full" 0 and 2.
        v.put("tank", "?");
        assertEquals(0, tank.getNum(), 0);
        assertEquals(3, error);
        v.put("tank", "??");
        assertEquals(0, tank.getNum(), 0);
        assertEquals(4, error);
        v.put("tank", "???");
        assertEquals(7.25, tank.getNum(), 0);
        assertEquals(5, error);
        v.put("tank", "full");
        assertEquals(0, tank.getNum(), 0);
        assertEquals(2, error);

        // With the last argument true neither "title" nor null is added, so "tank" stays the
        // hash's only entry.
        new cellRef("title", this, true);
        new cellRef(null, this, true);
        assertNull(v.get("title"));
        assertEquals(1, v.getHash().size());
    }
}
