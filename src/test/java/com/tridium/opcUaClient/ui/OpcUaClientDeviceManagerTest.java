package com.tridium.opcUaClient.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.opcUaClient.BOpcUaDevice;

import org.junit.jupiter.api.Test;

import station.Script;

/** The device manager as the workbench opens it on the OPC UA network. */
class OpcUaClientDeviceManagerTest
{
  @Test
  void endpointNeitherOpcTcpNorIpv4IsNotSaved() throws Exception
  {
    Script s = new Script();
    // Device A has an opc.tcp endpoint and keeps it; B's http endpoint is not saved, its URL stays
    // empty and an error dialog names it.
    String out = s.run("add / N opcUaClient:OpcUaNetwork\nview /N\n"
      + "answer ok name=A serverEndpointUrl=opc.tcp://127.0.0.1:4840 securityMode=None certificate=\ncommand New\n"
      + "answer ok name=B serverEndpointUrl=http://127.0.0.1 securityMode=None certificate=\ncommand New\n");
    assertEquals("opc.tcp://127.0.0.1:4840", ((BOpcUaDevice)s.get("/N/A")).getServerEndpointUrl());
    assertEquals("", ((BOpcUaDevice)s.get("/N/B")).getServerEndpointUrl());
    assertTrue(out.contains("dialog \"Error\": Endpoint URL \"http://127.0.0.1\" of device B"), out);
  }
}
