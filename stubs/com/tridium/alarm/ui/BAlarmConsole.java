// Stand-in for the framework's alarm console view on a console recipient: a tool bar (ack), the table of the records routed to the recipient (open ones of its classes when loaded), their instructions; a record routed later is processed as it comes; selecting rows and acking go through its controller (com.tridium.alarm.ui).
package com.tridium.alarm.ui;

import java.util.function.Consumer;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.table.TableController;
import javax.baja.workbench.view.BWbView;

import com.tridium.alarm.BConsoleRecipient;

public class BAlarmConsole extends BWbView
{
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    recipient = (BConsoleRecipient)value;
    table = new BTable(new DynamicTableModel(consoleModel), getController());
    BEdgePane tablePane = new BEdgePane();
    tablePane.setTop(makeToolBar());
    tablePane.setCenter(table);
    instructions = new BLabel("");
    BGridPane instructionsPane = new BGridPane(1);
    instructionsPane.add("instructions", instructions);
    setContent(options.getViewInstructions() ? new BSplitPane(tablePane, instructionsPane) : tablePane);
    java.util.List<String> classes = java.util.Arrays.asList(recipient.getSubscribedAlarmClasses());
    for (BAlarmRecord r : BAlarmService.get().getRecords())
      if (r.isOpen() && classes.contains(r.getAlarmClass())) { sourceModel.update(r); consoleModel.update(r); }
    recipient.addConsole(listener);
    loadComplete();
  }

  public void close() { if (recipient != null) recipient.removeConsole(listener); super.close(); }

  /** The tool bar: acknowledge the selected alarms. */
  public BGridPane makeToolBar()
  {
    BGridPane bar = new BGridPane(1);
    bar.add("ack", new BButton(new Command(this, "Acknowledge")
    {
      public CommandArtifact doInvoke() { ackAlarms(selectedRecords()); return null; }
    }));
    return bar;
  }

  /** The view is loaded. */
  protected void loadComplete() {}

  /** A record routed to the recipient: shown in the table. */
  public void processAlarm(BAlarmRecord alarm)
  {
    sourceModel.update(alarm);
    consoleModel.update(alarm);
    instructions.setText(alarm.getAlarmData().gets("instructions", ""));
  }

  /** Acknowledges the records through the alarm service, as the session's user. */
  protected void ackAlarms(BAlarmRecord[] alarms)
  {
    for (BAlarmRecord r : alarms)
    {
      BAlarmService.get().ack(r.getUuid(), "workbench");
      processAlarm(r);
    }
  }

  protected BAlarmRecord[] selectedRecords()
  {
    int[] rows = table.getSelection().getRows();
    BAlarmRecord[] out = new BAlarmRecord[rows.length];
    for (int i = 0; i < rows.length; i++) out[i] = consoleModel.getRecord(rows[i]);
    return out;
  }

  public String getTitle() { return "Alarm Console"; }
  public BTable getTable() { return table; }
  protected Controller getController() { return new Controller(this); }

  /** The table's controller: a released cell selects its row. */
  public class Controller extends TableController
  {
    public Controller(BAlarmConsole console) {}
    protected void cellReleased(BMouseEvent event, int row, int column) {}
  }

  protected BConsoleRecipient recipient;
  protected final SourceTableModel sourceModel = new SourceTableModel();
  protected final ConsoleTableModel consoleModel = new ConsoleTableModel();
  public final BAlarmConsoleOptions options = new BAlarmConsoleOptions();
  protected BLabel instructions;
  private BTable table;
  private final Consumer<BAlarmRecord> listener = this::processAlarm;
  public static final Type TYPE = Sys.loadType(BAlarmConsole.class);
  public Type getType() { return TYPE; }
}
