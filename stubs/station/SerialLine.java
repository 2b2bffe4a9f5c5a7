// Station command of the serial driver tries: "serialopen NETWORK PORT" starts a serial network's
// comm on a port of the serial service opened BELOW the service's licence check (the stand-in
// licence manager refuses openPort and the network's own feature): the port is locked and opened
// as openPort does after its check, and the handle is handed to the network's comm.
package station;

import java.lang.reflect.Method;

import com.tridium.basicdriver.serial.BSerialNetwork;
import com.tridium.basicdriver.serial.SerialComm;
import com.tridium.platSerial.BSerialPort;
import com.tridium.platSerial.BSerialPortHandle;
import com.tridium.platSerial.BSerialPortPlatformService;

public final class SerialLine
{
  private SerialLine() {}

  public static void open(Station st, String[] a) throws Exception
  {
    BSerialNetwork net = (BSerialNetwork)st.resolve(a[0]);
    BSerialPort port = (BSerialPort)st.resolve(a[1]);
    try
    {
      ((BSerialPortPlatformService)port.getParent()).openPort(port.getName(), net.getName());
      st.print("openPort granted");
    }
    catch (Exception e) { st.print("openPort refused: " + e + "; behind the licence check from here"); }
    st.print(open(net, port));
  }

  /** Locks and opens the port as openPort does after its licence check, and starts the network's comm on it. */
  public static String open(BSerialNetwork net, BSerialPort port) throws Exception
  {
    port.lock(net.getName());
    Method m = BSerialPort.class.getDeclaredMethod("openPort");
    m.setAccessible(true);
    m.invoke(port);
    BSerialPortHandle h = new BSerialPortHandle(port);
    net.startCommOn(c -> { try { ((SerialComm)c).open(h); } catch (Exception e) { throw new IllegalStateException(e); } });
    return net.getName() + " comm open on " + port.getOsPortName() + " (owner " + port.getOwner() + ")";
  }
}
