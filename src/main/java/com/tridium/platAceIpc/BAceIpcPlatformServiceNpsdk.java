/*
 * Implements the ace IPC service on hosts whose Niagara bin directory holds libacenpsdk.so,
 * talking to ace through a read pipe and a write pipe under the protected station home's ace
 * directory. verifyEnable(true) creates the enableAce cookie, then treats ace as running if a
 * background OpenStream thread opens the pipes within 500 ms. Otherwise it loads the native
 * library, starts ace through startAce0 and waits for that thread to open the pipes.
 * verifyEnable(false) deletes the cookie and stops ace through stopAce0. The volatile done flag is
 * shared: OpenStream sets it once the streams are open, verifyEnable clears and polls it, and init
 * skips its own open while it is set.
 */
package com.tridium.platAceIpc;

import com.tridium.driver.util.DrUtil;
import com.tridium.nre.security.NiagaraBasicPermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.BajaException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BAceIpcPlatformServiceNpsdk
  extends BAceIpcPlatformService
{

/*+ @Override public Type getType() @*/   
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BAceIpcPlatformServiceNpsdk.class);

/**
 * The existence check runs inside doPrivileged so that the service's own file permissions apply,
 * not those of whoever called it.
 */
public boolean isValidPlatform()
{
  final String lonlibPath = Sys.getNiagaraHome()+File.separator+"bin"+File.separator+"libacenpsdk.so";
  return AccessController.doPrivileged((PrivilegedAction<Boolean>)() ->
                                       {
                                         return new File(lonlibPath).exists();
                                       });
}

/**
 * nativesLoaded is static, so a successful load is kept for the whole VM. A failed load is logged
 * and returns false, and the next call tries again.
 */
protected synchronized boolean loadLibraries()
{
  if( nativesLoaded )
    return true;

  return AccessController.doPrivileged((PrivilegedAction<Boolean>)() ->
                                       {
                                         // Catching Throwable also covers UnsatisfiedLinkError
                                         // when the library is missing or cannot be linked, so the
                                         // failure becomes a false result.
                                         try { log.fine("Loading acenpsdk native library"); System.loadLibrary("acenpsdk"); nativesLoaded = true; }
                                         catch(Throwable e) { log.log(Level.SEVERE, "Cannot load acenpsdk native library", e); }
                                         return nativesLoaded;
                                       });
}

@Override
public void init() throws Exception
{
  if( log.isLoggable(Level.FINE) )
  {
    log.fine("Initializing ACE IPC interface for '"+ACE_HOME+'\''+"...");
    log.fine("Using device '"+DEV_ACE_READ+"' for ACE IPC read");
    log.fine("Using device '"+DEV_ACE_WRITE+"' for ACE IPC write");
  }

  // When an OpenStream has already opened the streams and set done, init keeps those streams
  // instead of opening a second pair.
  if(!done)
  {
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
      // The checked exception inside the PrivilegedActionException is logged and then wrapped as
      // the cause of a BajaException.
      throw new BajaException("AceIpcPlatformService init() failed", e.getException());
    }
  }

  log.fine("ACE IPC initialization complete");
}

@Override 
public void write(byte[] netBytes, int msgLen) throws Exception
{
  if(log.isLoggable(Level.FINEST))
    log.finest("Writing " + msgLen + " bytes to ACE IPC write device");
  // Writes exactly msgLen bytes starting at offset 0. msgLen must not exceed netBytes.length, or
  // FileOutputStream throws IndexOutOfBoundsException.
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
  // Fills buf from offset 0 with at most msgLen bytes and returns the count read, or -1 at end of
  // stream.
  return in.read(buf, 0, msgLen);
}
@Override 
public void close() throws Exception
{
  log.fine("Closing ACE IPC interface");
  // Requires that init or an OpenStream has opened both streams first, since in and out are
  // dereferenced without a null check.
  in.close();
  out.close();
}

