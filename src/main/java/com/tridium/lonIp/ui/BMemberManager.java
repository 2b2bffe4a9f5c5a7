/*
 * Workbench manager view for a BIpChannel's members. It supplies its own table model and
 * controller, with a Browse command that opens the first selected member's unicast IP address in
 * the desktop web browser. It also registers for the channel's component events, so that a new
 * statusResponse value opens a dialog listing the status text. Rows added through the manager go
 * into the channel's member table. A load failure in the folder manager is printed rather than
 * thrown.
 */
package com.tridium.lonIp.ui;

import com.tridium.lonIp.datatypes.BChannelMember;
import com.tridium.lonIp.datatypes.BIpChannel;
import com.tridium.lonworks.util.LonStringUtil;

import java.awt.Desktop;
import java.net.URI;

import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.folder.BFolderManager;
import javax.baja.workbench.mgr.folder.FolderController;

public class BMemberManager
  extends BFolderManager
{
/*-
class BMemberManager
  extends BFolderManager
{

}
-*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMemberManager.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  protected MgrModel makeModel()
  {
    return new MemberModel(this);
  }

  protected MgrController makeController()
  {
    return new MemberController(this);
  }


  protected void init()
  {
    super.init();
    ((FolderController)getController()).allDescendants.setSelected(true);
  }

  public void doLoadValue(BObject value, Context cx)
  {
    // Any failure from the folder manager's load is only printed, so the event registration below
    // still runs. The value must be a BIpChannel for the cast to succeed.
    try
    {
      super.doLoadValue(value, cx);
    }
    catch(Throwable e)
    {
      System.out.println(e);
    }
    registerForComponentEvents((BIpChannel)value, 1);
  }

  public class MemberController
    extends FolderController
  {
    public MemberController(BFolderManager manager)
    {
      super(manager);
      newFolder.setFlags(0);
      allDescendants.setFlags(0);
      // The Browse command is built here and kept in the browse field, so that makeCommands and
      // updateCommands can reach it.
      browse = new Browse(manager);
      browse.setFlags(7);
    }

    protected IMgrCommand[] makeCommands()
    {
      // This array sets which commands the controller offers, and in what order.
      return new IMgrCommand[]
      {
        newCommand,
          edit,
          cancel,
          add,
          browse
      };
    }

    public MgrEdit makeEdit(String label)
    {
      return new MgrEdit(getManager(), label)
      {
        // New members always go into the channel's member table, whatever folder is being viewed.
        public BComponent getAddContainer()
        {
          return ((BIpChannel)getManager().getCurrentValue()).getMemberTable();
        }
      };
    }

    public void updateCommands()
    {
      super.updateCommands();
      // Browse is enabled whenever at least one row is selected, although doBrowse only uses the
      // first selected member.
      browse.setEnabled(getSelectedRows().length > 0);
    }

    public final MgrCommand browse;
  }

  class Browse
    extends MgrController.MgrCommand
  {
    Browse(BWidget owner)
    {
      super(owner, lex, "commands.browse"); //$NON-NLS-1$
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      return doBrowse();
    }
  }

  public CommandArtifact doBrowse()
  {
    BComponent[] a = getModel().getTable().getSelectedComponents();
    if(a.length == 0) return null;
    BChannelMember cm = (BChannelMember)a[0];
    try
    {
      Desktop.getDesktop().browse(new URI("http://" + cm.getIpUcAddress())); //$NON-NLS-1$
    }
    catch(Throwable e)
    {
      System.out.println(e);
    }
    return null;
  }

  public void handleComponentEvent(BComponentEvent event)
  {
    BComponent srcCmp = event.getSourceComponent();
    switch(event.getId())
    {
      case 5:
      // Only a statusResponse change on the channel being viewed opens a dialog; events from
      // members or other slots fall through to the superclass.
      if(srcCmp == getCurrentValue() && event.getSlot() == BIpChannel.statusResponse)
      {
        String s = ((BString)event.getValue()).getString();
        // The first string names the node in the dialog title, and the rest become labels placed
        // two per row. For example, ["A","State","Online","Errors","0"] gives the title "Status
        // for A" with rows State|Online and Errors|0.
        String[] sa = LonStringUtil.getStringArray(s);
        Array<BWidget> a = new Array<BWidget>(BWidget.class);
        for(int i=1; i<sa.length; i++)
        {
          a.add(new BLabel(sa[i]));
        }
        BGridPane gp = new BGridPane(2, a.trim());
        BDialog.open(this, "Status for " + sa[0], gp, 1, BDialog.INFO_ICON);
      }
      break;
    }

    // The superclass receives every event, so the base manager still updates its table.
    super.handleComponentEvent(event);
  }

  /**
   * One lexicon is shared by the Browse command label and the column titles in MemberModel.
   */
  static final UiLexicon lex = UiLexicon.makeUiLexicon(BMemberManager.class);

  static public UiLexicon lex()
  {
    return lex;
  }

}
