// Stand-in for the framework's key store interface (com.tridium.crypto.core.io): a trust store whose
// entries may hold private keys.
package com.tridium.crypto.core.io;

import java.security.Key;

public interface ICoreKeyStore extends ICoreTrustStore
{
  Key getKey(String alias, char[] password) throws Exception;
}
