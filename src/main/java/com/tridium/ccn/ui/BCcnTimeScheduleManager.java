/*
 * A Workbench view that shows and edits the time schedule of a CCN table as a grid of eleven
 * columns: eight day and holiday check boxes, From and To time fields, and a read-only period
 * label per row. When a value loads, doLoadValue builds the panes and header row, then invokes the
 * buildTimeScheduleList action, which leases the table's schedule list and fills the grid through
 * load and setList. The Save button runs doSaveList, which reads the grid back by child name
 * through getList, checks every time with checkTime, and passes a new schedule list to the table's
 * saveTimeSchedule action. The methods share state through the fields entries, maxRows, rows and
 * objTablePanel.
 */
package com.tridium.ccn.ui;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnTimeScheduleEntry;
import com.tridium.ccn.components.BCcnTimeScheduleList;
import com.tridium.ccn.tables.BCcnDataTableWithTimeSchedule;
import com.tridium.ccn.tables.BCcnFidTableWithTimeSchedule;
import com.tridium.ccn.tables.BCcnTable;

import javax.baja.gx.BFont;
import javax.baja.gx.BSize;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.workbench.view.BWbComponentView;

public class BCcnTimeScheduleManager extends BWbComponentView
{
////////////////////////////////////////////////////////////////
// Action "buildTimeScheduleList"
////////////////////////////////////////////////////////////////

    public static final Action buildTimeScheduleList = newAction(4, null);

    /**
     * Invokes the action with no argument and no context.
     */
    public void buildTimeScheduleList() { invoke(buildTimeScheduleList, null, null); }

    //////////////////////////////////////////////////////
    //getType()
    //////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BCcnTimeScheduleManager.class);

    /**
     * Returns the current value only when it is one of the two schedule-carrying table types, and
     * null otherwise. Callers test the result with instanceof, so a null result falls through to
     * their final branch.
     */
    public BCcnTable getFidTableWithTimeSchedule()
    {
        BObject owner = getCurrentValue();

        if (owner instanceof BCcnFidTableWithTimeSchedule)
            return (BCcnFidTableWithTimeSchedule) owner;
        if (owner instanceof BCcnDataTableWithTimeSchedule)
            return (BCcnDataTableWithTimeSchedule) owner;

        return null;
    }

