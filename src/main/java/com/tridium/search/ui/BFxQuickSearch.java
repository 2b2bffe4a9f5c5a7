package com.tridium.search.ui;

import com.tridium.fox.session.FoxSession;
import com.tridium.fox.sys.BFoxConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.ui.fx.BFxWidget;
import com.tridium.ui.fx.FxUtil;
import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.shell.BViewTab;
import com.tridium.workbench.web.browser.BWebWidget;

import java.util.EnumSet;
import java.util.WeakHashMap;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;

import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.search.BSearchService;
import javax.baja.security.BPermissions;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.menu.BIQuickSearch;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbView;

public final class BFxQuickSearch
  extends BFxWidget
  implements BIQuickSearch
{

////////////////////////////////////////////////////////////////
// Types/Definition
////////////////////////////////////////////////////////////////

  public static final Type TYPE =  Sys.loadType(BFxQuickSearch.class);

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  // Lexicon
  private static final Lexicon lex  = Lexicon.make("search");

  // One quick search per shell; shells are held as weak keys
  private static final WeakHashMap<BWidgetShell, BFxQuickSearch> quickSearchMap = new WeakHashMap<>();

  // property set on the WebWidget each time a new quick search is submitted
  private static final String newSearchWebProperty = "newQuickSearchSubmission";

  // UI
  private StackPane pane        = new StackPane();
  private TextField queryField  = new TextField();
  private ImageView searchIcon  = FxUtil.getImage("magnifyingGlass");

  // Place holders
  private BWbShell shell; // the shell that contains this quick search

  /**
   * Watches the active tab after a search is submitted and sets/touches the new search
   * property on the WebWidget that shows the search view.
   */
  private TabSubscriber tabSubscriber = new TabSubscriber();

  /**
   * Keys currently held down in the search field, used to decide when the workbench
   * input is disabled while typing in the quick search field.
   */
  private EnumSet<KeyCode> keysPressed = EnumSet.noneOf(KeyCode.class);

////////////////////////////////////////////////////////////////
// BIQuickSearch Overrides
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType()
  {
    return TYPE;
  }

  /**
   * Builds the search field and icon once and returns the containing pane.
   */
  @Override
  public Node createNode()
  {
    // Guarded so repeated calls for the same shell reuse the built field and icon instead of
    // adding duplicate children or listeners.
    if (pane.getChildren().isEmpty())
    {
      queryField.setPrefSize(205, 20);
      queryField.setMinHeight(20);
      queryField.setPromptText(lex.getText("QuickSearch.defaultText"));
      queryField.setFocusTraversable(true);
      queryField.focusedProperty().addListener((observable, wasFocused, isFocused) -> {
        // Losing focus while keys are still held would skip the key-released handler, so input is
        // re-enabled here and the held set reset to keep it balanced.
        if (!isFocused && !keysPressed.isEmpty())
        {
          shell.getShellManager().enableInput();
          keysPressed.clear();
        }
      });
      queryField.setOnKeyReleased(keyEvent -> {
        keysPressed.remove(keyEvent.getCode());
        // Input comes back only when every held key is released, so overlapping keys such as Shift
        // plus a letter keep workbench input disabled throughout.
        if (keysPressed.isEmpty())
        {
          shell.getShellManager().enableInput();
        }
      });
      queryField.setOnKeyPressed((keyEvent -> {
        // only call disableInput once when the first key is pressed
        if (keysPressed.isEmpty())
        {
          shell.getShellManager().disableInput();
        }
        keysPressed.add(keyEvent.getCode());
        if (keyEvent.getCode() == KeyCode.ENTER)
        {
          // The typed text is slot-path escaped so characters in the query cannot break the ord
          // syntax; an empty field still submits a search with an empty query.
          String searchOrd = "service:search:SearchService|view:search:SearchWidget?query=" + SlotPath.escape(queryField.getText());
          // Made relative to the active ord so the search runs against the SearchService of the
          // station currently being viewed.
          BOrd ord = BOrd.make(shell.getActiveOrd(), searchOrd);
          BWidget.invokeLater(() -> {
            // Drops any watch left from an earlier submission so only the latest search marks its
            // view.
            tabSubscriber.unsubscribeAll();
            if (shell instanceof BNiagaraWbShell)
            {
              BViewTab tab = ((BNiagaraWbShell)shell).tab();
              if (tab != null)
              {
                BWbView view = tab.getView();
                if (view instanceof BWebWidget)
                {
                  // If the tab already shows a web widget it is flagged now; the tab is still
                  // watched in case the hyperlink replaces its content.
                  setNewSearchProperty((BWebWidget)view);
                  tabSubscriber.subscribe(view);
                }
                tabSubscriber.subscribe(tab);
              }
            }
            shell.hyperlink(ord);
          });
          // Moves focus off the field once a search is submitted.
          pane.requestFocus();
        }
      }));

      StackPane.setAlignment(searchIcon, Pos.CENTER_LEFT);
      StackPane.setMargin(searchIcon, new Insets(0, 0, 0, 7));
      pane.getChildren().addAll(queryField, searchIcon);
    }
    return pane;
  }

  /**
   * Determine if the quick search control should be visible/in use. Only return true if a SearchService
   * exists under the CurrentValue session (a FoxSession).
   */
  public boolean isQuickSearchEnabled(BWidget view)
  {
    if (!(view instanceof BWbEditor))
    {
      return false;
    }

    try
    {
      BISession session = ((BWbEditor)view).getCurrentValueSession();
      // Only Fox sessions carry the connection cache used below; any other session type hides the
      // control.
      if ((session == null) || !(session instanceof BFoxSession))
      {
        return false;
      }

      BFoxConnection connection = ((BFoxSession)session).getConnection();
      if (connection == null)
      {
        return false;
      }

      FoxSession foxSession = connection.session();
      if (foxSession == null)
      {
        return false;
      }

      // Check the cache to see if we've already resolved a SearchService on this connection
      return (Boolean)foxSession.getFromCache("isQuickSearchEnabled", key ->
      {
        OrdTarget searchTarget = BOrd.make(session.getAbsoluteOrd(), "service:search:SearchService").resolve((BObject)session);
        BPermissions permissions = searchTarget.getPermissionsForTarget();

        // operator invoke and read permissions are both required
        if (!permissions.hasOperatorInvoke() || !permissions.hasOperatorRead())
        {
          return false;
        }
        BSearchService searchService = (BSearchService)searchTarget.get();
        // Leased before isOperational so the service state has been loaded from the station.
        searchService.lease();
        if (searchService.isOperational())
        {
          return true;
        }
        return false;
      });
    }
    catch(Exception e)
    {
      // Any failure while resolving or casting the service hides the control.
      return false;
    }
  }
  
  /**
   * Ensures that a unique instance of BFxQuickSearch is created for each window and ensures it maintains
   * the same widget and node each time it is called so that it gets installed smoothly along with the
   * toolbar.
   */
  @Override
  public BWidget asGlobalWidget(BWidget view, String id)
  {
    BFxQuickSearch quickSearchWidget;
    synchronized (quickSearchMap)
    {
      // Keyed by the widget shell, so every view in one window shares one instance and its nodes,
      // which keeps the toolbar install stable.
      quickSearchWidget = quickSearchMap.get(view.getShell());
      if (quickSearchWidget == null)
      {
        quickSearchWidget = new BFxQuickSearch();
        quickSearchMap.put(view.getShell(), quickSearchWidget);
      }
      // Refreshed on every call so the instance always points at the current workbench shell.
      quickSearchWidget.shell = BWbShell.getWbShell(view);
      // Ids derive from the given id, e.g. "qs" gives "qs-container", "qs" and "qs-icon".
      quickSearchWidget.pane.setId(id + "-container");
      quickSearchWidget.queryField.setId(id);
      quickSearchWidget.searchIcon.setId(id + "-icon");
    }
    return quickSearchWidget;
  }


////////////////////////////////////////////////////////////////
// Private Utility Methods
////////////////////////////////////////////////////////////////

  private static void setNewSearchProperty(BWebWidget w)
  {
    Property p = w.getProperty(newSearchWebProperty);
    // Setting TRUE on an existing property that is already TRUE may raise no change, so
    // TabSubscriber also reacts to id 2 events on this slot.
    if (p != null)
    {
      w.set(p, BBoolean.TRUE);
    }
    else
    {
      // Flags used when the property is first added to the widget; set only here.
      int f = 1073741831;
      w.add(newSearchWebProperty, BBoolean.TRUE, f);
    }
  }

////////////////////////////////////////////////////////////////
// Private Inner Class
////////////////////////////////////////////////////////////////

  static class TabSubscriber
    extends Subscriber
  {
    public void event(BComponentEvent event)
    {
      // Handles a change of the tab's content slot: once the new content is a web widget it is
      // flagged and all watches end.
      if ((event.getId() == 0) && BViewTab.content.equals(event.getSlot()))
      {
        BComponent tab = event.getSourceComponent();
        if (tab != null)
        {
          BValue content = tab.get(BViewTab.content);
          if (content instanceof BWebWidget)
          {
            setNewSearchProperty((BWebWidget)content);
            unsubscribeAll();
          }
        }
      }
      else if ((event.getId() == 2) && newSearchWebProperty.equals(event.getSlotName()))
      {
        BComponent view = event.getSourceComponent();
        if (view instanceof BWebWidget)
        {
          setNewSearchProperty((BWebWidget)view);
          unsubscribeAll();
        }
      }
    }
  }
}
