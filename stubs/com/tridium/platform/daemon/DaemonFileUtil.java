// Stand-in for the framework's daemon file helpers (com.tridium.platform.daemon): a file's header
// (null when the daemon has no such file) and a file transfer carried out by the daemon.
package com.tridium.platform.daemon;

import javax.baja.job.BJob;

import com.tridium.platform.daemon.file.FileHeaderInfo;
import com.tridium.platform.daemon.message.FileHeaderMessage;
import com.tridium.platform.daemon.message.FileTransferMessage;

public final class DaemonFileUtil
{
  public static FileHeaderInfo getFileHeaderInfo(BDaemonSession session, FileHeaderMessage message)
  {
    return message.headerIn(session.getFileSpace());
  }

  /** True when the daemon carried out every step of the transfer. */
  public static boolean transfer(BDaemonSession session, FileTransferMessage message, BJob job)
  {
    return message.carryOut(session.getFileSpace());
  }
}
