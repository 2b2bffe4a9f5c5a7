// The stand-in camera's decoder (the driver part a camera's module brings): the generic MJPEG
// decoder, reading each frame's time index from its JPEG comment and counting the frames it decoded.
package videoStandIn;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

import javax.baja.sys.BAbsTime;

import com.tridium.videoDriver.ui.videoStream.decoder.GenericMjpegDecoder;
import com.tridium.videoDriver.videoStream.decoder.VidFrame;

public class CameraDecoder extends GenericMjpegDecoder
{
  protected void processJpegComment(VidFrame vf, byte[] buffer, int from, int len)
  {
    String c = new String(buffer, from, len, StandardCharsets.ISO_8859_1);
    if (c.startsWith("timeIndex=")) vf.timeIndex = BAbsTime.make(Long.parseLong(c.substring(10).trim()));
  }

  public void decodeFrame(VidFrame vf)
  {
    super.decodeFrame(vf);
    framesDecoded.incrementAndGet();
  }

  public long getFramesDecoded() { return framesDecoded.get(); }

  private final AtomicLong framesDecoded = new AtomicLong();
}
