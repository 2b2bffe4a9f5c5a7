/*
 * Sends a byte array to a panel file as a background job. run first closes the file while
 * tolerating an error reply, then opens it with the record count, writes the data in 128-byte
 * records numbered from 0, and closes it again. Each step is a synchronous request on aaphpNet. A
 * null reply or an error reply makes a step throw a LocalizableRuntimeException from the "aaphp"
 * lexicon, which ends run before the later steps. Progress and a remaining-time estimate come from
 * the running average of per-record send times, and every message goes to both the job log and the
 * network log.
 */
package com.tridium.aaphp.job;

import com.tridium.aaphp.BAaPhpDevice;
import com.tridium.aaphp.BAaPhpNetwork;
import com.tridium.aaphp.messages.AaPhpCloseFileRequest;
import com.tridium.aaphp.messages.AaPhpCloseFileResponse;
import com.tridium.aaphp.messages.AaPhpOpenFileRequest;
import com.tridium.aaphp.messages.AaPhpOpenFileResponse;
import com.tridium.aaphp.messages.AaPhpWriteFileRequest;
import com.tridium.aaphp.messages.AaPhpWriteFileResponse;
import com.tridium.aaphp.util.AaPhpOrdParser;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.sys.BBlob;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Job that sends a file to a panel. This job opens the file,
 * sends the data in records, and closes the file with the panel.
 */
