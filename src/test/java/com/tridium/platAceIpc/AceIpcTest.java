package com.tridium.platAceIpc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import javax.baja.sys.Sys;

import org.junit.jupiter.api.Test;

import station.Station;

/**
 * The named-pipe ACE service of a station: an "ace" peer here holds the other ends of the pipes,
 * as the ace engine does once started, so enabling finds it running. Starting and stopping the
 * engine itself go through its native library, which is not here.
 */
class AceIpcTest
{
  @Test
  void enableFindsTheRunningEngineAndPipesBytesToIt() throws Exception
  {
    System.setProperty("niagara.user.home", Files.createTempDirectory("home").toString());
    Station st = new Station(new PrintStream(new ByteArrayOutputStream()));
    st.add("/Services", "PlatformServices", "platform:PlatformServiceContainer");
    st.add("/Services/PlatformServices", "AceIpc", "platAceIpc:AceIpcPlatformServiceNpsdk");
    st.start();
    BAceIpcPlatformService ace = (BAceIpcPlatformService)Sys.getService(BAceIpcPlatformService.TYPE);

    File dir = new File(Sys.getProtectedStationHome(), "ace");
    dir.mkdirs();
    for (String pipe : new String[] { "pipeRead", "pipeWrite" })
      assertEquals(0, new ProcessBuilder("mkfifo", new File(dir, pipe).getPath()).start().waitFor());
    Thread engine = new Thread(() ->
    {
      try (FileOutputStream toStation = new FileOutputStream(new File(dir, "pipeRead"));
           FileInputStream fromStation = new FileInputStream(new File(dir, "pipeWrite")))
      {
        byte[] b = new byte[3];
        new DataInputStream(fromStation).readFully(b);
        toStation.write(b);
      }
      catch (Exception e) { throw new RuntimeException(e); }
    });
    engine.setDaemon(true);
    engine.start();

    ace.verifyEnable(true);
    assertTrue(new File(dir, "enableAce").exists());
    // enabling again while the engine runs opens fresh streams and closes the earlier ones
    long open = openPipes(dir);
    ace.verifyEnable(true);
    assertEquals(open, openPipes(dir));
    ace.init();
    ace.write("abc".getBytes(), 3);
    byte[] buf = new byte[8];
    assertEquals(3, ace.read(buf, 3));
    assertEquals("abc", new String(buf, 0, 3));
    ace.close();

    // disabling removes the cookie, then stopping the engine needs its natives
    Exception e = assertThrows(RuntimeException.class, () -> ace.verifyEnable(false));
    assertTrue(e.getMessage().contains("cannot load ace natives"));
    assertFalse(new File(dir, "enableAce").exists());
    ace.removeAce();
    assertFalse(dir.exists());
  }

  /** The descriptors of this process open on the pipes in dir. */
  static long openPipes(File dir) throws Exception
  {
    Path pipes = dir.getCanonicalFile().toPath();
    try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd")))
    {
      return fds.filter(fd -> { try { return Files.readSymbolicLink(fd).startsWith(pipes); }
                                catch (Exception e) { return false; } }).count();
    }
  }
}
