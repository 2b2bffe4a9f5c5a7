// Stand-in for a video driver's display, a monitor wall (a device, not this tree's code): it keeps the
// layout it was switched to, the cameras mapped into it and the playback time it was sent to, as its
// view asks it over RPC or an alarm recipient asks it directly.
package videoStandIn;

import com.tridium.videoDriver.display.BIVideoDisplay;
import com.tridium.videoDriver.display.BIVideoDisplayDeviceExt;
import com.tridium.videoDriver.display.BIVideoDisplayLayout;
import com.tridium.videoDriver.display.BVideoDisplayMultistream;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraRpc;
import javax.baja.nre.annotations.Transport;
import javax.baja.nre.annotations.TransportType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.space.BISpaceNode;

public class BDisplay extends BComponent implements BIVideoDisplay, BISpaceNode
{
  public static final Property multistream = newProperty(0, new BVideoDisplayMultistream(), null);
  public static final Property shownLayout = newProperty(Flags.READONLY, "", null);
  public static final Property shownCameras = newProperty(Flags.READONLY, "", null);
  public static final Property playbackTime = newProperty(Flags.READONLY, "", null);

  public BVideoDisplayMultistream getVideoDisplayMultistream() { return (BVideoDisplayMultistream)get(multistream); }
  public BIVideoDisplayDeviceExt getDisplayDeviceExt() { return (BIVideoDisplayDeviceExt)getParent(); }

  public void switchToLayout(BIVideoDisplayLayout layout) { setString(shownLayout, ((BObject)layout).toString(), null); }
  public void mapCamerasToLayout(BOrd[] cameras, BIVideoDisplayLayout layout)
  {
    setString(shownLayout, ((BObject)layout).toString(), null);
    setString(shownCameras, String.join(", ", java.util.Arrays.stream(cameras).filter(o -> !o.isNull()).map(BOrd::toString).toArray(String[]::new)), null);
  }
  public void gotoPlaybackTime(BAbsTime time) { setString(playbackTime, time.toString(), null); }

  @NiagaraRpc(transports = @Transport(type = TransportType.fox))
  public void switchToLayout(BIVideoDisplayLayout layout, Context cx) { switchToLayout(layout); }

  /** The view's call: the args hold the cameras' ords and the layout. */
  @NiagaraRpc(transports = @Transport(type = TransportType.fox))
  public void mapCamerasToLayout(BComponent args, Context cx)
  {
    mapCamerasToLayout(((BOrdList)args.get("ords")).toArray(), (BIVideoDisplayLayout)args.get("layout"));
  }

  public static final Type TYPE = Sys.loadType(BDisplay.class);
  public Type getType() { return TYPE; }
}
