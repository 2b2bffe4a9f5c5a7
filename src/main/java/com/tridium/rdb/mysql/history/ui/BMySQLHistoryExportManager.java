/*
 * Workbench manager for MySQL history exports that plugs in its own export model. The model
 * decides which component types count as included, adding the current archive folder's type when
 * one is being viewed, and offers only the MySQL export type for creation.
 */
package com.tridium.rdb.mysql.history.ui;

import com.tridium.rdb.mysql.history.BMySQLHistoryExport;

import javax.baja.driver.history.BIArchiveFolder;
import javax.baja.driver.ui.history.BHistoryExportManager;
import javax.baja.driver.ui.history.ExportModel;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * BMySQLHistoryExportManager is the mgr editor for MySQL History Exports.
 *
 */
public class BMySQLHistoryExportManager extends BHistoryExportManager {

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMySQLHistoryExportManager.class);

  @Override
  protected ExportModel makeExportModel()
  {
    // Each call builds a new model bound to this manager, so the model can read the manager's
    // current value.
    return new MySQLExportModel(this);
  }

////////////////////////////////////////////////////////////////
// Inner class
////////////////////////////////////////////////////////////////

  class MySQLExportModel extends ExportModel
  {

    public MySQLExportModel(BHistoryExportManager manager)
    {
      super(manager);
    }

    @Override
    public Type[] getIncludeTypes()
    {
      BObject val = getManager().getCurrentValue();
      // A folder value yields two types, the export type plus that folder's own archive folder
      // type; any other value yields the export type alone.
      if (val instanceof BIArchiveFolder)
      {
        BIArchiveFolder folder = (BIArchiveFolder) val;
        Type folderType = folder.getArchiveFolderType();
        return new Type[]{BMySQLHistoryExport.TYPE, folderType};
      }

      return new Type[]{BMySQLHistoryExport.TYPE};
    }

    @Override
    public MgrTypeInfo[] getNewTypes()
    {
      // Only one creatable type is offered, so new rows are always MySQL exports.
      return MgrTypeInfo.makeArray(BMySQLHistoryExport.TYPE);
    }

  }

}
