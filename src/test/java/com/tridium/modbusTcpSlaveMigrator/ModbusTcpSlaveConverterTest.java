package com.tridium.modbusTcpSlaveMigrator;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import com.tridium.modbusTcpSlave.BModbusTcpSlaveNetwork;

import javax.baja.sys.BComponent;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

import org.junit.jupiter.api.Test;

/** The converter as the migrator calls it: the bog element first, then the decoded network. */
class ModbusTcpSlaveConverterTest
{
  /** The public server port of a network decoded from the element after the converter saw it (1 before), and whether httpPort stayed. */
  static String convert(String httpPort) throws Exception
  {
    BModbusTcpSlaveConverter c = new BModbusTcpSlaveConverter();
    // convertXElem runs first, so the converter sees the old httpPort of the element before
    // convertComplex gets the decoded network.
    XElem x = c.convertXElem(XParser.make("<p n=\"Net\" t=\"modbusTcpSlave:ModbusTcpSlaveNetwork\">" + httpPort + "</p>").parse(),
      "modbusTcpSlave:ModbusTcpSlaveNetwork", null);
    BModbusTcpSlaveNetwork net = new BModbusTcpSlaveNetwork();
    // Starting at 1 shows whether convertComplex wrote a port at all: a kept httpPort leaves it at
    // 1.
    net.getPort().setPublicServerPort(1);
    c.convertComplex(new BComponent(), null, net, null);
    return net.getPort().getPublicServerPort() + (Arrays.stream(x.elems()).anyMatch(e -> "httpPort".equals(e.get("n", null))) ? " kept" : " dropped");
  }

  @Test
  void oldHttpPortBecomesTheServerPort() throws Exception
  {
    assertEquals("1502 dropped", convert("<p n=\"httpPort\" v=\"1502\"/>"));
    // An httpPort without a value is dropped too, and the network gets 502.
    assertEquals("502 dropped", convert("<p n=\"httpPort\"/>"));
    // An httpPort already typed as ServerPort stays in the element and no port is written.
    assertEquals("1 kept", convert("<p n=\"httpPort\" t=\"modbusTcpSlave:ServerPort\"/>"));
  }

  @Test
  void aNetworkWithoutHttpPortGets502AfterOneWithIt() throws Exception
  {
    // One converter serves both networks, so the first network's 1502 must not carry over to the
    // second.
    BModbusTcpSlaveConverter c = new BModbusTcpSlaveConverter();
    int[] ports = new int[2];
    String[] elems = { "<p n=\"httpPort\" v=\"1502\"/>", "" };
    for (int i = 0; i < 2; i++)
    {
      c.convertXElem(XParser.make("<p n=\"Net" + i + "\" t=\"modbusTcpSlave:ModbusTcpSlaveNetwork\">" + elems[i] + "</p>").parse(), "modbusTcpSlave:ModbusTcpSlaveNetwork", null);
      BModbusTcpSlaveNetwork net = new BModbusTcpSlaveNetwork();
      c.convertComplex(new BComponent(), null, net, null);
      ports[i] = net.getPort().getPublicServerPort();
    }
    assertArrayEquals(new int[] { 1502, 502 }, ports);
  }
}
