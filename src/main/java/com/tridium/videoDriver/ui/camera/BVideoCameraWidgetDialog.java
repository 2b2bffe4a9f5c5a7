package com.tridium.videoDriver.ui.camera;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.workbench.view.BWbView;

/**
 * Dialog to contain live PTZ video
 */
public class BVideoCameraWidgetDialog extends BDialog
{
	/*-
	 class BVideoCameraWidgetDialog
	 {
	 }
	- */
	
	/**
	 * Empty constructor
	 */
	public BVideoCameraWidgetDialog()
	{
		super();
	}
	
	/**
	 * Constructor
	 * @param videoCameraWidget
	 * @param title
	 * @param modal
	 * @param content
	 */
	public BVideoCameraWidgetDialog(BVideoCameraWidget videoCameraWidget, String title, boolean modal, BVideoLayerPane content)
	{
		super(videoCameraWidget, title, modal, content);
	}
	
	public void windowClosing(BWindowEvent evt)
	{
		// The superclass handles closing first. Then the live view added under "liveView" by
		// showPtzDialog is shut down.
		super.windowClosing(evt);
		BVideoLayerPane videoLayerPane = (BVideoLayerPane)getContent();
		if(videoLayerPane != null)
		{
			// The cast assumes the "liveView" child is a BWbView, as it is when showPtzDialog adds
			// it.
			BWbView view = (BWbView)videoLayerPane.get("liveView");
			if(view != null)
			{
				view.fw(402);
				view.deactivated();
			}
		}
	}

	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoCameraWidgetDialog.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
