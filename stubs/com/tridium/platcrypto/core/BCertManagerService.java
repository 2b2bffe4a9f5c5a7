// Stand-in for the framework's certificate manager service (com.tridium.platcrypto.core): the station's
// key store <user home>/security/keystore.p12 and user trust store security/truststore.p12, each
// read with the store password "niagara" when polled.
package com.tridium.platcrypto.core;

import java.io.File;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.crypto.core.io.CoreKeyStore;
import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreKeyStore;
import com.tridium.crypto.core.io.ICoreTrustStore;

public class BCertManagerService extends BAbstractService
{
  /** Reads the stores again. */
  public synchronized void poll()
  {
    File dir = new File(Sys.getNiagaraUserHome(), "security");
    try
    {
      keyStore = new CoreKeyStore(new File(dir, "keystore.p12"), STORE_PASSWORD);
      trustStore = new CoreKeyStore(new File(dir, "truststore.p12"), STORE_PASSWORD);
    }
    catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e); }
  }

  public synchronized ICoreCryptoManager getCoreCryptoManager()
  {
    if (keyStore == null) poll();
    ICoreKeyStore ks = keyStore;
    ICoreTrustStore ts = trustStore;
    return new ICoreCryptoManager()
    {
      public ICoreKeyStore getKeyStore() { return ks; }
      public ICoreTrustStore getUserTrustStore() { return ts; }
    };
  }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  public static final char[] STORE_PASSWORD = "niagara".toCharArray();
  private ICoreKeyStore keyStore;
  private ICoreTrustStore trustStore;
  public static final Type TYPE = Sys.loadType(BCertManagerService.class);
  public Type getType() { return TYPE; }
}
