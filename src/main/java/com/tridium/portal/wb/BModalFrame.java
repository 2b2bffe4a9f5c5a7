/*
 * Frame whose openModal blocks the calling thread until closeModal is called from another thread,
 * coordinated by a private lock and open flag; closing the window calls cancel, which does nothing
 * here.
 */
package com.tridium.portal.wb;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BFrame;
import javax.baja.ui.event.BWindowEvent;

/**
 * BModalFrame is a frame that handles the modal behavior.
 */
public class BModalFrame
  extends BFrame
{

  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BModalFrame.class);  
  
  public BModalFrame()
  {
    setIconImage(BImage.make("module://icons/x16/workbench.png"));
  }
  
  public void center()
  {
    setScreenSizeToPreferredSize();
    setBoundsCenteredOnScreen();
    toFront();  
  }
  
  public void windowClosing(BWindowEvent event)
  {
    cancel();
  }  
  
  public void cancel()
  {
  }
  
  public void closeModal()
  {
    close();
    synchronized(modalLock)
    {
      open = false;
      modalLock.notifyAll();
    }
  }  

  public void openModal()
  {
    open();
    synchronized(modalLock)
    {
      open = true;
      // The loop waits again after a spurious wakeup or a logged interruption, returning only once
      // closeModal clears the flag.
      while(open)
      {
        try
        {
          modalLock.wait();
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }
  
  private Object modalLock = new Object();
  private boolean open;
}
