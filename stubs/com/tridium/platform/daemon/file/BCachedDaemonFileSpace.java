// Stand-in for the framework's cached daemon file space (com.tridium.platform.daemon.file): a file is
// read from the daemon once and its contents handed out encrypted under the session's key.
package com.tridium.platform.daemon.file;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.baja.file.FilePath;

import com.tridium.nre.security.PBEEncodingKey;
import com.tridium.platform.daemon.BDaemonSession;

public class BCachedDaemonFileSpace implements AutoCloseable
{
  public static BCachedDaemonFileSpace make(BDaemonSession session, PBEEncodingKey key)
  {
    return new BCachedDaemonFileSpace(session.getFileSpace(), key);
  }
  private BCachedDaemonFileSpace(BDaemonFileSpace space, PBEEncodingKey key) { this.space = space; this.key = key; }

  /** The daemon's file at the path, null when it has none. */
  public CachedFile findFile(FilePath path) throws IOException
  {
    File f = space.toFile(path);
    if (!f.isFile()) return null;
    byte[] content = cache.get(f);
    if (content == null) cache.put(f, content = Files.readAllBytes(f.toPath()));
    return new CachedFile(content);
  }

  public final class CachedFile
  {
    private CachedFile(byte[] content) { this.content = content; }
    public InputStream getInputStream() throws IOException
    {
      try { return key.encrypt(new ByteArrayInputStream(content)); }
      catch (Exception e) { throw new IOException(e); }
    }
    private final byte[] content;
  }

  public void close() { cache.clear(); }

  private final BDaemonFileSpace space;
  private final PBEEncodingKey key;
  private final Map<File, byte[]> cache = new HashMap<>();
}
