// Stand-in for the framework's basic driver failure (com.tridium.basicdriver.util).
package com.tridium.basicdriver.util;

public class BasicException extends RuntimeException
{
  public BasicException(String msg) { super(msg); }
  public BasicException(String msg, Throwable cause) { super(msg, cause); }
}
