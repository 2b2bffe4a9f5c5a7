package com.tridium.opcUaServer.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.opcUaCore.BOpcTcpSecurityModes;

import org.junit.jupiter.api.Test;

import station.Script;

/** The TCP security modes editor as the workbench opens it on a property. */
class SecurityFETest
{
  @Test
  void declinedNoneSavesTheSecureModes() throws Exception
  {
    Script s = new Script();
    // Declining the prompt about None saves the secure modes, bits 6.
    s.run("add / Opc baja:Folder\nadd /Opc modes opcUaCore:OpcTcpSecurityModes\nset /Opc modes none\n"
      + "fe /Opc modes\nanswer no\nsave\n");
    assertEquals(6, ((BOpcTcpSecurityModes)s.get("/Opc/modes")).getBits());
    // Clearing all three modes shows an error and leaves the default.
    String out = s.run("fe /Opc modes\nenter c0 true\nanswer yes\nsave\nfe /Opc modes\nenter c0 false\nenter c1 false\nenter c2 false\nsave\n");
    assertTrue(out.contains("dialog \"Error\""), out);
    assertEquals(BOpcTcpSecurityModes.DEFAULT.getBits(), ((BOpcTcpSecurityModes)s.get("/Opc/modes")).getBits());
  }
}
