/*
 * A button that fires a press event on a topic through mgrWidget, repeats it while held, and fires
 * a release event when let go. mousePressed fires once and schedules the checkMouseStillPressed
 * action after keepDownInterval. That action only queues work on a static worker shared by all
 * instances. The queued asyncCheckMouseStillPressed either fires the press again and reschedules,
 * or fires the release event. The ticket field is shared by these methods, which synchronize on
 * the button. The no-argument constructor leaves topic and both event values null.
 */
package com.tridium.videoDriver.ui.holdDownButton;

import javax.baja.gx.BImage;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.util.Queue;
import javax.baja.util.Worker;

/**
 *  Button that keeps firing its pressed event while it is held down.
 */
public class BHoldDownButton extends BButton 
{
   //////////////////////////////////////////////////////////////////
   // Property "keepDownInterval"
   //////////////////////////////////////////////////////////////////
   
   /*
    * Once the button is held down, keepDownInterval is the time at which
    * the button will be continue to be fired if the button is held down.
    * This is required since once the button is pressed it won't be fired again.
    */
   public static final Property keepDownInterval = newProperty(0, BRelTime.make(1 * 1000L), BFacets.make(BFacets.make("showMilliseconds", BBoolean.TRUE),BFacets.make("min", BRelTime.make(100L))));
   
   /**
    * Get the <code>keepDownInterval</code> property.
    * @see #keepDownInterval
    */
   public BRelTime getKeepDownInterval() { return (BRelTime)get(keepDownInterval); }
   
   /**
    * Set the <code>keepDownInterval</code> property.
    * @see #keepDownInterval
    */
   public void setKeepDownInterval(BRelTime v) { set(keepDownInterval,v,null); }
   
   //////////////////////////////////////////////////////////////////
   // Action "checkMouseStillPressed"
   //////////////////////////////////////////////////////////////////
   
   /**
    * checkMouseStillPressed action.
    * @see #doCheckMouseStillPressed()
    */
   public static final Action checkMouseStillPressed = newAction(0,null);
   
   /**
    * Invoke the <code>checkMouseStillPressed</code> action.
    * @see #doCheckMouseStillPressed()
    */
   public void checkMouseStillPressed() { invoke(checkMouseStillPressed,null,null); }
   
   //////////////////////////////////////////////////////////////////
   // Type
   //////////////////////////////////////////////////////////////////
   
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BHoldDownButton.class);
   
   //////////////////////////////////////////////////////////////////
   // Attributes, Construction
   //////////////////////////////////////////////////////////////////
   
   public final BWidget mgrWidget;
   /**
    * Stored as a Slot but cast to Topic each time an event is fired.
    */
   public final Slot topic;
   public final BValue mousePressedEvt;
   public final BValue mouseReleasedEvt;
   
   public BHoldDownButton()
   {
      // The button is its own manager here, with no topic or event values.
      mgrWidget            = this;
      topic                = null;
      mousePressedEvt      = null;
      mouseReleasedEvt     = null;
      
      // Every constructor ends with this empty hook, after all fields are set.
      initVisual();
   }
   
   public BHoldDownButton(BWidget mgr, Topic t, BValue mousePressedArg, BValue mouseReleasedArg, String buttonText,
                          BImage buttonImage)
   {
      super(buttonImage, buttonText);
      
      // A null manager makes the button fire events on itself.
      if(mgr ==null)
         mgrWidget         = this;
      else
         mgrWidget         = mgr;
      
      topic                = t;
      mousePressedEvt      = mousePressedArg;
      mouseReleasedEvt     = mouseReleasedArg;
      
      initVisual();
   }
   
   public BHoldDownButton(BWidget mgr, Topic t, BValue mousePressedArg, BValue mouseReleasedArg, String buttonText)
   {
      super(buttonText);
      
      if(mgr ==null)
         mgrWidget         = this;
      else
         mgrWidget         = mgr;
      
      topic                = t;
      mousePressedEvt      = mousePressedArg;
      mouseReleasedEvt     = mouseReleasedArg;
      
      initVisual();
   }
   
   public BHoldDownButton(BWidget mgr, Topic t, BValue mousePressedArg, BValue mouseReleasedArg, BImage buttonImage)
   {
      super(buttonImage);
      
      if(mgr ==null)
         mgrWidget         = this;
      else
         mgrWidget         = mgr;
      
      topic                = t;
      mousePressedEvt      = mousePressedArg;
      mouseReleasedEvt     = mouseReleasedArg;
      
      initVisual();
   }
   
   public BHoldDownButton(BWidget mgr, Topic t, BValue mousePressedArg, BValue mouseReleasedArg)
   {
      if(mgr ==null)
         mgrWidget         = this;
      else
         mgrWidget         = mgr;
      
      topic                = t;
      mousePressedEvt      = mousePressedArg;
      mouseReleasedEvt     = mouseReleasedArg;
      
      initVisual();
   }
   
   //////////////////////////////////////////////
   // Operations
   //////////////////////////////////////////////
   
   protected void initVisual()
   {
   }
   
   public synchronized void mousePressed(BMouseEvent event)
   {
      super.mousePressed(event);
      
      // A pending check is cancelled so a second press does not start a second repeat chain.
      if(checkMouseStillPressedTicket != null)
      {
         checkMouseStillPressedTicket.cancel();
      }
      
   
      mgrWidget.fire((Topic)topic, mousePressedEvt);
      
      // Example: with the default 1000 ms interval, holding for 2.5 s fires press at about 0, 1
      // and 2 s, then release at 2.5 s; the property's facets set a 100 ms minimum.
      checkMouseStillPressedTicket = Clock.schedule(this, getKeepDownInterval(), checkMouseStillPressed, null);
   }
   
   public void doCheckMouseStillPressed()
   {
      // The clock-driven action only enqueues the check; the check itself runs on the shared
      // worker thread.
      videoButtonQueue.enqueue(new Runnable()
        { 
           public void run()
           { 
              asyncCheckMouseStillPressed(); 
           } 
        }); 
   }
   
   public synchronized void asyncCheckMouseStillPressed()
   { 
      // If the button is no longer pressed when the check runs, the release event is fired here
      // instead of rescheduling.
      if(isPressed())
      {
         mgrWidget.fire((Topic)topic, mousePressedEvt);
         checkMouseStillPressedTicket = Clock.schedule(this, getKeepDownInterval(), checkMouseStillPressed, null);
      }
      else 
      { 
         mgrWidget.fire((Topic)topic, mouseReleasedEvt);
      }
   }
   
   public synchronized void mouseReleased(BMouseEvent event)
   {
      // Cancelling stops the next repeat; release is fired here only if a check was ever
      // scheduled.
      if(checkMouseStillPressedTicket != null)
      {
         checkMouseStillPressedTicket.cancel();
         
         mgrWidget.fire((Topic)topic, mouseReleasedEvt);
      }
      
      super.mouseReleased(event);
   }
   
   //////////////////////////////////////////////
   // Attributes
   //////////////////////////////////////////////

   public Clock.Ticket checkMouseStillPressedTicket = null;

   //Thread that handles queued short-term jobs
   public static Queue         videoButtonQueue  = new Queue();
   /**
    * One queue and worker are shared by all buttons, and the worker is started once when the class
    * loads.
    */
   public static Worker        videoButtonWorker = new Worker(videoButtonQueue);

   static { videoButtonWorker.start("BHoldDownButton:worker"); }

}
