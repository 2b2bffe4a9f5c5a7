/*
 * Holds a key file path and its password in final fields, set only by the constructor.
 */
package com.tridium.signing;

import java.nio.file.Path;

public class PfxKey
{
  public PfxKey(Path key, String pass)
  {
    this.key = key;
    this.pass = pass;
  }

  public Path getKey()
  {
    return key;
  }

  public String getPass()
  {
    return pass;
  }

  private final Path key;
  private final String pass;
}
