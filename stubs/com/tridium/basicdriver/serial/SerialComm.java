// Stand-in for the framework's serial comm: opens the network's serial port through the serial
// service (port name and line settings from the network's serial port config)
// (com.tridium.basicdriver.serial).
package com.tridium.basicdriver.serial;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.comm.CommReceiver;

import javax.baja.serial.BISerialPort;

public class SerialComm extends Comm
{
  public SerialComm(BSerialNetwork network, CommReceiver receiver) { super(network, receiver); }
  public SerialComm(BSerialNetwork network, CommReceiver receiver, com.tridium.basicdriver.comm.CommTransmitter transmitter) { super(network, receiver, transmitter); }

  public boolean started() throws Exception
  {
    BSerialNetwork net = (BSerialNetwork)getNetwork();
    return open(net.getSerialPortConfig().open(net.getName()));
  }

  /** Runs the comm on a port already opened. */
  public boolean open(BISerialPort p) throws Exception
  {
    port = p;
    ((BSerialNetwork)getNetwork()).getSerialPortConfig().apply(p);
    p.enableReceiveTimeout(100);
    opened(p.getInputStream(), p.getOutputStream());
    return true;
  }

  public void stopped()
  {
    try { super.stopped(); } catch (Exception e) { /* only marks the comm closed */ }
    if (port != null) try { port.close(); } catch (Exception e) { /* already closed */ }
    port = null;
  }

  public BISerialPort getPort() { return port; }

  private BISerialPort port;
}
