package com.tridium.aaphp.job;

import com.tridium.aaphp.BAaPhpDevice;
import com.tridium.aaphp.BAaPhpNetwork;
import com.tridium.aaphp.messages.AaPhpOpenFileResponse;
import com.tridium.aaphp.messages.AaPhpReadFileRequest;
import com.tridium.aaphp.messages.AaPhpReadFileResponse;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;

import javax.baja.naming.BOrd;
import javax.baja.sys.BBlob;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This job manages the AaPhp upload file.
 */
public class BAaPhpReadFileJob
  extends BAaPhpWriteFileJob
{
////////////////////////////////////////////////////////////////
// Public methods
////////////////////////////////////////////////////////////////

  public BAaPhpReadFileJob()
  {
    // The no-argument constructor leaves both final fields null, so run() on such an instance
    // fails at recvDest.close(); jobs meant to run are built with the full constructor.
    niagaraFile = null;
    recvDest = null;    
  }
  
  public BAaPhpReadFileJob(BAaPhpNetwork aaphpNet, int unitNumberAddress,
                           String aaphpFileOrd, BOrd niagaraFile, OutputStream dest)
  {
    // An empty blob goes to the write-file superclass because this job only reads; the inherited
    // open and close steps are reused.
    super(aaphpNet, unitNumberAddress, BBlob.DEFAULT,aaphpFileOrd);
    this.niagaraFile = niagaraFile;
    this.recvDest = dest;
  }

////////////////////////////////////////////////////////////////
// Virtual Methods
////////////////////////////////////////////////////////////////

  /**
   * Open the file and remember its size in records.
   */
  AaPhpOpenFileResponse openAaPhpFile()
  {
    AaPhpOpenFileResponse openAaPhpFileRsp = super.openAaPhpFile();
    // The file size from the open response is taken as a record count and bounds the receive loop;
    // a size of zero means no read request is sent.
    numRecvRecords = openAaPhpFileRsp.getFileSize();

    return openAaPhpFileRsp;
  }

  /**
   * @see javax.baja.job.BSimpleJob#type
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAaPhpReadFileJob.class);


////////////////////////////////////////////////////////////////
// Private methods
////////////////////////////////////////////////////////////////

  /**
   * Load AaPhp File record and write to niagaraFile
   */
  private void recvRecord(char fileNum, int recNum, int offset, int limit)
    throws EOFException
  {
    AaPhpReadFileResponse recvRsp = 
      (AaPhpReadFileResponse)aaphpNet.sendSync(new AaPhpReadFileRequest(unitNumberAddress, recNum,fileNum));

    if (recvRsp == null || recvRsp.isError())
    {
      if (recvRsp == null)
      {
        // A null response is a timeout; the last message argument is empty because there is no
        // response data to dump.
        throw lexError(LEX_RECV_FILE_TIMEOUT,
                       new Object[]{ Integer.toString(recNum), aaphpFileOrdFriendly, 
                                     unitNumber, ""});
      }
      else // recvRsp.isError()
      {
        // Error class "04" with number "00" marks end of file. It is signalled as EOFException so
        // the loop can stop early without failing the job.
        if (recvRsp.getErrorClass().equals("04") && 
            recvRsp.getErrorNumber().equals("00"))
          // end of file reached
          throw new EOFException();

        // The raw response bytes are dumped into the message so a device error can be diagnosed
        // from the job log.
        String dumpData = dumpToString(recvRsp.getRecvData(), 
                                       0, recvRsp.getRecvData().length);
        throw lexError(LEX_RECV_FILE_ERROR,
                       new Object[]{ Integer.toString(recNum), aaphpFileOrdFriendly, 
                                     unitNumber,
                                     "\n" + dumpData});
      }
    }
    else
      // write the response data to the destination stream
      try
      {
        // Each record is flushed as soon as it is written, so a later failure keeps every record
        // received before it.
        recvDest.write(recvRsp.getRecvData());
        recvDest.flush();
      }
      catch(IOException ioe)
      {
        String dumpData = dumpToString(recvRsp.getRecvData(), 
                                       0, recvRsp.getRecvData().length);
        // Write failures on the local stream use a separate lexicon key from device errors, so the
        // log shows which side failed.
        throw lexError(LEX_RECV_FILE_ERROR_N,
                       new Object[]{ Integer.toString(recNum), aaphpFileOrdFriendly, 
                                     niagaraFile,
                                     "\n" + dumpData,
                                     "\n" + ioe.getLocalizedMessage()});
      }

  }

  /**
   * Main body of the file upload job.
   * Load file record-by-record from the AaPhp device to the
   * local niagaraFile
   * 
   */
  private void recvAaPhpFile()
  {
    lexLog(LEX_RECV_AAPHP_FILE);
    int recNum = 0;
    int sendBufferOffset = 0;
    long perRecTime = 0L;
    long totalTime = 0L;
    long prevAvgTime = 0L;
    long extrapTime = 0L;
    long tick1 = 0;
    long tick2 = 0;

    try
    {
      // Records are numbered from 0 up to numRecvRecords - 1. An end-of-file error may end the
      // loop before that.
      for (; recNum < numRecvRecords; recNum++)
      {
        tick1 = Clock.ticks();
        
        // The estimate is only logged once six records have been timed, so a few slow first
        // records do not skew it.
        if (recNum > 5) 
          // After the first few records, estimate the remaining time
          logMessage(BAaPhpDevice.LEXICON.getText(LEX_RECV_UPDATE, 
                                                    new Object[]{BRelTime.toString(extrapTime)}));
        
        // recv the current record
        recvRecord(fileNum, recNum, sendBufferOffset, sendBufferOffset + 0x80);
        
        // update progress indicator
        progress( (int)((((float)recNum)/((float)numRecvRecords)) * 100.0f));
        
        tick2 = Clock.ticks();
        perRecTime = tick2 - tick1;
        totalTime +=  perRecTime;
        // This is the running average time per record. For example, 3 records taking 300 ms in
        // total give 100 ms each; with 10 records and recNum 2, extrapTime is (10 - 2) * 100 = 800
        // ms.
        prevAvgTime = totalTime / (recNum + 1);
        extrapTime = (numRecvRecords - recNum) * prevAvgTime;
        
        // The buffer offset moves 0x80 (128) per record in step with recNum, but recvRecord does
        // not use offset or limit.
        sendBufferOffset += 0x80;
      }  
    }
    catch (EOFException eof)
    {
      // End of file message was received...fall thru
    }

    lexLog(LEX_RCVD_AAPHP_FILE);
        
  }

////////////////////////////////////////////////////////////////
// Overrides
////////////////////////////////////////////////////////////////

  /**
   * @see javax.baja.job.BJob#run
   */
  public void run(Context cx)
    throws Exception
  {
    long tick1 = Clock.ticks();
    boolean received = false;
    
    try 
    {
      // Any file left open by an earlier job is closed before opening, so the device accepts the
      // new open.
      closeAaPhpFile(true);    // Close files if left open from previous job.
      openAaPhpFile();         // Get the file header
      recvAaPhpFile();         // Go through the recv cycle
      received = true;
    }
    finally
    {
      // The finally block closes both the device file and the local stream whether the job
      // succeeds or throws. The caller's OutputStream is closed here. On an error the close's own
      // refusal is ignored, so the error that stopped the job is the one reported.
      try { closeAaPhpFile(!received); }   // Ensure file is closed on error
      finally { recvDest.close(); }
    }
    
    long tick2 = Clock.ticks();
    logMessage(BAaPhpDevice.LEXICON.getText(LEX_RECV_COMPLETE, 
                                      new Object[]{BRelTime.toString(tick2 - tick1)}));
    
    
  }

  /**
   * Override logMessage.  Log to job's log and to job's Log History
   */
  void logMessage(String message)
  {
    log().message(message);
    if (aaphpNet != null)
    {
      // turn up aaphp net's log while printing this line
      int severity = aaphpNet.getLog().getSeverity();
      // The network log severity is raised briefly so this line is recorded, then the caller's
      // severity is restored.
      aaphpNet.getLog().setSeverity(1);
      aaphpNet.getLog().message("Read File Job:" + message);
      aaphpNet.getLog().setSeverity(severity);
    }
  }
  
  int numRecvRecords = 0;
  final BOrd niagaraFile;
  final OutputStream recvDest;


////////////////////////////////////////////////////////////////
// Lexicon key strings
////////////////////////////////////////////////////////////////

  final static String LEX_RECV_AAPHP_FILE = "recvFile.recv.start";
  final static String LEX_RECV_UPDATE  = "recvFile.recv.update";
  final static String LEX_RCVD_AAPHP_FILE = "recvFile.recv.done";
  
  final static String LEX_RECV_FILE_TIMEOUT = "recvFile.recv.timeout";
  final static String LEX_RECV_FILE_ERROR = "recvFile.recv.aaphpError";
  final static String LEX_RECV_FILE_ERROR_N = "recvFile.recv.niagaraError";

  final static String LEX_RECV_COMPLETE  = "recvFile.complete";
}
