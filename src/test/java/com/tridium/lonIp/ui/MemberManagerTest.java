package com.tridium.lonIp.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.lonIp.datatypes.BChannelMember;
import com.tridium.lonIp.datatypes.BIpChannel;

import org.junit.jupiter.api.Test;

import station.Script;

/** The member manager as the workbench opens it on a channel. */
class MemberManagerTest
{
  @Test
  void newMemberGoesIntoTheMemberTableAndStatusShowsInADialog() throws Exception
  {
    Script s = new Script();
    // The answer line fills the New dialog ahead of the command that opens it. The status set
    // afterwards is what the status dialog then shows.
    String out = s.run("add / Ch lonIp:IpChannel\nview /Ch\nanswer ok name=C1 ipUcAddress=127.0.0.1 ipUcPort=1700 natIpAddress=\ncommand New\n"
      + "widgets\nset /Ch statusResponse C1;State;Configured\n");
    BChannelMember m = ((BIpChannel)s.get("/Ch")).getMemberTable().getChildren(BChannelMember.class)[0];
    assertEquals("C1", m.getCnName());
    assertTrue(out.contains("C1 | 127.0.0.1 | 1700 |"), out);
    assertTrue(out.contains("dialog \"Status for C1\"") && out.contains("\"Configured\""), out);
  }
}