@Override 
public void removeAce() throws Exception
{
  if( log.isLoggable(Level.FINE) )
    log.fine("Removing ACE IPC directory '"+ACE_HOME+"'...");

  AccessController.doPrivileged((PrivilegedExceptionAction<Void>)() ->
                                {
                                  final File aceHome = new File(ACE_HOME);
                                  // Deletes the ace home directory, which holds the enableAce
                                  // cookie and both pipe files.
                                  FileUtil.delete(aceHome);
                                  return null;
                                });
}
@Override 
public void verifyEnable(boolean set) throws Exception
{
  // The permission check happens before doPrivileged, so the caller's own rights are tested.
  // Without a security manager, no check is made.
  final NiagaraBasicPermission acePermission = new NiagaraBasicPermission("MANAGE_ACE");

  final SecurityManager sm = System.getSecurityManager();
  if( sm != null )
    sm.checkPermission(acePermission);

  if( log.isLoggable(Level.FINE) )
    log.fine("Checking ACE IPC process, requested state = "+set);

  // Clearing done makes the later polls see only an open completed during this call, not one left
  // over from an earlier enable.
  done = false;
  try
  {
    AccessController.doPrivileged((PrivilegedExceptionAction<Void>)() ->
                                  {
                                    final File aceEnable = new File(ACE_ENABLE);
                                    final File aceDevRead = new File(DEV_ACE_READ);

                                    // Creates the ace home directory if it is missing, since the
                                    // cookie file is created inside it.
                                    if( !aceEnable.getParentFile().exists() && !aceEnable.getParentFile().mkdirs() )
                                      throw new Exception("Failed to create directory for '"+aceEnable+'\'');

                                    if( set )
                                    {
                                      // Creating the cookie is skipped if it already exists, so
                                      // enabling twice does not fail.
                                      if( !aceEnable.exists() && !aceEnable.createNewFile() )
                                        throw new Exception("Failed to create ace cookie '"+aceEnable+'\'');

                                      boolean aceIsRunning = false;

                                      if( aceDevRead.exists() )
                                      {
                                        // Try opening the pipes in the background; if that succeeds quickly, ace is already running
                                        ostr = new OpenStream();
                                        openThread = new Thread(ostr);
                                        openThread.start();
                                        // If the opener sets done within this 500 ms, ace is taken
                                        // as already running and is not started again.
                                        DrUtil.wait(500);

                                        if( done )
                                          aceIsRunning = true;
                                      }

                                      if( !aceIsRunning )
                                      {
                                        log.info("Starting ace process at '"+ACE_HOME+"'...");

                                        // Native start and stop are only reachable through
                                        // loadLibraries, so a missing library fails here and not
                                        // in startAce0.
                                        if( !loadLibraries() )
                                          throw new RuntimeException("Failed to start ace, cannot load ace natives");

                                        // startAce0 is given the ace home directory. Any nonzero
                                        // return code is reported in the exception message.
                                        final int ret = startAce0(ACE_HOME);
                                        if( ret != 0 )
                                          throw new Exception("Failed to start ace, rc = "+ret);

                                        // When the pipe was missing, no opener thread was started
                                        // above, and one left from an earlier enable has finished,
                                        // so a new one starts. When it was present, the thread
                                        // already started is reused while it is still blocked
                                        // waiting for ace.
                                        if( ostr == null || !openThread.isAlive() )
                                        {
                                          ostr = new OpenStream();
                                          openThread = new Thread(ostr);
                                          openThread.start();
                                        }

                                        // The loop runs for cnt values 5, 4, 3, 2 and 1, giving at
                                        // most five 400 ms waits, about 2 s in all, for OpenStream
                                        // to set done.
                                        int cnt = 5;
                                        while( !done && cnt-- > 0 )
                                          DrUtil.wait(400);

                                        // Reaching this point with done false means the pipes were
                                        // not opened in time. Enable then fails even though
                                        // startAce0 returned 0.
                                        if( done == false )
                                          throw new Exception("Failed to start ace");

                                        log.info("Started ace process");
                                      }
                                    }
                                    else
                                    {
                                      // Failing to delete the cookie is only logged; stopping ace
                                      // still goes ahead.
                                      if( aceEnable.exists() )
                                        if(!aceEnable.delete())
                                          log.severe("Failed to delete ace cookie '"+aceEnable+'\'');

                                      // A missing read pipe is taken to mean ace is not running,
                                      // so stopAce0 is not called.
                                      if( aceDevRead.exists() )
                                      {
                                        log.info("Stopping ace process at '"+ACE_HOME+"'...");

                                        if( loadLibraries() )
                                        {
                                          final int ret = stopAce0();
                                          if( ret != 0 )
                                            throw new Exception("Failed to stop ace, rc = "+ret);
                                        }
                                        else
                                          throw new RuntimeException("Failed to stop ace, cannot load ace natives");

                                        log.info("Stopped ace process");
                                      }
                                      // Dropping ostr makes the next enable create a fresh opener
                                      // thread instead of checking the old one.
                                      ostr = null;
                                    }
                                    return null;
                                  });
  }
  catch(PrivilegedActionException e)
  {
    // Unwraps the checked exception thrown inside the privileged block, so callers see the
    // original failure message.
    throw e.getException();
  }
}

