// Stand-in for a network camera's HTTP video service (a device, not this tree's code): on loopback it
// serves /video.mjpg as an HTTP multipart MJPEG stream (or, with ?raw, plain concatenated JPEGs) of
// small generated JPEG frames. Each frame carries its time index in a JPEG comment
// ("timeIndex=<millis>"): live frames the time they are made; playback (?type=play|fastFwd|...&time=MILLIS
// &speed=N) frames from that time on, moving at the speed (backward when rewinding); pause sends
// one frame. It keeps in memory the requests it took and the frames it sent.
package videoStandIn;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public final class CameraServer
{
  public CameraServer(int port) throws IOException
  {
    server = new ServerSocket();
    server.setReuseAddress(true);
    server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
    Thread t = new Thread(this::accept, "CameraServer:" + port);
    t.setDaemon(true);
    t.start();
  }

  public int getPort() { return server.getLocalPort(); }
  public long getFramesSent() { return framesSent.get(); }
  public synchronized List<String> getRequests() { return new ArrayList<>(requests); }
  /** Stops listening and ends the streams being sent. */
  public void close() throws IOException
  {
    server.close();
    synchronized (clients) { for (Socket c : clients) c.close(); clients.clear(); }
  }

  private void accept()
  {
    while (!server.isClosed())
    {
      try
      {
        Socket s = server.accept();
        synchronized (clients) { clients.add(s); }
        Thread t = new Thread(() -> serve(s), "CameraServer:stream");
        t.setDaemon(true);
        t.start();
      }
      catch (IOException e) { return; }
    }
  }

  private void serve(Socket s)
  {
    try (Socket socket = s; OutputStream out = socket.getOutputStream())
    {
      String line = readLine(socket.getInputStream());
      while (true) { String h = readLine(socket.getInputStream()); if (h == null || h.isEmpty()) break; }
      String[] parts = line == null ? new String[0] : line.split(" ");
      String target = parts.length > 1 ? parts[1] : "";
      synchronized (this) { requests.add(target); }
      String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
      Map<String, String> q = query(target);
      if (!path.equals("/video.mjpg"))
      {
        out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        return;
      }
      boolean raw = q.containsKey("raw");
      String type = q.getOrDefault("type", "live");
      long time = q.containsKey("time") ? Long.parseLong(q.get("time")) : System.currentTimeMillis();
      int speed = Integer.parseInt(q.getOrDefault("speed", "1"));
      int interval = 1000 / Integer.parseInt(q.getOrDefault("fps", "10"));
      out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + (raw ? "video/x-motion-jpeg" : "multipart/x-mixed-replace; boundary=" + BOUNDARY) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
      int step = type.equals("fastFwd") ? 4 * speed : type.equals("slowFwd") ? 1 : type.equals("fastRew") ? -4 * speed : type.equals("slowRew") ? -1 : speed;
      for (int n = 0; !socket.isClosed(); n++)
      {
        long index = type.equals("live") ? System.currentTimeMillis() : time + (long)n * interval * step / (type.startsWith("slow") ? 4 : 1);
        byte[] jpeg = frame(n, index);
        if (!raw)
          out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(jpeg);
        if (!raw) out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        framesSent.incrementAndGet();
        if (type.equals("pause")) break;
        Thread.sleep(interval);
      }
    }
    catch (IOException | InterruptedException | RuntimeException e) { /* the viewer went away */ }
  }

  /** A 160x120 JPEG showing the frame number, with the time index in a comment segment after SOI. */
  static byte[] frame(int n, long timeIndex) throws IOException
  {
    BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(new Color(40, 40 + n % 200, 90));
    g.fillRect(0, 0, 160, 120);
    g.setColor(Color.WHITE);
    g.drawString("frame " + n, 10, 60);
    g.dispose();
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    ImageIO.write(img, "jpg", b);
    byte[] jpeg = b.toByteArray();
    byte[] comment = ("timeIndex=" + timeIndex).getBytes(StandardCharsets.ISO_8859_1);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(jpeg, 0, 2);
    out.write(0xFF); out.write(0xFE);
    out.write((comment.length + 2) >> 8); out.write((comment.length + 2) & 0xFF);
    out.write(comment);
    out.write(jpeg, 2, jpeg.length - 2);
    return out.toByteArray();
  }

  private static Map<String, String> query(String target)
  {
    Map<String, String> q = new LinkedHashMap<>();
    int i = target.indexOf('?');
    if (i >= 0)
      for (String p : target.substring(i + 1).split("&"))
        if (!p.isEmpty()) q.put(p.contains("=") ? p.substring(0, p.indexOf('=')) : p, p.contains("=") ? p.substring(p.indexOf('=') + 1) : "");
    return q;
  }

  private static String readLine(InputStream in) throws IOException
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    for (int c; (c = in.read()) != '\n';)
    {
      if (c < 0) return b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
      if (c != '\r') b.write(c);
    }
    return b.toString(StandardCharsets.ISO_8859_1);
  }

  static final String BOUNDARY = "frame";
  private final ServerSocket server;
  private final AtomicLong framesSent = new AtomicLong();
  private final List<String> requests = new ArrayList<>();
  private final List<Socket> clients = new ArrayList<>();
}
