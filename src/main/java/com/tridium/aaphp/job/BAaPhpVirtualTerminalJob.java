package com.tridium.aaphp.job;

import com.tridium.aaphp.BAaPhpDevice;
import com.tridium.aaphp.BAaPhpNetwork;
import com.tridium.aaphp.BAaPhpStarNetwork;
import com.tridium.aaphp.datatypes.BAaPhpTerminalJobRecord;
import com.tridium.aaphp.enums.BAaPhpTerminalJobRecordTypeEnum;
import com.tridium.aaphp.messages.AaPhpCloseVirtualTerminalRequest;
import com.tridium.aaphp.messages.AaPhpMessageConst;
import com.tridium.aaphp.messages.AaPhpOpenVirtualTerminalRequest;
import com.tridium.aaphp.messages.AaPhpSimpleAckResponse;
import com.tridium.aaphp.messages.AaPhpVirtualTerminalRequest;
import com.tridium.aaphp.messages.AaPhpVirtualTerminalResponse;

import java.util.StringTokenizer;

import javax.baja.history.BHistorySpace;
import javax.baja.history.BIHistory;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 *  This job performs a virtualTerminal session with an device.
 *  One time open virtual terminal session, to get a memory-less session, then
 *  then poll through strings to the device.  Wait for user keystroke input, 
 *  recv device response data.<p>
 *
 *  Poor-man's telnet support.
 */
public class BAaPhpVirtualTerminalJob
  extends BSimpleJob
  implements AaPhpMessageConst
{

////////////////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////////////////

  /** During the job, received strings to setCommand are send to 
   *  the device.
   *  @see #doSetCommand
   */
  public static final Action setCommand = 
    newAction( 2048, BString.make(""), null );

  /** Invoke command action */
  public void setCommand( BString newCommand ) { invoke(setCommand, newCommand, null); }

  /**
   * Fired with each batch of text received from the device so that connected terminal views can
   * show it.
   */
  public static final Topic textReceived = newTopic(0, null);
  public void fireTextReceived( BValue event ) { fire( textReceived, event, null ); }

////////////////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////////////////

  public BAaPhpVirtualTerminalJob()
  {
  }

  public BAaPhpVirtualTerminalJob( BAaPhpDevice device )
  {
    this.device = device;
    // The cast requires the device to sit on a BAaPhpStarNetwork; any other network throws
    // ClassCastException here.
    this.network = (BAaPhpStarNetwork)device.getNetwork();
  }
  

////////////////////////////////////////////////////////////////////////////
// Job Override Methods
////////////////////////////////////////////////////////////////////////////

  /** @return the type for this class */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAaPhpVirtualTerminalJob.class);

  /**
   * The "main body" of the job.
   * Open the virtual terminal on the AaPhp device.
   * 
   * Then, wait for strings to be queued to the driver, which will
   * forward the strings to the device.
   */
  public void run(Context cx)
  {
    // The five-second delay comes before any device traffic; an interrupt just starts the job at
    // once.
    try
    {
      // sleep a few seconds before processing
      // give user time to read message
      Thread.sleep(5000);
    } 
    catch ( InterruptedException e )
    {
      //no-op. Just start immediately
    }

    // This holds the trailing partial line that has not yet been logged. It is carried between
    // polls so history lines are never split.
    String unloggedResults = "";
    try
    {
      // check for proper job submission
      if (device == null)
      {
        // A job made with the no-argument constructor has no device and fails here.
        throw new IllegalStateException("Must submit thru a AaPhpDevice.submitVirtualTerminalJob()");
      }

      logMessage("Starting job");

      // close virtual terminal, in any case
      closeVirtualTerminal(false);

      // open virtual terminal
      if ( !openVirtualTerminal() )
      {
        failed(new LocalizableRuntimeException("aaphp", "virtualTerminal.openFailed"));
        logMessage("failed to open virtual terminal");
        return;
      }
      
      // This will keep the job going until screen window is closed
      while( this.isAlive() ) 
      {
        // The loop is paced by the device's inter-message delay. An empty poll is still sent when
        // there are no keystrokes, so device output keeps arriving.
        heartbeat();
        
        // build string data to send to the device
        //now, get keystrokes
        String keystrokes = getKeystrokes();
        
        String results;
        if (keystrokes.length() == 0)
        {
          //no keyboard input, just poll for new terminal data at
          //the aaphp terminal device message interval
          results = requestTerminalData("");
        }
        else // have keystrokes
        {
          // Keystrokes are kept in the key log before sending, so they can go to history next to
          // the device's reply or its error.
          klb.append(keystrokes);
          results = requestTerminalData(keystrokes);
        }
        
        if (results.length() != 0)
        {
          //log results
          unloggedResults = logResults(unloggedResults + results);
          // but fire all of the results instead of just the partial results
          fireTextReceived( BString.make(results) );
        }
        Thread.sleep(device.getTerminalModeInterMessageDelay().getMillis());
      }
    } 
    catch (InterruptedException e)
    {
      //no-op...from thread.sleep pausing for user input or between 
      //message cycles
    }
    catch (Exception e)
    {
      logMessage("error:" + e.toString());
      // On an error the session is closed with reporting before the job is marked failed. The
      // return skips the second close at the end.
      closeVirtualTerminal(true); //report is true because we are errorring
      failed(e);
      return;
    } finally {
      if (unloggedResults.length() > 0)
      {
        // Any remaining partial line is flushed with an added newline, so logResults records it as
        // a full line.
        logResults(unloggedResults + '\n');
      }
    }

    // Cleanup aaphp side of open virtual terminal session
    closeVirtualTerminal(true);
  }

