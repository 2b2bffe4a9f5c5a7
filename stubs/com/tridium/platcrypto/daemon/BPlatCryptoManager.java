// Stand-in for the framework's crypto manager of a platform, reached through its daemon
// (com.tridium.platcrypto.daemon): the platform's key store, as the daemon sends it (a line
// "pkcs12", then the store in base64, store password "niagara"; none when it has no store).
package com.tridium.platcrypto.daemon;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.crypto.core.io.CoreKeyStore;
import com.tridium.crypto.core.io.ICoreKeyStore;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.platform.daemon.BDaemonSession;

public class BPlatCryptoManager extends BObject
{
  public BPlatCryptoManager(BDaemonSession daemon) { this.daemon = daemon; }

  public ICoreKeyStore getKeyStore() throws Exception
  {
    List<String> reply = daemon.request("keystore");
    File f = File.createTempFile("keystore", ".p12");
    try
    {
      if (reply.size() < 2) f.delete();
      else Files.write(f.toPath(), Base64.getDecoder().decode(reply.get(1)));
      return new CoreKeyStore(f, BCertManagerService.STORE_PASSWORD);
    }
    finally { f.delete(); }
  }

  private final BDaemonSession daemon;
  public static final Type TYPE = Sys.loadType(BPlatCryptoManager.class);
  public Type getType() { return TYPE; }
}
