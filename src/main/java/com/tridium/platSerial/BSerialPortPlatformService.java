/*
 * Exposes the platform's serial ports as a service. A subclass supplies the OS port identifiers
 * through loadPortIdentifiers, and loadPlatformServiceProperties caches them in names for
 * getPortNames. openPort first passes a one-time license check, then looks the port up as a
 * BSerialPort child slot, locks it for the caller, opens it and returns a BSerialPortHandle
 * wrapper; a failed open releases the lock. The testCommDriver action runs a diagnostic on its own
 * thread against one named port or every port slot, logging the lock, open, configuration,
 * control-line and stream behaviour it observes. The license flags and cached names are instance
 * fields shared by these calls.
 */
package com.tridium.platSerial;

import com.tridium.platform.BPlatformService;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.serial.BBaudRate;
import javax.baja.serial.BISerialPort;
import javax.baja.serial.BISerialService;
import javax.baja.serial.BSerialBaudRate;
import javax.baja.serial.BSerialDataBits;
import javax.baja.serial.BSerialFlowControlMode;
import javax.baja.serial.BSerialParity;
import javax.baja.serial.BSerialStopBits;
import javax.baja.serial.PortDeniedException;
import javax.baja.serial.PortNotFoundException;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSerialPortPlatformService is a platform service which communicates with an ISerialPort
 * on the provided platform.
 */
