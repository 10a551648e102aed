/*
 * Stand-in for the Modbus/TCP I/O module that hmiV shows: a device, which this project does not
 * rebuild. It is built on jamod's own slave classes and serves 256 discrete inputs (di), coils
 * (co), input registers (ir) and holding registers (hr). Their starting values come from the
 * command line, the rest read 0; it keeps what is written to it and prints each coil and
 * register write that it receives.
 *
 *   java ModbusDevice <port> [di:3=1] [co:0=1] [ir:0=300] [hr:1=7] ...
 */
import java.util.Arrays;
import java.util.List;

import net.wimpi.modbus.ModbusCoupler;
import net.wimpi.modbus.net.ModbusTCPListener;
import net.wimpi.modbus.procimg.DigitalOut;
import net.wimpi.modbus.procimg.ObservableDigitalOut;
import net.wimpi.modbus.procimg.ObservableRegister;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleDigitalIn;
import net.wimpi.modbus.procimg.SimpleInputRegister;
import net.wimpi.modbus.procimg.SimpleProcessImage;

public class ModbusDevice {
    static final int SIZE = 256;
    static final List<String> TABLES = Arrays.asList("di", "co", "ir", "hr");

    public static void main(String[] args) throws Exception {
        int[][] start = new int[TABLES.size()][SIZE];
        for (int a = 1; a < args.length; a++) {
            String[] value = args[a].split("[:=]");
            int table = TABLES.indexOf(value[0]);
            if (table < 0 || value.length != 3) {
                throw new IllegalArgumentException("not table:ref=value: " + args[a]);
            }
            start[table][Integer.parseInt(value[1])] = Integer.parseInt(value[2]);
        }

        SimpleProcessImage image = new SimpleProcessImage();
        for (int i = 0; i < SIZE; i++) {
            final int ref = i;
            image.addDigitalIn(new SimpleDigitalIn(start[0][i] != 0));
            ObservableDigitalOut coil = new ObservableDigitalOut();
            coil.set(start[1][i] != 0);
            coil.addObserver((o, arg) -> System.out.println("coil " + ref + " written: " + ((DigitalOut) o).isSet()));
            image.addDigitalOut(coil);
            image.addInputRegister(new SimpleInputRegister(start[2][i]));
            ObservableRegister register = new ObservableRegister();
            register.setValue(start[3][i]);
            register.addObserver((o, arg) -> System.out.println("holding register " + ref + " written: " + ((Register) o).getValue()));
            image.addRegister(register);
        }
        ModbusCoupler.getReference().setProcessImage(image);

        ModbusTCPListener listener = new ModbusTCPListener(5);
        listener.setAddress(null);  // every address of this machine
        listener.setPort(Integer.parseInt(args[0]));
        listener.start();
        System.out.println("Modbus/TCP device stand-in on port " + args[0]);
    }
}
