/*
 * Modal dialog that lists video events in a two-column table (time index, description) and lets
 * the user page through them, jump to a chosen time, and pick one to play. Each navigation command
 * disables the tools, shows a loading message, records the anchor time in mostRecentEpicenter and
 * hands the request to the EventPlayback view. Results come in only through updateEventList, which
 * shows the table and re-enables the tools, or updateEventListFailed, which shows the fault text.
 * Selecting a row, by the select command or a double click, passes that event to playEvent and
 * closes the dialog. The inner table classes read eventTableArray directly.
 */
package com.tridium.videoDriver.ui.camera;

import com.tridium.ui.theme.Theme;
import com.tridium.videoDriver.event.BVideoEvent;
import com.tridium.videoDriver.event.BVideoEventRecall;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BVideoEventChooser
  extends BDialog
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoEventChooser.class);

  public BVideoEventChooser() {}

  public BVideoEventChooser(BWidget parentWidget, BVideoEventRecall driverEventRecallComponent, EventPlayback eventPlaybackView)
  {
    super(parentWidget, LEX.getText("VideoEventChooser.title"), true);

    this.driverEventRecallComponent = driverEventRecallComponent;
    this.eventPlaybackView = eventPlaybackView;
    // Initial value offered by the seek dialog; it is set once here and paging does not change it.
    videoEventListEpicenter = BAbsTime.now();
    // The table is built, but the loading label sits in its place until updateEventList is first
    // called.
    drawEventChooser();
  }

  protected void drawToolbarPane()
  {
    BGridPane gp = new BGridPane(10);

    BButton pageUpButton = new BButton(pageUpCmd, false, true);
    pageUpButton.setButtonStyle(BButtonStyle.toolBar);
    BButton pageDownButton = new BButton(pageDownCmd, false, true);
    pageDownButton.setButtonStyle(BButtonStyle.toolBar);
    BButton seekMoreButton = new BButton(seekMoreCmd, false, true);
    seekMoreButton.setButtonStyle(BButtonStyle.toolBar);
    BButton pageHomeButton = new BButton(pageHomeCmd, false, true);
    pageHomeButton.setButtonStyle(BButtonStyle.toolBar);
    gp.add("pageLabel", new BLabel(LEX.getText("VideoEventChooser.Page")));
    gp.add("pageUp", pageUpButton);
    gp.add("pageDown", pageDownButton);
    gp.add("pageHome", pageHomeButton);
    gp.add("seekMore", seekMoreButton);

    mainEdgePane.setTop(new BBorderPane(gp, BBorder.groove, BInsets.make(1)));
  }

  protected void drawEventChooser()
  {
    mainEdgePane = new BEdgePane();

    eventTable = new BTable(new EventChooserTableModel(), new EventChooserTableController());
    // The custom selection keeps the select command enabled exactly when a row is selected.
    eventTable.setSelection(new EventChooserTableSelection());

    infoLabel = new BLabel(LOADING_EVENTS);
    BScrollPane scrollPane = new BScrollPane(new BBorderPane(infoLabel));
    scrollPane.setBorderPolicy(BScrollBarPolicy.asNeeded);
    scrollPane.setViewportBackground(Theme.button().getControlBackground());
    infoPane = new BBorderPane(scrollPane);
    mainEdgePane.setCenter(infoPane);

    drawToolbarPane();
    // All navigation and the select command start disabled; nothing changes until one of the
    // update methods is called.
    enableTools(false);

    BGridPane gp1 = new BGridPane(2);
    gp1.add(null, new BButton(selectCmd));
    gp1.add(null, new BButton(cancelCmd));
    selectCmd.setEnabled(false);

    BEdgePane edgePane2 = new BEdgePane();
    edgePane2.setCenter(new BBorderPane(mainEdgePane));
    edgePane2.setBottom(new BBorderPane(
      new BBorderPane(gp1, BBorder.groove),
      BInsets.make(0, 10, 10, 10))
    );
    setContent(edgePane2);
  }

  public void updateEventListFailed(String faultCause)
  {
    // After a failure only home and seek-more come back, because each picks its own start time
    // (now, or a time the user enters) instead of paging from the loaded list.
    enableTools(false);
    pageHomeCmd.setEnabled(true);
    seekMoreCmd.setEnabled(true);
    infoLabel.setText(LEX.getText("VideoEventChooser.LoadingEventsError", new Object[]{faultCause}));
    mainEdgePane.setCenter(infoPane);
  }

  public void windowClosing(BWindowEvent event)
  {
    close();
  }

  public void updateEventList(BVideoEvent[] updatedEvents)
  {
    // A null list marks the first load, or a load after a null result. That is the only case that
    // resizes the dialog and recenters it to fit the table.
    boolean wasEmpty = eventTableArray == null;
    if(mainEdgePane.getCenter() != eventTable) { mainEdgePane.setCenter(eventTable); }
    eventTableArray = updatedEvents;
    if(updatedEvents != null && updatedEvents.length > 0)
    {
      // Sorts newest first by timestamp. A null or empty result skips both the sort and the table
      // refresh.
      eventTable.getModel().sortByColumn(0, false);
      eventTable.getModel().updateTable();
    }
    if(wasEmpty)
    {
      setScreenSizeToPreferredSize();
      setBoundsCenteredOnScreen();
    }
    enableTools(true);
  }

  protected void enableTools(boolean enabled)
  {
    pageDownCmd.setEnabled(enabled);
    pageUpCmd.setEnabled(enabled);
    seekMoreCmd.setEnabled(enabled);
    pageHomeCmd.setEnabled(enabled);

    if(enabled)
    {
      // Enabling restores the select command only when the table has a selected row; disabling
      // always turns it off.
      if(eventTable != null && eventTable.getSelection() != null)
        selectCmd.setEnabled(eventTable.getSelection().getRow() != -1);
    }
    else { selectCmd.setEnabled(false); }
  }

  protected void doPageHome()
  {
    enableTools(false);
    infoLabel.setText(pageHomeCmd.getLabel() + " - " + LOADING_EVENTS);
    mainEdgePane.setCenter(infoPane);
    // Anchors at the current time with a count of -20, the same sign page down uses with the
    // earliest loaded timestamp. Page up and seek-more use +20.
    retrieveDriverEvents(BAbsTime.now(), -20);
  }

  protected void doPageUp()
  {
    // Falls back to the last requested anchor when no events are loaded, so paging after an empty
    // result repeats from the same time.
    BAbsTime epicenter = mostRecentEpicenter;
    if(eventTableArray != null && eventTableArray.length > 0)
    {
      //find the latest timestamp in the list of events eventTableArray
      BVideoEvent[] eventTableArraySafe = eventTableArray;
      BVideoEvent latestItem = eventTableArraySafe[0];
      if(eventTableArraySafe.length > 1)
      {
        // A full scan is needed because the table may have been re-sorted by description. For
        // example, timestamps 10:05, 10:20 and 10:10 give an anchor of 10:20.
        for(int i = 1; i < eventTableArraySafe.length; i++)
          if(eventTableArraySafe[i].getTimestamp().isAfter(latestItem.getTimestamp()))
            latestItem = eventTableArraySafe[i];
      }
      if(latestItem != null)
        epicenter = latestItem.getTimestamp();
    }
    if(epicenter != null)
    {
      enableTools(false);
      infoLabel.setText(pageUpCmd.getLabel() + " - " + LOADING_EVENTS);
      mainEdgePane.setCenter(infoPane);
      retrieveDriverEvents(epicenter, 20);
    }
  }

  protected void doPageDown()
  {
    BAbsTime epicenter = mostRecentEpicenter;
    if(eventTableArray != null && eventTableArray.length > 0)
    {
      //find the earliest timestamp in the list of events eventTableArray
      BVideoEvent[] eventTableArraySafe = eventTableArray;
      BVideoEvent earliestItem = eventTableArraySafe[0];
      if(eventTableArraySafe.length > 1)
      {
        // Mirror of page up: 10:05, 10:20 and 10:10 give 10:05, and the request then uses -20 from
        // that time.
        for(int i = 1; i < eventTableArraySafe.length; i++)
          if(eventTableArraySafe[i].getTimestamp().isBefore(earliestItem.getTimestamp()))
            earliestItem = eventTableArraySafe[i];
      }
      if(earliestItem != null)
        epicenter = earliestItem.getTimestamp();
    }
    if(epicenter != null)
    {
      enableTools(false);
      infoLabel.setText(pageDownCmd.getLabel() + " - " + LOADING_EVENTS);
      mainEdgePane.setCenter(infoPane);
      retrieveDriverEvents(epicenter, -20);
    }
  }

  protected void retrieveDriverEvents( BAbsTime timestamp, int numEvents )
  {
    if ( timestamp != null )
    {
      // Stored before delegating, so page up and page down still have an anchor when the returned
      // list is empty.
      mostRecentEpicenter = timestamp;
      eventPlaybackView.retrieveDriverEvents(timestamp, numEvents);
    }
  }

  protected void doSelect()
  {
    int selectedRowIndex = eventTable.getSelection().getRow();
    // The row index refers to eventTableArray's current order, which sortByColumn keeps aligned
    // with the table rows.
    if( selectedRowIndex != -1 && selectedRowIndex < eventTableArray.length)
    {
      eventPlaybackView.playEvent(eventTableArray[selectedRowIndex]);
    }
  }

  protected void doCancel()
  {
    close();
  }

  protected void doSeekMore()
  {
    BAbsTime timeIndex;
    try{ timeIndex = videoEventListEpicenter; }
    catch(Exception e) { timeIndex = BAbsTime.now(); }
    BAbsTime playFrom;
    try{
      // Asks the user for a start time, prefilled with videoEventListEpicenter and formatted with
      // the event timestamp facets. Any exception becomes BAbsTime.NULL, which skips the request
      // just as a null result does.
      playFrom = (BAbsTime) BWbFieldEditor.dialog(
        this, LEX.getText("VideoPlaybackView.PlayFromTimeIndex.title"), timeIndex, BVideoEvent.EVENT_TIME_STAMP_TO_STRING_FACETS
      );
      // Moves the start one second earlier: a chosen 10:00:00 requests 20 events from 09:59:59.
      playFrom = playFrom.subtract(BRelTime.makeSeconds(1));
    }
    catch(Exception e) { playFrom = BAbsTime.NULL; }
    if(playFrom != null && !playFrom.isNull() )
    {
      enableTools(false);
      infoLabel.setText(seekMoreCmd.getLabel() + " - " + LOADING_EVENTS);
      mainEdgePane.setCenter(infoPane);
      retrieveDriverEvents(playFrom, 20);
    }
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  public Command pageUpCmd = new Command(this, LEX, "VideoEventChooser.PageUp")
  {
    public CommandArtifact doInvoke() throws Exception { doPageUp(); return null; }
  };

  public Command pageDownCmd = new Command(this, LEX, "VideoEventChooser.PageDown")
  {
    public CommandArtifact doInvoke() throws Exception { doPageDown(); return null; }
  };

  protected Command pageHomeCmd = new Command(this, LEX, "VideoEventChooser.PageHome")
  {
    public CommandArtifact doInvoke() throws Exception { doPageHome(); return null; }
  };

  public Command seekMoreCmd = new Command(this, LEX, "VideoEventChooser.SeekMore")
  {
    public CommandArtifact doInvoke() throws Exception{ doSeekMore(); return null; }
  };

  public Command selectCmd = new Command(this, LEX, "VideoEventChooser.Select")
  {
    // Plays the selected row, if there is one, and closes the dialog either way.
    public CommandArtifact doInvoke() throws Exception { doSelect(); BVideoEventChooser.this.close(); return null; }
  };

  public Command cancelCmd = new Command(this, UiLexicon.bajaui(), "commands.close")
  {
    public CommandArtifact doInvoke() throws Exception { doCancel(); return null; }
  };



  protected class EventChooserTableSelection extends TableSelection
  {
    public void updateTable()
    {
      super.updateTable();
      // Recomputes the select command's state whenever the selection updates, disabling it when
      // the row is -1.
      selectCmd.setEnabled(getRow() != -1);
    }
  }

  protected class EventChooserTableController extends TableController
  {
    protected void cellDoubleClicked(BMouseEvent event, int row, int column)
    {
      // A double click on any cell acts like the select command: it plays the row's event, then
      // closes.
      doSelect();
      BVideoEventChooser.this.close();
    }
  }

  protected class EventChooserTableModel extends TableModel
  {
    public BImage getRowIcon(int row)
    {
      // Every accessor checks the row against the current array, so a null or shorter array yields
      // BImage.NULL or empty text rather than an index error.
      if(eventTableArray != null && row < eventTableArray.length)
      {
        return BImage.make(eventTableArray[row].getIcon());
      }
      else return BImage.NULL;
    }
    public int getRowCount()
    {
      if(eventTableArray != null)
      {
        return eventTableArray.length;
      }
      else return 0;
    }
    public int getColumnCount() { return 2; }
    public String getColumnName(int col)
    {
      if(col == 0) return timeIndexHeader;
      if(col == 1) return msgTextHeader;
      else return "";
    }
    public Object getValueAt(int row, int col)
    {
      if(eventTableArray != null && row < eventTableArray.length)
      {
        BVideoEvent videoEvent = eventTableArray[row];

        if(col == 0) return videoEvent.getTimestamp().toString(BVideoEvent.EVENT_TIME_STAMP_TO_STRING_FACETS);
        if(col == 1) return videoEvent.getDescription();
        else return "";
      }
      else return "";
    }
    public boolean isColumnSortable(int col)
    {
      if(col == 0 || col == 1) return true;
      else return false;
    }
    public void sortByColumn(int col, boolean ascending)
    {
      if(eventTableArray != null)
      {
        Object[] keys;
        if(col == 0)
        {
          // Keys are built in the array's current order; SortUtil.sort orders them and moves
          // eventTableArray's entries alongside. This keeps table rows and doSelect's index in
          // step.
          keys = new BAbsTime[eventTableArray.length];
          for(int i = 0; i < eventTableArray.length; i++)
            keys[i] = eventTableArray[i].getTimestamp();
        }
        else if(col == 1)
        {
          keys = new String[eventTableArray.length];
          for(int i = 0; i < eventTableArray.length; i++)
            keys[i] = eventTableArray[i].getDescription();
        }
        else throw new UnsupportedOperationException();
        SortUtil.sort(keys, eventTableArray, ascending);
      }
    }
  }


  /**
   * Implemented by the owning view: retrieveDriverEvents takes an anchor time and a signed count,
   * and playEvent receives the chosen event.
   */
  public interface EventPlayback
  {
    public void playEvent(BVideoEvent videoEvent);
    public void retrieveDriverEvents(BAbsTime timestamp, int numEvents);
  }


  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.make("module://videoDriver/eventsExt.png");


  public static void main(String[] argv)
  {
    // Built with no owner and no playback view; the tools stay disabled, so only the loading label
    // and the close button work.
    BVideoEventChooser c = new BVideoEventChooser(null, null, null);
    c.open();
  }

  public static final Lexicon LEX =
    Lexicon.make(BVideoEventChooser.class);
  /**
   * Current page of events, null until the first update; after sortByColumn its order matches the
   * table rows.
   */
  protected BVideoEvent[] eventTableArray;
  protected BEdgePane mainEdgePane;
  protected BTable eventTable;
  protected BVideoEventRecall driverEventRecallComponent;
  protected EventPlayback eventPlaybackView;
  protected BAbsTime videoEventListEpicenter = BAbsTime.make();
  protected BPane infoPane;
  protected BLabel infoLabel;
  /**
   * Last anchor passed to retrieveDriverEvents; it starts as BAbsTime.NULL, not a null reference.
   */
  protected BAbsTime mostRecentEpicenter = BAbsTime.NULL;
  protected String timeIndexHeader = LEX.getText("EventChooserTable.Header.TimeIndex");
  protected String msgTextHeader = LEX.getText("EventChooserTable.Header.MsgText");
  protected String LOADING_EVENTS = LEX.getText("VideoEventChooser.LoadingEvents");
}