////////////////////////////////////////////////////////////////////////////
// Slot Action Methods
////////////////////////////////////////////////////////////////////////////

  /**
   * Received keystroke input from the user.
   * Queue the strings to be sent to the AaPhp device on the 
   * next message transaction time slot
   * @see #receiveKeystrokes(String)
   */
  public void doSetCommand(BString cmd)
  { 
    receiveKeystrokes(cmd.getString());
  }

  /**
   * Cancel override to ensure device is properly closed.
   */
  public void doCancel(Context cx)
  {
    if (getJobState().isRunning())
    {
      // Setting canceling before the pause lets the run loop keep going for about 2 s, so queued
      // keystrokes can still be sent before the job stops.
      setJobState(BJobState.canceling);
      //pause here to give a chance for the next keystroke request message
      //to be sent.
      try
      {
        Thread.sleep(2000);
      }
      catch (InterruptedException e)
      {
        //pass
      }
    }
    
    // then, cancel normally
    super.doCancel(cx);
  }

////////////////////////////////////////////////////////////////////////////
// Achtung Thread Methods
////////////////////////////////////////////////////////////////////////////

  private void receiveKeystrokes(String more)
  {
    // Keystrokes come from the action thread while the job thread drains them, so both sides use
    // stringLock.
    synchronized(stringLock)
    {
      keystrokes += more;
    }
  }
  
  
  /**
   * Save screen scrapings of results to terminal history
   *
   * Put part of string that does not end in a cr/lf back in
   * results buffer so that we don't break up a usefull line of text.
   * Returns that trailing partial line, or an empty string if there is none.
   */
  private String logResults(String results)
  {
    boolean resultsEndsWithEndl = results.endsWith("\n");
    // StringTokenizer drops empty tokens, so blank lines never reach history.
    StringTokenizer st = new StringTokenizer(results,"\n");
    BIHistory hist = network.getTerminalHistory();
    try(HistorySpaceConnection conn = hist.getSpace().getConnection(null)) {
      while (st.hasMoreTokens())
      {
        String nextLine = st.nextToken();
        // The last token is treated as a full line only if the text ended in a newline. If not, it
        // is returned unlogged, so "ab\ncd" logs "ab" and returns "cd".
        if (!st.hasMoreTokens() && !resultsEndsWithEndl)
        { // if there are more tokens, or the last token has the final cr/lf, send the token to history
          // otherwise, save on remainder of results, leaving any partial line in the buffer
          // for future CR/LFs
          return nextLine;
        }
                
        // Translate any printable stuff in the string to human readable form
        // before saving in machine allocated history
        StringBuffer prettyNextLineBuffer = new StringBuffer();
        appendPrettyString(nextLine,prettyNextLineBuffer,true);

        conn.append(hist,
                    new BAaPhpTerminalJobRecord(device.getAddress() + "",
                                            prettyNextLineBuffer.toString(),
                                            BAaPhpTerminalJobRecordTypeEnum.line));

        //before getting more results, record any keystrokes that might be in the buffer
        klb.recordHistory();
      }
    }

    return "";
  }
  
  /**
   * return keystrokes queued for sending to device, and clear them out
   * of the queue.
   */
  private String getKeystrokes()
  {
    String latestKeystrokes;
    synchronized(stringLock)
    {
      latestKeystrokes = keystrokes;
      keystrokes = "";
    }
    return latestKeystrokes;
  }
  
  /**
   * Send/recv keystrokes to/from device
   * @param data keystrokes to be sent to device in the command field;
   * an empty string just polls for new terminal data
   * @return text String received from device
   */
  private String requestTerminalData(String data)
    throws Exception
  {
    BIHistory hist = network.getTerminalHistory();
    try(HistorySpaceConnection conn = hist.getSpace().getConnection(null))
    {
      AaPhpVirtualTerminalRequest req;
      req = new 
        AaPhpVirtualTerminalRequest(
                               ((BAaPhpNetwork)device.getNetwork()).translateAddress(
                                     device.getAddress()), 
                               data);      
      AaPhpVirtualTerminalResponse rsp
        = (AaPhpVirtualTerminalResponse)device.getAaPhpNetwork().sendSync(req);

      // A timeout is shown to the user and logged, but returns no text so polling goes on. A
      // device error, by contrast, throws and ends the job.
      if (rsp == null)
      { // no response
        fireTextReceived( BString.make("\n" + "device timeout" + "\n") );
        conn.append(hist,
                    new BAaPhpTerminalJobRecord(device.getAddress() + "",
                                            klb.toString(),
                                            BAaPhpTerminalJobRecordTypeEnum.error));
                           
        conn.append(hist,
                    new BAaPhpTerminalJobRecord(device.getAddress() + "",
                                            "Response timeout requesting virtual terminal data",
                                            BAaPhpTerminalJobRecordTypeEnum.error));
        return "";
      }
      if (rsp.isError())
      {
        String errorString = rsp.getErrorMsg();
        fireTextReceived( BString.make("\n" + errorString + "\n") );
        conn.append(hist,
                    new BAaPhpTerminalJobRecord(device.getAddress() + "",
                                            klb.toString(),
                                            BAaPhpTerminalJobRecordTypeEnum.error));
        conn.append(hist,
                    new BAaPhpTerminalJobRecord(device.getAddress() + "",
                                            "AaPhpError: " + errorString,
                                            BAaPhpTerminalJobRecordTypeEnum.error));
        throw new Exception("PhpError:" + errorString);
      }
      else       
      if (rsp.isEmpty())
      {
        return "";
      }
      else       
      {
        String messageText = rsp.getMessageText();
        return messageText;
      }
    }
    catch(Exception e) {
      throw e;
    }
  }

  /**
   * Send command to open aaphp virtual terminal with three times
   * the network response timeout.
   */
  private boolean openVirtualTerminal()
  {
    // Opening is given three times the network response timeout and 0 as the third sendSync
    // argument; closing is given four times.
    BRelTime timeout = BRelTime.make(device.getAaPhpNetwork().getResponseTimeout().getMillis() * 3);
    
    AaPhpOpenVirtualTerminalRequest req = 
      new AaPhpOpenVirtualTerminalRequest(
                                      ((BAaPhpNetwork)device.getNetwork()).translateAddress(
                                     device.getAddress()));
    AaPhpSimpleAckResponse rsp = (AaPhpSimpleAckResponse)device.getAaPhpNetwork().sendSync(req,
                                                                                    timeout,
                                                                                    0);
    BIHistory hist = network.getTerminalHistory();
    try(HistorySpaceConnection conn = hist.getSpace().getConnection(null))
    {
      if (rsp == null)
      {
        conn.append(hist,
                    new BAaPhpTerminalJobRecord(device.getAddress() + "",
                                            "Timeout opening virtual terminal",
                                            BAaPhpTerminalJobRecordTypeEnum.error));
        return false;
      }
      if (rsp.isError())
      {
        String errorString = rsp.getErrorMsg();
        conn.append(hist,
                    new BAaPhpTerminalJobRecord(device.getAddress() + "",
                                            "Error opening virtual terminal: " + 
                                            errorString,
                                            BAaPhpTerminalJobRecordTypeEnum.error));
        return false;
      }
      else       
      {
        conn.append(hist,
                    new BAaPhpTerminalJobRecord(device.getAddress() + "",
                                            "Virtual terminal session started",
                                            BAaPhpTerminalJobRecordTypeEnum.status));
        return true;
      }
    }
  }
  
  /**
   * Tell device to close the virtual terminal.
   * @param report true if before closing any error should be reported.  
   * This is a failsafe call to ensure device is released to do something else
   * @return true if successfully closed.
   */
  private boolean closeVirtualTerminal(boolean report)
  {
    // The key log is flushed only when reporting, so the close at startup writes no keystroke
    // record.
    if (report)
    {
      klb.recordHistory();
    }

    BRelTime timeout = BRelTime.make(device.getAaPhpNetwork().getResponseTimeout().getMillis() * 4);
    
    AaPhpCloseVirtualTerminalRequest req = 
      new AaPhpCloseVirtualTerminalRequest(
                                       ((BAaPhpNetwork)device.getNetwork()).translateAddress(
                                     device.getAddress()));
    
    AaPhpSimpleAckResponse rsp = (AaPhpSimpleAckResponse)device.getAaPhpNetwork().sendSync(req,
                                                                                    timeout,
                                                                                    0);
    BIHistory hist = network.getTerminalHistory();
    try(HistorySpaceConnection conn = hist.getSpace().getConnection(null))
    {

      if (rsp == null)
      {
        if (report) { conn.append(hist,
                                  new BAaPhpTerminalJobRecord(device.getAddress() + "",
                                                          "Eror closing virtual terminal: No response",
                                                          BAaPhpTerminalJobRecordTypeEnum.error)); }
        if (report) { logMessage("job end, device " + device.getAddress() + "::no response to close terminal command"); }
        return false;
      }
      if (rsp.isError())
      {
        String errorString = rsp.getErrorMsg();
        if (report) 
        {
          conn.append(hist,
                      new BAaPhpTerminalJobRecord(device.getAddress() + "",
                                              "Error closing virtual terminal: " + 
                                              errorString,
                                              BAaPhpTerminalJobRecordTypeEnum.error));
        }
        if (report) 
        {
          logMessage("job end, device " + device.getAddress() + "::error closing virtual terminal:" + errorString); 
        }
        return false;
      }
      else       
      {
        // A successful close is always recorded and logged, even when report is false.
        conn.append(hist,
                    new BAaPhpTerminalJobRecord(device.getAddress() + "",
                                            "Virtual terminal session closed",
                                            BAaPhpTerminalJobRecordTypeEnum.status));
        logMessage("job end, device " + device.getAddress()); 
        return true;
      }
    }
  }
  
  /**
   * Override logMessage.  Log to job's log and to job's Log History
   */
  void logMessage(String message)
  {
    log().message(message);
    if (device != null && device.getAaPhpNetwork() != null)
    {
      // turn up net's log while printing this line
      int severity = device.getAaPhpNetwork().getLog().getSeverity();
      device.getAaPhpNetwork().getLog().setSeverity(1);
      device.getAaPhpNetwork().getLog().message("Virtual Terminal Job:" + message);
      device.getAaPhpNetwork().getLog().setSeverity(severity);
    }
  }
  
  /**
   * Translate a string received by the playback session into a string of
   * chars or character encodings that can be added to the history.  Also, this
   * string does a pretty job of correctly printing the string.
   */
  static void appendPrettyString(String inString, StringBuffer sb, boolean unprintablesOnly)
  {
    char charsToHistory[] = inString.toCharArray();
    for (int i = 0; i < charsToHistory.length; i++)
    {
      // Print characters > Space and < (DEL) as themselves,
      // anything else as hex equiv. or escape seq.
      if (charsToHistory[i] > ' ' && charsToHistory[i] < '\177')
      {
        sb.append(charsToHistory[i]);
      }
      else if (charsToHistory[i] == '\177') // DEL
      {
        sb.append("<DEL>");
      }
      else if (charsToHistory[i] == ' ') // Space
      {
        // With unprintablesOnly true, space, CR and tab stay literal for output lines; keystrokes
        // pass false, so every whitespace character is tagged.
        if (!unprintablesOnly) { sb.append("<SP>"); }
        else sb.append(charsToHistory[i]);
      }
      else if (charsToHistory[i] == '\033') // ESC
      {
        sb.append("<ESC>");
      }
      else if (charsToHistory[i] == '\r') // CR
      {
        if (!unprintablesOnly) { sb.append("<CR>"); }
        else sb.append(charsToHistory[i]);
      }
      else if (charsToHistory[i] == '\n') // LF
      {
        sb.append("<LF>");
      }
      else if (charsToHistory[i] == '\t') // TAB
      {
        if (!unprintablesOnly) { sb.append("<TAB>"); }
        else sb.append(charsToHistory[i]);
      }
      else if (charsToHistory[i] == '\b') // Backspace
      {
        sb.append("<BS>");
      }
      else if (charsToHistory[i] == '\001') // Ctl-A
      {
        sb.append("<CTL-A>");
      }
      else if (charsToHistory[i] == 0x000E)
      {
        sb.append("<CTL-N>");
      }
      else
      {
        sb.append("<0x" +
                     TextUtil.byteToHexString((byte)charsToHistory[i] & 0xFF)
                     + ">");
      }
    }
  }

