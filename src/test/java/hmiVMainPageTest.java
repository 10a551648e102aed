import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The main page (PageType=main) against the device stand-in. */
public class hmiVMainPageTest extends PageTest {

    /**
     * One column's displayed texts, top row first, through text().
     */
    static List<Object> column(TableModel m, int col) {
        List<Object> values = new ArrayList<>();
        for (int row = 0; row < m.getRowCount(); row++) {
            values.add(text(m.getValueAt(row, col)));
        }
        return values;
    }

    // what a cell shows: a button's or field's text, or the value itself
    static Object text(Object v) {
        // A JButton or JTextField cell shows its text; any other value is compared as it is.
        return v instanceof JButton ? ((JButton) v).getText()
               : v instanceof JTextField ? ((JTextField) v).getText() : v;
    }

    @Test
    public void mainPageShowsTheDeviceValues() throws Exception {
        // DI 9 sits in the second byte of the reply; ET6K counters from 0x20, latches at 0x50 / 0xA0
        int port = PageHost.device("di:1=1", "di:9=1", "co:2=1", "ir:0=300", "ir:3=65535",
                                   "hr:1=7", "ir:33=12", "di:82=1", "di:169=1");
        // Counts are given with a trailing comma, as findPosition accepts either form.
        page = PageHost.open(port, "PageType=main", "DICount=10,", "DOCount=4,", "AICount=4,", "AOCount=2,");
        hmiV v = page.applet;
        // Waits for the AI table to fill before checking that the status has reached "Good.".
        PageHost.await("AI values", () -> "300".equals(v.dm[2].getValueAt(0, 2)));
        page.awaitGood();

        // DI columns: 2 state, 3 counter, 4 high latch, 5 low latch; ir:33 is counter 1 (0x20 +
        // 1), di:82 the high latch of channel 2 (0x50 + 2), di:169 the low latch of channel 9
        // (0xA0 + 9).
        assertEquals(Arrays.asList("OFF", "ON", "OFF", "OFF", "OFF", "OFF", "OFF", "OFF", "OFF", "ON"), column(v.dm[0], 2));
        assertEquals(Arrays.asList("0", "12", "0", "0", "0", "0", "0", "0", "0", "0"), column(v.dm[0], 3));
        assertEquals(Arrays.asList("NO", "NO", "YES", "NO", "NO", "NO", "NO", "NO", "NO", "NO"), column(v.dm[0], 4));
        assertEquals(Arrays.asList("NO", "NO", "NO", "NO", "NO", "NO", "NO", "NO", "NO", "YES"), column(v.dm[0], 5));
        assertEquals(Arrays.asList("OFF", "OFF", "ON", "OFF"), column(v.dm[1], 2));
        // ir:3=65535 shows as 65535, not as a negative 16-bit value.
        assertEquals(Arrays.asList("300", "0", "0", "65535"), column(v.dm[2], 2));
        assertEquals(Arrays.asList("0", "7"), column(v.dm[3], 2));
    }

    @Test
    public void doButtonWritesTheOppositeOfItsState() throws Exception {
        // co:1=1 seeds DO1 on and leaves DO0 off, so one click of each shows both directions.
        int port = PageHost.device("co:1=1");
        page = PageHost.open(port, "PageType=main", "DOCount=2,");
        JButton do0 = (JButton) page.applet.newColObj[1][0][2];
        JButton do1 = (JButton) page.applet.newColObj[1][1][2];
        PageHost.await("DO1 ON", () -> "ON".equals(do1.getText()));

        // Clicking an OFF button writes true and shows ON; clicking an ON button writes false and
        // shows OFF.
        PageHost.click(do0);
        assertTrue(PageHost.image().getDigitalOut(0).isSet());
        assertEquals("ON", do0.getText());
        PageHost.click(do1);
        assertFalse(PageHost.image().getDigitalOut(1).isSet());
        assertEquals("OFF", do1.getText());
    }

    @Test
    public void aoFieldWritesTheIntPartAndIgnoresText() throws Exception {
        int port = PageHost.device("hr:1=7");
        page = PageHost.open(port, "PageType=main", "AOCount=2,");
        JTextField ao1 = (JTextField) page.applet.newColObj[3][1][2];
        PageHost.await("AO1 7", () -> "7".equals(ao1.getText()));

        // "12.9" writes its whole part 12; "twelve" writes nothing, leaving 12, and register 0 is
        // never touched.
        PageHost.enter(ao1, "12.9");
        assertEquals(12, PageHost.image().getRegister(1).getValue());
        PageHost.enter(ao1, "twelve");
        assertEquals(12, PageHost.image().getRegister(1).getValue());
        assertEquals(0, PageHost.image().getRegister(0).getValue());
    }

    @Test
    public void counterButtonClearsItsChannelCounter() throws Exception {
        // ir:35 is counter 3 (0x20 + 3) on an ET6K module.
        int port = PageHost.device("ir:35=4");
        page = PageHost.open(port, "PageType=main", "DICount=8,");
        JButton counter3 = (JButton) page.applet.newColObj[0][3][3];
        PageHost.await("counter 3", () -> "4".equals(counter3.getText()));

        PageHost.click(counter3);
        // Counter n is cleared through coil 82 + n, so button 3 sets coil 85 and leaves coil 84
        // alone.
        assertTrue(PageHost.image().getDigitalOut(82 + 3).isSet());
        assertFalse(PageHost.image().getDigitalOut(82 + 2).isSet());
    }

