package com.tridium.aaphp.datatypes;

import com.tridium.aaphp.util.AaPhpFileSupport;
import com.tridium.fox.session.Fox;
import com.tridium.fox.session.FoxSession;
import com.tridium.fox.sys.BFoxConnection;
import com.tridium.fox.sys.file.BFileChannel;
import com.tridium.fox.sys.file.BFoxFileStore;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBlob;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAaPhpGatherSetupInfoJobParam.
 *
 */
public class BAaPhpGatherSetupInfoJobParam
  extends BStruct
{
  
  // -----------------------------
  // ----  User Parameters -------
  // ----------------------------- 
  
  /*
  class BAaPhpGatherSetupInfoJobParam
  {
    property ord terminalCommandsFileOrd flags { }
    property blob terminalCommandsfileBlob flags { }
    property ord resultsFileOrd flags { }
    property string resultsFileFoxId default {""}   
  }
  */
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "terminalCommandsFileOrd"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>terminalCommandsFileOrd</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpGatherSetupInfoJobParam#getTerminalCommandsFileOrd
   * @see com.tridium.aaphp.datatypes.BAaPhpGatherSetupInfoJobParam#setTerminalCommandsFileOrd
   */
  public static final Property terminalCommandsFileOrd = newProperty(0, BOrd.NULL, null);
  
  /**
   * Get the <code>terminalCommandsFileOrd</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpGatherSetupInfoJobParam#terminalCommandsFileOrd
   */
  public BOrd getTerminalCommandsFileOrd() { return (BOrd)get(terminalCommandsFileOrd); }
  
  /**
   * Set the <code>terminalCommandsFileOrd</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpGatherSetupInfoJobParam#terminalCommandsFileOrd
   */
  public void setTerminalCommandsFileOrd(BOrd v) { set(terminalCommandsFileOrd, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "terminalCommandsfileBlob"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>terminalCommandsfileBlob</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpGatherSetupInfoJobParam#getTerminalCommandsfileBlob
   * @see com.tridium.aaphp.datatypes.BAaPhpGatherSetupInfoJobParam#setTerminalCommandsfileBlob
   */
  public static final Property terminalCommandsfileBlob = newProperty(0, BBlob.DEFAULT, null);
  
  /**
   * Get the <code>terminalCommandsfileBlob</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpGatherSetupInfoJobParam#terminalCommandsfileBlob
   */
  public BBlob getTerminalCommandsfileBlob() { return (BBlob)get(terminalCommandsfileBlob); }
  
  /**
   * Set the <code>terminalCommandsfileBlob</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpGatherSetupInfoJobParam#terminalCommandsfileBlob
   */
  public void setTerminalCommandsfileBlob(BBlob v) { set(terminalCommandsfileBlob, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "resultsFileOrd"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>resultsFileOrd</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpGatherSetupInfoJobParam#getResultsFileOrd
   * @see com.tridium.aaphp.datatypes.BAaPhpGatherSetupInfoJobParam#setResultsFileOrd
   */
  public static final Property resultsFileOrd = newProperty(0, BOrd.NULL, null);
  
  /**
   * Get the <code>resultsFileOrd</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpGatherSetupInfoJobParam#resultsFileOrd
   */
  public BOrd getResultsFileOrd() { return (BOrd)get(resultsFileOrd); }
  
  /**
   * Set the <code>resultsFileOrd</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpGatherSetupInfoJobParam#resultsFileOrd
   */
  public void setResultsFileOrd(BOrd v) { set(resultsFileOrd, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "resultsFileFoxId"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>resultsFileFoxId</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpGatherSetupInfoJobParam#getResultsFileFoxId
   * @see com.tridium.aaphp.datatypes.BAaPhpGatherSetupInfoJobParam#setResultsFileFoxId
   */
  public static final Property resultsFileFoxId = newProperty(0, "", null);
  
  /**
   * Get the <code>resultsFileFoxId</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpGatherSetupInfoJobParam#resultsFileFoxId
   */
  public String getResultsFileFoxId() { return getString(resultsFileFoxId); }
  
  /**
   * Set the <code>resultsFileFoxId</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpGatherSetupInfoJobParam#resultsFileFoxId
   */
  public void setResultsFileFoxId(String v) { setString(resultsFileFoxId, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  /**
   * @return TYPE.
   * @see com.tridium.aaphp.datatypes.BAaPhpGatherSetupInfoJobParam#TYPE
   */
  @Override
  public Type getType() { return TYPE; }
  
  /** 
   * Type for class BAaPhpGatherSetupInfoJobParam
   */
  public static final Type TYPE = Sys.loadType(BAaPhpGatherSetupInfoJobParam.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  /**
   * Returns an OutputStream where the results of the gather setup infos job will be written
   */
  public OutputStream getOutputStreamForServer()
    throws Exception
  {
    // An empty fox id means the job and the caller share one station. In that case the ord is
    // resolved and written directly.
    if (getResultsFileFoxId().isEmpty()) // local workbench
    {
      // Resolving happens on the calling side. A null ord or one that is not a file fails here
      // with an exception.
      BIFile aaphpFile = (BIFile)getResultsFileOrd().resolve().get();
      return aaphpFile.getOutputStream();    
    }
    else // remote workbench
    {
      // A non-empty id names a fox session from a remote workbench. The results file is created on
      // that client and written through its file channel.
      FoxSession session = Fox.getSession(getResultsFileFoxId());
      if (session == null)
        throw new IOException("Invalid fox session id: " + getResultsFileFoxId());
      
      // The cast through Object is needed because the static type returned by conn() is not
      // directly castable to BFoxConnection.
      BFoxConnection conn = (BFoxConnection)(Object)session.conn();
      BFileChannel chan = conn.getChannels().getFileChannel();
      // The ord is turned into a file path on the client side, because the station cannot resolve
      // the workbench's local ords.
      FilePath path = AaPhpFileSupport.getFilePath(getResultsFileOrd());
      // The file is created first so that the following write has a target on the client.
      chan.makeFile(null, path);
      OutputStream out = chan.write(new BFoxFileStore(null, path));
      return out;
    }
  }


}
