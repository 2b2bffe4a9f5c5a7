package com.tridium.jx.browser;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers that call into NRE classes through a separately built
 * {@link URLClassLoader}.
 *
 */
public final class WebLauncherUtil
{
  private WebLauncherUtil()
  {
    // Prevent instantiation
  }

  /**
   * Whether we should allow the given certificate chain, as decided by
   * com.tridium.wblite.VerifyCertificateCallbackUtil.checkApproval.
   *
   * The check is loaded and invoked through the NRE ClassLoader.
   */
  public static boolean checkCert(final X509Certificate[] chain, final URI location, final String initialUrl, boolean failOnNoPersist)
    throws Exception
  {
    // Runs privileged so the class loader creation, property reads and reflection work under a
    // security manager whatever the caller's permissions.
    return AccessController.doPrivileged((PrivilegedExceptionAction<Boolean>) () -> {
      final ClassLoader originalClassLoader = Thread.currentThread().getContextClassLoader();
      final ClassLoader nreClassLoader = getNreClassLoader();
      // The context loader is switched so that code in the NRE jars that looks classes up through
      // the thread finds its own classes. The finally block restores it even if loading or
      // invoking throws.
      Thread.currentThread().setContextClassLoader(nreClassLoader);
      try
      {
        final Class<?> httpsInitClass = nreClassLoader.loadClass("com.tridium.wblite.VerifyCertificateCallbackUtil");
        // chain.getClass() gives X509Certificate[].class, so the target must declare exactly that
        // array type plus URI, String and boolean.
        final Method initializeMethod = httpsInitClass.getMethod(
          "checkApproval", chain.getClass(), URI.class, String.class, boolean.class);

        // A static method, so the target is null. Exceptions raised inside it come back wrapped in
        // InvocationTargetException.
        return (Boolean) initializeMethod.invoke(null, chain, location, initialUrl, failOnNoPersist);
      }
      finally
      {
        Thread.currentThread().setContextClassLoader(originalClassLoader);
      }
    });
  }

  /**
   * Instantiate the NRE ClassLoader lazily.
   */
  private static URLClassLoader getNreClassLoader()
    throws Exception
  {
    // The loader is built once and reused for the life of the class.
    if (nreClassLoader != null)
    {
      return nreClassLoader;
    }

    // Jar paths are resolved against the working directory, so the process must start from the
    // install root.
    final String moduleJarDir = System.getProperty("user.dir");
    List<URL> classLoaderUrls = new ArrayList<>();
    classLoaderUrls.add(new URL("file:" + moduleJarDir + "/ext/nre.jar"));
    classLoaderUrls.add(new URL("file:" + moduleJarDir + "/ext/wblite.jar"));

    // Add bc jars that correspond to the currently installed version of Bouncy
    // Castle
    classLoaderUrls.add(new URL("file:" + moduleJarDir + "/ext/bcstd/bcpkix-jdk15on-" + BC_VERSION + ".jar"));
    classLoaderUrls.add(new URL("file:" + moduleJarDir + "/ext/bcstd/bcprov-jdk15on-" + BC_VERSION + ".jar"));
    classLoaderUrls.add(new URL("file:" + moduleJarDir + "/ext/bcstd/bctls-jdk15on-" + BC_VERSION + ".jar"));

    // The bcutil jar is not added for 1.68
    if (!BC_VERSION.equals(BC_VERSION_WITHOUT_BC_UTIL))
    {
      classLoaderUrls.add(new URL("file:" + moduleJarDir + "/ext/bcstd/bcutil-jdk15on-" + BC_VERSION + ".jar"));
    }

    // Add jetty-all-compact3 jar that corresponds to the currently installed
    // version of Jetty
    classLoaderUrls.add(new URL("file:" + moduleJarDir + "/ext/jetty-all-compact3-" + JETTY_VERSION + ".jar"));

    // A null parent delegates only to the bootstrap loader. This keeps NRE, Bouncy Castle and
    // Jetty classes isolated from copies on the application class path.
    nreClassLoader = new URLClassLoader(classLoaderUrls.toArray(EMPTY_URL_ARRAY), null);
    return nreClassLoader;
  }

  public static final URL[] EMPTY_URL_ARRAY = new URL[0];

  /**
   * Bouncy Castle version for which no bcutil-jdk15on jar is loaded.
   */
  private static final String BC_VERSION_WITHOUT_BC_UTIL = "1.68";
  private static URLClassLoader nreClassLoader;

  /**
   * Read once at class initialization, so later changes to the property are not seen.
   */
  private static final String BC_VERSION =
      AccessController.doPrivileged((PrivilegedAction<String>) () -> System.getProperty("niagara.bc.version"));
  private static final String JETTY_VERSION =
      AccessController.doPrivileged(
          (PrivilegedAction<String>) () -> System.getProperty("niagara.jetty.version"));

}
