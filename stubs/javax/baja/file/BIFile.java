// Stand-in for the framework's file interface: a file's streams (javax.baja.file).
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIFile extends javax.baja.nav.BINavNode
{
  InputStream getInputStream() throws IOException;
  OutputStream getOutputStream() throws IOException;
  /** The file's store: every file here is local, in none. */
  default javax.baja.sys.BObject getStore() { return null; }
  /** The ord the file is found at. */
  default javax.baja.naming.BOrd getAbsoluteOrd() { return javax.baja.naming.BOrd.NULL; }

  // a file as a nav node: its ord, no children here
  default javax.baja.nav.BINavNode[] getNavChildren() { return new javax.baja.nav.BINavNode[0]; }
  default javax.baja.nav.BINavNode getNavChild(String name) { return null; }
  default javax.baja.nav.BINavNode getNavParent() { return null; }
  default String getNavName() { return getNavOrd().toString(); }
  default String getNavDisplayName(javax.baja.sys.Context cx) { return getNavName(); }
  default boolean hasNavChildren() { return false; }
  default javax.baja.naming.BOrd getNavOrd() { return getAbsoluteOrd(); }
  /** Replaces the file's contents with the bytes. */
  default void write(byte[] bytes) throws IOException { try (OutputStream out = getOutputStream()) { out.write(bytes); } }

  Type TYPE = Sys.loadType(BIFile.class);
}
