package com.tridium.js.util;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONTokener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.text.DecimalFormat;

/**
 * This is a simple class for minifying JavaScript files.  The default minification
 * engine uses the "Google Closure Compiler", although others could be written
 * assuming they implement the "IMinificationEngine" interface.<br/><br/>
 *
 * In order to use the default minification engine, the following dependency
 * should exist:<ol>
 *   <li>$&#123;bajaHome&#125;/lib/gcCompiler.jar</li>
 * </ol><br/>
 *
 * As alternative to the Google Closure Compiler, a web service call could be
 * made using the GoogleClosureWebService implementation.  This implementation
 * does not require any additional compiler dependencies.<br/><br/>
 *
 * Example usages:<ol>
 *   <li>// Minify using the default minification engine<br/>
 *   JavaScriptMinifier.minify(jsFile);<br/><br/></li>
 *
 *   <li>// Minify using the default minification engine<br/>
 *   JavaScriptMinifier.minify(jsFile, JavaScriptMinifier.getDefaultEngine());<br/><br/></li>
 *
 *   <li>// Minify using a specific minification engine<br/>
 *   JavaScriptMinifier.minify(jsFile, new GoogleClosure());<br/><br/></li>
 *
 *   <li>// Minify using argument list and the default minification engine<br/>
 *   JavaScriptMinifier.minify(new File[] { jsFile1, jsFile2, jsFile3 }, jsFileOut);<br/><br/></li>
 *
 *   <li>// Minify using argument list and the default minification engine<br/>
 *   JavaScriptMinifier.minify(new File[] { jsFile1, jsFile2, jsFile3 }, jsFileOut);<br/><br/></li>
 *
 *   <li>// Basic engine usage<br/>
 *   IMinificationEngine engine = new GoogleClosure();<br/>
 *   InputStream  in  = new FileInputStream(jsIn);<br/>
 *   OutputStream out = new FileOutputStream(jsOut);<br/>
 *   engine.minify(in, out);<br/>
 *   </li>
 * </ol><br/><br/>
 *
 * Command-line usage:  JavaScriptMinifier /path/to/foo.js  or
 * JavaScriptMinifier /path/to/jsDirectory
 */
@SuppressWarnings("all")
public final class JavaScriptMinifier
{

  ///////////////////////////////////////////////////////////////////////////
  // Public Methods
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Use this method to minify an existing JScript file, or all the js files in
   * a directory.  The minification will write to <jsSrc>/min/<name>.min.js.<br/><br/>
   *
   * The default minification engine will be used.<br/><br/>
   *
   * @see com.tridium.js.util.JavaScriptMinifier#minify(File, com.tridium.js.util.JavaScriptMinifier.IMinificationEngine)
   */
  public static void minify(File inFile)
    throws Exception
  {
    minify(inFile, getDefaultEngine());
  }

  /**
   * Use this method to minify an existing JScript file, or all the js files in
   * a directory.  The minification will write to <jsSrc>/min/<name>.min.js.<br/><br/>
   *
   * You can pass whatever minification engine you want to this call.<br/><br/>
   *
   * The default implementation uses the JScompiler.
   */
  public static void minify(File inFile, IMinificationEngine engine)
    throws Exception
  {
    if (!inFile.exists())
      throw new IOException("Input file does not exist: " + inFile);

    // recurse through directories
    if (!inFile.isDirectory())
    {
      // Files already ending in ".min.js" are skipped. This keeps a second run over a directory
      // from minifying its own output into "foo.min.min.js".
      if ((inFile.getName().endsWith(".js") == true) && (inFile.getName().endsWith(".min.js") == false))
      {
        File minDir = new File(inFile.getParentFile(), "min");
        if (!minDir.exists())
          minDir.mkdirs();
        String name = inFile.getName();
        // The trailing ".js" (3 characters) is replaced, so "app.js" becomes "min/app.min.js" next
        // to the source.
        File outFile = new File(minDir, name.substring(0, name.length() - 3) + ".min.js");
        minify(inFile, outFile, engine);
      }
    }
    else
    {
      // listFiles() returns null on an I/O error or an unreadable directory. Such a directory is
      // silently skipped rather than failing the whole walk.
      File[] files = inFile.listFiles();
      if (files != null)
      {
        // The recursion also enters any "min" subdirectory it created, but everything in it ends
        // with ".min.js" and is ignored.
        for (int i=0; i < files.length; ++i)
          minify(files[i], engine);
      }
    }
  }

  /**
   * Use this method to minify an existing JScript file.  The minification will write to
   * the location specified as a second argument.<br/><br/>
   *
   * The default minification engine will be used.<br/><br/>
   *
   * @see com.tridium.js.util.JavaScriptMinifier#minify(File, File, com.tridium.js.util.JavaScriptMinifier.IMinificationEngine)
   */
  public static void minify(File inFile, File outFile)
    throws Exception
  {
    minify(new File[] { inFile }, outFile, getDefaultEngine());
  }

