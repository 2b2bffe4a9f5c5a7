// Stand-in for the framework's dev-driver HTTP response (com.tridium.ndriver.comm.http): status and body.
package com.tridium.ndriver.comm.http;

public class NHttpResponse
{
  public NHttpResponse(int status, String reason, byte[] data) { this.status = status; this.reason = reason; this.data = data; }
  public int getStatus() { return status; }
  public String getReason() { return reason; }
  public byte[] getData() { return data; }
  private final int status;
  private final String reason;
  private final byte[] data;
}
