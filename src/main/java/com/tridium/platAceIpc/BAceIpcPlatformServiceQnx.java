/*
 * Implements the ace IPC service on QNX hosts where PlatformUtil.isTridiumPlatform holds and the
 * host model starts with "edge". Reads and writes both go through the single /dev/ace device. Ace
 * counts as running whenever /dev/ace exists. Enabling kills edgeGpiod if /dev/edgeIo exists,
 * creates the cookie and, if ace is not running, launches start-ace.sh through /proc/boot/sushi
 * and waits for /dev/ace to appear. Disabling deletes the cookie and kills ace with slay. init
 * opens a new pair of streams on each call, so it must run after ace is up, and close releases
 * them.
 */
package com.tridium.platAceIpc;

import com.tridium.driver.util.DrUtil;
import com.tridium.nre.platform.OperatingSystemEnum;
import com.tridium.nre.platform.PlatformUtil;
import com.tridium.nre.security.NiagaraBasicPermission;
import com.tridium.sys.Nre;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Locale;
import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.BajaException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BAceIpcPlatformServiceQnx
  extends BAceIpcPlatformService
{

/*+ @Override public Type getType() @*/   
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BAceIpcPlatformServiceQnx.class);

private static final String DEV_NULL = "/dev/null";

public boolean isValidPlatform()
{
  // The host model is lowercased with Locale.US before the prefix test, so a model such as
  // "EDGE10" also matches.
  return PlatformUtil.isTridiumPlatform() && OperatingSystemEnum.isOS(OperatingSystemEnum.qnx) &&
     Nre.getHostModel().toLowerCase(Locale.US).startsWith("edge");
}

/**
 * No native library is used on this platform, so loading always reports success.
 */
protected synchronized boolean loadLibraries() { return true; }

@Override
public void init() throws Exception
{
  if( log.isLoggable(Level.FINE) )
  {
    log.fine("Initializing ACE IPC interface for '"+ACE_HOME+'\''+"...");
    log.fine("Using device '"+DEV_ACE_READ+"' for ACE IPC read");
    log.fine("Using device '"+DEV_ACE_WRITE+"' for ACE IPC write");
  }

  // DEV_ACE_READ and DEV_ACE_WRITE are the same /dev/ace path, so the input and output streams are
  // two separate opens of one device.
  final File driverRead = new File(DEV_ACE_READ);
  final File driverWrite = new File(DEV_ACE_WRITE);

  try
  {
    AccessController.doPrivileged((PrivilegedExceptionAction<Void>)() ->
                                  {
                                    in = new FileInputStream(driverRead);
                                    out = new FileOutputStream(driverWrite);
                                    return null;
                                  });
  }
  catch(PrivilegedActionException e)
  {
    log.log(Level.SEVERE, "AceIpcPlatformService init() failed", e.getException());
    throw new BajaException("AceIpcPlatformService init() failed", e.getException());
  }

  log.fine("ACE IPC initialization complete");
}

@Override 
public void write(byte[] netBytes, int msgLen) throws Exception
{
  if(log.isLoggable(Level.FINEST))
    log.finest("Writing " + msgLen + " bytes to ACE IPC write device");
  // Writes exactly msgLen bytes from offset 0 to /dev/ace. msgLen must not exceed netBytes.length.
  out.write(netBytes, 0, msgLen);
}

@Override 
public int read(byte[] buf) throws Exception
{
  if(log.isLoggable(Level.FINEST))
    log.finest("Reading " + buf.length + " bytes from ACE IPC read device (buffer provided)");
  // Returns the number of bytes read, which may be fewer than buf.length, or -1 at end of stream.
  return in.read(buf);
}
@Override 
public int read(byte[] buf, int msgLen) throws Exception
{
  if(log.isLoggable(Level.FINEST))
    log.finest("Reading " + msgLen + " bytes from ACE IPC read device (length provided)");
  // Reads at most msgLen bytes into buf from offset 0.
  return in.read(buf, 0, msgLen);
}
@Override 
public void close() throws Exception
{
  // close closes both streams. They are reopened by the next init.
  log.fine("Closing ACE IPC interface");
  // The try/finally closes out even when closing in throws. The null checks let close run before
  // any init.
  try
  {
    if( in != null )
      in.close();
  }
  finally
  {
    if( out != null )
      out.close();
  }
}