  /**
   * Use this method to minify an existing JScript file.  The minification will write to
   * the location specified as a second argument.<br/><br/>
   *
   * You can pass whatever minification engine you want to this call.<br/><br/>
   *
   * The default implementation uses the JScompiler.
   */
  public static void minify(File inFile, File outFile, IMinificationEngine engine)
    throws Exception
  {
    minify(new File[] { inFile }, outFile, engine);
  }

  /**
   * Use this method to minify an existing list of JScript files.  The minification
   * will write to the location specified as a second argument.<br/><br/>
   *
   * The default minification engine will be used.<br/><br/>
   *
   * @see com.tridium.js.util.JavaScriptMinifier#minify(File[], File, com.tridium.js.util.JavaScriptMinifier.IMinificationEngine)
   */
  public static void minify(File[] inFiles, File outFile)
    throws Exception
  {
    minify(inFiles, outFile, getDefaultEngine());
  }

  /**
   * Use this method to minify an existing list of JScript files.  The minification
   * will write to the location specified as a second argument.<br/><br/>
   *
   * You can pass whatever minification engine you want to this call.<br/><br/>
   *
   * The default implementation uses the JScompiler.
   */
  public static void minify(File[] inFiles, File outFile, IMinificationEngine engine)
    throws Exception
  {
    if (inFiles.length == 0)
      throw new IllegalArgumentException("Must specify JavaScript input files!");

    System.out.println();

    // Every input is checked before any output is touched. A missing file aborts the run without
    // deleting or truncating an existing outFile.
    for (int i=0; i < inFiles.length; ++i)
    {
      System.out.println("Minifying: " + inFiles[i]);
      if (!inFiles[i].exists())
        throw new IOException("Input file does not exist: " + inFiles[i]);
    }
    System.out.println("Output File: " + outFile);

    TraceInputStream  in  = null;
    TraceOutputStream out = null;
    try {
      in = new TraceInputStream(createInputStream(inFiles));

      // Any previous output is removed and recreated empty. If the engine then fails, outFile is
      // left empty or partial rather than restored.
      if (outFile.exists())
        outFile.delete();

      // make sure directories exists
      File parent = outFile.getParentFile();
      if (parent != null)
        parent.mkdirs();

      outFile.createNewFile();
      out = new TraceOutputStream(new FileOutputStream(outFile));

      engine.minify(in, out);

      out.flush();

      double sizeOfInput  = in.getByteCount() / 1024.0;
      double sizeOfOutput = out.getByteCount() / 1024.0;
      // Both counts are doubles, so this is a floating-point ratio. An input of 10240 bytes
      // minified to 3072 bytes gives 100 - 30 = 70.00 %. If the input is empty, the ratio is NaN.
      double compression  = 100.0 - ((out.getByteCount() / in.getByteCount()) * 100.0);

      System.out.println("\nSize of input:  " + formatDouble(sizeOfInput) + " kb");
      System.out.println("Size of output: " + formatDouble(sizeOfOutput) + " kb");
      System.out.println("Compression: " + formatDouble(compression) + " %\n");
      System.out.println("*** Minification Successfully Completed ***");
    }
    finally {
      // Closing the trace stream also closes the wrapped file streams, including every file
      // chained by createInputStream. Close failures are swallowed so they cannot mask an
      // exception from the engine.
      try { if (in  != null) in.close(); } catch (Exception e) {}
      try { if (out != null) out.close(); } catch (Exception e) {}
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Helpers
  ///////////////////////////////////////////////////////////////////////////

  private static String formatDouble(double val)
  {
    return DOUBLE_FORMAT.format(val);
  }

  /**
   * Files are chained in array order into one stream, so the engine sees a single concatenated
   * script. With inputs a, b, c the nesting is Seq(Seq(a, b), c). The caller guarantees at least
   * one file.
   */
  private static InputStream createInputStream(File[] files)
    throws Exception
  {
    InputStream result = new FileInputStream(files[0]);

    if (files.length > 1)
    {
      for (int i=1; i < files.length; ++i)
        result = new SequenceInputStream(result, new FileInputStream(files[i]));
    }
    return result;
  }

  private static String post(URL url, String outStr)
    throws Exception
  {
    // The length and the written bytes both use the platform default charset. The form body is
    // URL-encoded, so it is plain ASCII and the count matches the bytes sent.
    int length = outStr.getBytes().length;
    System.out.println("Sending number of bytes: " + length);
    System.out.println("Please wait while Web Service is invoked...");

    HttpURLConnection conn = (HttpURLConnection)url.openConnection();

    conn.setInstanceFollowRedirects(false);
    conn.setDoOutput(true);
    conn.setDoInput(true);
    conn.setUseCaches(false);
    conn.setAllowUserInteraction(true);
    conn.addRequestProperty("content-type", "application/x-www-form-urlencoded");
    conn.setRequestProperty("content-length", String.valueOf(length));
    conn.setRequestMethod("POST");

    OutputStream out = conn.getOutputStream();

    out.write(outStr.getBytes(), 0, length);
    out.flush();

    try { out.close(); } catch (Exception e) {}

    StringWriter strWriter = new StringWriter();
    InputStream in = conn.getInputStream();

    try {
      // A failure while reading is reported by response code. For a 2xx status the original
      // exception is rethrown. Otherwise the server's status message becomes the IOException text.
      for (int r = in.read(); r > -1; r = in.read())
      {
        strWriter.write(r);
      }
    }
    catch (Exception x)
    {
      x.printStackTrace();
      System.out.println("responseCode=" + conn.getResponseCode());
      if (conn.getResponseCode() / 100 == 2)
      {
        throw x;
      }
      else
      {
        throw new IOException(conn.getResponseMessage());
      }
    }
    try { in.close(); } catch (Exception e) {}
    // Each byte is written as one char, so only single-byte (ASCII) responses come back unchanged.
    return strWriter.toString().trim();
  }

  ///////////////////////////////////////////////////////////////////////////
  // Engines
  ///////////////////////////////////////////////////////////////////////////

  public static interface IMinificationEngine
  {
    public void minify(InputStream in, OutputStream out)
      throws Exception;
  }

  public static final class GoogleClosure
    implements IMinificationEngine
  {
    public GoogleClosure()
    {
      // The jar path is resolved against niagara.home when the engine is built, so creating the
      // default engine fails fast if the property is unset.
      String bajaPath =  System.getProperty("niagara.home");
      if (bajaPath == null)
        throw new RuntimeException("Missing system property \"niagara.home\".  Has initEnv() been called?");
      this.bajaHome = new File(bajaPath);
    }

    public void minify(InputStream in, OutputStream out)
      throws Exception
    {
      System.out.println("*** Starting Google Closure Minification ***");

      String compilationLevel = "SIMPLE_OPTIMIZATIONS";

      // use class loader here
      synchronized (GoogleClosure.class)
      {
        // One class loader over gcCompiler.jar is shared by all instances and threads. It is
        // created lazily under the class lock so the jar is opened only once.
        if (cachedGoogleClosureClassLoader == null)
        {
          URL url = new File(bajaHome, "lib/gcCompiler.jar").toURI().toURL();
          cachedGoogleClosureClassLoader = new URLClassLoader(new URL[] { url });
        }
      }

      // create compiler
      Class compCls = cachedGoogleClosureClassLoader.loadClass("com.google.javascript.jscomp.Compiler");
      Object compiler = compCls.newInstance();

      // create compiler options
      Class optionsCls = cachedGoogleClosureClassLoader.loadClass("com.google.javascript.jscomp.CompilerOptions");
      Object options = optionsCls.newInstance();

      // setup compiler environment
      Class levelCls = cachedGoogleClosureClassLoader.loadClass("com.google.javascript.jscomp.CompilationLevel");
      // CompilationLevel is an enum. Its constant is read as a static field, so the argument
      // passed to get() is ignored.
      Object optEnum = levelCls.getDeclaredField(compilationLevel).get(levelCls);
      Method optionsMeth = levelCls.getMethod("setOptionsForCompilationLevel", new Class[] { optionsCls });
      optionsMeth.invoke(optEnum, new Object[] { options });

      Class fileCls = cachedGoogleClosureClassLoader.loadClass("com.google.javascript.jscomp.JSSourceFile");
      Method fromInputMethod = fileCls.getMethod("fromInputStream", new Class[] { String.class, InputStream.class });
      Object inJsFile = fromInputMethod.invoke(null, new Object[] { "newMinifiedCode.js", in });
      Method fromCode = fileCls.getMethod("fromCode", new Class[] { String.class, String.class });
      // A minimal externs file declares alert, so the compiler treats it as defined externally
      // rather than as an unknown name.
      Object externJsFile = fromCode.invoke(null, new Object[] { "externs.js", "function alert(x) {}" });

      try {
        Method compileMethod = compCls.getMethod("compile", new Class[] { fileCls, fileCls, optionsCls });
        compileMethod.invoke(compiler, new Object[] { externJsFile, inJsFile, options });

        Method toSource = compCls.getMethod("toSource");
        String src = (String)toSource.invoke(compiler);

        // The compiled source is always emitted as UTF-8, one byte at a time, so the
        // TraceOutputStream counts every byte.
        byte[] bytes = src.getBytes("UTF-8");
        for (int i=0; i < bytes.length; ++i)
          out.write(bytes[i]);
      }
      finally
      {
        // Cached source is released even when compilation fails. Errors here are ignored so they
        // cannot replace the compile exception.
        try {
          Method clearCachedSource = fileCls.getMethod("clearCachedSource");
          clearCachedSource.invoke(inJsFile);
          clearCachedSource.invoke(externJsFile);
        }
        catch (Exception e) {}
      }
    }

    private File bajaHome;

    private static URLClassLoader cachedGoogleClosureClassLoader;
  }

  public static final class GoogleClosureWebService
    implements IMinificationEngine
  {
    public void minify(InputStream in, OutputStream out)
      throws Exception
    {
      System.out.println("*** Making Google Closure Web Service Call ***");

      StringBuilder js = new StringBuilder();

      // Input is widened byte by byte to chars, so non-ASCII UTF-8 sources are garbled before
      // encoding. Only ASCII sources survive unchanged.
      for (int r = in.read(); r > -1; r = in.read())
        js.append((char)r);

      StringBuilder args = new StringBuilder();
      args.append("js_code=");
      args.append(URLEncoder.encode(js.toString(), "UTF-8"));
      String compilationLevel = "SIMPLE_OPTIMIZATIONS";
      // output_info is repeated once per requested section. The response is JSON, parsed below.
      args.append("&compilation_level=").append(compilationLevel);
      args.append("&output_format=json");
      args.append("&output_info=compiled_code");
      args.append("&output_info=warnings");
      args.append("&output_info=errors");
      args.append("&output_info=statistics");

      String res = post(new URL("http://closure-compiler.appspot.com/compile"), args.toString());
      System.out.println("Received number of bytes: " + res.length());
      JSONObject obj = new JSONObject(new JSONTokener(res));

      // see if any errors
      if (obj.has("errors"))
      {
        System.out.println("Detected Errors...");
        System.out.println(obj.getJSONArray("errors").toString(2));
      }

      // see if any warnings
      if (obj.has("warnings"))
      {
        System.out.println("Detected Warnings...");
        System.out.println(obj.getJSONArray("warnings").toString(2));
      }

      // see if any server error
      if (obj.has("serverErrors"))
      {
        System.out.println("Detected Server Errors...");
        System.out.println(obj.getJSONArray("serverErrors").toString(2));
      }

      // see if any compilation statistics
      if (obj.has("statistics"))
      {
        System.out.println("Compilation Statistics");
        System.out.println(obj.getJSONObject("statistics").toString(2));
      }

      // dump compiled code
      out.write(obj.getString("compiledCode").getBytes("UTF-8"));
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // TraceInputStream
  ///////////////////////////////////////////////////////////////////////////

  private static final class TraceInputStream
    extends InputStream
  {
    private TraceInputStream(InputStream in)
    {
      this.in = in;
    }

    /**
     * Only real bytes are counted, not the -1 end marker. Bulk reads go through InputStream's
     * default loop, which calls this method, so they are counted too.
     */
    public int read()
      throws IOException
    {
      int val = in.read();
      if (val > -1)
        count += 1.0;
      return val;
    }

    public double getByteCount()
    {
      return count;
    }

    public void close()
      throws IOException
    {
      super.close();
      in.close();
    }

    private double count = 0d;
    private InputStream in;
  }

  ///////////////////////////////////////////////////////////////////////////
  // TraceOutputStream
  ///////////////////////////////////////////////////////////////////////////

  private static final class TraceOutputStream
    extends OutputStream
  {
    private TraceOutputStream(OutputStream out)
    {
      this.out = out;
    }

    /**
     * OutputStream's bulk writes fall back to this method, so every byte written is counted once.
     */
    public void write(int b)
      throws IOException
    {
      out.write(b);
      count += 1.0;
    }

    public double getByteCount()
    {
      return count;
    }

    public void close()
      throws IOException
    {
      super.close();
      out.close();
    }

    private double count = 0.0;
    private OutputStream out;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Default Minifier
  ///////////////////////////////////////////////////////////////////////////

  public static synchronized IMinificationEngine getDefaultEngine()
  {
    if (defaultEngine == null)
      defaultEngine = new GoogleClosure();
    return defaultEngine;
  }

  private static IMinificationEngine defaultEngine;

  ///////////////////////////////////////////////////////////////////////////
  // Command Line
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Command-line usage:  JavaScriptMinifier /path/to/foo.js
   */
  public static void main(String[] args)
  {
    if (args.length < 1)
      throw new IllegalArgumentException("Please specify a JS file or directory to start minification");

    try {
      // Only the first argument is used. Any failure exits with status 1 after printing the stack
      // trace.
      minify(new File(args[0]));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.exit(1);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////////////////

  private static final DecimalFormat DOUBLE_FORMAT = new DecimalFormat("0.00");
}
