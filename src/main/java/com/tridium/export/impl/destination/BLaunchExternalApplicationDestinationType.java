/*
 * Copies a transform operation's output to a local path taken from the filePath facet, then asks
 * the operating system to open that file with its default application. checkValid rejects use
 * inside a station. transform writes the file and then calls launchExternal, which runs formatPath
 * and openFileExternal inside a privileged block. Only Linux and Windows are handled; any other
 * system raises IllegalStateException.
 */
package com.tridium.export.impl.destination;

import com.tridium.export.ExportContext;
import com.tridium.nre.platform.OperatingSystemEnum;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.baja.export.BIExportDestinationType;
import javax.baja.export.BITransformOperation;
import javax.baja.export.ExportException;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;

import javax.baja.sys.BObject;
import javax.baja.sys.BSingleton;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconModule;

/**
 * BLaunchExternalApplicationDestinationType writes the transformer output to a file
 * and opens it in the OS's external application.
 */
@NiagaraType
@NiagaraSingleton
public final class BLaunchExternalApplicationDestinationType
  extends BSingleton
  implements BIExportDestinationType<Context>
{
  public static final BLaunchExternalApplicationDestinationType INSTANCE = new BLaunchExternalApplicationDestinationType();

  @Override
  public Type getType() { return TYPE; }

  public final static Type TYPE = Sys.loadType(BLaunchExternalApplicationDestinationType.class);
  
  private BLaunchExternalApplicationDestinationType()
  {
  }
  
  @Override
  public void checkValid(Context context)
    throws ExportException
  {
    // A non-null station means the code is running inside a station process, where launching a
    // desktop application is rejected.
    if (Sys.getStation() != null)
    {
       throw new ExportException("Not valid in station");
    }
  }

  @Override
  public String getDisplayName(Context cx)
  {
    return LEX.get("exporter.action.launchExternal.label", cx);
  }

  @Override
  public <T, X extends Context> void transform(BITransformOperation<T, ? super X> transformOperation, X cx) throws IOException, ExportException
  {
    String filePath = getFilePath(cx);
    InputStream data = transformOperation.doTransform(cx);
    try (data)
    {
      Path path = Paths.get(filePath);
      // REPLACE_EXISTING overwrites an earlier export at the same path instead of failing with
      // FileAlreadyExistsException.
      Files.copy(data, path, StandardCopyOption.REPLACE_EXISTING);
      launchExternal(path.toFile());
    }
  }

  /**
   * Return file path to write to as String
   */
  private static String getFilePath(Context context)
    throws ExportException
  {
    BObject filePath = context.getFacet(ExportContext.FILE_PATH);
    if (filePath == null)
    {
      throw new ExportException("filePath facet required");
    }

    return filePath.toString();
  }

// UTILITY METHODS

  /**
   * Launch the file in the platform's external application
   */
  public static void launchExternal(final File file)
  {
    try
    {
      // Path resolution and process start run with this code's own permissions rather than the
      // callers'. An IOException thrown by run arrives wrapped in PrivilegedActionException.
      AccessController.doPrivileged
        (
          new PrivilegedExceptionAction<Void>()
          {
            public Void run()
              throws IOException
            {
              String pathToFile = formatPath(file);
              openFileExternal(pathToFile);
              return null;
            }
          }
        );
    }
    catch (PrivilegedActionException e)
    {
      // The underlying IOException is unwrapped and rethrown unchecked, so callers of
      // launchExternal need no throws clause.
      throw new BajaRuntimeException(e.getException());
    }
  }

  /**
   * Attempt to open file in external application based on operating system
   */
  private static void openFileExternal(String pathToFile)
    throws IOException
  {
    if (OperatingSystemEnum.isOS(OperatingSystemEnum.linux))
    {
      Runtime.getRuntime().exec(new String[] { "gnome-open", pathToFile });
    }
    else if (OperatingSystemEnum.isOS(OperatingSystemEnum.windows))
    {
      // The empty quoted argument is the window title for start; without it, start would take the
      // quoted path itself as the title and open nothing.
      Runtime.getRuntime().exec(new String[] { "cmd.exe", "/c", "start", "\"\"", '"' + pathToFile + '"' });
    }
    else
    {
      throw new IllegalStateException("Unknown OS " + OperatingSystemEnum.getOS());
    }
  }

  private static String formatPath(File file)
    throws IOException
  {
    String path = file.getCanonicalPath();
    // cmd.exe receives the path wrapped in double quotes, so a quote inside the path would end the
    // argument early; such paths are rejected before any process starts.
    if (path.indexOf('"') >= 0)
    {
      throw new IOException("Invalid file path: " + path);
    }
    return path;
  }

  private final static LexiconModule LEX = LexiconModule.make("export");

}
