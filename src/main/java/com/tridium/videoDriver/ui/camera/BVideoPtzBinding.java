/*
 * Passes each widget event to the bound object by matching the target's control interface with the
 * event's enum type: pan/tilt, zoom, focus or iris. Pan/tilt and zoom calls each run on a new
 * thread, while focus and iris calls run on the calling thread. Any event that matches no pair
 * goes to the superclass handling.
 */
package com.tridium.videoDriver.ui.camera;

import com.tridium.videoDriver.camera.control.BIVideoFocusControl;
import com.tridium.videoDriver.camera.control.BIVideoIrisControl;
import com.tridium.videoDriver.camera.control.BIVideoPanTiltControl;
import com.tridium.videoDriver.camera.control.BIVideoZoomControl;
import com.tridium.videoDriver.enums.BVideoFocusEnum;
import com.tridium.videoDriver.enums.BVideoIrisEnum;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.enums.BVideoZoomEnum;

import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.UnboundException;

/**
 * Binds widget events with a video device, afterwhich upon firing, the video
 * device is panned/tilted, zoomed, focused or has its iris adjusted.
 * <p>
 * Related topic: move.
 */
public class BVideoPtzBinding
        extends BBinding
{
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BVideoPtzBinding.class);

  @Override
  public boolean firedOnWidget( Topic topic, BValue event, Context cx )
  {
    try
    {
      // get() throws UnboundException when the binding has no target; the catch below turns that
      // into the superclass fallback.
      BObject target = get();

      if( target != null )
      {
        // The target must implement the interface and the event must be of the matching enum, so a
        // pan/tilt event sent to a zoom-only target falls through.
        if( target instanceof BIVideoPanTiltControl && event instanceof BVideoPanTiltEnum )
        {
          final BIVideoPanTiltControl panTiltCapableTarget = (BIVideoPanTiltControl)target;

          // A fresh thread per event lets the widget's event handling return at once without
          // waiting for the device call.
          new Thread()
          {
            @Override
            public void run()
            {
              panTiltCapableTarget.move( (BVideoPanTiltEnum)event );
            }
          }.start();
          return true;
        }
        else if( target instanceof BIVideoZoomControl && event instanceof BVideoZoomEnum )
        {
          final BIVideoZoomControl zoomableTarget = (BIVideoZoomControl)target;

          new Thread()
          {
            @Override
            public void run()
            {
              zoomableTarget.zoom( (BVideoZoomEnum)event );
            }
          }.start();
          return true;
        }
        else if( target instanceof BIVideoFocusControl && event instanceof BVideoFocusEnum )
        {
          // Unlike pan/tilt and zoom, this call blocks the caller until focusControl returns.
          BIVideoFocusControl focusableTarget = (BIVideoFocusControl)target;
          focusableTarget.focusControl( (BVideoFocusEnum)event );
          return true;
        }
        else if( target instanceof BIVideoIrisControl && event instanceof BVideoIrisEnum )
        {
          BIVideoIrisControl irisableTarget = (BIVideoIrisControl)target;
          irisableTarget.irisControl( (BVideoIrisEnum)event );
          return true;
        }
      }
    }
    catch( UnboundException e )
    {
    // Unbound target; fall through to the default handling.
    }
    // Reached for a null or unbound target, or when no interface and event pair matched.
    return super.firedOnWidget( topic, event, cx );
  }
}