public class BAaPhpWriteFileJob extends BSimpleJob
{
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BAaPhpWriteFileJob.class);  
  /**
   * Lexicon keys for the record phase; lexLog fills the start and done keys with the friendly ord
   * and unit number, and the timeout and error keys get the record number, ord, unit and a hex
   * dump.
   */
  static final String LEX_SEND_AAPHP_FILE = "sendFile.send.start";
  static final String LEX_SENT_AAPHP_FILE = "sendFile.send.done";
  static final String LEX_SEND_UPDATE = "sendFile.send.update"; 
  static final String LEX_SEND_FILE_TIMEOUT = "sendFile.send.timeout";
  static final String LEX_SEND_FILE_ERROR = "sendFile.send.aaphpError";  

  
  /**
   * Fills every final field with null or a sentinel; logMessage checks aaphpNet for null, so
   * logging still works on such an instance.
   */
  public BAaPhpWriteFileJob()
  {
    aaphpNet = null;
    fileData = null;
    aaphpFileOrd = null; 
    aaphpFileOrdFriendly = null;
    unitNumberAddress = Integer.MIN_VALUE;
    unitNumber = null;
    fileNum = 0;
    numRecords = Integer.MIN_VALUE;
  }  
  
  public BAaPhpWriteFileJob(BAaPhpNetwork aaphpNet, int unitNumberAddress, BBlob fileData, String aaphpFileOrd)
  {
    this.aaphpNet = aaphpNet;
    this.fileData = fileData.copyBytes();
    this.aaphpFileOrd = aaphpFileOrd;
    this.aaphpFileOrdFriendly = new AaPhpOrdParser(aaphpFileOrd).toString();
    this.unitNumberAddress = unitNumberAddress;
    // Messages name the unit by its number, not by the character that addresses it on the wire.
    this.unitNumber = Integer.toString(Character.digit(unitNumberAddress, 36));
    // The file number used by each record and by close comes from the ord, which is parsed a
    // second time here.
    this.fileNum = new AaPhpOrdParser(aaphpFileOrd).getFileNum();
    // num records = number of 128 byte records + 1 if remaining portion smaller
    int numRecords = this.fileData.length / RECORD_SIZE;
    // For example, 300 bytes give 2 full records plus 44 left over, so 3 records; 256 bytes give
    // exactly 2, and an empty array gives 0.
    if ((this.fileData.length % RECORD_SIZE) != 0)
      numRecords++;
    this.numRecords = numRecords;
  }

  /**
   * Hex dump of the bytes from from up to to, with to clamped to the array length so the short
   * last record is not read past the end; from 256 and to 384 on 300 bytes dump 44 bytes.
   */
  static String dumpToString(byte[] toDump, int from, int to)
  {
    StringWriter dumpData = new StringWriter();
    ByteArrayUtil.hexDump(new PrintWriter(dumpData), toDump, from, Math.min(to, toDump.length)-from);
    dumpData.flush();
    return dumpData.toString();
  }

  /**
   * Writes one record synchronously, and to may pass the array end because it is handed to the
   * request unchanged. A null reply throws the timeout error and an error reply throws the error
   * one, and both carry the record's hex dump.
   */
  private void sendRecord(char fileNum, int recNum, int from, int to)
  {
    AaPhpWriteFileResponse writeRsp = 
      (AaPhpWriteFileResponse)aaphpNet.sendSync(
        new AaPhpWriteFileRequest(unitNumberAddress, recNum, fileNum, fileData, from, to));      
    if ((writeRsp == null) || writeRsp.isError())
    {
      String dumpData = dumpToString(fileData, from, to); 
      if (writeRsp == null)
        throw lexError(LEX_SEND_FILE_TIMEOUT, 
          new Object[]{
            Integer.toString(recNum),
            aaphpFileOrdFriendly,
            unitNumber,
            "\n" + dumpData });        
      if (writeRsp.isError())
        throw lexError(LEX_SEND_FILE_ERROR, 
          new Object[]{
            Integer.toString(recNum),
            aaphpFileOrdFriendly,
            unitNumber,
            "\n" + dumpData });
    }
  } 

  /**
   * Walks the data in steps of RECORD_SIZE from offset 0, so an empty array sends no record but
   * still logs start and done.
   */
  private void sendAaPhpFile()
  {
    lexLog(LEX_SEND_AAPHP_FILE);
    long delta = 0;
    long sumDelta = 0;
    long avgDelta = 0;
    long remainingTime = 0;
    long tick1 = 0;
    long tick2 = 0;
    int offset = 0;
    int recNum = 0;
    while (offset < fileData.length)
    {
      tick1 = Clock.ticks();
      // report the estimated remaining time once past the 5th record
      if (recNum > 5)
      {
        logMessage(BAaPhpDevice.LEXICON.getText(LEX_SEND_UPDATE, 
          new Object[]
          {
            BRelTime.toString(remainingTime)
          }));
      }
      sendRecord(fileNum, recNum, offset, offset + RECORD_SIZE);
      // The percent is taken before recNum is incremented, so 3 records report 0, 33 and 66.
      progress((int)(((float)recNum/(float)numRecords)*100));
      tick2 = Clock.ticks();
      delta = tick2 - tick1;
      sumDelta = sumDelta + delta;
      avgDelta = sumDelta/(recNum+1);
      // The average is multiplied by the records from this index on; an average of 2000 ms at
      // recNum 6 of 10 gives 4 * 2000 = 8000 ms, which is shown before the next record.
      remainingTime = (numRecords - recNum)*avgDelta;
      offset = offset + RECORD_SIZE;
      recNum++;
    }    
    lexLog(LEX_SENT_AAPHP_FILE);
  } 

  /**
   * Built on the first lexLog call and reused for every key, since the ord and unit number stay
   * fixed.
   */
  Object[] lexLogObjectArray = null;
  static final String LEX_AAPHP = "aaphp";
  static final String LEX_OPENING_AAPHP_FILE = "sendFile.open.start";
  static final String LEX_OPENED_AAPHP_FILE = "sendFile.open.done";
  static final String LEX_OPEN_FILE_TIMEOUT = "sendFile.open.timeout";
  static final String LEX_OPEN_FILE_ERROR = "sendFile.open.aaphpError";
  static final String LEX_CLOSING_AAPHP_FILE = "sendFile.close.start";
  static final String LEX_CLOSED_AAPHP_FILE = "sendFile.close.done";
  static final String LEX_CLOSE_FILE_TIMEOUT = "sendFile.close.timeout";
  static final String LEX_CLOSE_FILE_ERROR = "sendFile.close.aaphpError";
  static final String LEX_SEND_COMPLETE = "sendFile.complete";

  static final int RECORD_SIZE = 128;

  final BAaPhpNetwork aaphpNet;  
  final byte[] fileData;
  final String aaphpFileOrd;
  /** Human readable form of the file ord. */  
  final String aaphpFileOrdFriendly;
  final int unitNumberAddress;
  final String unitNumber;
  /**
   * Also passed as the minimum size in the open request.
   */
  private final int numRecords;
  final char fileNum;

  void lexLog(String key)
  { 
    if (lexLogObjectArray == null)
      lexLogObjectArray = new Object[] { aaphpFileOrdFriendly, 
        unitNumber };
    logMessage(BAaPhpDevice.LEXICON.getText(key, lexLogObjectArray)); 
  }
  
  /**
   * Each overload builds its exception in the "aaphp" lexicon; the two-argument form carries the
   * ord and unit number for the open and close messages.
   */
  static LocalizableRuntimeException lexError(String key)
  {
    return new LocalizableRuntimeException(LEX_AAPHP, key);  
  }

  static LocalizableRuntimeException lexError(String key, Object[] args)
  {
    return new LocalizableRuntimeException(LEX_AAPHP, key, args);  
  }  

  static LocalizableRuntimeException lexError(String key, Object arg0, Object arg1)
  {
    return new LocalizableRuntimeException(LEX_AAPHP, key, new Object[] { arg0, arg1 });  
  }    
  
  /**
   * Sends the open request with numRecords, throws on a null or error reply, and calls heartbeat
   * only after success; run ignores the returned response.
   */
  AaPhpOpenFileResponse openAaPhpFile()
  {
    lexLog(LEX_OPENING_AAPHP_FILE);
    AaPhpOpenFileResponse openRsp = 
      (AaPhpOpenFileResponse)aaphpNet.sendSync(
        new AaPhpOpenFileRequest(unitNumberAddress, aaphpFileOrd, numRecords));      
    if (openRsp == null)
      throw lexError(LEX_OPEN_FILE_TIMEOUT, 
          aaphpFileOrdFriendly,
          unitNumber);    
    if (openRsp.isError())
      throw lexError(LEX_OPEN_FILE_ERROR, 
          aaphpFileOrdFriendly,
          unitNumber);   

    lexLog(LEX_OPENED_AAPHP_FILE);
    heartbeat();
    return openRsp;   
  }

  /**
   * A null reply throws even when ignoreError is true, so the first close in run ends the job if
   * the panel does not answer.
   */
  void closeAaPhpFile(boolean ignoreError)
  {
    lexLog(LEX_CLOSING_AAPHP_FILE);    
    AaPhpCloseFileResponse closeRsp = 
      (AaPhpCloseFileResponse)aaphpNet.sendSync(
        new AaPhpCloseFileRequest(unitNumberAddress, fileNum));      
    if (closeRsp == null)
      throw lexError(LEX_CLOSE_FILE_TIMEOUT, 
          aaphpFileOrdFriendly,
          unitNumber);
    // a failed close is tolerated when ignoreError is set
    if (closeRsp.isError() && !ignoreError)
      throw lexError(LEX_CLOSE_FILE_ERROR, 
          aaphpFileOrdFriendly,
          unitNumber);
    lexLog(LEX_CLOSED_AAPHP_FILE);
    heartbeat();    
  }

  /** 
   * Run in the background Job thread opening, sending the file,
   * then closing the file.
   */
  public void run(Context cx) throws Exception
  {
    // The elapsed ticks cover all four steps and feed the completion message.
    long tick1 = Clock.ticks();
    // close first in case the file was left open, ignoring any error
    closeAaPhpFile(true);
    openAaPhpFile();
    sendAaPhpFile();
    closeAaPhpFile(false);
    long tick2 = Clock.ticks();
    // show time used
    logMessage(BAaPhpDevice.LEXICON.getText(LEX_SEND_COMPLETE, 
          new Object[]
          {
            BRelTime.toString(tick2-tick1)
          }));
  }

  void logMessage(String message)
  { 
    log().message(message);
    if (aaphpNet != null) 
    {
      // temporarily change the network log severity so the message gets through
      int severity = aaphpNet.getLog().getSeverity();
      aaphpNet.getLog().setSeverity(1);
      aaphpNet.getLog().message("Write File Job:" + message);
      aaphpNet.getLog().setSeverity(severity);
    }
  }
    
}
