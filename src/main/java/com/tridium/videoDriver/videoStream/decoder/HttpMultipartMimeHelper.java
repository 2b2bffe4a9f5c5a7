package com.tridium.videoDriver.videoStream.decoder;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads an HTTP multipart stream up to the content of its next part: past the boundary line and
 * the part's header lines. A part that starts with an HTTP status line carries that status; any
 * other part is content (status 200).
 */
public class HttpMultipartMimeHelper
{
  public HttpMultipartMimeHelper(InputStream in, String boundary) throws IOException
  {
    this.in = in;
    // With no boundary, the first non-empty line counts as the boundary line. Otherwise lines are
    // compared trimmed, and everything before the match is skipped.
    String mark = boundary == null ? null : boundary.trim();
    String line;
    do
    {
      line = readLine();
      // A stream that ends before the boundary is an EOFException, not an empty part.
      if (line == null) throw new EOFException();
    }
    while (mark == null ? line.isEmpty() : !line.trim().equals(mark));

    while ((line = readLine()) != null && !line.isEmpty())
    {
      // Only the first HTTP/ line is the status line; any later one is read as a header.
      if (statusLine == null && line.startsWith("HTTP/")) statusLine = new StatusLine(line);
      else
      {
        int colon = line.indexOf(':');
        if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Type"))
          contentType = line.substring(colon + 1).trim();
      }
    }
    // The headers must end with a blank line. Ending before it is an EOFException; otherwise the
    // stream is left at the part's content.
    if (line == null) throw new EOFException();
    if (statusLine == null) statusLine = new StatusLine("HTTP/1.1 200 OK");
  }

  public StatusLine getStatusLine() { return statusLine; }
  /** The part's Content-Type, or null. */
  public String getContentType() { return contentType; }

  private String readLine() throws IOException
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    // Reads one byte at a time, so nothing past the line is consumed. CRs are dropped, so CRLF and
    // LF both end a line. ISO-8859-1 turns each byte into one char.
    for (int c; (c = in.read()) != '\n';)
    {
      // At end of stream, an unfinished last line is still returned; only an empty one gives null.
      if (c < 0) return b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
      if (c != '\r') b.write(c);
    }
    return b.toString(StandardCharsets.ISO_8859_1);
  }

  /** An HTTP status line: version, code and reason. */
  public static class StatusLine
  {
    StatusLine(String line)
    {
      String[] parts = line.split(" ", 3);
      // The code is the second word, e.g. 200 from "HTTP/1.1 200 OK". No second word gives 0, and
      // a non-numeric one throws NumberFormatException.
      code = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
    }

    public int getStatusCode() { return code; }

    private final int code;
  }

  private final InputStream in;
  private StatusLine statusLine;
  private String contentType;
}
