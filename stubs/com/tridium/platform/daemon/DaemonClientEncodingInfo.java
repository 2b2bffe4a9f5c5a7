// Stand-in for the framework's client encoding of daemon file transfers (com.tridium.platform.daemon):
// a transfer message whose files travel encrypted under the key.
package com.tridium.platform.daemon;

import com.tridium.nre.security.PBEEncodingKey;
import com.tridium.platform.daemon.message.FileTransferMessage;

public final class DaemonClientEncodingInfo
{
  public static FileTransferMessage makeMessage(BDaemonSession session, PBEEncodingKey key)
  {
    return new FileTransferMessage(session.getFileSpace(), key);
  }
}
