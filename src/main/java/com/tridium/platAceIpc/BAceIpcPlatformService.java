/*
 * Declares the abstract service for talking to an ace process over IPC. Subclasses supply opening,
 * byte reads and writes, closing, removal of the ace directory, and starting or stopping ace. The
 * constructor sets the description from the lexicon, and no license feature is required.
 */
package com.tridium.platAceIpc;

import com.tridium.platform.BPlatformService;

import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BAceIpcPlatformService
    extends BPlatformService
{

/*+ @Override public Type getType() @*/   
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BAceIpcPlatformService.class);

public BAceIpcPlatformService()
{                   
  setPlatformServiceDescription(getLexicon().getText("AceIpcPlatformService.description"));
}                   
                    
@Override
public Type[] getServiceTypes()
{
  // Returns the base TYPE rather than a subclass TYPE, so every subclass reports the same single
  // service type.
  return (new Type[] { TYPE } );
}
                    
@Override  
public String getLicenseFeature()
{
  return null;
}

abstract public void init() throws Exception;

abstract public void write(byte[] netBytes, int msgLen) throws Exception;
abstract public int read(byte[] buf) throws Exception;
abstract public int read(byte[] buf, int msgLen) throws Exception;
abstract public void close() throws Exception;

abstract public void removeAce() throws Exception;
abstract public void verifyEnable(boolean set) throws Exception;

protected static Logger log = Logger.getLogger("plat.ace");

}
