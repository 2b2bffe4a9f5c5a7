// Stand-in for the framework's daemon file transfer (com.tridium.platform.daemon.message): files sent
// encrypted under the transfer's key, directories made and files deleted, carried out in order.
package com.tridium.platform.daemon.message;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.baja.file.FilePath;

import com.tridium.nre.security.PBEEncodingKey;
import com.tridium.platform.daemon.file.BDaemonFileSpace;

public class FileTransferMessage
{
  public FileTransferMessage(BDaemonFileSpace space, PBEEncodingKey key) { this.space = space; this.key = key; }

  public static FileTransferMessage makeMkDir(FilePath path, BDaemonFileSpace space)
  {
    FileTransferMessage m = new FileTransferMessage(space, null);
    m.addMkDir(path);
    return m;
  }

  /** Adds a file: its content is read now and travels encrypted under the key. */
  public void addPBEEncryptedElement(InputStream in, FilePath path) throws Exception
  {
    byte[] encrypted = key.encrypt(in).readAllBytes();
    steps.add(space -> {
      File f = space.toFile(path);
      try (InputStream d = key.decrypt(new ByteArrayInputStream(encrypted))) { Files.write(f.toPath(), d.readAllBytes()); }
    });
  }

  public void addMkDir(FilePath path) { steps.add(space -> Files.createDirectories(space.toFile(path).toPath())); }
  public void addDelete(FilePath path) { steps.add(space -> Files.deleteIfExists(space.toFile(path).toPath())); }

  /** The daemon's side: each step in order; false when one fails. */
  public boolean carryOut(BDaemonFileSpace space)
  {
    try { for (Step s : steps) s.run(space); return true; }
    catch (Exception e) { java.util.logging.Logger.getLogger("daemon").warning("file transfer failed: " + e); return false; }
  }

  private interface Step { void run(BDaemonFileSpace space) throws Exception; }
  private final List<Step> steps = new ArrayList<>();
  private final BDaemonFileSpace space;
  private final PBEEncodingKey key;
}