    /**
     * Builds the whole view on each load. The result is a bordered main grid of one column that
     * holds the button row and, below it, an 800 by 200 canvas containing a scroll pane around the
     * schedule grid.
     */
    public void doLoadValue(BObject value, Context cx)
    {
        try
        {
            super.doLoadValue(value,cx);
            BCcnTable ccnTable = getFidTableWithTimeSchedule();

            objCanvasPane = new BCanvasPane();
            objCanvasPane.setViewSize(BSize.make(800.0, 200.0));
            objCanvasPane.setHalign(BHalign.center);

            // A one-column grid stacks its children vertically in the order they are added, so the
            // button panel appears above the canvas.
            objMainPanel = new BGridPane(1);
            objButtonPanel = new BGridPane(2);   //columns
            objButtonPanel.setHalign(BHalign.center);

            String title = "Time Schedule List For " + ccnTable.getTableName();

            objButton = new BButton("Save Time Schedules");
            // The subscriber runs doSaveList when the button fires its action event.
            new WidgetSubscriber()
            {
                public void actionPerformed(BWidgetEvent event)
                {
                    doSaveList();
                }
            }.subscribe(objButton);
            objButtonPanel.add("button",objButton);

            // The column count must match columnNames and the second dimension of rows. Children
            // fill the grid row by row, so the eleven header labels form the first row and each
            // schedule row adds exactly eleven more cells.
            objTablePanel = new BGridPane(11);   //columns
            objTablePanel.setColumnGap(20.0);

            for (int i=0;  i<columnNames.length; i++)
            {
                objLabel = new BLabel(columnNames[i]);
                objLabel.setFont(BFont.make("bold 12pt Tahoma"));
                objLabel.setHalign(BHalign.center);
                objTablePanel.add(columnNames[i], objLabel);
            }

            // The grid must exist before this call, because the action fills objTablePanel with
            // the schedule rows.
            invoke(buildTimeScheduleList, null);
            // Passing no list resets maxRows to the default for the table type and reallocates
            // rows. setList then returns at once, so the cells that the build action added stay in
            // the panel.
            getNumberOfRows(ccnTable, objTablePanel);   //check no of rows

            objScrollPane = new BScrollPane(objTablePanel);
            objScrollPane.setSize(800.0, 200.0);
            objCanvasPane.add("scrollPane",objScrollPane);

            objMainPanel.add("buttonPanel",objButtonPanel);
            objMainPanel.add("canvasPane",objCanvasPane);

            objBorderPane = new BBorderPane(objMainPanel, title);

            setContent(objBorderPane);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Fills the grid from the table's stored schedule. Each branch leases the table, stops with a
     * console message if it has no schedule list, then leases the list one level deeper before
     * reading its entries. maxRows becomes the entry count, or 8 for a data table and 7 for a FID
     * table when there are no entries.
     */
    public void doBuildTimeScheduleList()
    {
        try
        {
            BCcnTable ccnTable = getFidTableWithTimeSchedule();
            BCcnTimeScheduleEntry[] list;

            if (ccnTable instanceof BCcnDataTableWithTimeSchedule)
            {
                    ((BCcnDataTableWithTimeSchedule)ccnTable).lease(0, 500);

                    if (((BCcnDataTableWithTimeSchedule)ccnTable).getTimeScheduleList() == null)
                    {
                      System.out.println("Timeschdule list is null"); return;
                    }

                    ((BCcnDataTableWithTimeSchedule)ccnTable).getTimeScheduleList().lease(1, 500);
                    list = ((BCcnDataTableWithTimeSchedule)ccnTable).getTimeScheduleList().getTimeScheduleList();

                    if (list == null)
                        maxRows = 8;
                    else
                        maxRows = list.length;
            }
            else if (ccnTable instanceof BCcnFidTableWithTimeSchedule)
            {
                    ((BCcnFidTableWithTimeSchedule)ccnTable).lease(0, 500);

                    if (((BCcnFidTableWithTimeSchedule)ccnTable).getTimeScheduleList() == null)
                    {
                      System.out.println("Timeschdule list is null"); return;
                    }

                    ((BCcnFidTableWithTimeSchedule)ccnTable).getTimeScheduleList().lease(1, 500);
                    list = ((BCcnFidTableWithTimeSchedule)ccnTable).getTimeScheduleList().getTimeScheduleList();

                    if (list == null)
                        maxRows = 7;
                    else
                        maxRows = list.length;
            }
            else
                return;

            initRows();
            // When the list has no entries, rows is still reallocated, but entries keeps whatever
            // it held before and load is not called.
            if (list != null)
            {
                entries = new BCcnTimeScheduleEntry[list.length];

                for (int i=0; i<list.length; i++)
                {
                    // Each entry is leased before a new entry is built from it, so its values are
                    // read after the lease.
                    list[i].lease();
                    entries[i] = new BCcnTimeScheduleEntry(list[i]);
                }
                load();
            }
        }
        catch(Exception e) { e.printStackTrace();}
    }

    /**
     * Synchronized so that a load started by the build action and one started after a save do not
     * interleave on objTablePanel. An empty or null entries array reaches setList as null, which
     * adds nothing. Any exception is reported in a dialog instead of being thrown.
     */
    private synchronized void load()
    {
        try
        {
            if (entries != null && entries.length > 0)
                setList(entries, objTablePanel);
            else
                setList(null, objTablePanel);
        }
        catch(Exception e) { BDialog.message(null, "Cannot load" + e); }
    }

    /**
     * A shortcut for the three-argument form with no initial list.
     */
    public void getNumberOfRows(BCcnTable ccnTable, BGridPane objTablePanel)
    {
        getNumberOfRows(ccnTable, null, objTablePanel);
    }

    /**
     * Sets maxRows from the table type and the optional list, reallocates rows, then hands the
     * list to setList. With a table of another type, maxRows keeps its previous value.
     */
    public void getNumberOfRows(BCcnTable ccnTable, BCcnTimeScheduleEntry[] initList, BGridPane ObjTablePanel)
    {
        if (ccnTable instanceof BCcnDataTableWithTimeSchedule)
        {
            if (initList == null)
                maxRows = 8;
            else
                maxRows = initList.length;
        }
        else if (ccnTable instanceof BCcnFidTableWithTimeSchedule)
        {
            if (initList == null)
                maxRows = 7;
            else
                maxRows = initList.length;
        }
        initRows();
        setList(initList,objTablePanel);   //initialise for the no.of rows
    }

    /**
     * Creates one row of widgets for each index below maxRows, so newList must hold at least
     * maxRows entries. Every cell is registered in the panel under a name built by string
     * concatenation of a prefix, the row index and the column index. For example, row 2, column 5
     * becomes "checkBox25". getList later finds the cells through these same names.
     */
    public void setList(BCcnTimeScheduleEntry[] newList, BGridPane  objTablePanel)
    {
        if (newList == null)
            return;
        else
        {
            for (int i=0; i<maxRows; i++)
            {
                rows[i][0] = new BCheckBox();
                ((BCheckBox)rows[i][0]).setHalign(BHalign.right);
                ((BCheckBox)rows[i][0]).setSelected(newList[i].getMon());

                // The null check stops a repeated call from adding a second child under the same
                // name. On a repeated call, the widget already in the panel stays there and the
                // new widget exists only in rows.
                if (objTablePanel.get("checkBox"+i+0) == null)
                    objTablePanel.add("checkBox"+i+0,rows[i][0]);

                rows[i][1] = new BCheckBox();
                ((BCheckBox)rows[i][1]).setHalign(BHalign.right);
                ((BCheckBox)rows[i][1]).setSelected(newList[i].getTues());

                if (objTablePanel.get("checkBox"+i+1) == null)
                    objTablePanel.add("checkBox"+i+1,rows[i][1]);

                rows[i][2] = new BCheckBox();
                ((BCheckBox)rows[i][2]).setHalign(BHalign.center);
                ((BCheckBox)rows[i][2]).setSelected(newList[i].getWed());

                if (objTablePanel.get("checkBox"+i+2) == null)
                    objTablePanel.add("checkBox"+i+2,rows[i][2]);

                rows[i][3] = new BCheckBox();
                ((BCheckBox)rows[i][3]).setHalign(BHalign.center);
                ((BCheckBox)rows[i][3]).setSelected(newList[i].getThur());

                if (objTablePanel.get("checkBox"+i+3) == null)
                    objTablePanel.add("checkBox"+i+3,rows[i][3]);

                rows[i][4] = new BCheckBox();
                ((BCheckBox)rows[i][4]).setHalign(BHalign.center);
                ((BCheckBox)rows[i][4]).setSelected(newList[i].getFri());

                if (objTablePanel.get("checkBox"+i+4) == null)
                    objTablePanel.add("checkBox"+i+4,rows[i][4]);

                rows[i][5] = new BCheckBox();
                ((BCheckBox)rows[i][5]).setHalign(BHalign.center);
                ((BCheckBox)rows[i][5]).setSelected(newList[i].getSat());

                if (objTablePanel.get("checkBox"+i+5) == null)
                     objTablePanel.add("checkBox"+i+5,rows[i][5]);

                rows[i][6] = new BCheckBox();
                ((BCheckBox)rows[i][6]).setHalign(BHalign.center);
                ((BCheckBox)rows[i][6]).setSelected(newList[i].getSun());

                if (objTablePanel.get("checkBox"+i+6) == null)
                     objTablePanel.add("checkBox"+i+6,rows[i][6]);

                rows[i][7] = new BCheckBox();
                ((BCheckBox)rows[i][7]).setHalign(BHalign.center);
                ((BCheckBox)rows[i][7]).setSelected(newList[i].getHoliday());

                if (objTablePanel.get("checkBox"+i+7) == null)
                     objTablePanel.add("checkBox"+i+7,rows[i][7]);

                // Each time field sits in its own 50 by 20 canvas, so the panel cell holds the
                // canvas and the field is a child of that canvas. getList follows this two-level
                // path.
                objTextcanvasPane = new BCanvasPane();
                objTextcanvasPane.setViewSize(BSize.make(50.0, 20.0));

                rows[i][8] = new BTextField();
                ((BTextField)rows[i][8]).setText(newList[i].getFrom());

                if (objTextcanvasPane.get("textField"+i+8) == null)
                     objTextcanvasPane.add("textField"+i+8,rows[i][8]);

                if (objTablePanel.get("textCanvas"+i+8) == null)
                     objTablePanel.add("textCanvas"+i+8, objTextcanvasPane);

                final String text = ((BTextField)rows[i][8]).getText();
                // When the From field fires an action event, its text is checked and a warning
                // dialog is shown if it fails. The text is left as typed, so doSaveList checks it
                // again before saving.
                new WidgetSubscriber()
                {
                    public void actionPerformed(BWidgetEvent event)
                    {
                        String text = ((BTextField)event.getWidget()).getText();
                        if (!checkTime(text))
                            BDialog.message(null, "User value " +text+ " out of limits.\n"
                                +"The limits for hour are 00 to 23; The limits for minute are 00 to 59.");
                    }
                }.subscribe(rows[i][8]);

                objTextcanvasPane = new BCanvasPane();
                objTextcanvasPane.setViewSize(BSize.make(50.0, 20.0));

                rows[i][9] = new BTextField();
                ((BTextField)rows[i][9]).setText(newList[i].getTo());
                final String text1 = ((BTextField)rows[i][9]).getText();

                if (objTextcanvasPane.get("textField"+i+9) == null)
                     objTextcanvasPane.add("textField"+i+9,rows[i][9]);

                if (objTablePanel.get("textCanvas"+i+9) == null)
                     objTablePanel.add("textCanvas"+i+9, objTextcanvasPane);

                // Applies the same hh:mm check to the To field.
                new WidgetSubscriber()
                {
                    public void actionPerformed(BWidgetEvent event)
                    {
                        String text1 = ((BTextField)event.getWidget()).getText();
                        if (!checkTime(text1))
                            BDialog.message(null, "User value " +text1+ " out of limits.\n"
                                +"The limits for hour are 00 to 23; The limits for minute are 00 to 59.");
                    }
                }.subscribe(rows[i][9]);

                objTextcanvasPane = new BCanvasPane();
                objTextcanvasPane.setViewSize(BSize.make(50.0, 20.0));

                // The period number is shown as a label, so the user cannot edit it. It is still
                // stored under a "textField" name, which getList relies on.
                rows[i][10] = new BLabel();
                ((BLabel)rows[i][10]).setText(newList[i].getPeriodNo());

                if (objTextcanvasPane.get("textField"+i+10) == null)
                     objTextcanvasPane.add("textField"+i+10,rows[i][10]);

                if (objTablePanel.get("textCanvas"+i+10) == null)
                     objTablePanel.add("textCanvas"+i+10, objTextcanvasPane);
            }
        }
    }

    /**
     * Splits the value at its first colon and parses both parts as integers. It accepts an hour
     * from 0 to 23 and a minute from 0 to 59. "7:05" passes, as does "12:5", while "24:00" fails.
     * Input with no colon, such as "12", makes substring throw, and null input throws too. Extra
     * text, as in "12:30:00", fails to parse. In each of these cases the catch returns false.
     */
    public boolean checkTime(String value)
    {
        try
        {
            int hh = Integer.valueOf(value.substring(0, value.indexOf(":"))).intValue();
            int mm = Integer.valueOf(value.substring(value.indexOf(":")+1)).intValue();

            if (hh >= 24 || hh < 0)
                return false;

            if (mm >= 60 || mm < 0)
                return false;
        }
        catch (Exception e)
        {
            return false;
        }

        return true;
    }

    /**
     * Allocates an array of eleven widget slots per row, using eight rows when maxRows is still
     * zero.
     */
    private void initRows()
    {
        if (maxRows != 0)
            rows = new BWidget[ maxRows][11];
        else
            rows = new BWidget[8][11];
    }

    /**
     * Reads the grid into entries, then checks every From and To value in order. The first invalid
     * value shows a dialog and returns before anything is saved. If every value passes, the
     * entries are wrapped in a new schedule list and passed to the table's saveTimeSchedule
     * action.
     */
    private void doSaveList()
    {
        try
        {
            BCcnTable ccnTable = getFidTableWithTimeSchedule();

            entries = getList(ccnTable);   //read the entries back from the table widgets

            if (ccnTable instanceof BCcnDataTableWithTimeSchedule)
            {
                for (int i=0; i<entries.length; i++)
                {
                    if (!checkTime(entries[i].getFrom()))
                    {
                        BDialog.message(null, "User value " +entries[i].getFrom()+ " out of limits.\n"
                            +"The limits for hour are 00 to 23; The limits for minute are 00 to 59."
                            +"Please Enter the value in hh:mm format!");
                        // Returning here also skips the reload at the end, so the user's edits
                        // stay on screen for correction.
                        return;
                    }

                    if (!checkTime(entries[i].getTo()))
                    {
                        BDialog.message(null, "User value " +entries[i].getTo()+ " out of limits.\n"
                            +"The limits for hour are 00 to 23; The limits for minute are 00 to 59."
                            +"Please Enter the value in hh:mm format!");
                        return;
                    }
                }

                BCcnTimeScheduleList newList = new BCcnTimeScheduleList(entries);
                ((BCcnDataTableWithTimeSchedule)ccnTable).invoke(BCcnDataTableWithTimeSchedule.saveTimeSchedule, newList);
            }
            else if (ccnTable instanceof BCcnFidTableWithTimeSchedule)
            {
                for (int i=0; i<entries.length; i++)
                {
                    if (!checkTime(entries[i].getFrom()))
                    {
                        BDialog.message(null, "User value " +entries[i].getFrom()+ " out of limits.\n"
                            +"The limits for hour are 00 to 23; The limits for minute are 00 to 59."
                            +"Please Enter the value in hh:mm format!");
                        return;
                    }

                    if (!checkTime(entries[i].getTo()))
                    {
                        BDialog.message(null, "User value " +entries[i].getTo()+ " out of limits.\n"
                            +"The limits for hour are 00 to 23; The limits for minute are 00 to 59."
                            +"Please Enter the value in hh:mm format!");
                        return;
                    }
                }

                BCcnTimeScheduleList newList = new BCcnTimeScheduleList(entries);
                ((BCcnFidTableWithTimeSchedule)ccnTable).invoke(BCcnFidTableWithTimeSchedule.saveTimeSchedule, newList);
            }
            else
                return;
        }
        catch (Exception e) { e.printStackTrace(); }

        // Runs after a completed save and after any caught exception, and redraws the grid from
        // entries.
        load();  //load after save
    }

    /**
     * Rebuilds one entry per row from the widgets in objTablePanel, found by name. The row count
     * depends only on the table type: 7 for a FID table and 8 otherwise, including a null node. It
     * does not depend on maxRows. A missing cell or an unexpected widget type throws inside the
     * try, so the method prints the trace and returns null.
     */
    public BCcnTimeScheduleEntry[] getList(BCcnTable node)
    {
        try
        {
            int getRows = 8;

            if (node instanceof BCcnFidTableWithTimeSchedule)
                getRows = 7;

            BCcnTimeScheduleEntry[] entries = new BCcnTimeScheduleEntry[getRows];

            for (int i=0; i< getRows; i++)
            {
                entries[i] = new BCcnTimeScheduleEntry(
                    ((BCheckBox)objTablePanel.get("checkBox" +i+ 0)).getSelected(),
                    ((BCheckBox)objTablePanel.get("checkBox" +i+ 1)).getSelected(),
                    ((BCheckBox)objTablePanel.get("checkBox" +i+ 2)).getSelected(),
                    ((BCheckBox)objTablePanel.get("checkBox" +i+ 3)).getSelected(),
                    ((BCheckBox)objTablePanel.get("checkBox" +i+ 4)).getSelected(),
                    ((BCheckBox)objTablePanel.get("checkBox" +i+ 5)).getSelected(),
                    ((BCheckBox)objTablePanel.get("checkBox" +i+ 6)).getSelected(),
                    ((BCheckBox)objTablePanel.get("checkBox" +i+ 7)).getSelected(),
                    ((BTextField)((BCanvasPane)objTablePanel.get("textCanvas" +i+8)).get("textField"+i+8)).getText(),
                    ((BTextField)((BCanvasPane)objTablePanel.get("textCanvas" +i+9)).get("textField"+i+9)).getText(),
                    ((BLabel)((BCanvasPane)objTablePanel.get("textCanvas" +i+10)).get("textField"+i+10)).getText());
            }
            return entries;
        }
        catch (Exception e)
        {
        e.printStackTrace();
        }
        return null;
    }

    /**
     * The eleven header captions. Their order matches the column indexes used in setList and
     * getList, with indexes 0 to 7 for the day and holiday check boxes, 8 and 9 for the times, and
     * 10 for the period.
     */
    final String[] columnNames = {"Monday","Tuesday","Wednesday","Thursday","Friday","Saturday","Sunday","Holiday","From","To","Period"};
    BGridPane  objMainPanel, objButtonPanel, objTablePanel;
    BScrollPane  objScrollPane;
    BCanvasPane  objCanvasPane,objTextcanvasPane;
    BButton objButton;
    BTextField  objTextField;
    BBorderPane  objBorderPane;
    /**
     * Holds the latest schedule entries. The build action and doSaveList replace this array, and
     * load reads it.
     */
    BCcnTimeScheduleEntry[] entries;
    /**
     * The number of schedule rows. It is set by the build action and getNumberOfRows, and read by
     * initRows and setList.
     */
    int maxRows;

    /**
     * Holds the widgets created by the latest setList call, indexed by row and column.
     */
    BWidget[][] rows;

    BLabel  objLabel;
    BCcnDevice ccnDevice = null;
    BCcnNetwork ccnNetwork = null;

}
