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
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAaPhpRecvFileJobParam.
 * Carries the receive-file parameters so that the received file can be written.
 * Without a client session id the file bytes are written directly through the
 * destination ord; otherwise fox is used to transfer the file.
 *
 */
public class BAaPhpRecvFileJobParam
  extends BStruct
{
  
  // -----------------------------
  // ----  User Parameters -------
  // ----------------------------- 
  
  /*
  class BAaPhpRecvFileJobParam
  {
    property BAaPhpRecvFileParam recvFileParam
    property string clientSessionId  flags { hidden }
  }
  */
  
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "recvFileParam"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>recvFileParam</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpRecvFileJobParam#getRecvFileParam
   * @see com.tridium.aaphp.datatypes.BAaPhpRecvFileJobParam#setRecvFileParam
   */
  public static final Property recvFileParam = newProperty(0, new BAaPhpRecvFileParam(), null);
  
  /**
   * Get the <code>recvFileParam</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpRecvFileJobParam#recvFileParam
   */
  public BAaPhpRecvFileParam getRecvFileParam() { return (BAaPhpRecvFileParam)get(recvFileParam); }
  
  /**
   * Set the <code>recvFileParam</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpRecvFileJobParam#recvFileParam
   */
  public void setRecvFileParam(BAaPhpRecvFileParam v) { set(recvFileParam, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "clientSessionId"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>clientSessionId</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpRecvFileJobParam#getClientSessionId
   * @see com.tridium.aaphp.datatypes.BAaPhpRecvFileJobParam#setClientSessionId
   */
  public static final Property clientSessionId = newProperty(4, "", null);
  
  /**
   * Get the <code>clientSessionId</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpRecvFileJobParam#clientSessionId
   */
  public String getClientSessionId() { return getString(clientSessionId); }
  
  /**
   * Set the <code>clientSessionId</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpRecvFileJobParam#clientSessionId
   */
  public void setClientSessionId(String v) { setString(clientSessionId, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  /**
   * @return TYPE.
   * @see com.tridium.aaphp.datatypes.BAaPhpRecvFileJobParam#TYPE
   */
  @Override
  public Type getType() { return TYPE; }
  
  /** 
   * Type for class BAaPhpRecvFileJobParam
   */
  public static final Type TYPE = Sys.loadType(BAaPhpRecvFileJobParam.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  /**
   * Returns an OutputStream where the raw bytes of the recv file can be written
   */
  public OutputStream getOutputStreamForServer()
    throws Exception
  {
    // An empty session id means the station and the workbench are in the same VM. The destination
    // ord is then resolved and written directly.
    if (getClientSessionId().isEmpty()) // local workbench
    {
      // A null destination ord or one that is not a file causes an exception here, before any
      // bytes are received.
      BIFile aaphpFile = (BIFile)getRecvFileParam().getDestination().resolve().get();
      return aaphpFile.getOutputStream();    
    }
    else // remote workbench
    {
      // A non-empty id names the fox session of the remote workbench. The received file is written
      // onto that client through its file channel.
      FoxSession session = Fox.getSession(getClientSessionId());
      // A stale or wrong id ends the job with an IOException rather than writing the file
      // somewhere else.
      if (session == null)
        throw new IOException("Invalid fox session id: " + getClientSessionId());
      
      // The cast goes through Object because the static type of conn() cannot be cast directly to
      // BFoxConnection.
      BFoxConnection conn = (BFoxConnection)(Object)session.conn();
      BFileChannel chan = conn.getChannels().getFileChannel();
      FilePath path = AaPhpFileSupport.getFilePath(getRecvFileParam().getDestination());
      // The destination is created on the client before the write stream is opened, so an existing
      // file is expected to be replaced by the write.
      chan.makeFile(null, path);
      OutputStream out = chan.write(new BFoxFileStore(null, path));
      return out;
    }
  }
  
}
