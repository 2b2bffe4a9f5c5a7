/*
 * Table model behind BMemberManager. It subscribes to every depth below the channel and shows only
 * BChannelMember components. It creates BMemberTable folders and offers BChannelMember as its only
 * new type. Its columns begin with a name column that reads and writes the member's cnName instead
 * of the slot name, followed by property-path columns for the member's network addresses, port and
 * status properties, titled from BMemberManager's lexicon.
 */
package com.tridium.lonIp.ui;

import com.tridium.lonIp.datatypes.BChannelMember;
import com.tridium.lonIp.datatypes.BMemberTable;

import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Type;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.FolderModel;

/**
 * MemberModel is used by BMemberManager
 */
public class MemberModel
  extends FolderModel
{

  public MemberModel(BMemberManager manager)
  {
    super(manager);
  }

  public int getSubscribeDepth()
  {
    // An unlimited subscribe depth keeps members in nested folders live, which matches the
    // all-descendants listing set by the manager.
    return Integer.MAX_VALUE;
  }

  public Type[] getIncludeTypes()
  {
    return new Type[] { BChannelMember.TYPE };
  }

  public Type getFolderType()
  {
    return BMemberTable.TYPE;
  }

  public MgrTypeInfo[] getNewTypes()
  {
    return MgrTypeInfo.makeArray(BChannelMember.TYPE);
  }

  /**
   * This column overrides the default name column to show and edit the member's cnName property
   * rather than its slot name, in the table and in the edit dialog.
   */
  static class CnName
    extends MgrColumn.Name
  {
    public Object get(Object tgt)
    {
      return ((BChannelMember)tgt).getCnName();
    }

    public BValue load(MgrEditRow row)
    {
      return BString.make(((BChannelMember)row.getTarget()).getCnName());
    }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
      ((BChannelMember)row.getTarget()).setCnName(((BString)value).toString());
    }
  }

  protected MgrColumn[] makeColumns()
  {
    UiLexicon lex = BMemberManager.lex();
    // Each property-path column follows a single BChannelMember property. Its last argument sets
    // that column's flags, which differ between the address and port columns and the status
    // columns.
    return new MgrColumn[]
      {
        new CnName(),
        new MgrColumn.PropPath(lex.getText("member.columnTitle.ipUcAddress"),
          new Property[]{ BChannelMember.ipUcAddress }, 1),
        new MgrColumn.PropPath(lex.getText("member.columnTitle.ipUcPort"),
          new Property[]{ BChannelMember.ipUcPort }, 1),
        new MgrColumn.PropPath(lex.getText("member.columnTitle.natIpAddress"),
          new Property[]{ BChannelMember.natIpAddress }, 1),
        new MgrColumn.PropPath(lex.getText("member.columnTitle.routerType"),
          new Property[]{ BChannelMember.routerType }, 7),
        new MgrColumn.PropPath(lex.getText("member.columnTitle.cnFlags"),
          new Property[]{ BChannelMember.cnFlags }, 7),
        new MgrColumn.PropPath(lex.getText("member.columnTitle.nodeType"),
          new Property[]{ BChannelMember.nodeType }, 7),
        new MgrColumn.PropPath(lex.getText("member.columnTitle.iState"),
          new Property[]{ BChannelMember.iState }, 5),
        new MgrColumn.PropPath(lex.getText("member.columnTitle.faultCause"),
          new Property[]{ BChannelMember.faultCause }, 6),
        new MgrColumn.PropPath(lex.getText("member.columnTitle.subnetNode"),
          new Property[]{ BChannelMember.subnetNode }, 5),
        new MgrColumn.PropPath(lex.getText("member.columnTitle.neuronId"),
          new Property[]{ BChannelMember.neuronId }, 5),
        new MgrColumn.PropPath(lex.getText("member.columnTitle.domainId"),
          new Property[]{ BChannelMember.domainId }, 7),

      };
  }

}
