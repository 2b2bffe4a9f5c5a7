/*
 * Writes a transform operation's output to the file named by the context's fileOrd facet,
 * replacing any file already there. transform reads the facet first, then runs the operation, then
 * passes the resulting stream to the shared default file writer. The stream is closed once writing
 * ends or fails.
 */
package com.tridium.export.impl.destination;

import com.tridium.export.ExportContext;

import java.io.IOException;
import java.io.InputStream;

import javax.baja.export.BIExportDestinationType;
import javax.baja.export.BITransformOperation;
import javax.baja.export.ExportException;
import javax.baja.file.BajaFileUtil;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconModule;

/**
 * BFileDestinationType will try and write the transformer output to a file.
 */
@NiagaraType
@NiagaraSingleton
public final class BFileDestinationType  extends BSingleton
  implements BIExportDestinationType<Context>
{
  public static final BFileDestinationType INSTANCE = new BFileDestinationType();

  @Override
  public Type getType() { return TYPE; }

  public final static Type TYPE = Sys.loadType(BFileDestinationType.class);

  private BFileDestinationType()
  {
  }

  @Override
  public String getDisplayName(Context cx)
  {
    return LEX.get("exporter.action.save.label", cx);
  }

  @Override
  public <T, X extends Context> void transform(BITransformOperation<T, ? super X> transformOperation, X destinationContext) throws IOException, ExportException
  {
    // The facet is read before the transform runs, so a missing fileOrd fails with an
    // ExportException before any output is generated.
    String fileOrd = getFileOrd(destinationContext);
    InputStream data = transformOperation.doTransform(destinationContext);
    try (data)
    {
      fileWriter.replaceFile(BOrd.make(fileOrd), data, destinationContext);
    }
  }

  /**
   * Return file ord to write to as a bformats String
   */
  private static String getFileOrd(Context context)
    throws ExportException
  {
    Object fileOrd = context.getFacet(ExportContext.FILE_ORD);
    if (fileOrd == null)
    {
      throw new ExportException("fileOrd facet required");
    }

    // Any facet value is accepted and turned into text with toString; BOrd.make parses that text
    // in transform.
    return fileOrd.toString();
  }

  private final static LexiconModule LEX = LexiconModule.make("export");
  private final BajaFileUtil.BajaFileWriter fileWriter = BajaFileUtil.getDefaultFileWriter();

}
