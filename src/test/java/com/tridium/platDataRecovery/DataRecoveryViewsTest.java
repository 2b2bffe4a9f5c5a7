package com.tridium.platDataRecovery;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileOutputStream;

import com.tridium.platDataRecovery.block.BDataRecoveryBlockManager;

import org.junit.jupiter.api.Test;

import station.Script;

/** The data recovery service editor, its config editor and block views, on a service running here. */
class DataRecoveryViewsTest
{
  /**
   * The system platform service is added before the data recovery service; the station starts
   * before the view opens.
   */
  private static final String START = "add /Services PlatformServices platform:PlatformServiceContainer\n"
    + "add /Services/PlatformServices SystemPlatformService platform:SystemPlatformService\n"
    + "add /Services/PlatformServices DataRecoveryService platDataRecovery:DataRecoveryService\nstart\n"
    + "view /Services/PlatformServices/DataRecoveryService\n";

  @Test
  void savedBlockCountRebuildsTheBlocksAndDisablingReboots() throws Exception
  {
    Script s = new Script();
    // Saving 2 blocks rebuilds them; disabling asks to reboot and is answered yes.
    String out = s.run(START + "enter NumberOfBlocks 2\ncommand Save\nwidgets block2\nenter Enabled false\nanswer yes\ncommand Save\n");
    BDataRecoveryService service = (BDataRecoveryService)s.get("/Services/PlatformServices/DataRecoveryService");
    assertEquals(2, service.getDataRecoveryBlocks().getChildren(BDataRecoveryBlockManager.class).length);
    // block2's size as the view shows it.
    assertTrue(out.contains("\"131072 B\""), out);
    assertTrue(out.contains("answered yes"), out);
    assertFalse(service.getEnabled());
    assertFalse(service.isRunning());
  }

  @Test
  void configEditorChoosesDirectoryAndKeepsLargeCapacity() throws Exception
  {
    Script s = new Script();
    // "Storage Size" in KB: 3000000 × 1024 = 3,072,000,000 bytes, above the int range, so it must
    // stay a long.
    s.run(START + "answer ok path=dataRecovery/journal\ncommand\nenter typeChoice \"Storage Size\"\nenter maxField 3000000\ncommand Save\n");
    BDataRecoveryService service = (BDataRecoveryService)s.get("/Services/PlatformServices/DataRecoveryService");
    assertEquals("dataRecovery/journal", service.getDataRecoveryConfiguration().getActiveDirectory());
    assertEquals(3000000L * 1024, service.getDataRecoveryConfiguration().getPersistentStorageCapacity().getMaxStorage());
  }

  @Test
  void blockViewShowsWrittenSizesOnPoll() throws Exception
  {
    Script s = new Script();
    s.run(START);
    BDataRecoveryBlockManager block = (BDataRecoveryBlockManager)s.get("/Services/PlatformServices/DataRecoveryService/dataRecoveryBlocks/block1");
    // 100 bytes appended to block1's file show in the view only after a poll.
    try (FileOutputStream f = new FileOutputStream(block.getBlockFile(), true)) { f.write(new byte[100]); }
    String out = s.run("invoke /Services/PlatformServices/DataRecoveryService poll\nwidgets block1\n");
    assertTrue(out.contains("\"100 B\"") && out.contains("\"65372 B\""), out);
  }
}
