// Stand-in for the framework's RTSP client (javax.baja.rtsp): an RTSP/1.0 session over TCP with the
// server at the URL's host and port (OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN); the media data
// comes interleaved on the same connection, read from getInputStream. UDP data ports are not
// opened here: the data port is sent in the SETUP's client ports only.
package javax.baja.rtsp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class RtspConnection
{
  /** uri: host[:port]/path, without the rtsp:// scheme; the port, when missing, is the control port. */
  public RtspConnection(String uri, int controlPort, int dataPort, boolean tcp)
  {
    this.uri = uri;
    this.controlPort = controlPort;
    this.dataPort = dataPort;
    this.tcp = tcp;
  }

  public void connect(String params) throws IOException
  {
    String hostPort = uri.contains("/") ? uri.substring(0, uri.indexOf('/')) : uri;
    int colon = hostPort.lastIndexOf(':');
    socket = new Socket(colon < 0 ? hostPort : hostPort.substring(0, colon), colon < 0 ? controlPort : Integer.parseInt(hostPort.substring(colon + 1)));
    request("OPTIONS", "");
    request("DESCRIBE", "Accept: application/sdp\r\n");
    request("SETUP", tcp ? "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n" : "Transport: RTP/AVP;unicast;client_port=" + dataPort + "-" + (dataPort + 1) + "\r\n");
  }

  public void play() throws IOException { request("PLAY", "Range: npt=0.000-\r\n"); }

  public void stop() throws IOException
  {
    if (socket == null) return;
    try { request("TEARDOWN", ""); } finally { socket.close(); socket = null; }
  }

  public InputStream getInputStream() throws IOException
  {
    if (socket == null) throw new IOException("RTSP connection not open");
    return socket.getInputStream();
  }

  public String getSession() { return session; }

  private void request(String method, String headers) throws IOException
  {
    OutputStream out = socket.getOutputStream();
    String req = method + " rtsp://" + uri + " RTSP/1.0\r\nCSeq: " + (++cseq) + "\r\n" + (session == null ? "" : "Session: " + session + "\r\n") + headers + "\r\n";
    out.write(req.getBytes(StandardCharsets.US_ASCII));
    out.flush();
    InputStream in = socket.getInputStream();
    String status = line(in);
    int length = 0;
    for (String h = line(in); !h.isEmpty(); h = line(in))
    {
      String name = h.substring(0, Math.max(0, h.indexOf(':'))).trim();
      String value = h.substring(h.indexOf(':') + 1).trim();
      if (name.equalsIgnoreCase("Content-Length")) length = Integer.parseInt(value);
      if (name.equalsIgnoreCase("Session")) session = value.split(";")[0];
    }
    in.readNBytes(length);
    if (!status.startsWith("RTSP/1.0 200")) throw new IOException(method + ": " + status);
  }

  private static String line(InputStream in) throws IOException
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    for (int c = in.read(); c != '\n'; c = in.read())
    {
      if (c < 0) throw new IOException("RTSP connection closed");
      if (c != '\r') b.write(c);
    }
    return b.toString(StandardCharsets.US_ASCII);
  }

  private final String uri;
  private final int controlPort, dataPort;
  private final boolean tcp;
  private Socket socket;
  private String session;
  private int cseq;
}
