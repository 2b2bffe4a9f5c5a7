/*
 * Shows a video display's multistream in the inherited multistream viewer and pushes layout and
 * camera choices back to the display through silent Fox RPCs. Loading always sends switchToLayout.
 * Saving sends it only when the layout ordinal differs from lastLayoutOrdinal. Both send
 * mapCamerasToLayout with the viewer's camera ords. Layout switching is skipped for a display that
 * is a disabled device.
 */
package com.tridium.videoDriver.ui.display;

import com.tridium.fox.util.FoxRpcUtil;
import com.tridium.videoDriver.display.BIVideoDisplay;
import com.tridium.videoDriver.display.BIVideoDisplayLayout;
import com.tridium.videoDriver.display.BVideoDisplayMultistream;
import com.tridium.videoDriver.ui.multistream.BVideoMultistreamViewer;

import java.util.logging.Level;

import javax.baja.driver.BDevice;
import javax.baja.naming.BOrdList;
import javax.baja.security.BPermissions;
import javax.baja.space.BISpaceNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BVideoDisplayView provides the UI for a video display
 *  and multistream media.
 *
 */
public class BVideoDisplayView extends BVideoMultistreamViewer
{
    //////////////////////////////////////////////////////////////////
    // Type
    //////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BVideoDisplayView.class);

   /**
   *  In response to loadValue, this method will load the multiView
   *  into this BVideoMultistreamViewer.
   */
   protected void doLoadValue(BObject arg, Context context)
   throws Exception
   {
      this.videoDisplay  = (BIVideoDisplay)arg;
      // A non-component display is still stored, but nothing is loaded into the viewer.
      if(!(videoDisplay instanceof BComponent))
         return;
      
      BVideoDisplayMultistream  vdm = videoDisplay.getVideoDisplayMultistream();
      // The multistream is leased before its layout is read, so the values it shows are current.
      vdm.lease();
      super.doLoadValue(vdm, context);
      // The ordinal is recorded before the initial update, so the first save compares against the
      // loaded layout.
      lastLayoutOrdinal = vdm.getLayout().getOrdinal();
      updateVideoDisplay(true);
      
   }

   protected BObject doSaveValue(BObject value, Context context)
      throws Exception
   {
      // The view saves into the display's own multistream, then pushes the result; the value
      // passed in is returned as is.
      super.doSaveValue(videoDisplay.getVideoDisplayMultistream(), context);
      updateVideoDisplay(false);
      return(value);
   }


   public void drawMultistreamViewer()
   {
      super.drawMultistreamViewer();

      BPermissions displayPermissions = 
         getCurrentValue().asComponent().getPermissions( getCurrentContext());
      // Unless the user has admin write on the current value, the left pane is disabled after the
      // parent draws it.
      if(!displayPermissions.hasAdminWrite())
      {
         mainLeftPane.setEnabled(false);
      }

   }
   
   protected void updateVideoDisplay(boolean init)
   {
      BVideoDisplayMultistream vdm   = videoDisplay.getVideoDisplayMultistream();
      vdm.lease();
      BFrozenEnum layout             = vdm.getLayout();
      // A layout enum that is not a BIVideoDisplayLayout skips both RPCs.
      if (!(layout instanceof BIVideoDisplayLayout))
         return;
      
      BIVideoDisplayLayout displayLayout  = (BIVideoDisplayLayout)layout;
      ((BComponent)videoDisplay).getComponentSpace();
      
      // With init true, layoutChanged is not called, which is fine because doLoadValue has just
      // set lastLayoutOrdinal.
      if (init || layoutChanged())
      {
         FoxRpcUtil.doSilentRpc((BISpaceNode)videoDisplay, "switchToLayout", new Object[]{displayLayout});
      }
      
      // The camera ords and layout are packed into one component, which is passed as the single
      // RPC argument.
      BOrdList ordList  = BOrdList.make(multistreamViewerCameraOrds);
      BComponent args   = new BComponent();
      args.add("ords", ordList);
      args.add("layout", layout);
      FoxRpcUtil.doSilentRpc((BISpaceNode)videoDisplay, "mapCamerasToLayout", new Object[]{args});
   }
   
   private boolean layoutChanged()
   {
      BVideoDisplayMultistream vdm  = videoDisplay.getVideoDisplayMultistream();
      vdm.lease();
      // Example: last ordinal 2, now 4, returns true and stores 4, so an immediate second call
      // returns false.
      int   newLayoutOrdinal        = vdm.getLayout().getOrdinal();
      if (newLayoutOrdinal != lastLayoutOrdinal)
      {
         lastLayoutOrdinal = newLayoutOrdinal;
         return(true);
      }
      
      return(false);
   }

   /**
    * Check to see if the Device is enabled before switching the layout
    */
   public void doSwitchVideoLayout()
   {
      // Only displays that are BDevices are checked; other displays always switch.
      if (videoDisplay instanceof BDevice)
      {
         BDevice videoDisplayDevice = (BDevice)videoDisplay;
         if(!videoDisplayDevice.getEnabled())
         {
           if( log.isLoggable(Level.FINE) ) log.fine("Video Display is disabled");
           return;
         }
      }
      super.doSwitchVideoLayout();
   }

   //////////////////////////////////////////////////////////////////
   // Attributes
   //////////////////////////////////////////////////////////////////
   protected BIVideoDisplay videoDisplay;
   private int lastLayoutOrdinal;
   

}
