// Stand-in for the framework's dev-driver HTTP request (com.tridium.ndriver.comm.http): address,
// method, uri, headers and body that HttpComm sends.
package com.tridium.ndriver.comm.http;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BIpAddress;

public class NHttpRequest extends NMessage
{
  public NHttpRequest(BIpAddress addr) { this.addr = addr; }
  public NHttpRequest(BIpAddress addr, String method, String uri) { this(addr); this.method = method; this.uri = uri; }

  public BIpAddress getAddress() { return addr; }
  public String getMethod() { return method; }
  public String getUri() { return uri; }
  public String getData() { return data; }
  public void setData(String data) { this.data = data; }
  public void addHeader(String name, String value) { headers.put(name, value); }
  public Map<String, String> getHeaders() { return headers; }
  public void addBasicAuthorization(String user, String password)
  {
    addHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
  }

  private final BIpAddress addr;
  private String method = "GET";
  private String uri = "/";
  private String data;
  private final Map<String, String> headers = new LinkedHashMap<>();
}