    @Test
    public void latchButtonsClearHighAndLowLatches() throws Exception {
        int port = PageHost.device();
        page = PageHost.open(port, "PageType=main", "DICount=8,");
        page.awaitGood();

        PageHost.click(page.applet.bt_clr_hi_latched);
        // On ET6K the high latches clear through coil 80 and the low latches through coil 81.
        assertTrue(PageHost.image().getDigitalOut(80).isSet());
        assertFalse(PageHost.image().getDigitalOut(81).isSet());
        PageHost.click(page.applet.bt_clr_lo_latched);
        assertTrue(PageHost.image().getDigitalOut(81).isSet());
    }

    @Test
    public void et7kModuleReads32BitCountersAndItsOwnLatchesAndClears() throws Exception {
        // counter 0 = 0x0001_1234 (second register high word), counter 1 = 0xFFFF_0000, past int
        int port = PageHost.device("ir:16=4660", "ir:17=1", "ir:19=65535", "di:33=1", "di:66=1");
        // ET7K is chosen with mImg set; the common params would give ET6K.
        page = PageHost.open(port, "PageType=main", "mImg=panel.png", "MType=ET7K", "DICount=4,");
        hmiV v = page.applet;
        PageHost.await("ET7K counters", () -> "70196".equals(((JButton) v.newColObj[0][0][3]).getText()));

        // 0x0001_1234 is 65536 + 4660 = 70196, and ir:18 = 0 with ir:19 = 65535 gives 0xFFFF_0000
        // = 4294901760, so each counter takes two registers from 16, low word first.
        assertEquals(Arrays.asList("70196", "4294901760", "0", "0"), column(v.dm[0], 3));
        // On ET7K the high latches start at DI 32 (di:33 is channel 1) and the low latches at 64
        // (di:66 is channel 2).
        assertEquals(Arrays.asList("NO", "YES", "NO", "NO"), column(v.dm[0], 4));
        assertEquals(Arrays.asList("NO", "NO", "YES", "NO"), column(v.dm[0], 5));
        PageHost.click(v.newColObj[0][2][3]);
        // ET7K counters clear through coil 34 + n, the latches through coils 32 and 33.
        assertTrue(PageHost.image().getDigitalOut(34 + 2).isSet());
        PageHost.click(v.bt_clr_hi_latched);
        assertTrue(PageHost.image().getDigitalOut(32).isSet());
        PageHost.click(v.bt_clr_lo_latched);
        assertTrue(PageHost.image().getDigitalOut(33).isSet());
    }

    @Test
    public void moduleTypeIsReadOnlyWithABackgroundImage() throws Exception {
        int port = PageHost.device();
        // "mImg=" removes the common mImg param; the ET6K coil 80 is then written and the ET7K
        // coil 32 is not, so MType=ET7K had no effect.
        page = PageHost.open(port, "PageType=main", "mImg=", "MType=ET7K", "DICount=2,");
        page.awaitGood();

        PageHost.click(page.applet.bt_clr_hi_latched);
        assertTrue(PageHost.image().getDigitalOut(80).isSet());
        assertFalse(PageHost.image().getDigitalOut(32).isSet());
    }

    @Test
    public void emptyGroupsGetNoTableAndNoRequest() throws Exception {
        int port = PageHost.device("di:1=1", "hr:0=5");
        page = PageHost.open(port, "PageType=main", "DICount=2,", "AOCount=1,");
        hmiV v = page.applet;
        PageHost.await("AO0 5", () -> "5".equals(((JTextField) v.newColObj[3][0][2]).getText()));

        assertEquals(Arrays.asList("OFF", "ON"), column(v.dm[0], 2));
        // Groups without a count get no table model, and the page still reaches "Good.".
        assertNull(v.dm[1]);
        assertNull(v.dm[2]);
        page.awaitGood();
    }

    @Test
    public void countParamsReadTheWholeFieldWithOrWithoutTrailingComma() {
        // A plain hmiV without a stub is enough, since findPosition reads only its arguments.
        hmiV v = new hmiV();
        // findPosition returns the nth comma-separated field, counting from 1, whether or not a
        // trailing comma follows.
        assertEquals("8", v.findPosition("8,", 1));
        assertEquals("100", v.findPosition("0,100,8,", 2));
        assertEquals("8", v.findPosition("0,100,8,", 3));
        assertEquals("16", v.findPosition("16", 1));
        assertEquals("8", v.findPosition("0,100,8", 3));
    }

    @Test
    public void tableCellsHandTheirOwnComponentsToTheTable() throws Exception {
        int port = PageHost.device();
        page = PageHost.open(port, "PageType=main", "DOCount=1,", "AOCount=1,");
        JTable doTable = page.applet.table[1];
        JTable aoTable = page.applet.table[3];
        Object do0 = page.applet.newColObj[1][0][2];
        Object ao0 = page.applet.newColObj[3][0][2];

        // The renderer and editor hand the table the cell's own component; only column 2 is
        // editable, and stopping the edit leaves the same component as the cell value.
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            assertSame(do0, doTable.prepareRenderer(doTable.getCellRenderer(0, 2), 0, 2));
            assertTrue(doTable.editCellAt(0, 2));
            assertSame(do0, doTable.getEditorComponent());
            doTable.getCellEditor().stopCellEditing();
            assertSame(do0, doTable.getValueAt(0, 2));
            assertFalse(doTable.editCellAt(0, 1));
            assertTrue(aoTable.editCellAt(0, 2));
            assertSame(ao0, aoTable.getEditorComponent());
        });
    }
}
