// Stand-in for the framework's failure the station reports over a fox session (com.tridium.fox.session).
package com.tridium.fox.session;

public class ServerException extends RuntimeException
{
  public ServerException(String msg) { super(msg); }
  public ServerException(String msg, Throwable cause) { super(msg, cause); }
}
