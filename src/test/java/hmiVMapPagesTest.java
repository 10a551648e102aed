import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Pair, Modbus RTU and TCP map, and point list pages against the device stand-in. */
public class hmiVMapPagesTest extends PageTest {

    /**
     * One row's displayed cells across every column of table dm[table].
     */
    static List<Object> row(hmiV v, int table, int row) {
        List<Object> cells = new ArrayList<>();
        for (int col = 0; col < v.dm[table].getColumnCount(); col++) {
            cells.add(hmiVMainPageTest.text(v.dm[table].getValueAt(row, col)));
        }
        return cells;
    }

    /**
     * AWT Label texts found depth first, in component order, through nested containers.
     */
    static List<String> labels(Container c) {
        List<String> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (child instanceof Label) {
                found.add(((Label) child).getText());
            } else if (child instanceof Container) {
                found.addAll(labels((Container) child));
            }
        }
        return found;
    }

    @Test
    public void pairPageShowsLocalAndRemoteRegistersWithLiveStates() throws Exception {
        int port = PageHost.device("co:3=1", "hr:2=55");
        // Pair rows read index, local address, remote address, state: DOtype=2,100,3 gives local 2
        // to 4 against remote 100 to 102, so co:3=1 marks the second row ON.
        page = PageHost.open(port, "PageType=Pair", "DOtype=2,100,3,", "AOtype=1,200,2,");
        hmiV v = page.applet;
        PageHost.await("AO local 2", () -> "55".equals(v.dm[1].getValueAt(1, 3)));

        assertEquals(Arrays.asList("1", "2", "100", "OFF"), row(v, 0, 0));
        assertEquals(Arrays.asList("2", "3", "101", "ON"), row(v, 0, 1));
        assertEquals(Arrays.asList("3", "4", "102", "OFF"), row(v, 0, 2));
        assertEquals(Arrays.asList("1", "1", "200", "0"), row(v, 1, 0));
        assertEquals(Arrays.asList("2", "2", "201", "55"), row(v, 1, 1));
    }

    @Test
    public void pairPageWithOnlyAoShowsItsRows() throws Exception {
        int port = PageHost.device("hr:1=12");
        // AOtype=0,200,2 gives local 0 and 1, so hr:1=12 appears in the second row.
        page = PageHost.open(port, "PageType=Pair", "AOtype=0,200,2,");
        hmiV v = page.applet;
        PageHost.await("AO local 1", () -> "12".equals(v.dm[1].getValueAt(1, 3)));

        assertEquals(Arrays.asList("1", "0", "200", "0"), row(v, 1, 0));
        assertEquals(Arrays.asList("2", "1", "201", "12"), row(v, 1, 1));
    }

    // Device 1 maps automatically (2 DI, 2 DO, 1 AI, 1 AO from local 0); device 2 by hand.
    void deviceMapPage(String pageType) throws Exception {
        int port = PageHost.device("di:1=1", "co:2=1", "ir:0=300", "ir:1=42", "hr:0=9");
        // Device map rows read index, type, local address, remote address, value; Devic2's two
        // mappings put a DO at local 2 / remote 10 and an AI at local 1 / remote 20.
        page = PageHost.open(port, "PageType=" + pageType, "MCOM=1", "DCount=2",
                             "Devic1=3,100,1,0,0,0,0,2,2,1,1", "Devic2=5,200,0,2",
                             "Devic2-2-0=1,2,10,1", "Devic2-2-1=2,1,20,1");
        hmiV v = page.applet;
        // ir:1=42 reaches the page through Device2's AI mapping in table 1.
        PageHost.await("AI 42", () -> "42".equals(v.dm[1].getValueAt(1, 4)));

        // gInfoPanel is static, so it holds the headers of the page opened by this test.
        assertEquals(Arrays.asList("Device1   NetID - 3   Scan Time - 100 ms",
                                   "Device2   NetID - 5   Scan Time - 200 ms"), labels(hmiV.gInfoPanel));
        assertEquals(Arrays.asList("1", "DI", 0, 0, "OFF"), row(v, 0, 0));
        assertEquals(Arrays.asList("2", "DI", 1, 1, "ON"), row(v, 0, 1));
        assertEquals(Arrays.asList("3", "DO", 0, 0, "OFF"), row(v, 0, 2));
        assertEquals(Arrays.asList("5", "AI", 0, 0, "300"), row(v, 0, 4));
        assertEquals(Arrays.asList("6", "AO", 0, 0, "9"), row(v, 0, 5));
        assertEquals(Arrays.asList("1", "DO", 2, 10, "ON"), row(v, 1, 0));
        assertEquals(Arrays.asList("2", "AI", 1, 20, "42"), row(v, 1, 1));

        // Row 3 is Device1's DO at local 1: the click sets coil 1 and shows ON, and entering 21 in
        // the AO row writes register 0.
        PageHost.click(v.newColObj[0][3][4]);
        assertTrue(PageHost.image().getDigitalOut(1).isSet());
        assertEquals("ON", ((JButton) v.newColObj[0][3][4]).getText());
        PageHost.enter(v.newColObj[0][5][4], "21");
        assertEquals(21, PageHost.image().getRegister(0).getValue());
    }

    @Test
    public void modbusRtuMapPageShowsEachDeviceAndWrites() throws Exception {
        deviceMapPage("MRMap");
    }

    @Test
    public void modbusTcpMapPageShowsEachDeviceAndWrites() throws Exception {
        deviceMapPage("MTMap");
    }

    @Test
    public void deviceMapShowsLocalAddressesPastTheFirstMappingsStart() throws Exception {
        int port = PageHost.device("co:5=1");
        // One mapping of two DOs from local 4; co:5=1 shows on the second row, local 5.
        page = PageHost.open(port, "PageType=MRMap", "MCOM=1", "DCount=1", "Devic1=3,100,0,1", "Devic1-1-0=1,4,0,2");
        hmiV v = page.applet;
        PageHost.await("DO5 ON", () -> "ON".equals(((JButton) v.newColObj[0][1][4]).getText()));

        assertEquals(Arrays.asList("1", "DO", 4, 0, "OFF"), row(v, 0, 0));
    }

    @Test
    public void deviceMapSeedsEachComponentsStartFromItsOwnFirstMapping() throws Exception {
        int port = PageHost.device("di:1=1", "ir:200=20", "ir:201=21", "hr:1=9");
        // AI rows start from local 200 and AO rows from local 0, so ir:200 and ir:201 show in rows
        // 6 and 7 and hr:1 in row 9.
        page = PageHost.open(port, "PageType=MRMap", "MCOM=1", "DCount=1", "Devic1=3,100,1,0,0,200,0,4,2,2,2");
        hmiV v = page.applet;
        PageHost.await("AI 21", () -> "21".equals(v.dm[0].getValueAt(7, 4)));

        assertEquals(Arrays.asList("2", "DI", 1, 1, "ON"), row(v, 0, 1));
        assertEquals(Arrays.asList("7", "AI", 200, 0, "20"), row(v, 0, 6));
        assertEquals(Arrays.asList("10", "AO", 1, 1, "9"), row(v, 0, 9));
    }

    @Test
    public void pointListPageShowsPointsTenATableAndMarksWrongChannels() throws Exception {
        int port = PageHost.device("di:2=1", "co:1=1", "ir:0=300", "hr:1=7");
        // Point fields read number, channel, name, type, where type 1 is DI, 0 DO, 3 AI and 4 AO;
        // a channel past its group count (DO9, DI5, AI3, DO4) shows "Wrong Ch".
        page = PageHost.open(port, "PageType=1", "DICount=4,", "DOCount=4,", "AICount=2,", "AOCount=2,",
                             "PCount=12", "Point1=1,2,door,1", "Point2=2,1,lamp,0", "Point3=3,0,temp,3",
                             "Point4=4,1,setpoint,4", "Point5=5,9,far lamp,0", "Point6=6,5,far door,1",
                             "Point7=7,3,far temp,3", "Point8=8,0,in0,1", "Point9=9,1,in1,1",
                             "Point10=10,3,in3,1", "Point11=11,3,pump,0", "Point12=12,4,edge,0");
        hmiV v = page.applet;
        PageHost.await("AI0 300", () -> "300".equals(v.dm[0].getValueAt(2, 3)));

        // Ten points fill the first table, so points 11 and 12 go to table 1.
        assertEquals(10, v.dm[0].getRowCount());
        assertEquals(Arrays.asList(1, "DI2", "door", "ON"), row(v, 0, 0));
        assertEquals(Arrays.asList(2, "DO1", "lamp", "ON"), row(v, 0, 1));
        assertEquals(Arrays.asList(3, "AI0", "temp", "300"), row(v, 0, 2));
        assertEquals(Arrays.asList(4, "AO1", "setpoint", "7"), row(v, 0, 3));
        assertEquals(Arrays.asList(5, "DO9", "far lamp", "Wrong Ch"), row(v, 0, 4));
        assertEquals(Arrays.asList(6, "DI5", "far door", "Wrong Ch"), row(v, 0, 5));
        assertEquals(Arrays.asList(7, "AI3", "far temp", "Wrong Ch"), row(v, 0, 6));
        assertEquals(Arrays.asList(11, "DO3", "pump", "OFF"), row(v, 1, 0));
        assertEquals(Arrays.asList(12, "DO4", "edge", "Wrong Ch"), row(v, 1, 1));

        // Clicking pump (DO3) sets coil 3 and entering 3 for setpoint (AO1) writes register 1.
        PageHost.click(v.newColObj[1][0][3]);
        assertTrue(PageHost.image().getDigitalOut(3).isSet());
        PageHost.enter(v.newColObj[0][3][3], "3");
        assertEquals(3, PageHost.image().getRegister(1).getValue());
    }

    @Test
    public void pointListPageSkipsAMissingPointAndKeepsTheLinkUp() throws Exception {
        int port = PageHost.device("di:0=1", "ir:0=300");
        // Point2 is missing although PCount=3; point 3 still shows its AI value in row 2 and the
        // connection stays up.
        page = PageHost.open(port, "PageType=1", "DICount=1,", "AICount=1,",
                             "PCount=3", "Point1=1,0,door,1", "Point3=3,0,temp,3");
        hmiV v = page.applet;
        PageHost.await("AI0 300", () -> "300".equals(v.dm[0].getValueAt(2, 3)));
        assertEquals("ON", v.dm[0].getValueAt(0, 3));
        assertTrue(v.getComInt().isCIConnected());
    }
}
