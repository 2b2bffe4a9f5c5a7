/*
 * Provides a workbench side bar that shows a web widget for the SearchService of the station
 * behind the shell's active ord. getWebWidgetOrdTarget returns that service's target or null.
 * getUnavailableContentText supplies the lexicon message for when no service is available. Once
 * the widget starts, the browser canvas's content key listener is cleared.
 */
package com.tridium.search.ui;

import com.tridium.search.ux.BSearchWidget;
import com.tridium.ui.swing.BSwingWidget;
import com.tridium.workbench.web.browser.BWebBrowser;
import com.tridium.workbench.web.browser.BWebWbSideBar;
import com.tridium.workbench.web.browser.BWebWidget;

import javax.baja.agent.AgentInfo;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.search.BSearchService;
import javax.baja.security.BPermissions;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * BSearchSideBar is a workbench side bar that shows the search widget of the
 * active station's SearchService.
 */
public class BSearchSideBar
  extends BWebWbSideBar
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSearchSideBar.class);

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  protected AgentInfo getWebWidgetAgentInfo()
  {
    return BSearchWidget.TYPE.getTypeInfo().getAgentInfo();
  }

  /**
   * Returns null unless all of these hold: a shell exists, it has an active target, the user has
   * both operator invoke and operator read on the SearchService, and the leased service reports
   * operational. Any resolve or cast failure also yields null.
   */
  protected OrdTarget getWebWidgetOrdTarget()
  {
    OrdTarget searchServiceTarget = null;

    BWbShell shell = getWbShell();
    if( shell != null )
    {
      OrdTarget activeTarget =  shell.getActiveOrdTarget();
      if( activeTarget != null )
      {
        // The service ord is appended to the active target's ord, so the lookup reaches the same
        // station as the current view.
        BOrd searchProviderOrd = BOrd.make(activeTarget.getOrd(),"service:search:SearchService");
        try
        {
          searchServiceTarget = searchProviderOrd.resolve(activeTarget.get());
          BPermissions perm = searchServiceTarget.getPermissionsForTarget();
          if (perm.hasOperatorInvoke() && perm.hasOperatorRead() )
          {
            BSearchService ss = (BSearchService)searchServiceTarget.get();
            // The service is leased before isOperational is read, so the state comes from a leased
            // component.
            ss.lease();
            if (!ss.isOperational())
              searchServiceTarget = null;
          }
          else
          {
            searchServiceTarget = null;
          }
        }
        catch(Exception err)
        {
          searchServiceTarget = null;
        }
      }
    }

    return searchServiceTarget;
  }

  protected String getUnavailableContentText()
  {
    return unavailableText;
  }

 /**
  * Removes the content key listener from the web browser's transfer widget.
  */
  @Override
  public void webWidgetStarted(BWebWidget widget)
  {
    super.webWidgetStarted(widget);

    try
    {
      BWebBrowser browser = (BWebBrowser)getBrowser().get();
      // Either cast can throw if the browser or canvas is of another type, and the catch swallows
      // that so starting the widget is not interrupted.
      BSwingWidget webCanvas = (BSwingWidget)browser.getTransferWidget();
      webCanvas.setContentKeyListener(null);
    }
    catch( Throwable err ) {}
  }

  static final Lexicon lex = Lexicon.make("search");
  /**
   * The message is looked up once, when the class loads.
   */
  static final String unavailableText = lex.getText("SearchSideBar.error.noSearchService");
}
