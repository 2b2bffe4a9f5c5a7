// Stand-in for the framework's crypto manager interface (com.tridium.crypto.core.io): the station's key
// store and user trust store.
package com.tridium.crypto.core.io;

public interface ICoreCryptoManager
{
  ICoreKeyStore getKeyStore() throws Exception;
  ICoreTrustStore getUserTrustStore() throws Exception;
}