public abstract class BSerialPortPlatformService
  extends BPlatformService
  implements BISerialService
{
  //region Actions
  public static final Action testCommDriver = newAction(20, new BSerialPortParameters(), null);
  /**
   * Invoking the action sends the parameters to doTestCommDriver, which only starts a worker
   * thread, so the caller does not wait for the port tests.
   */
  public void testCommDriver(BSerialPortParameters v) { invoke(testCommDriver, v, null); }
  //endregion Actions

  //region Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSerialPortPlatformService.class);
  //endregion Type

  //region Constructor
  public BSerialPortPlatformService()
  {
    // The description text comes from the module lexicon, so each instance shows the localized
    // text under this key.
    setPlatformServiceDescription(getLexicon().getText("SerialPortPlatformService.description"));
  }
  //endregion Constructor

  //region Icon
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("navOnly/serialPortService.png");
  //endregion Icon

  //region Property Loading
  /**
   * Loads the port identifiers into {@link #names}.
   */
  public void loadPlatformServiceProperties()
  {
    // The method declares no checked exceptions, so failures from the subclass loader have to
    // leave as unchecked exceptions.
    try
    {
      // The whole array is replaced. Until this runs, names stays null and getPortNames returns
      // null.
      names = loadPortIdentifiers();
    }
    catch (RuntimeException re)
    {
      // Unchecked exceptions are rethrown as they are, so they are not wrapped a second time.
      throw re;
    }
    catch (Exception e)
    {
      // Checked exceptions from loadPortIdentifiers are wrapped in BajaRuntimeException, keeping
      // the original as the cause.
      throw new BajaRuntimeException(e);
    }
  }

  /**
   * Load the identifiers of the available comm ports.
   */
  protected abstract String[] loadPortIdentifiers() throws Exception;
  //endregion Property Loading

  //region ISerialService implementation
  /**
   * Opens the port of the given name.
   *
   * @param name of serial port to open
   * @param owner owner associated with the lock of the port
   * @return ISerialPort instance associated with the provided port
   * @throws PortNotFoundException If the port doesn't exist.
   * @throws PortDeniedException   If the port is locked by another owner
   */
  public BISerialPort openPort(String name, String owner)
    throws PortNotFoundException, PortDeniedException
  {
    // The license is looked up at most once per instance; later calls only read licenseOk.
    if( !licenseChecked )
    {
      // The flag is set before the check. If check throws, that exception leaves this call,
      // licenseOk stays false, and every later openPort throws FeatureNotLicensedException without
      // checking again.
      licenseChecked = true;

      // When the license manager returns no feature, the check is skipped and access is allowed.
      Feature f = Sys.getLicenseManager().getFeature("tridium", "serial");
      if (f != null) {
        f.check();
      }

      // This is reached only when the feature was absent or check returned normally.
      licenseOk = true;
    }

    if( !licenseOk )
    {
      throw new FeatureNotLicensedException("serial");
    }

    // Ports are child slots named by the caller's name; get returns null for an unknown name, and
    // the cast expects the slot to be a BSerialPort.
    final BSerialPort p = (BSerialPort)get(name);
    if( p == null )
      throw new PortNotFoundException(name + " is not a valid port");

    // first lock the port
    p.lock(owner);

    // The lock is taken before the open, so an open that fails can release the lock here.
    // Otherwise the port would stay locked under this owner with no handle returned.
    try
    {
      // then open it
      p.openPort();
      // The caller receives this handle, not the port itself; the handle is what later calls use.
      BSerialPortHandle handle = new BSerialPortHandle(p);
      return handle;
    }
    catch( PortDeniedException | RuntimeException e )
    {
      // PortDeniedException and runtime failures from lock or open both unlock before rethrowing.
      p.unlock();
      throw e;
    }
  }

 /** Return a list of known port names. */
  public String[] getPortNames()
  {
    // Returns the cached array itself, so a caller that changes it changes what later callers see.
    return names;
  }

  /** Get the owner of the specific port. */
  public String getCurrentOwner(String portName) throws PortNotFoundException
  {
    // Same lookup as openPort: an unknown slot name gives a PortNotFoundException, not null.
    BSerialPort p = (BSerialPort)get(portName);
    if( p == null )
      throw new PortNotFoundException(portName + " is not a valid port");
    // checkOwner is called on the port before its owner is read and returned.
    p.checkOwner();
    return p.getOwner();
  }
  //endregion ISerialService implementation

  //region Test Comm Driver

  /**
   * Do action invoked, creates a new {@link Thread} then calls
   * {@link #doTestCommDriverEntry} with the parsed serial port parameters.
   * 
   * @param portParameters, The serial parameters passed in from the Action.
   */
  public void doTestCommDriver(final BSerialPortParameters portParameters )
  {
    // NOTE: Ensure this does not consume the current (invoking) thread
    Thread testthread = new Thread("TestCommDriver")
    {
      // The thread body only forwards to doTestCommDriverEntry; anything it does not catch ends
      // this thread, not the invoker.
      public void run()
      {
        doTestCommDriverEntry(portParameters);
      }
    };
    // start, not run, so the test runs in parallel and the action thread returns at once.
    testthread.start();
  }

  /**
   * Picks the ports to test and calls testPort for each, then releases a port still held by the
   * "test" owner. A Throwable from any step is logged, so the thread always ends after logging
   * "End".
   */
  public void doTestCommDriverEntry( final BSerialPortParameters portParameters )
  {
    log.info("[TestCommDriver] Start");

    final boolean testAll;
    final String portSlotName = portParameters.getSerialPort();

    // A null, empty or blank name such as "  " trims to empty and selects every port; any other
    // text is taken as one slot name.
    if (portSlotName == null || portSlotName.trim().isEmpty())
    {
      testAll = true;
    }
    else
    {
      testAll = false;
    }

    log.info("[TestCommDriver] Ports available:");
    
    // This first pass only logs each BSerialPort child's OS name, slot name and owner. The test
    // itself walks the slots again below.
    for( SlotCursor<Property> c = loadSlots().getProperties(); c.next(BSerialPort.class);  )
    {
      final BSerialPort port = (BSerialPort)c.get();
      log.info("[TestCommDriver]   os port name = '" + port.getOsPortName() + "' port slot name = '" + port.getName() + "'" + " port owner = '" + port.getOwner() + "'");
    }

    if(testAll)
    {
      log.info("[TestCommDriver] Provided slot name empty, listing interfaces...");
    }
    else
    {
      log.info("[TestCommDriver] Exercising provided slot name: " + portSlotName);
    }

    try
    {
      if(testAll)
      {
        // Ports are tested in slot order. The try has no catch, so an exception from testPort runs
        // the cleanup and then leaves the loop, and the remaining ports are not tested.
        for( SlotCursor<Property> c = loadSlots().getProperties(); c.next(BSerialPort.class);  )
        {
          final BSerialPort port = (BSerialPort)c.get();

          try
          {
            testPort(port, portParameters);
          }
          finally
          {
            try
            {
              // Cleanup only touches a port left locked by the "test" owner (any case), so ports
              // held by real drivers are never closed here. Failures during cleanup are ignored so
              // they do not hide the original outcome.
              if( port.locked && "test".equalsIgnoreCase(port.getOwner()) )
              {
                port.closePort();
              }
            }
            catch (Exception ex)
            {
              // do nothing
            }
          }
        }
      }
      else
      {
        // The name is looked up as a slot name, not an OS port name; an unknown name is only
        // logged.
        final BSerialPort port = (BSerialPort)get(portSlotName);

        if( port == null )
        {
          log.severe("[TestCommDriver] Port '" + portSlotName + "' not found, can not test");
        }
        else
        {
          try
          {
            testPort(port, portParameters);
          }
          finally
          {
            try
            {
              // Same rule as the all-ports branch: the port is closed only while it is still
              // locked by "test".
              if( port.locked && "test".equalsIgnoreCase(port.getOwner()) )
              {
                port.close();
              }
            }
            catch (Exception ex)
            {
              // do nothing
            }
          }
        }
      }
    }
    catch(Throwable t)
    {
      // Catches errors as well as exceptions, including an AssertionError from the checks in
      // testPort when assertions are enabled.
      log.log(Level.SEVERE, "[TestCommDriver] Unhandled throwable caught", t);
    }

    log.info("[TestCommDriver] End");
  }

  /**
   * Exercises one port in steps: lock and unlock; then lock and open; then the configuration
   * combinations, the action's own parameters, threshold, timeout, break, control lines and
   * streams; and last close. Each mismatch with what the port reports is logged as a warning, not
   * thrown.
   */
  void testPort(BSerialPort port, final BSerialPortParameters portParameters)
  {
    if(port == null)
    {
      log.severe("[TestCommDriver] Can not test null port");
      // Logs first, then throws, so the caller's finally and outer catch handle it like any other
      // failure.
      throw new NullPointerException("Null Serial Port provided to test");
    }

    // The owner state is checked through checkOwner before it is read for the log line and the
    // checks below.
    port.checkOwner();

    log.info("[TestCommDriver] Port: " + port.getName() + " -> " + port.getOsPortName() + ", owner = " + port.getOwner());

    // These checks only warn. The expected rule is that an unlocked port has owner "none" and a
    // locked port has a real owner.
    if( port.getOwner() == null || port.getOwner().trim().isEmpty() )
    {
      log.warning("[TestCommDriver] Owner for port " + port.getName() + " is not initialized");
    }

    if( !port.locked && !port.getOwner().trim().equalsIgnoreCase("none") )
    {
      log.warning("[TestCommDriver] Port is not locked but owner is not set to \"none\"");
    }

    if( port.locked && port.getOwner().trim().equalsIgnoreCase("none") )
    {
      log.warning("[TestCommDriver] Port is locked but owner is set to \"none\"");
    }

    // Tests are skipped only when the port is locked by an owner other than "test". A port already
    // locked by "test", as after an earlier run, is tested again.
    if ( port.locked && ( port.locked && !"test".equalsIgnoreCase(port.getOwner()) ) )
    {
      System.out.println("[TestCommDriver] Port is locked by " + port.getOwner() + ", skipping tests...");
    }
    else
    {
      log.info("[TestCommDriver] Testing lock mechanism for port " + port.getName() + "...");

      try
      {
        // A failure to lock is logged and the checks below still run, so they report the state the
        // port was left in.
        port.lock("test");
      }
      catch (Exception e)
      {
        log.log(Level.SEVERE, "[TestCommDriver] Exception occurred while attempting to lock port", e);
      }

      if(!port.locked)
      {
        log.warning("[TestCommDriver] Locked port but port doesn't show locked");
      }

      if(!port.getOwner().equalsIgnoreCase("test"))
      {
        log.warning("[TestCommDriver] Locked port but port doesn't show owner \"test\"");
      }

      try
      {
        // After the unlock, the port should read as unlocked with owner "none", which the next two
        // checks test.
        port.unlock();
      }
      catch (Exception e)
      {
        log.log(Level.SEVERE, "[TestCommDriver] Exception occurred while attempting to unlock port", e);
      }

      if(port.locked)
      {
        log.warning("[TestCommDriver] Unlocked port but port doesn't show unlocked");
      }

      if(!port.getOwner().equalsIgnoreCase("none"))
      {
        log.warning("[TestCommDriver] Unlocked port but port doesn't show owner \"none\"");
      }

      log.info("[TestCommDriver] Lock tests complete");

      final BSerialPortHandle serialPortHandle;

      log.info("[TestCommDriver] Testing open/close mechanism for port " + port.getName() + "...");

      // Follows the same lock-then-open order as openPort and builds the handle the same way, so
      // the test uses the same path a driver uses.
      try
      {
        port.lock("test");
        port.openPort();
        serialPortHandle = new BSerialPortHandle(port);
      }
      catch (Exception e)
      {
        log.log(Level.SEVERE, "[TestCommDriver] Exception occurred while attempting to open port", e);
        // If the open fails, the lock is released and the method returns, because none of the
        // later tests can run without a handle.
        try
        {
          port.unlock();
        }
        catch (Throwable t)
        {
          // do nothing
        }

        // can not execute further tests, bail out.
        return;
      }

      // There is no separate open flag to read, so a successful open is judged by the lock flag
      // and the "test" owner.
      if(!port.locked)
      {
        log.warning("[TestCommDriver] Opened port but port doesn't show opened");
      }

      if(!port.getOwner().equalsIgnoreCase("test"))
      {
        log.warning("[TestCommDriver] Opened port but port doesn't show owner \"test\"");
      }

      try
      {
        // This is reached only after the handle was assigned, since the failing path returned.
        // Like every assert here, it is checked only when the JVM runs with assertions enabled.
        assert serialPortHandle != null;

        log.info("[TestCommDriver] getOwner: " + serialPortHandle.getOwner());
        log.info("[TestCommDriver] getOsPortName: " + serialPortHandle.getOsPortName());

        log.info("[TestCommDriver] Testing serial port configuration changes...");

        // These hold the combination being applied, so a failure can be logged with the exact
        // settings that caused it.
        BSerialBaudRate currentSerialBaudRate = null;
        BSerialDataBits currentSerialDataBit = null;
        BSerialStopBits currentSerialStopBit = null;
        BSerialParity currentSerialParity = null;
        BSerialFlowControlMode currentSerialFlowControlMode = null;

        try
        {
          // Tries every combination of the field arrays: 18 baud × 4 data bits × 2 stop bits × 5
          // parities × 5 flow modes = 3600 settings. The catch sits outside the loops, so the
          // first failure stops all remaining combinations.
          for( BSerialBaudRate serialBaudRate : serialBaudRates )
          {
            currentSerialBaudRate = serialBaudRate;
            for( BSerialDataBits serialDataBit : serialDataBits )
            {
              currentSerialDataBit = serialDataBit;
              for( BSerialStopBits serialStopBit : serialStopBits )
              {
                currentSerialStopBit = serialStopBit;
                for( BSerialParity serialParity : serialParities )
                {
                  currentSerialParity = serialParity;
                  for( BSerialFlowControlMode serialFlowControlMode : serialFlowControlModes )
                  {
                    currentSerialFlowControlMode = serialFlowControlMode;

                    // The argument order is baud, data bits, stop bits, parity. The asserts below
                    // compare identity (==), so the handle must report the same instances it was
                    // given.
                    serialPortHandle.setSerialPortParams(serialBaudRate, serialDataBit, serialStopBit, serialParity);
                    serialPortHandle.setFlowControlMode(serialFlowControlMode);

                    assert serialPortHandle.getBaudRate() == serialBaudRate;
                    assert serialPortHandle.getDataBits() == serialDataBit;
                    assert serialPortHandle.getStopBits() == serialStopBit;
                    assert serialPortHandle.getParity() == serialParity;
                    assert serialPortHandle.getFlowControlMode() == serialFlowControlMode;
                  }
                }
              }
            }
          }
        }
        catch(Throwable t)
        {
          // Values not yet reached show as "null"; for example, a failure on the first baud rate
          // before any data bits are set logs "… null null null null".
          final String config =
            currentSerialBaudRate + " " +
            currentSerialDataBit + " " +
            currentSerialStopBit + " " +
            currentSerialParity + " " +
            currentSerialFlowControlMode;

          log.log(Level.SEVERE, "[TestCommDriver] Throwable occurred while setting port configuration to [" + config + "]:",  t);
        }

        // After the sweep, the action's own parameters are applied, so the port is left configured
        // as the user asked.
        final BBaudRate desiredBaudRate = portParameters.getBaudRate();
        final BSerialDataBits desiredDataBits = portParameters.getDataBits();
        final BSerialParity desiredParity = portParameters.getParity();
        final BSerialStopBits desiredStopBits = portParameters.getStopBits();
        final BSerialFlowControlMode desiredFlowControlMode = portParameters.getFlowControl();

        // The log lists parity before stop bits, while setSerialPortParams takes stop bits before
        // parity.
        final String config
          = desiredBaudRate
          + " " + desiredDataBits
          + " " + desiredParity
          + " " + desiredStopBits
          + " " + desiredFlowControlMode;

        log.info("[TestCommDriver] Testing provided port parameters [" + config + "]...");

        // A failure here is not caught nearby; it goes to the outer catch, which skips all later
        // handle tests, but the port is still closed afterwards.
        serialPortHandle.setSerialPortParams(desiredBaudRate, desiredDataBits, desiredStopBits, desiredParity);
        serialPortHandle.setFlowControlMode(desiredFlowControlMode);

        assert serialPortHandle.getBaudRate() == desiredBaudRate;
        assert serialPortHandle.getDataBits() == desiredDataBits;
        assert serialPortHandle.getStopBits() == desiredStopBits;
        assert serialPortHandle.getParity() == desiredParity;
        assert serialPortHandle.getFlowControlMode() == desiredFlowControlMode;

        log.info("[TestCommDriver] Testing receive threshold...");

        // The starting threshold state is saved so each branch below can restore it, and so the
        // input-stream test can restore it again later.
        final boolean defaultReceiveThresholdEnabled = serialPortHandle.isReceiveThresholdEnabled();
        final int defaultReceiveThresholdValue = serialPortHandle.getReceiveThreshold();

        log.info("[TestCommDriver] Default receive threshold enabled: " + defaultReceiveThresholdEnabled);
        log.info("[TestCommDriver] Default receive threshold value: " + defaultReceiveThresholdValue);

        try
        {
          // Each branch flips the state, checks it, then flips it back, so the port ends with its
          // original threshold setting.
          if(defaultReceiveThresholdEnabled)
          {
            serialPortHandle.disableReceiveThreshold();

            // Confirm disable threshold
            assert !serialPortHandle.isReceiveThresholdEnabled();

            // And re-enable
            log.info("[TestCommDriver] Resetting receive threshold...");
            serialPortHandle.enableReceiveThreshold(defaultReceiveThresholdValue);

            // Confirm threshold value
            assert serialPortHandle.isReceiveThresholdEnabled();
            assert serialPortHandle.getReceiveThreshold() == defaultReceiveThresholdValue;
          }
          else
          {
            // Uses 10 as a test value. Disabling it afterwards is expected to make
            // getReceiveThreshold report the saved default again.
            serialPortHandle.enableReceiveThreshold(10);

            // Confirm threshold value
            assert serialPortHandle.isReceiveThresholdEnabled();
            assert serialPortHandle.getReceiveThreshold() == 10;

            // And reset to default values for threshold
            log.info("[TestCommDriver] Resetting receive threshold...");
            serialPortHandle.disableReceiveThreshold();

            // Confirm threshold value
            assert !serialPortHandle.isReceiveThresholdEnabled();
            assert serialPortHandle.getReceiveThreshold() == defaultReceiveThresholdValue;
          }
        }
        catch(Throwable t)
        {
          log.log(Level.SEVERE, "[TestCommDriver] Throwable occurred while exercising receive threshold:",  t);
        }

        log.info("[TestCommDriver] Testing receive timeout...");

        // The timeout is tested the same way as the threshold: save, flip, check, restore.
        final boolean defaultReceiveTimeoutEnabled = serialPortHandle.isReceiveTimeoutEnabled();
        final int defaultReceiveTimeoutValue = serialPortHandle.getReceiveTimeout();

        log.info("[TestCommDriver] Default receive timeout enabled: " + defaultReceiveTimeoutEnabled);
        log.info("[TestCommDriver] Default receive timeout value: " + defaultReceiveTimeoutValue);

        try
        {
          if(defaultReceiveTimeoutEnabled)
          {
            serialPortHandle.disableReceiveTimeout();

            // Confirm disable timeout
            assert !serialPortHandle.isReceiveTimeoutEnabled();

            // And re-enable
            log.info("[TestCommDriver] Resetting receive timeout...");
            serialPortHandle.enableReceiveTimeout(defaultReceiveTimeoutValue);

            // Confirm timeout value
            assert serialPortHandle.isReceiveTimeoutEnabled();
            assert serialPortHandle.getReceiveTimeout() == defaultReceiveTimeoutValue;
          }
          else
          {
            // The subclass's minimum timeout is used as the test value, so platforms with a larger
            // minimum can override getMinTimeout.
            serialPortHandle.enableReceiveTimeout(getMinTimeout());

            // Confirm timeout value
            assert serialPortHandle.isReceiveTimeoutEnabled();
            assert serialPortHandle.getReceiveTimeout() == getMinTimeout();

            // And reset to default values for timeout
            log.info("[TestCommDriver] Resetting receive timeout...");
            serialPortHandle.disableReceiveTimeout();

            // Confirm timeout value
            assert !serialPortHandle.isReceiveTimeoutEnabled();
            assert serialPortHandle.getReceiveTimeout() == defaultReceiveTimeoutValue;
          }
        }
        catch(Throwable t)
        {
          log.log(Level.SEVERE, "[TestCommDriver] Throwable occurred while exercising receive timeout:",  t);
        }

        // Send break to ISerialPort for 1 second
        try
        {
          log.info("[TestCommDriver] Sending 1000ms break...");
          // A 1000 ms break; any failure is logged and does not stop the later steps.
          serialPortHandle.sendBreak(1000);
          log.info("[TestCommDriver] Break ok");
        }
        catch(Throwable t)
        {
          log.log(Level.SEVERE, "[TestCommDriver] Throwable occurred while sending break:",  t);
        }

        // Check default DTR and RTS states

        log.info("[TestCommDriver] Testing Data Terminal Ready / Request To Send...");

        // The starting line states are saved so they can be inverted and then put back.
        final boolean defaultDTR = serialPortHandle.isDTR();
        final boolean defaultRTS = serialPortHandle.isRTS();

        log.info("[TestCommDriver] Data Terminal Ready: " + defaultDTR);
        log.info("[TestCommDriver] Request To Send: " + defaultRTS);

        // Set DTR/RTS to !default
        try
        {
          serialPortHandle.setDTR(!defaultDTR);
          serialPortHandle.setRTS(!defaultRTS);

          assert serialPortHandle.isDTR() == !defaultDTR;
          assert serialPortHandle.isRTS() == !defaultRTS;
        }
        catch(Throwable t)
        {
          log.log(Level.SEVERE, "[TestCommDriver] Throwable occurred while exercising RTS/DTR state:",  t);
        }

        // And reset to defaults
        log.info("[TestCommDriver] Resetting to default DTR/RTS...");
        // The restore is outside the try, so a failure here ends the handle tests through the
        // outer catch.
        serialPortHandle.setDTR(defaultDTR);
        serialPortHandle.setRTS(defaultRTS);

        assert serialPortHandle.isDTR() == defaultDTR;
        assert serialPortHandle.isRTS() == defaultRTS;

        // These are input lines; they are only logged, since the test cannot drive them.
        log.info("[TestCommDriver] Carrier Detect: " + serialPortHandle.isCD());
        log.info("[TestCommDriver] Ring Indicator: " + serialPortHandle.isRI());
        log.info("[TestCommDriver] Clear To Send: " + serialPortHandle.isCTS());
        log.info("[TestCommDriver] Data Set Ready: " + serialPortHandle.isDSR());

        // Test output stream by writing to the ISerialPort X times and with a MTU+ sized packet
        log.info("[TestCommDriver] Testing output stream to port...");

        // Five single zero bytes. Each iteration gets a new stream and closes it through
        // try-with-resources, so one failed write is logged and the next iteration still runs.
        for (int i = 0; i < 5; ++i)
        {
          try (OutputStream out = serialPortHandle.getOutputStream())
          {
            out.write(0); out.flush();
          }
          catch(Throwable t)
          {
            log.log(Level.SEVERE, "[TestCommDriver] Throwable occurred while exercising output stream to port:",  t);
          }
        }

        // Five writes of a 2048-byte zero-filled buffer each, to exercise larger transfers through
        // the same stream handling.
        for (int i = 0; i < 5; ++i)
        {
          try (OutputStream out = serialPortHandle.getOutputStream())
          {
            out.write(new byte[2048]); out.flush(); // Assuming this is MTU+ for serial devices
          }
          catch(Throwable t)
          {
            log.log(Level.SEVERE, "[TestCommDriver] Throwable occurred while exercising output stream to port:",  t);
          }
        }

        // Test input stream by using the available() functionality; if there are no available bytes we can not test
        // bytes received but we can try to read with a timeout.
        log.info("[TestCommDriver] Testing input stream to port...");

        // The stream is closed when the block ends, after the threshold and timeout defaults are
        // restored.
        try (InputStream in = serialPortHandle.getInputStream())
        {
          final int availableBytes = in.available();

          log.info("[TestCommDriver] Input stream bytes available = " + availableBytes);

          // With nothing buffered, a 2000 ms receive timeout is set and one read is attempted;
          // whatever read returns is logged.
          if (availableBytes <= 0)
          {
            // Can't be sure whether data is actually received yet, try to read with a timeout
            final int timeoutValue = 2000;
            serialPortHandle.enableReceiveTimeout(timeoutValue);

            log.info("[TestCommDriver] No bytes available from stream, testing receive timeout of 2000ms...");

            // Try to read 1 more byte.
            final int valueRead = in.read();

            log.info("[TestCommDriver] Read value: " + valueRead);
          }
          else
          {
            // We have bytes available; try to enforce data rules with threshold and read functionality.
            log.info("[TestCommDriver] " + availableBytes + " byte(s) available, test 1 byte receive threshold...");

            // With data waiting, a threshold of 1 is expected to make the read into a 32-byte
            // buffer return exactly one byte. For example, with 5 bytes available the first read
            // should return 1, then the threshold becomes 4 and a 4-byte read should return 4.
            serialPortHandle.enableReceiveThreshold(1);

            int numberRead = in.read(new byte[32]);

            if(numberRead != 1)
            {
              log.severe("[TestCommDriver] Failed to enforce receive threshold of 1, read " + numberRead + " bytes!");
            }
            else
            {
              log.info("[TestCommDriver] Correctly enforced receive threshold of 1 byte");
            }

            // If more bytes were available, read those
            if(availableBytes > 1)
            {
              // Read remaining bytes
              final int remainingBytes = availableBytes - 1;
              log.info("[TestCommDriver] Reading remaining bytes with matching threshold (" + remainingBytes + " available bytes remaining)");
              serialPortHandle.enableReceiveThreshold(remainingBytes);

              numberRead = in.read(new byte[remainingBytes]);

              if(numberRead != remainingBytes)
              {
                log.severe("[TestCommDriver] Failed to read remaining available bytes, " + numberRead + " bytes read instead");
              }
              else
              {
                log.info("[TestCommDriver] Correctly read " + numberRead + " available bytes");
              }
            }
          }

          // Both settings go back to the saved defaults, because the branches above changed them.
          // If an exception is thrown earlier in this block, this restore is skipped.
          if (defaultReceiveThresholdEnabled)
            serialPortHandle.enableReceiveThreshold(defaultReceiveThresholdValue);
          else
            serialPortHandle.disableReceiveThreshold();

          if (defaultReceiveTimeoutEnabled)
            serialPortHandle.enableReceiveTimeout(defaultReceiveTimeoutValue);
          else
            serialPortHandle.disableReceiveTimeout();
        }
        catch(Throwable t)
        {
          log.log(Level.SEVERE, "[TestCommDriver] Throwable occurred while exercising input stream to port:",  t);
        }

      }
      catch(Throwable t)
      {
        log.log(Level.SEVERE, "[TestCommDriver] Throwable occurred while exercising serial port configuration:",  t);
      }

      try
      {
        // Closing is expected to release the lock and reset the owner to "none", which the checks
        // below confirm.
        port.close();
      }
      catch (Exception e)
      {
        log.log(Level.SEVERE, "[TestCommDriver] Exception occurred while attempting to close port", e);
      }

      if(port.locked)
      {
        log.warning("[TestCommDriver] Closed port but port doesn't show closed");
      }

      if(!port.getOwner().equalsIgnoreCase("none"))
      {
        log.warning("[TestCommDriver] Closed port but port doesn't show owner \"none\"");
      }

      log.info("[TestCommDriver] Open/close tests complete");
    }
  }

  /**
   * The smallest receive timeout used by the timeout test; subclasses may override it.
   */
  public int getMinTimeout()
  {
    return 10;
  }

  //endregion Test Comm Driver

  public Type[] getServiceTypes()
  {
    // The service is registered under both its own type and BISerialService.TYPE, so code that
    // looks up the serial-service interface finds it.
    return new Type[] { TYPE, BISerialService.TYPE };
  }

  ///////////////////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////////////////

  String[] names = null;

  /** Log for the plat.serial category. */
  public static Logger log = Logger.getLogger("plat.serial");

  /**
   * Shared by every openPort call on this instance: licenseChecked records that a lookup was
   * tried, and licenseOk records that it passed.
   */
  boolean     licenseChecked = false;
  boolean     licenseOk = false;

  /**
   * The field arrays below set the order of the configuration sweep in testPort: baud rate varies
   * slowest and flow control fastest.
   */
  BSerialDataBits[]           serialDataBits = new BSerialDataBits[]
  {
    BSerialDataBits.dataBits5,
    BSerialDataBits.dataBits6,
    BSerialDataBits.dataBits7,
    BSerialDataBits.dataBits8,
  };

  /**
   * 18 baud rates, from slowest to fastest; this is the outermost loop of the sweep.
   */
  BSerialBaudRate[]           serialBaudRates = new BSerialBaudRate[]
  {
    BSerialBaudRate.baud50,
    BSerialBaudRate.baud75,
    BSerialBaudRate.baud110,
    BSerialBaudRate.baud134,
    BSerialBaudRate.baud150,
    BSerialBaudRate.baud200,
    BSerialBaudRate.baud300,
    BSerialBaudRate.baud600,
    BSerialBaudRate.baud1200,
    BSerialBaudRate.baud1800,
    BSerialBaudRate.baud2400,
    BSerialBaudRate.baud4800,
    BSerialBaudRate.baud9600,
    BSerialBaudRate.baud19200,
    BSerialBaudRate.baud38400,
    BSerialBaudRate.baud57600,
    BSerialBaudRate.baud76800,
    BSerialBaudRate.baud115200,
  };

  /**
   * Two stop-bit settings in the sweep.
   */
  BSerialStopBits[] serialStopBits = new BSerialStopBits[]
  {
    BSerialStopBits.stopBit1,
    BSerialStopBits.stopBits2
  };

  /**
   * Five parity modes; the sweep tries each one for every baud, data-bit and stop-bit setting.
   */
  BSerialParity[]             serialParities = new BSerialParity[]
  {
    BSerialParity.even,
    BSerialParity.odd,
    BSerialParity.mark,
    BSerialParity.none,
    BSerialParity.space
  };

  /**
   * Five flow-control modes, the innermost loop, so each of the 720 other combinations is applied
   * five times.
   */
  BSerialFlowControlMode[]    serialFlowControlModes = new BSerialFlowControlMode[]
  {
    BSerialFlowControlMode.none,
    BSerialFlowControlMode.rtsCtsOnInput,
    BSerialFlowControlMode.rtsCtsOnOutput,
    BSerialFlowControlMode.xonXoffOnInput,
    BSerialFlowControlMode.xonXoffOnOutput
  };
}
