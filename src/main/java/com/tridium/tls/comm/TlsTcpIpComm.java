package com.tridium.tls.comm;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.tls.consoles.BTlsTcpIpConsole;
import com.tridium.tls.enums.BTlsSocketStateEnum;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The TCP/IP link to a gauge console: a socket to the console's address and port, read by the
 * receiver and written through the transmitter. Without an address (the placeholder) the comm
 * stays closed.
 */
public class TlsTcpIpComm extends Comm
{
  public TlsTcpIpComm(BTlsTcpIpConsole console, TlsTcpIpCommReceiver receiver, TlsTcpIpCommTransmitter transmitter)
  {
    super(console, receiver);
    this.console = console;
    this.transmitter = transmitter;
  }

  @Override
  public boolean started() throws Exception
  {
    InetAddress addr = console.getInetAddr();
    if (addr == null)
    {
      console.getLog().warning(console.getName() + ": no console address [" + console.getIpAddress() + "], not connected");
      return false;
    }
    Socket s = new Socket();
    s.connect(new InetSocketAddress(addr, console.getPort()), (int)console.getResponseTimeout().getMillis());
    socket = s;
    transmitter.setOutputStream(s.getOutputStream(), console);
    opened(s.getInputStream(), transmitter);
    console.setStatusTcpipConnection(BTlsSocketStateEnum.Connected);
    return true;
  }

  @Override
  public void stopped()
  {
    super.stopped();
    if (socket != null) try { socket.close(); } catch (Exception e) { /* already closed */ }
    socket = null;
    console.setStatusTcpipConnection(BTlsSocketStateEnum.Closed);
  }

  private final BTlsTcpIpConsole console;
  private final TlsTcpIpCommTransmitter transmitter;
  private Socket socket;
}
