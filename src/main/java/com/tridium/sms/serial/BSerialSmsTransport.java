package com.tridium.sms.serial;

import com.tridium.sms.BAbstractSmsTransport;
import com.tridium.sms.BSmsMessage;
import com.tridium.sms.BSmsService;
import com.tridium.sms.SmsException;
import com.tridium.sms.gprs.GprsCommReceiver;
import com.tridium.sms.gprs.GprsCommTransaction;
import com.tridium.sms.serial.command.SmsCommand;
import com.tridium.sms.serial.command.SmsPingCommand;
import com.tridium.sms.serial.command.SmsReadMessagesCommand;
import com.tridium.sms.serial.command.SmsSignalStrengthCommand;
import com.tridium.sms.serial.command.SmsStartupCheckCommand;
import com.tridium.sms.util.SmsToolkit;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;

import javax.baja.serial.BISerialHelperParent;
import javax.baja.serial.BISerialPort;
import javax.baja.serial.BSerialHelper;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSerialSmsTransport sends and receives SMS messages through a GSM modem on
 * one of the station's serial ports (the serial service opens it), with the
 * same AT commands as the GPRS transport.
 */
public final class BSerialSmsTransport extends BAbstractSmsTransport
  implements BISerialHelperParent, SmsCommand.ICommsImplementer
{
  /** Slot for the <code>serialPortConfig</code> property. */
  public static final Property serialPortConfig = newProperty(0, new BSerialHelper(), null);
  public BSerialHelper getSerialPortConfig() { return (BSerialHelper)get(serialPortConfig); }
  public void setSerialPortConfig(BSerialHelper v) { set(serialPortConfig, v, null); }

  /** Slot for the <code>responseTimeout</code> property. */
  public static final Property responseTimeout = newProperty(0, BRelTime.makeSeconds(10), null);
  public BRelTime getResponseTimeout() { return (BRelTime)get(responseTimeout); }
  public void setResponseTimeout(BRelTime v) { set(responseTimeout, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSerialSmsTransport.class);

  /**
   * When the transport starts before the station has started, the port is not opened here.
   */
  public void started() throws Exception { if (Sys.isStationStarted()) open(); }

  public void stopped() { close(); }

  /** Opens the port through the serial service and checks the modem. */
  private synchronized void open()
  {
    // The parent must be a BSmsService; the cast throws otherwise.
    BSmsService service = (BSmsService)getParent();
    // A service in fatal fault never opens the port.
    if (service.isFatalFault()) return;
    try
    {
      port = getSerialPortConfig().open(service.getName());
      out = port.getOutputStream();
      receiver.setInputStream(port.getInputStream());
      // Cleared before the thread starts, so a receiver cancelled by an earlier close runs again.
      receiver.setCancelled(false);
      // Each open starts a new reader thread over the same receiver.
      new Thread(receiver, "SerialSmsRcv:" + service.getName()).start();
      // The startup check result goes to the service as ping ok or fail; the port stays open
      // either way.
      if (new SmsStartupCheckCommand(this).run()) service.pingOk();
      else service.pingFail(SmsToolkit.getText("serialSmsTransport.commandFailed"));
    }
    catch (Exception e)
    {
      SmsToolkit.log.log(Level.SEVERE, "Unable to open " + getSerialPortConfig().getPortName(), e);
      // Releases whatever was opened before the failure.
      close();
      service.pingFail(SmsToolkit.getText("transport.couldNotOpenPort"));
    }
  }

  private synchronized void close()
  {
    // Cancel first, so the receiver treats the stream error caused by closing as a normal exit.
    receiver.setCancelled(true);
    if (port != null) port.close();
    port = null;
    // A null stream marks the line inactive, which makes every command fail at once.
    out = null;
  }

  public synchronized boolean isCommsActive() { return out != null; }

  public String write(String outStr, String inStr) throws IOException { return write(outStr, inStr, getResponseTimeout()); }

  /**
   * Synchronized, so only one exchange runs on the line at a time; the lock is held for the whole
   * wait.
   */
  public synchronized String write(String outStr, String inStr, BRelTime timeout) throws IOException
  {
    if (out == null) throw new IOException("Sms serial not open!");
    // A new transaction for each write, so answers to an earlier command are not matched against
    // this one.
    GprsCommTransaction t = new GprsCommTransaction(inStr);
    // Set before writing, so the transaction is already listening when the answer arrives.
    receiver.setTransaction(t);
    // ISO-8859-1 writes one byte per char; characters outside it become '?'.
    out.write(outStr.getBytes("ISO-8859-1"));
    out.flush();
    // Sums the milliseconds actually waited, each at least 1, so the loop ends. For example, a 10
    // s timeout allows about 200 waits of 50 ms.
    for (int count = 0; !t.isCompleted() && count < timeout.getMillis();) count += t.waitForTransaction();
    // ERROR also completes the transaction, so callers must check the returned text.
    if (!t.isCompleted()) throw new IOException("Sms command error! Did not get message!");
    return t.getRecStr();
  }

  public void send(String number, String message) throws SmsException
  {
    try
    {
      // The text is written only after the "> " prompt; success needs the +CMGS reference in the
      // answer.
      if (write("AT+CMGS=\"" + number + "\"\r", "> ").contains("> ") && write(message + (char)0x1A, "OK\r\n").contains("+CMGS:")) return;
    }
    catch (IOException e)
    {
      // Line failures also become SmsException, keeping the I/O message.
      throw new SmsException(SmsToolkit.getText("serialSmsTransport.commandFailed") + ": " + e.getMessage());
    }
    // Reached when the modem answered, but not as expected.
    throw new SmsException(SmsToolkit.getText("serialSmsTransport.commandFailed") + ": " + number);
  }

  public void ping() throws SmsException { run(new SmsPingCommand(this)); }

  public double getSignalStrength() throws SmsException
  {
    SmsSignalStrengthCommand cmd = new SmsSignalStrengthCommand(this);
    run(cmd);
    return cmd.getSignalStrength();
  }

  public BSmsMessage[] readMessages() throws SmsException
  {
    SmsReadMessagesCommand cmd = new SmsReadMessagesCommand(this);
    run(cmd);
    return cmd.getMessages();
  }

  private static void run(SmsCommand cmd) throws SmsException
  {
    // The command's toString adds its error or last response to the message.
    if (!cmd.run()) throw new SmsException(SmsToolkit.getText("serialSmsTransport.commandFailed") + ": " + cmd);
  }

  private BISerialPort port;
  private OutputStream out;
  /**
   * One receiver, reused across opens.
   */
  private final GprsCommReceiver receiver = new GprsCommReceiver();
}
