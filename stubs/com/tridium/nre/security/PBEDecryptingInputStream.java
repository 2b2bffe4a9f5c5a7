// Stand-in for the framework's stream decrypting what was encrypted under a PBE key (com.tridium.nre.security).
package com.tridium.nre.security;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PBEDecryptingInputStream extends FilterInputStream
{
  public PBEDecryptingInputStream(InputStream in, PBEEncodingKey key) throws IOException { super(key.decrypt(in)); }
}
