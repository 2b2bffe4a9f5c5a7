package com.tridium.export;

import javax.baja.sys.Context;

public interface ExportContext<T>
  extends Context
{
  /**
   * Facet keys that destination types read to find where output goes.
   */
  String FILE_EXTENSION = "fileExtension";
  String FILE_ORD = "fileOrd";
  String FILE_PATH = "filePath";

// BIOwnerDetails containing the object being transformed
  public BIOwnerDetails<T> getOwnerDetails() ;
  
}
