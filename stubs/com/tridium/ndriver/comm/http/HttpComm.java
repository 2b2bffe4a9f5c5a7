// Stand-in for the framework's dev-driver HTTP comm (com.tridium.ndriver.comm.http): sends a
// request to its address over HTTP, or HTTPS when the comm config's useTls is set, with the JDK's
// HTTP client. It sends only once started (the network starts it when its licence check passes);
// an answer of 400 or more is thrown as the error it is.
package com.tridium.ndriver.comm.http;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Set;

import com.tridium.ndriver.datatypes.BHttpCommConfig;

public class HttpComm
{
  public HttpComm(BHttpCommConfig config) { this.config = config; }

  public void start() { started = true; }
  public void stop() { started = false; }
  public boolean isCommStarted() { return started; }

  public NHttpResponse sendRequest(NHttpRequest rqst) throws Exception
  {
    if (!started) throw new IllegalStateException("comm not started");
    String scheme = config.getUseTls() ? "https" : "http";
    HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(scheme + "://" + rqst.getAddress().getIpAddress() + ":" + rqst.getAddress().getPort() + escape(rqst.getUri())))
      .timeout(Duration.ofMillis(rqst.getResponseTimeOut()))
      .method(rqst.getMethod(), rqst.getData() == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(rqst.getData()));
    rqst.getHeaders().forEach((k, v) -> { if (!RESTRICTED.contains(k.toLowerCase())) b.header(k, v); });
    HttpResponse<byte[]> rsp = CLIENT.send(b.build(), HttpResponse.BodyHandlers.ofByteArray());
    if (rsp.statusCode() >= 400)
      throw new Exception("HTTP " + rsp.statusCode() + " " + new String(rsp.body()).trim());
    return new NHttpResponse(rsp.statusCode(), "", rsp.body());
  }

  /** The uri as sent: characters a URI cannot hold (quotes, spaces, ...) percent-encoded. */
  private static String escape(String uri)
  {
    StringBuilder s = new StringBuilder();
    for (char c : uri.toCharArray())
      s.append(c > ' ' && c < 127 && "\"<>{}|\\^`".indexOf(c) < 0 ? String.valueOf(c) : String.format("%%%02X", (int)c));
    return s.toString();
  }

  // Headers the JDK client sets itself.
  private static final Set<String> RESTRICTED = Set.of("content-length", "connection", "host");
  private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
  private final BHttpCommConfig config;
  private volatile boolean started;
}
