package com.tridium.videoDriver.camera;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraRpc;
import javax.baja.nre.annotations.Transport;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A station component whose view plays one camera picked from all the cameras of the station;
 * it keeps the camera viewed most recently.
 */
public class BVideoPlaybackChooser extends BComponent
{
  public static final Property mostRecentCameraViewed = newProperty(0, BOrd.NULL, null);
  public BOrd getMostRecentCameraViewed() { return (BOrd)get(mostRecentCameraViewed); }
  public void setMostRecentCameraViewed(BOrd v) { set(mostRecentCameraViewed, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoPlaybackChooser.class);

  /** Keeps the camera viewed for a user without admin write on this component. */
  @NiagaraRpc(transports = @Transport(type = javax.baja.nre.annotations.TransportType.fox))
  public void setMostRecentViewedRpc(BOrd cameraOrd, Context cx) { setMostRecentCameraViewed(cameraOrd); }

  /**
   * Callable over fox; returns the same shared cache.
   */
  @NiagaraRpc(transports = @Transport(type = javax.baja.nre.annotations.TransportType.fox))
  public BOrdList getAllCamerasUsingCacheRPC(Context cx) { return getAllCamerasUsingCache(); }

  /** The slot ords of the station's cameras, looked up again once the cache is 30 s old. */
  public BOrdList getAllCamerasUsingCache() { return allCameras(this); }

  static BOrdList allCameras(BComponent from)
  {
    // One cache for all choosers, guarded by its own lock, so concurrent callers walk the tree
    // once.
    synchronized (CACHE)
    {
      // A time of 0 means the cache is empty. Example: cached at 100000, a call at 130001 walks
      // again.
      if (cachedAt == 0 || Clock.ticks() - cachedAt > 30000L)
      {
        List<BOrd> ords = new ArrayList<>();
        // In a station the whole station is walked, whatever component asked; elsewhere the walk
        // starts at the caller.
        BComponent root = Sys.isStation() ? Sys.getStation() : from;
        collect(root, ords);
        CACHE[0] = BOrdList.make(ords.toArray(new BOrd[0]));
        cachedAt = Clock.ticks();
      }
      return CACHE[0];
    }
  }

  private static void collect(BComponent c, List<BOrd> ords)
  {
    // The walk goes on below a match, so cameras nested under cameras are found too.
    if (c instanceof BIVideoCamera) ords.add(c.getSlotPathOrd());
    for (BComponent k : c.getChildComponents()) collect(k, ords);
  }

  /**
   * Static, so every chooser shares the same list and age.
   */
  private static final BOrdList[] CACHE = new BOrdList[1];
  private static long cachedAt;
}
