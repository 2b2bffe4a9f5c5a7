/*
 * Workbench view that edits a CCN network component through a field-editor sheet and rejects some
 * range edits on save. Each load calls build, which makes a new sheet and layout, then loads the
 * value into it. On save, the old field values are read from the passed value before the sheet
 * saves, then compared with the sheet's result. Each rejected change shows a warning dialog and is
 * set back to its old value before the result is returned.
 */
package com.tridium.ccn.ui;

import com.tridium.ccn.BCcnNetwork;
import com.tridium.workbench.propsheet.BFieldEditorSheet;

import javax.baja.gx.BInsets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BFrame;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbComponentView;

public class BCcnNetworkView extends BWbComponentView
{
 ///////////////////////////////////////////////////////////////
 // Class
 ///////////////////////////////////////////////////////////////

 /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

 public Type getType() { return TYPE; }
 public static final Type TYPE = Sys.loadType(BCcnNetworkView.class);

 /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


 ///////////////////////////////////////////////////////////////
 // Constructor
 ///////////////////////////////////////////////////////////////

 public BCcnNetworkView()
 {
   super();
   frameObj = new BFrame();
 }

 ///////////////////////////////////////////////////////////////
 // Implementation
 ///////////////////////////////////////////////////////////////

 public void build()
 {
           // A new sheet is made on every build, so each load replaces the previous sheet and
           // content.
           sheet = new BFieldEditorSheet();
           // Forwarding the sheet's events means edits in the sheet mark this view as modified.
           linkTo(sheet, BFieldEditorSheet.pluginModified, setModified);
           linkTo(sheet, BFieldEditorSheet.actionPerformed, actionPerformed);

           BWbShell shell = getWbShell();

           // Without a shell there are no refresh and save commands, so only the bare sheet is
           // shown.
           if (shell != null)
           {
              // Two equal-width filled columns keep the refresh and save buttons the same size.
              BGridPane buttons = new BGridPane(2);
              buttons.setColumnAlign(BHalign.fill);
              buttons.setUniformColumnWidth(true);

              buttons.add(null, new BButton(shell.getRefreshCommand()));
              buttons.add(null, new BButton(shell.getSaveCommand()));

              BEdgePane edge = new BEdgePane();
              edge.setCenter(new BBorderPane(sheet, BBorder.inset, BInsets.DEFAULT));
              edge.setBottom(new BBorderPane(buttons, 5, 5, 0, 5));
              setContent(edge);
           }
           else
              setContent(sheet);
         }

 public void doLoadValue(BObject value, Context cx)
 {
   // build must run first so that sheet exists before loadValue is called on it.
   build();
   sheet.loadValue(value, cx);
   objNetwork=(BCcnNetwork)value;

 }

 public BObject doSaveValue(BObject value, Context cx) throws Exception
 {
   // These are read before sheet.saveValue, so the checks below compare against the pre-edit
   // values.
   int prevFirstBusNum      = ((BCcnNetwork)value).getFirstBusNo();
   int prevLastBusNum       = ((BCcnNetwork)value).getLastBusNo();
   int prevFirstElemNum     = ((BCcnNetwork)value).getLowElemNo();
   int prevLastElemNum      = ((BCcnNetwork)value).getHighElemNo();
   String prevLearnStatus   = ((BCcnNetwork)value).getLearnStatus();
   ((BCcnNetwork)value).getBusAddress();
   ((BCcnNetwork)value).getElemAddress();
   boolean prevAlarmAck     = ((BCcnNetwork)value).getAlarmAcknowledger();
   BObject newValue = sheet.saveValue(cx);
   // Invalid edits are reported and reverted to their previous values
   if(newValue instanceof BCcnNetwork)
   {
     BCcnNetwork tempObj=(BCcnNetwork)newValue;
     int curFirstBusNum   = tempObj.getFirstBusNo();
     int curLastBusNum    = tempObj.getLastBusNo();
     int curFirstElemNum  = tempObj.getLowElemNo();
     int curLastElemNum   = tempObj.getHighElemNo();
     String currentlearnStatus=tempObj.getLearnStatus();
     int curJaceBusAddr   = tempObj.getBusAddress();
     tempObj.getElemAddress();
     boolean curAlarmAck  = tempObj.getAlarmAcknowledger();

     // A check fires only when that field was edited, e.g. first 1 and last 5, with first edited
     // to 8: 8 > 5, so a warning shows and first goes back to 1.
     if(prevFirstBusNum != curFirstBusNum && curFirstBusNum > curLastBusNum)
     {
       BDialog.warning(null, "", "First Bus Number Should be always less than Last Bus Number");
       curFirstBusNum = prevFirstBusNum ;
       tempObj.setFirstBusNo(curFirstBusNum);
     }
     // Uses the first bus number after any revert above: edits of first to 8 and last to 3 revert
     // first to 1, then 3 < 1 is false, so last stays 3.
     if(prevLastBusNum != curLastBusNum && curLastBusNum < curFirstBusNum)
     {
       BDialog.warning(null, "", "Last Bus Number Should be always greater than First Bus Number");
       curLastBusNum = prevLastBusNum ;
       tempObj.setLastBusNo(curLastBusNum);
     }
     // Same rule as the bus range, applied to the element numbers.
     if(prevFirstElemNum != curFirstElemNum && curFirstElemNum > curLastElemNum)
     {
       BDialog.warning(null, "", "First Element Number Should be always less than Last Element Number");
       curFirstElemNum = prevFirstElemNum ;
       tempObj.setLowElemNo(curFirstElemNum);
     }
     if(prevLastElemNum != curLastElemNum && curLastElemNum < curFirstElemNum)
     {
       BDialog.warning(null, "", "Last Element Number Should be always greater than First Element Number");
       curLastElemNum = prevLastElemNum ;
       tempObj.setHighElemNo(curLastElemNum);
     }
     // Any change to the alarm acknowledger is reverted whenever the saved bus address is nonzero.
     if(curAlarmAck != prevAlarmAck && curJaceBusAddr != 0)
     {
       BDialog.warning(null, " ", "Alarm Acknowldger should be Enabled when Bus address=0");
       curAlarmAck= prevAlarmAck ;
       tempObj.setAlarmAcknowledger(curAlarmAck);
     }
     // Learn status is compared ignoring case and written back only when it differs.
     if(!prevLearnStatus.equalsIgnoreCase(currentlearnStatus) )
     {
       tempObj.setLearnStatus(currentlearnStatus);
     }
   }
   // Returns the sheet's result with reverts applied, and a result that is not a BCcnNetwork is
   // returned unchecked.
   return newValue;
 }

 BFieldEditorSheet sheet;
 BCcnNetwork objNetwork = null;
 final BFrame frameObj;
}