////////////////////////////////////////////////////////////////
// KeyLogBuffer
////////////////////////////////////////////////////////////////  

  
  /**
   * String buffer of keystrokes that is periodically flushed to history
   */
  class KeyLogBuffer
  {

    /**
     * Returns the buffered keystrokes in readable form
     */
    public String toString()
    {
      return sb.toString(); 
    }
    
    /**
     * Append keystrokes to the buffer in readable form
     */
    public void append(String newString)
    {
      appendPrettyString(newString,sb,false);
    }
    
    /**
     * Send buffered keystrokes to history and clear the buffer
     */
    public void recordHistory()
    {
      // An empty buffer writes no record. After writing, the buffer is cleared so each keystroke
      // is recorded only once.
      if (sb.length() > 0)
      {
        BIHistory hist = network.getTerminalHistory();
        try(HistorySpaceConnection conn = hist.getSpace().getConnection(null)) 
        {
          conn.append(hist,
                      new BAaPhpTerminalJobRecord(device.getAddress() + "",
                                              toString(),
                                              BAaPhpTerminalJobRecordTypeEnum.keystroke));
        }

        sb.delete(0, sb.length());
      }
    }
    
    StringBuffer sb = new StringBuffer();
  }// END: class KeyLogBuffer
  
////////////////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////////////////  
  
  // keystrokes received from user
  private Object stringLock = new Object();
  private String keystrokes = "";

  // the job's buffer that saves up keystrokes to periodically record to history
  private KeyLogBuffer klb = new KeyLogBuffer();
  
  // the device this terminal session talks to, and its network
  private BAaPhpDevice device;
  private BAaPhpStarNetwork network;

}