/**
 * Runs on openThread. Any failure is logged and not rethrown, which leaves done false so that
 * verifyEnable's polling times out and reports the failure.
 */
private class OpenStream implements Runnable
{
  @Override
  public void run()
  {
    try
    {
      tryFileOpen();
    }
    catch( Exception e )
    {
      log.log(Level.SEVERE, "Failed to start OpenStream in tryFileOpen",e);
    }
  }
    
  public void tryFileOpen() throws Exception
  {

    if( log.isLoggable(Level.FINE) )
    {
      log.fine("Opening ACE IPC interface for '"+ACE_HOME+"'...");
      log.fine("Using device '"+DEV_ACE_READ+"' for ACE IPC read");
      log.fine("Using device '"+DEV_ACE_WRITE+"' for ACE IPC write");
    }
    final File driverRead = new File(DEV_ACE_READ);
    final File driverWrite = new File(DEV_ACE_WRITE);
    // Waits up to three 500 ms periods, 1.5 s, for the read pipe to appear, then tries to open it
    // whether or not it exists.
    for( int cnt = 3; !driverRead.exists() && cnt > 0; cnt-- )
    {
      // wait for a bit
      DrUtil.wait(500);
    }

    try
    {
      AccessController.doPrivileged((PrivilegedExceptionAction<Void>)() ->
                                    {
                                      // Streams of an earlier enable are closed once the new ones
                                      // are open, so ace never finds its peer ends all closed.
                                      final FileInputStream oldIn = in;
                                      final FileOutputStream oldOut = out;
                                      in = new FileInputStream(driverRead);
                                      out = new FileOutputStream(driverWrite);
                                      if( oldIn != null ) oldIn.close();
                                      if( oldOut != null ) oldOut.close();
                                        return null;
                                    });
    }
    catch(PrivilegedActionException e)
    {
      log.log(Level.SEVERE, "AceIpcPlatformService tryFileOpen() failed", e.getException());
      throw new BajaException("AceIpcPlatformService tryFileOpen() failed", e.getException());
    }

    // done is written on this thread and polled from verifyEnable.
    done = true;
    log.fine("ACE IPC open complete");
  }
}

/**
 * Starts ace with the given home directory and returns 0 on success.
 */
private native int startAce0(String home);

/**
 * Stops ace and returns 0 on success.
 */
private native int stopAce0();

/**
 * ostr and openThread are the most recent opener and its thread. verifyEnable reuses them while
 * that thread is still alive.
 */
private OpenStream ostr = null;
private Thread openThread;
/**
 * Both streams are replaced by each successful open and are closed only by close() or by the next
 * OpenStream open.
 */
private FileInputStream in;
private FileOutputStream out;
/**
 * Volatile because OpenStream writes it on its own thread while verifyEnable polls it on the
 * caller's thread.
 */
private volatile boolean done;
private static boolean nativesLoaded = false;

private static final String DEV_NULL = "/dev/null";

/**
 * ACE_HOME, the cookie path and both pipe paths are all built from the protected station home.
 */
private static final String ACE_HOME = Sys.getProtectedStationHome() + "/ace";
private static final String ACE_ENABLE = ACE_HOME + "/enableAce";

private static final String DEV_ACE_READ = Sys.getProtectedStationHome() + "/ace/pipeRead";
private static final String DEV_ACE_WRITE = Sys.getProtectedStationHome() + "/ace/pipeWrite";
}
