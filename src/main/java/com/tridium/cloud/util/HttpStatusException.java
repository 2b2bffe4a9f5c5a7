package com.tridium.cloud.util;

/**
 * An HTTP answer with a status other than success, with the error body the server sent.
 */
public class HttpStatusException
  extends Exception
{
  public HttpStatusException(int status) { this(status, null); }

  public HttpStatusException(int status, String message)
  {
    // The status is kept only in the text, for example "HTTP status 404: Not found". A null
    // message drops the colon.
    super("HTTP status " + status + (message == null ? "" : ": " + message));
  }
}