@Override 
public void removeAce() throws Exception
{
  if( log.isLoggable(Level.FINE) )
    log.fine("Removing ACE IPC directory '"+ACE_HOME+"'...");

  // Removes the ace home directory with the cookie it holds. The /dev/ace device is not under it.
  AccessController.doPrivileged((PrivilegedExceptionAction<Void>)() ->
                                {
                                  final File aceHome = new File(ACE_HOME);
                                  FileUtil.delete(aceHome);
                                  return null;
                                });
}
@Override 
public void verifyEnable(boolean set) throws Exception
{
  // The caller must hold MANAGE_ACE when a security manager is installed. The check comes before
  // doPrivileged so that the caller's rights are tested.
  final NiagaraBasicPermission acePermission = new NiagaraBasicPermission("MANAGE_ACE");

  final SecurityManager sm = System.getSecurityManager();
  if( sm != null )
    sm.checkPermission(acePermission);

  if( log.isLoggable(Level.FINE) )
    log.fine("Checking ACE IPC process, requested state = "+set);

  try
  {
    AccessController.doPrivileged((PrivilegedExceptionAction<Void>)() ->
                                  {
                                    final File aceEnable = new File(ACE_ENABLE);
                                    // The existence of /dev/ace is used as the sign that ace is
                                    // running, both for starting and for stopping.
                                    final File aceDevRead = new File(DEV_ACE);

                                    if( !aceEnable.getParentFile().exists() && !aceEnable.getParentFile().mkdirs() )
                                      throw new Exception("Failed to create directory for '"+aceEnable+'\'');

                                    if( set )
                                    {
                                      // Kill edgeGpiod if its device is present

                                      final File edgeIo = new File(DEV_EDGE_IO);
                                      if( edgeIo.exists() )
                                      {
                                        log.fine("Found edgeGpiod process, slaying...");
                                        // slayProcess returns once slay has been launched, without
                                        // waiting for edgeGpiod to exit.
                                        slayProcess(edgeIo, "edgeGpiod");
                                      }

                                      // An existing cookie is kept, so enabling while already
                                      // enabled does not fail.
                                      if( !aceEnable.exists() && !aceEnable.createNewFile() )
                                        throw new Exception("Failed to create ace cookie '"+aceEnable+'\'');

                                      boolean aceIsRunning = false;

                                      if( aceDevRead.exists() )
                                        aceIsRunning = true;

                                      if( !aceIsRunning )
                                      {
                                        log.info("Starting ace process at '"+ACE_HOME+"'...");

                                        final String[] args =
                                        {
                                          "/proc/boot/sushi",
                                          "start-ace.sh",
                                          ACE_HOME
                                        };

                                        final ProcessBuilder builder = new ProcessBuilder(args);
                                        // The script runs with the ace home as its working
                                        // directory and gets that directory as its argument.
                                        builder.directory(new File(ACE_HOME));

                                        final File nullFile = new File(DEV_NULL);
                                        // Standard error is merged into standard output, and both
                                        // go to /dev/null. If /dev/null is missing, ace is not
                                        // started at all. The launched process is not waited on.
                                        if( nullFile.exists() )
                                        {
                                          builder.redirectErrorStream(true);
                                          builder.redirectOutput(nullFile);
                                          builder.start();
                                        }
                                        else
                                          throw new Exception("Failed to start ace, failed to redirect ace output as DEV_NULL does not exist");

                                        // Waits at most five 400 ms periods, about 2 s, for ace to
                                        // create /dev/ace.
                                        int cnt = 5;
                                        while( !aceDevRead.exists() && cnt-- > 0 )
                                          DrUtil.wait(400);

                                        if( !aceDevRead.exists() )
                                          throw new Exception("Failed to start ace");

                                        log.info("Started ace process");
                                      }
                                    }
                                    else
                                    {
                                      // A failed cookie delete is only logged; stopping ace still
                                      // proceeds.
                                      if( aceEnable.exists() )
                                        if(!aceEnable.delete())
                                          log.severe("Failed to delete ace cookie '"+aceEnable+'\'');

                                      if( aceDevRead.exists() )
                                      {
                                        log.info("Stopping ace process at '"+ACE_HOME+"'...");
                                        // slay is launched without waiting, so "Stopped" is logged
                                        // before ace has necessarily exited.
                                        slayProcess(aceDevRead, "ace");
                                        log.info("Stopped ace process");
                                      }
                                    }
                                    return null;
                                  });
  }
  catch(PrivilegedActionException e)
  {
    throw e.getException();
  }
}

/**
 * Runs /proc/boot/slay with SIGKILL against the process named processName. Neither slay's
 * completion nor its exit code is checked.
 */
private void slayProcess(final File devFile, final String processName) throws Exception
{
  final String[] args =
  {"/proc/boot/slay", "-f", "-s", "SIGKILL", processName };

  final ProcessBuilder builder = new ProcessBuilder(args);
  builder.start();
}

  private static final String ACE_HOME = Sys.getProtectedStationHome() + "/ace";
  private static final String ACE_ENABLE = ACE_HOME + "/enableAce";

  /**
   * Reads and writes share this one device path, unlike the two separate pipe files of the other
   * subclass.
   */
  private static final String DEV_ACE         = "/dev/ace";
  private static final String DEV_ACE_READ    = DEV_ACE;
  private static final String DEV_ACE_WRITE   = DEV_ACE;
  private static final String DEV_EDGE_IO     = "/dev/edgeIo";

  /**
   * Set by each init call and closed by close(); read and write need init to have run first.
   */
  private FileInputStream in;
  private FileOutputStream out;
}
