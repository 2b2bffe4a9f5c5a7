package com.tridium.sms.gprs;

import com.tridium.sms.BAbstractSmsTransport;
import com.tridium.sms.BSmsMessage;
import com.tridium.sms.BSmsService;
import com.tridium.sms.SmsException;
import com.tridium.sms.gprs.command.GprsSmsSendMsgCommand;
import com.tridium.sms.serial.command.SmsCommand;
import com.tridium.sms.serial.command.SmsDeleteMessageCommand;
import com.tridium.sms.serial.command.SmsPingCommand;
import com.tridium.sms.serial.command.SmsReadMessagesCommand;
import com.tridium.sms.serial.command.SmsSignalStrengthCommand;
import com.tridium.sms.serial.command.SmsStartupCheckCommand;
import com.tridium.sms.util.SmsToolkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;

import javax.baja.serial.BISerialHelperParent;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * BGprsSmsTransport sends and receives SMS messages through the GPRS device.
 *
 */
//=======================================================================================================
//BGprsSmsTransport
//=======================================================================================================
public final class BGprsSmsTransport extends BAbstractSmsTransport
  implements BISerialHelperParent, SmsCommand.ICommsImplementer
{


//----------------------------------------------------------------------------------
// Attributes & Actions
//----------------------------------------------------------------------------------

////////////////////////////////////////////////////////////////
// Property "responseTimeout"
////////////////////////////////////////////////////////////////
  
  /**
   * Amount of time to wait for a response.
   */
  public static final Property responseTimeout = newProperty(0, BRelTime.makeSeconds(8), BFacets.make("showMilliseconds", BBoolean.FALSE));

  /** Get the {@code responseTimeout} property.*/
  public BRelTime getResponseTimeout() { return (BRelTime)get(responseTimeout); }
  /** Set the {@code responseTimeout} property.*/
  public void setResponseTimeout(BRelTime v) { set(responseTimeout, v, null); }

////////////////////////////////////////////////////////////////
// Property "smsWriteResponseTimeout"
////////////////////////////////////////////////////////////////
  
  /**
   * Amount of time to wait for a response after sending.
   */
  public static final Property smsWriteResponseTimeout = newProperty(0, BRelTime.makeSeconds(10), BFacets.make("showMilliseconds", BBoolean.FALSE));

  /** Get the {@code smsWriteResponseTimeout} property.*/
  public BRelTime getSmsWriteResponseTimeout() { return (BRelTime)get(smsWriteResponseTimeout); }
  /** Set the {@code smsWriteResponseTimeout} property.*/
  public void setSmsWriteResponseTimeout(BRelTime v) { set(smsWriteResponseTimeout, v, null); }

////////////////////////////////////////////////////////////////
// Property "interMessageDelay"
////////////////////////////////////////////////////////////////
  
  /**
   * Amount of time to wait between messages
   */
  public static final Property interMessageDelay = newProperty(0, BRelTime.make(1000), BFacets.make("showMilliseconds", BBoolean.TRUE, "min", BRelTime.make(0), "max", BRelTime.makeSeconds(30)));

  /** Get the {@code interMessageDelay} property.*/
  public BRelTime getInterMessageDelay() { return (BRelTime)get(interMessageDelay); }
  /** Set the {@code interMessageDelay} property.*/
  public void setInterMessageDelay(BRelTime v) { set(interMessageDelay, v, null); }

////////////////////////////////////////////////////////////////
// Property "deleteReadMessages"
////////////////////////////////////////////////////////////////
  
  /**
   * Should SMS messages be deleted after being read
   */
  public static final Property deleteReadMessages = newProperty(0, true, null);

  /** Get the {@code deleteReadMessages} property.*/
  public boolean getDeleteReadMessages() { return getBoolean(deleteReadMessages); }
  /** Set the {@code deleteReadMessages} property.*/
  public void setDeleteReadMessages(boolean v) { setBoolean(deleteReadMessages, v, null); }

////////////////////////////////////////////////////////////////
// Action "runStartupCommands"
////////////////////////////////////////////////////////////////
  
  /**
   * Trigger the startup commands to be run again (configure switches to receive sms to port)
   */
  public static final Action runStartupCommands = newAction(20, null);
  
  /** Invoke the {@code runStartupCommands} action.*/
  public void runStartupCommands() { invoke(runStartupCommands, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGprsSmsTransport.class);
  


//----------------------------------------------------------------------------------
// Transport Methods
//----------------------------------------------------------------------------------
  /////////////////////////////////////////////////////////////
  // Send
  /////////////////////////////////////////////////////////////
  /**
   * Send an sms message
   *
   * @param phoneNumber The phone number to send to.
   * @param msg String containing the message.
   * @throws SmsException when the message can not be sent
   */
  public void send(final String phoneNumber, final String msg) throws SmsException
  {
    // A false result from the command becomes an SmsException that names the command.
    GprsSmsSendMsgCommand cmd = new GprsSmsSendMsgCommand(this, phoneNumber, msg);
    if (!cmd.run())
    {
      throw new SmsException(SmsToolkit.getText("gprsSmsTransport.commandFailed") + ": " + cmd);
    }
  }

  /////////////////////////////////////////////////////////////
  // Ping
  /////////////////////////////////////////////////////////////
  /**
   *  Ping the GPRS phone, reopening the port and retrying once on failure.
   * @throws SmsException if failure communicating with phone
   */
  public void ping() throws SmsException
  {
    // There is one retry only: the port is reopened and a fresh command is run. reopenPort does
    // nothing under fatal fault, so in that case the retry runs against the same port.
    SmsPingCommand cmd = new SmsPingCommand(this);
    if (!cmd.run())
    {
      reopenPort();
      cmd = new SmsPingCommand(this);
      if (!cmd.run())
      {
        throw new SmsException(SmsToolkit.getText("service.pingFailed"));
      }
    }
  }

  @Override
  public double getSignalStrength() throws SmsException
  {
    // On failure this throws instead of returning the initial -1.
    double val = -1;
    final SmsSignalStrengthCommand cmd = new SmsSignalStrengthCommand(this);
    boolean success = cmd.run();
    if(success)
    {
      val = cmd.getSignalStrength();
    }
    else
    {
      throw new SmsException(SmsToolkit.getText("serialSmsTransport.commandFailed")+": "+cmd);
    }
    return val;
  }
  

//----------------------------------------------------------------------------------
// Background Thread
//----------------------------------------------------------------------------------
  
  private BSmsService getService()
  {
    return (BSmsService)getParent();
  }

  /**
   * When the component starts before the station, opening the port is left to stationStarted, so
   * init runs once either way.
   */
  public void started() throws Exception
  {
    if(Sys.isStationStarted()) init();
  }
  

  public void stationStarted() throws Exception
  {
    init();
  }

  private final void init()
  { 
    reopenPort();
    if(SmsToolkit.log.isLoggable(Level.FINE))
      SmsToolkit.log.fine("Sms async thread started");
  }

  /**
   * Closes the port and waits for the receive thread to end.
   */
  public void stopped()
  {
    stopComm();
    if(SmsToolkit.log.isLoggable(Level.FINE))
      SmsToolkit.log.fine("Sms async thread stopped");
  }

  /**
   * Tell callback to complete into the worker's thread
   */
  public IFuture post(Action action, BValue arg, Context cx) 
  { 
    // Every action on this transport runs on the service's worker thread rather than the caller's,
    // and no future is returned.
    getService().getWorker().post(new Invocation(this, action, arg, cx));
    return null;
  }
  
  /**
   * Reopen the port so that it can be used once again.
   * It will only be reopened if the service is not in fatal fault
   */
  public synchronized void reopenPort()
  {
    // Stopping first closes the old streams and ends the old receive thread before new ones are
    // opened.
    if(!getService().isFatalFault())
    {
      if(SmsToolkit.log.isLoggable(Level.FINE))
        SmsToolkit.log.fine(getName() + " *** Restarting gprs comm ***");
  
      stopComm();
      startComm();   
    }
  }
  
  /**
   * Input opens before output, with a fixed 2 s pause after each. This takes at least 4 s while
   * holding the lock that write also needs.
   */
  private synchronized void startComm()
  {
    try 
    {
      // gprs
      final File smsPortDevice = new File( gprsPort );
      in  = new FileInputStream( smsPortDevice );
      Thread.sleep( 2000 /* ms */);
      out = new FileOutputStream( smsPortDevice );
      Thread.sleep( 2000 /* ms */);
      // The receiver gets the new stream and is uncancelled before its thread starts. active is
      // set only once the thread is running.
      commReceiver.setInputStream(in);
      commReceiver.setCancelled( false );
      rxThread = new Thread( commReceiver, "GprsRcv:" + getService().getName() );
      rxThread.start();
      active = true;
      runStartupCommands();
      if(SmsToolkit.log.isLoggable(Level.FINE))
        SmsToolkit.log.fine("Started comms and read thread");
    }
    catch(FileNotFoundException fe)
    {
      SmsToolkit.log.log(Level.SEVERE, "Unable to find /dev/gprs/sms device", fe);
      getService().pingFail("Unable to find /dev/gprs/sms device");
    }
    catch (Exception e)
    {
      // Any other failure closes whatever was opened. Streams that close are set to null so write
      // refuses to use them.
      active = false;
      try 
      {
        if (in != null) 
        {
          try 
          { 
            in.close(); 
            in = null;
          }
          catch (final Exception x) 
          {
            SmsToolkit.log.log(Level.SEVERE, "Unable to close gprs input stream.", x);
          }
        }
        if (out != null) 
        {
          try 
          { 
            out.close(); 
            out = null;
          }
          catch (final Exception x) 
          {
            SmsToolkit.log.log(Level.SEVERE, "Unable to close gprs output stream.", x);
          }
        }
      } 
      catch (final Exception e2) 
      {
        SmsToolkit.log.log(Level.SEVERE, "Fatal error shutting down gprs sms object on start up!", e2);
      }
      
      SmsToolkit.log.log(Level.SEVERE, "Error starting the gprs transport", e);
      getService().pingFail(SmsToolkit.getText("transport.couldNotOpenPort"));
    }    
  }
  
  /**
   * A method to stop the comm port/thread
   */
  private synchronized void stopComm()
  {
    // active drops first. The receiver is cancelled and joined before the input stream is closed.
    // join has no timeout, so this blocks until the receive thread returns.
    active = false;
    try
    {
      if (rxThread != null) 
      {
        commReceiver.setCancelled( true );
        rxThread.join();
        rxThread = null;
      }
      if (in != null) 
      {
        try 
        { 
          in.close(); 
          in = null;
        }
        catch (final Exception x) 
        {
          SmsToolkit.log.log(Level.SEVERE, "Unable to close gprs input stream.", x);
        }
      }
      if (out != null) 
      {
        try 
        { 
          out.close();
          out = null;
        }
        catch (final Exception x) 
        {
          SmsToolkit.log.log(Level.SEVERE, "Unable to close gprs output stream.", x);
        }
      }
    }
    catch (Exception e)
    {
      SmsToolkit.log.log(Level.SEVERE, "Error stopping the gprs port", e);
      // Any failure while stopping is reported to the service as a ping failure.
      getService().pingFail(SmsToolkit.getText("transport.couldNotOpenPort"));
    }
  }
  
  @Override
  public synchronized boolean isCommsActive()
  {
    return active;
  }

//----------------------------------------------------------------------------------
// Startup Commands
//----------------------------------------------------------------------------------
  public void doRunStartupCommands()
  {
    // Skipped when the service is disabled or in fatal fault. Otherwise the result sets the
    // service's ping state.
    if(!getService().isDisabled() && !getService().isFatalFault())
    {
      final SmsStartupCheckCommand cmd = new SmsStartupCheckCommand(this);
      
      if (cmd.run())
        getService().pingOk();
      else
      { 
        getService().pingFail(SmsToolkit.getText("gprsSmsTransport.commandFailed")+": "+cmd);
      }          
    }
  }

  
  
//----------------------------------------------------------------------------------
// ISerialHelperParent
//----------------------------------------------------------------------------------
  /**
   * Write a string out to the device and wait for a response.
   * @param outStr The string to write
   * @param inStr Used to determine when completed transaction. 
   * @return The message received.
   * @exception IOException
   */
  public String write( final String outStr, final String inStr )
      throws IOException
  {
    // Uses responseTimeout, which is 8 s by default.
    return write(outStr, inStr, getResponseTimeout() );
  }
  
  /**
   * Write a string out to the device and wait for a response.
   * @param outStr The string to write
   * @param inStr Used to determine when completed transaction. 
   * @param timeout The amount of time to allow for a response.
   * @return The message received.
   * @exception IOException
   */
  public synchronized String write( final String outStr, final String inStr, BRelTime timeout )
      throws IOException
  {
    // Needs an open output stream, a receive thread and a running component. Otherwise nothing is
    // written.
    if ( out != null && rxThread != null && isRunning())
    {    
      if( SmsToolkit.log.isLoggable(Level.FINE) )
        SmsToolkit.log.fine("*** Writing: "+removeNewLines(outStr)+" looking for response: "+removeNewLines(inStr) +" ***");
      // The transaction is handed to the receiver before any bytes go out, so it is in place when
      // the reply comes back.
      final GprsCommTransaction transaction = new GprsCommTransaction( inStr );
      commReceiver.setTransaction( transaction );
      // Encoded as ISO-8859-1. Characters outside that set are sent as '?'.
      out.write(outStr.getBytes("ISO-8859-1"));
      out.flush();
      
      // count is compared with the timeout in milliseconds, so each waitForTransaction result is
      // added as time waited. With the default 8 s, the loop gives up once count reaches 8000.
      int count = 0;
      while(!transaction.isCompleted())
      {
        count += transaction.waitForTransaction();
        if(count >= timeout.getMillis()) break;
      }
       
      //Put in some delay between messages
      long delay = getInterMessageDelay().getMillis();
      // The pause follows every write, completed or not. wait releases this object's lock, so
      // other synchronized methods can run during it. The default is 1000 ms and the allowed range
      // is 0 to 30 s; a value of 0 skips the pause.
      if(delay > 0)
      {
        try
        {
          wait(delay);
        }
        catch(InterruptedException e)
        {
          // The interrupt is logged at FINE only and is not restored.
          if(SmsToolkit.log.isLoggable(Level.FINE))
            SmsToolkit.log.fine("Interrupt exception thrown for write");
        }
      } 
     
      // Completion is checked after the pause. An incomplete reply is logged and thrown as an
      // IOException.
      if ( transaction.isCompleted() )
      {
        SmsToolkit.log.fine("*** Read complete: "+removeNewLines(transaction.getRecStr())+" ***");
        return transaction.getRecStr();
      }
      
      SmsToolkit.log.fine("*** Read failed: "+removeNewLines(transaction.getRecStr())+" ***");
      throw new IOException("Sms command error! Did not get message!");
    }
    else 
    {
      throw new IOException("Sms serial not open!");
    }
  }
  
  private String removeNewLines(String s)
  {
    // Used only for log text: tabs and line breaks become spaces and the ends are trimmed.
    return s.replace('\n', ' ').replace('\r', ' ').replace('\t', ' ').trim();
  }
  
  @Override
  public BSmsMessage[] readMessages() throws SmsException
  {
    BSmsMessage[] msgs = new BSmsMessage[0];
    // Returns an empty array, never null, when the service is disabled, in fatal fault or down.
    if(!getService().isDisabled() && !getService().isFatalFault() && !getService().isDown())
    {
      final SmsReadMessagesCommand cmd = new SmsReadMessagesCommand(this);
      if ( !cmd.run() ) 
      { 
        throw new SmsException (SmsToolkit.getText("serialSmsTransport.commandFailed")+": "+cmd);
      }
      
      msgs = cmd.getMessages();
      if(getDeleteReadMessages())
      {
        // Messages are deleted one id at a time. A failed delete is logged; it neither stops the
        // other deletes nor removes that message from the result.
        for (int i = 0; i < msgs.length; i++)
        {
          try
          {
            deleteMessage(msgs[i].getId());
          }
          catch (SmsException e)
          {
            SmsToolkit.log.log(Level.SEVERE, "Unable to delete sms message " + msgs[i].getId(), e);
          }
        }
      }
    }
    return msgs;
  }
  
  private void deleteMessage(int id) throws SmsException
  { 
    final SmsDeleteMessageCommand cmd = new SmsDeleteMessageCommand(this, id);
    if ( !cmd.run() ) 
    { 
      throw new SmsException (SmsToolkit.getText("serialSmsTransport.commandFailed")+": "+cmd);
    }
  }
  
//----------------------------------------------------------------------------------
// Private Fields
//----------------------------------------------------------------------------------

  private InputStream in = null;
  private OutputStream out = null;
  private Thread rxThread = null; 
  /**
   * Read and written only inside synchronized methods of this object.
   */
  private boolean active = false;

  /**
   * The device path comes from the sms.gprsPort system property, read once per instance, and
   * defaults to /dev/gprs/sms.
   */
  private final String gprsPort       = System.getProperty("sms.gprsPort", "/dev/gprs/sms");

  /**
   * One receiver serves every restart, and startComm resets its cancelled flag each time.
   */
  private final GprsCommReceiver commReceiver = new GprsCommReceiver();
  private final static String CHAR_ENCODING = "ISO-8859-1";
}
