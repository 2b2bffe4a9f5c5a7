/*
 * Embeds a Chromium browser, through the JxBrowser library, inside a widget that sits under a
 * BWebBrowser. preInitialize builds one shared engine and warms a cache of browser views.
 * initBrowser takes a view from that cache and initializeBrowserHandlers wires dialogs,
 * certificate checks, whitelist filtering, navigation, download and crash events back to the
 * parent. load either navigates to an HTTP URI or stages HTML in a per-browser map, which
 * loadModuleResource serves along with module files. close returns the view to the cache or
 * disposes it, and disposeAllAndShutdown shuts down the cache, the background executor and the
 * engine.
 */
package com.tridium.jx.browser;

import com.teamdev.jxbrowser.VersionInfo;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.AlertCallback;
import com.teamdev.jxbrowser.browser.callback.BeforeFormRepostCallback;
import com.teamdev.jxbrowser.browser.callback.ConfirmCallback;
import com.teamdev.jxbrowser.browser.callback.CreatePopupCallback;
import com.teamdev.jxbrowser.browser.callback.InjectJsCallback;
import com.teamdev.jxbrowser.browser.callback.OpenFileCallback;
import com.teamdev.jxbrowser.browser.callback.OpenFilesCallback;
import com.teamdev.jxbrowser.browser.callback.PromptCallback;
import com.teamdev.jxbrowser.browser.callback.SelectClientCertificateCallback;
import com.teamdev.jxbrowser.browser.callback.SelectColorCallback;
import com.teamdev.jxbrowser.browser.callback.StartDownloadCallback;
import com.teamdev.jxbrowser.browser.callback.input.MoveMouseCallback;
import com.teamdev.jxbrowser.browser.callback.input.PressKeyCallback;
import com.teamdev.jxbrowser.browser.event.BrowserBecameUnresponsive;
import com.teamdev.jxbrowser.browser.event.ConsoleMessageReceived;
import com.teamdev.jxbrowser.browser.event.RenderProcessTerminated;
import com.teamdev.jxbrowser.browser.event.StatusChanged;
import com.teamdev.jxbrowser.browser.event.TitleChanged;
import com.teamdev.jxbrowser.browser.internal.RenderProcess;
import com.teamdev.jxbrowser.browser.internal.rpc.RenderProcessTerminatedOrBuilder;
import com.teamdev.jxbrowser.cookie.Cookie;
import com.teamdev.jxbrowser.cookie.CookieStore;
import com.teamdev.jxbrowser.download.Download;
import com.teamdev.jxbrowser.download.event.DownloadUpdated;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.Language;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.engine.UserDataDirectoryAlreadyInUseException;
import com.teamdev.jxbrowser.engine.event.EngineCrashed;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.js.JsAccessible;
import com.teamdev.jxbrowser.js.JsObject;
import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.navigation.TimeoutException;
import com.teamdev.jxbrowser.navigation.callback.StartNavigationCallback;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFailed;
import com.teamdev.jxbrowser.navigation.event.NavigationFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;
import com.teamdev.jxbrowser.navigation.internal.rpc.FrameLoadFinished;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.HttpStatus;
import com.teamdev.jxbrowser.net.NetError;
import com.teamdev.jxbrowser.net.Network;
import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.UrlRequest;
import com.teamdev.jxbrowser.net.UrlRequestJob;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;
import com.teamdev.jxbrowser.net.callback.VerifyCertificateCallback;
import com.teamdev.jxbrowser.net.tls.Certificate;
import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.ui.Bitmap;
import com.teamdev.jxbrowser.ui.Color;
import com.teamdev.jxbrowser.ui.Size;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import com.teamdev.jxbrowser.view.swing.graphics.BitmapImage;
import com.tridium.crypto.core.cert.CertValidationResult;
import com.tridium.crypto.core.cert.NHostExemption;
import com.tridium.crypto.core.cert.NX509Certificate;
import com.tridium.crypto.core.cert.TridiumCertValidator;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.ICoreExemptionStore;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.jx.browser.interop.JxBroadcastChannel;
import com.tridium.net.BHttpObject;
import com.tridium.nre.platform.OperatingSystemEnum;
import com.tridium.pdf.PdfException;
import com.tridium.pdf.gx.PdfDocument;
import com.tridium.pdf.gx.PdfGraphics;
import com.tridium.platcrypto.ui.WbExemptionApprover;
import com.tridium.security.UrlWhitelist;
import com.tridium.ui.awt.AwtShellManager;
import com.tridium.ui.swing.BSwingWidget;
import com.tridium.ui.theme.Theme;
import com.tridium.ui.theme.custom.nss.StyleUtils;
import com.tridium.util.ObjectUtil;
import com.tridium.web.servlets.WbServlet;
import com.tridium.workbench.colorchooser.BColorChooser;
import com.tridium.workbench.fieldeditors.BFrozenEnumFE;
import com.tridium.workbench.shell.BFontSize;
import com.tridium.workbench.shell.BGeneralOptions;
import com.tridium.workbench.shell.NHyperlinkInfo;
import com.tridium.workbench.util.WbUtil;
import com.tridium.workbench.web.browser.BIWebBrowserImpl;
import com.tridium.workbench.web.browser.BWebBrowser;
import com.tridium.workbench.web.browser.BWebBrowserOptions;
import com.tridium.workbench.web.browser.BWebWidget;
import com.tridium.workbench.web.browser.BrowserUtil;
import com.tridium.workbench.web.browser.IJs;
import com.tridium.workbench.web.browser.audio.AudioPlayer;
import com.tridium.workbench.web.browser.interop.BroadcastChannel;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.BajaFileUtil;
import javax.baja.file.FilePath;
import javax.baja.file.types.text.BCssFile;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.naming.BHost;
import javax.baja.naming.BISession;
import javax.baja.naming.BIpHost;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.FileUtil;
import javax.baja.pdf.PdfOp;
import javax.baja.registry.ModuleInfo;
import javax.baja.spy.BSpy;
import javax.baja.spy.ISpyDir;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BHyperlinkMode;
import javax.baja.ui.BLabel;
import javax.baja.ui.BProgressDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.transfer.Clipboard;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.transfer.TransferFormat;
import javax.baja.util.ExecutorUtil;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbView;
import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The native web browser implementation delegator.
 *
 */
@NiagaraType
@NiagaraSlots
public final class BJxWebBrowserImpl
  extends BSwingWidget
  implements BIWebBrowserImpl
{
  public static final Type TYPE = Sys.loadType(BJxWebBrowserImpl.class);
  /*-
   class BJxWebBrowserImpl
   properties
   {
   }- slots
   {
   } actions
   {
   }
   */

  static
  {
    // Registers the diagnostics page at spy:/jxBrowser once, when the class loads; JxBrowserSpy
    // below renders it and handles its single cache-clearing command.
    Spy.ROOT.add("jxBrowser", new JxBrowserSpy());
  }

  private static final Logger log = Logger.getLogger("webBrowser");

  /**
   * Level applied to the library's own logger and shown on the spy page; it stays OFF when the
   * property is absent or cannot be parsed, because the catch below swallows the failure.
   */
  private static Level JXBROWSER_LOG_LEVEL = Level.OFF;

  static
  {
    try
    {
      // Level.parse accepts names such as FINE or numeric strings; an unrecognised value throws
      // before setLevel runs, so the library logger keeps whatever level it already had.
      JXBROWSER_LOG_LEVEL = Level.parse(
        AccessController.doPrivileged((PrivilegedAction<String>)()
          -> System.getProperty("niagara.jxbrowser.log", "OFF")));

      final Logger logger = Logger.getLogger("com.teamdev.jxbrowser");
      logger.setLevel(JXBROWSER_LOG_LEVEL);
    }
    catch (Exception e)
    {
      // nothing
    }
  }

  /**
   * Set by the owning browser; doDragOver and doDrop do nothing while it is null.
   */
  private BWebBrowser.IWebBrowserDropHandler dropHandler;

  private Browser jx; // the browser instance within jxView
  /**
   * One engine shared by every view in the process, created lazily in makeBrowserView from
   * engineOptionsBuilder, so preInitialize must have built the options before any view is made.
   */
  private static Engine engine;
  private static EngineOptions.Builder engineOptionsBuilder;
  private BrowserView jxView;
  /**
   * Reported through isInitialized together with webEngInit; set once a load request has been
   * issued and cleared by close.
   */
  private final AtomicBoolean contentLoaded = new AtomicBoolean();
  /**
   * Once set, close stops waiting for a page to finish loading and disposes the browser instead of
   * returning it to the cache.
   */
  private final AtomicBoolean crashDetected = new AtomicBoolean();
  /**
   * Last object passed to load; the no-argument load reuses it and falls back to the parent's ord
   * when it is null, and browserChanged only reloads while it is still null.
   */
  private BObject content;
  private Context context;
  /**
   * onRegisterFunctions runs at the start of every load to repopulate the JavaScript callbacks;
   * onLoaded runs on the background thread after each main-frame load finishes.
   */
  private Runnable onRegisterFunctions, onLoaded;
  /**
   * Makes close run its teardown once per open cycle; load sets it back to false after issuing a
   * request.
   */
  private final AtomicBoolean closed = new AtomicBoolean();
  /**
   * Set by load so that the next main-frame NavigationFinished does not add a history entry;
   * navigations started inside the page leave it false and are appended to history.
   */
  private volatile boolean fromLoad;
  /**
   * While true, paint draws the striped bar instead of the page and animate moves it; cleared when
   * the main frame finishes loading or that handling fails.
   */
  private volatile boolean showProgress;
  /**
   * Horizontal stripe shift in pixels, cycled through 0, 4, 8 and 12 by animate.
   */
  private volatile int progressOff;

  /**
   * The progress bar is half the widget width and this many pixels tall.
   */
  private static final double progressHeight = 20.0;
  private static final BBrush progressWndBg = BColor.white.toBrush();
  private static final BBrush progressBorder = BColor.grey.toBrush();
  private static final BBrush progressFg = BColor.make(0, 136, 206).toBrush();
  private static final BBrush progressBg = BColor.make(201, 237, 255).toBrush();
  /**
   * Set by the first preInitialize call so later calls skip engine setup, unless they are the
   * single retry after an interruption.
   */
  private static final AtomicBoolean preInit = new AtomicBoolean();
  /**
   * Once set, preInitialize returns false without retrying, and the spy page prints this stack
   * trace.
   */
  private static Throwable preInitError;

  // cache of reusable jx browsers that we may reuse to decrease startup time
  private static final List<BrowserView> browserCache =
    Collections.synchronizedList(new ArrayList<>());

  // initial size of reusable browsers cache
  private static final int INITIAL_BROWSER_CACHE_SIZE;

  /**
   * Math.max clamps the value to at least 1, so 0 or a negative property still gives one pre-made
   * view; Integer.getInteger returns the default when the property is missing or not a number.
   */
  static
  {
    // default of 1
    INITIAL_BROWSER_CACHE_SIZE = Math.max(AccessController.doPrivileged(
      (PrivilegedAction<Integer>)() ->
        Integer.getInteger("niagara.jxbrowser.initialCacheSize", 1)), 1);
  }

  // initial size of reusable browsers cache in station environment
  private static final int INITIAL_STATION_BROWSER_CACHE_SIZE;

  /**
   * Used in place of the desktop size when running in a station, with the same clamp to a minimum
   * of 1.
   */
  static
  {
    // default of 1
    INITIAL_STATION_BROWSER_CACHE_SIZE = Math.max(AccessController.doPrivileged(
      (PrivilegedAction<Integer>)() ->
        Integer.getInteger("niagara.jxbrowser.initialStationCacheSize", 1)), 1);
  }

  // max size of reusable browsers cache
  private static final int MAX_BROWSER_CACHE_SIZE;

  /**
   * Once the cache holds this many views, close disposes a view instead of caching it; clamped to
   * at least 1.
   */
  static
  {
    // default of 10
    MAX_BROWSER_CACHE_SIZE = Math.max(AccessController.doPrivileged(
      (PrivilegedAction<Integer>)() ->
        Integer.getInteger("niagara.jxbrowser.maxCacheSize", 10)), 1);
  }

  // all browsers that have been created - we want to make absolutely sure we shutdown all native
  // browsers
  private static final Set<BrowserView> browserInstances = Collections.newSetFromMap(new WeakHashMap<>());

  /**
   * Maps a JavaScript global name to its wrapper; the InjectJsCallback reads it on every frame
   * load, and close and setOnRegisterFunctions clear it. Registering a name again replaces the
   * earlier wrapper.
   */
  private Map<String, MethodNameSupplier> browserRegisteredFunctions = Collections.synchronizedMap(new HashMap<>());
  /**
   * Every subscription made on the browser goes here so close can unsubscribe them all; otherwise
   * handlers from a previous use would keep firing after the view is cached and reused.
   */
  private List<Subscription> onEvents = Collections.synchronizedList(new ArrayList<>());
  // executor used on error recovery or other background tasks
  private static final Object executorMon = new Object();
  /**
   * Single background thread, created on the first post and shut down by disposeAllAndShutdown;
   * executorMon guards both creation and shutdown.
   */
  private static volatile ExecutorService executorSrv;
  /**
   * Lets doInitialize start loading only once per open cycle; close resets it.
   */
  private final AtomicBoolean webEngInit = new AtomicBoolean();
  /**
   * Shared by all instances: load attaches this widget, close detaches it, and the script is
   * injected after each main-frame load.
   */
  private static final BroadcastChannel BROADCAST_CHANNEL_INTEROP = new JxBroadcastChannel();
  /**
   * When the webBrowser.console system property is true, every page console message is logged.
   */
  private static final boolean WEBBROWSER_CONSOLE = AccessController.doPrivileged((PrivilegedAction<Boolean>)()
    -> Boolean.getBoolean("webBrowser.console"));

  // if true, use hardware accelerated (heavyweight) rendering mode
  private static final boolean HEAVYWEIGHT_MODE =
    AccessController.doPrivileged((PrivilegedAction<Boolean>)()
      -> Boolean.getBoolean("niagara.jxbrowser.heavyweight"));

  // If true, do not allow access to files within Workbench or modules
  private static final boolean DISABLE_LOCAL_WB_RESOURCES =
    AccessController.doPrivileged((PrivilegedAction<Boolean>)()
      -> Boolean.getBoolean("niagara.jxbrowser.disableLocalWbResources"));

  // remote debugging port - defaults to 9222 if not set
  private static final int REMOTE_DEBUGGING_PORT = AccessController.doPrivileged(
    (PrivilegedAction<Integer>)() -> Integer.getInteger("niagara.jxbrowser.remoteDebuggingPort", 9222));

  // if true, untrusted certificates are rejected without asking the user
  private static final boolean DISABLE_CERT_DIALOG =
    AccessController.doPrivileged((PrivilegedAction<Boolean>)()
      -> Boolean.getBoolean("niagara.jxbrowser.disableCertDialog"));

  // time to wait on resizing JxBrowser for PDF export
  private static final int PDF_RESIZE_DELAY = AccessController.doPrivileged((PrivilegedAction<Integer>)()
    -> Integer.getInteger("niagara.jxbrowser.pdf.resize.delay", 750));

  /**
   * A null whitelist permits every URL, as isWhitelisted shows.
   */
  private UrlWhitelist whitelist;
  /**
   * Text that paint draws in place of the page after a blocked main-frame navigation; cleared when
   * any allowed navigation starts.
   */
  private String whitelistError;
  /**
   * Set when a main-host certificate is rejected or any certificate fails to parse; paint shows
   * it, and a later render process termination closes the browser and runs the queued certificate
   * prompts.
   */
  private String certificateError;
  /**
   * URL of the latest main-frame navigation, used by the certificate callback to decide whether a
   * failing host is the page's own host; load resets it to null.
   */
  private String mainFrameUrl;
  /**
   * True when load served a raw string as HTML; module CSS files are then piped through
   * JxBrowserSnoopWriter before being returned.
   */
  private boolean isAboutPage;

  /**
   * Snapshot of a rejected certificate chain taken during verification, so the user can be asked
   * on the background thread once the library callback has returned.
   */
  private static class CertApprovalInfo
  {
    private final NX509Certificate nxCert;
    private final X509Certificate[] certs;
    private final URI uri;
    private final String mainFrameUrl;

    private CertApprovalInfo(NX509Certificate nxCert, X509Certificate[] certs, URI uri, String mainFrameUrl)
    {
      this.nxCert = nxCert;
      this.certs = certs;
      this.uri = uri;
      this.mainFrameUrl = mainFrameUrl;
    }
  }

  /**
   * Filled by the certificate callback and drained only in the render-process-terminated handler;
   * crashes and unresponsive browsers discard it.
   */
  private final List<CertApprovalInfo> pendingCertApprovals = Collections.synchronizedList(new ArrayList<>());
  private static boolean allowDialogs = true;
  /**
   * Serialises the queued certificate prompts across all instances, so only one approval dialog is
   * open at a time.
   */
  private static final Object CERT_DIALOG_MONITOR = new Object();

  /**
   * HTML waiting to be served for a browser's next request to LOAD_HTML_URL. Weak keys let a
   * discarded Browser drop its entry, and loadModuleResource removes the entry when it serves it.
   */
  private static final Map<Browser, String> HTML_MAP = Collections.synchronizedMap(new WeakHashMap<>());
  /**
   * Cache from lower-case module name to the module's name as the registry spells it, filled by
   * getModuleName.
   */
  private static final Map<String, String> MODULE_NAMES = Collections.synchronizedMap(new HashMap<>());
  /**
   * Address that the registered https handler answers from HTML_MAP instead of fetching it from
   * the network.
   */
  private static final String LOAD_HTML_URL = "https://workbench/index.html";

  private static final String BLANK_HTML_CONTENT = "<html><head><title></title></head><body></body></html>";
  /**
   * navigateToUnloadUrl loads this address to empty a view before caching it, and
   * loadModuleResource answers it with BLANK_HTML_CONTENT.
   */
  private static final String BLANK_HTML_URL = "https://workbench/blank.html";

  /**
   * Keeps the same remote debugging URL from being printed or copied to the clipboard again on
   * every load.
   */
  private static String lastDebugUrlPrinted;

  private static final X509Certificate[] NO_CERTS = new X509Certificate[0];
  private static final String[] EMPTY_STRING_ARRAY = new String[0];
  private static final CertApprovalInfo[] EMPTY_CERT_APPROVALS = new CertApprovalInfo[0];

  /**
   * The Google Chrome user agent string, shown when the engine
   * has no user agent of its own.
   */
  public static final String CHROME_USER_AGENT =
    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.114 Safari/537.36";

  private static final String LICENSE_KEY = "YOUR_JXBROWSER_LICENSE_KEY";

  public BJxWebBrowserImpl()
  {
  }

  public Type getType()
  {
    return TYPE;
  }

  /**
   * Creates the component which will represent this
   * browser implementation.
   *
   * @return the widget which will be packed within the BWebBrowser.
   */
  public JComponent createContent()
  {
    // Binds a Browser and its view lazily before handing the Swing component to the parent.
    initBrowser();
    return jxView;
  }

  /**
   * checks to see if any JxBrowser initialization needs to happen prior to creation of a
   * BWebBrowserImpl, and perform it if necessary
   *
   * @return true if the pre-initialization has occured.  false otherwise.
   */
  public boolean preInitialize(Map<String, String> options)
  {
    // skip in a station unless explicitly forced
    if (!options.getOrDefault("forceStationBrowserInit", "").equals(Boolean.TRUE.toString()) && Sys.isStation())
    {
      // A station returns false here without building an engine unless the options map carries
      // forceStationBrowserInit=true.
      return false;
    }

    // A disable flag or an earlier recorded failure makes every later call return false.
    if (WbServlet.disableJxBrowser || preInitError != null)
    {
      return false;
    }

    try
    {
      // Only the first call builds options and the cache; the retry path passes an "interrupted"
      // entry so it rebuilds even though preInit is already set.
      if (!preInit.getAndSet(true) || options.get("interrupted") != null)
      {
        // Off-screen rendering is the default; the heavyweight property selects
        // hardware-accelerated rendering.
        engineOptionsBuilder = AccessController.doPrivileged((PrivilegedAction<EngineOptions.Builder>)() ->
          EngineOptions.newBuilder(HEAVYWEIGHT_MODE
            ? RenderingMode.HARDWARE_ACCELERATED
            : RenderingMode.OFF_SCREEN));

        engineOptionsBuilder.licenseKey(LICENSE_KEY);

        // The remote debugging port is opened only inside a desktop application with web
        // development tools enabled.
        if (BWidget.getApplication() != null && BWebBrowserOptions.get().getWebDevelopmentTools())
        {
          engineOptionsBuilder.remoteDebuggingPort(REMOTE_DEBUGGING_PORT);
        }

        engineOptionsBuilder.disableChromiumTraffic();

        // Matches the context's language tag against the Chromium locale files, trimming subtags
        // until one exists; with no match the engine keeps its default language.
        String sysLang = lookupLanguageCode(Context.getLanguageTag(context));
        if (null != sysLang)
        {
          Locale browserLocale = Locale.forLanguageTag(sysLang);
          Optional<Language> language = Language.of(browserLocale);
          language.ifPresent(l ->
          {
            log.fine("Setting language:" + l);
            engineOptionsBuilder.language(l);
          });
        }

        // Both schemes go through loadModuleResource; HTTPS URLs it does not recognise return
        // proceed, so ordinary web requests still reach the network.
        engineOptionsBuilder.addScheme(Scheme.HTTPS, params -> loadModuleResource(params));
        engineOptionsBuilder.addScheme(Scheme.of("module"), params -> loadModuleResource(params));

        BrowserView primaryBrowserView = null;

        // JxBrowser will throw UserDataDirectoryAlreadyInUseException if the same directory is used by more than one process
        setChromiumDir();

        // Base profile directory; the loop below appends a numeric suffix when it is locked.
        Path defaultDataDir = AccessController.doPrivileged((PrivilegedAction<Path>)()
          -> Environment.defaultChromiumDir().resolve("data"));

        // Tries data, data1, data2 and so on until the engine accepts a directory not held by
        // another process; for example, a second process on the same machine ends up with data1.
        // After 1000 tries the exception is rethrown into the catch below.
        for (int i = 0; primaryBrowserView == null; i++)
        {
          final String suffix = i == 0 ? "" : String.valueOf(i);

          engineOptionsBuilder.userDataDir(Paths.get(defaultDataDir.toString() + suffix));

          try
          {
            primaryBrowserView = makeBrowserView();
          }
          catch (final UserDataDirectoryAlreadyInUseException e)
          {
            if (i >= 1000) // maximum try count
            {
              throw e;
            }
          }
        }

        // The primary view doubles as the first cache entry, so a size of 1 creates no extra
        // browser; each further entry is a fresh view on the same engine.
        final int initialCacheSize = Math.max(Sys.isStation()
          ? INITIAL_STATION_BROWSER_CACHE_SIZE
          : INITIAL_BROWSER_CACHE_SIZE, 1);

        // initialize block; use the primary browser as the first in the cache
        for (int i = 0; i < initialCacheSize; i++)
        {
          if (i == 0)
          {
            browserCache.add(primaryBrowserView);
          }
          else
          {
            browserCache.add(makeBrowserView());
          }
        }
      }
    }
    catch (final Throwable e)
    {
      // Retries once after an interruption; the copied map carries "interrupted", so a second
      // interruption is recorded in preInitError instead of recursing again.
      if ((e instanceof InterruptedException || e.getCause() instanceof InterruptedException)
        && options.get("interrupted") == null)
      {
        // interrupted during init - try again, single try only
        log.log(Level.SEVERE, "JxBrowser failed to initialize due to Interruption, trying again", e);

        final Map<String, String> map = new HashMap<>(options);
        map.put("interrupted", "interrupted");

        return preInitialize(map);
      }

      log.log(Level.SEVERE, "Cannot pre-initialize JxBrowser", e);
      preInitError = e;
    }

    // True only while no error has ever been recorded, including on calls that skipped setup.
    return preInitError == null;
  }

  /**
   * On Windows, outside the web launcher, the Chromium binaries are taken from the JxBrowser
   * folder under the home directory; elsewhere the library keeps its default location.
   */
  private static void setChromiumDir()
  {
    if (OperatingSystemEnum.isOS(OperatingSystemEnum.windows) && !BWebWidget.IS_WEB_LAUNCHER)
    {
      engineOptionsBuilder.chromiumDir(getJxBrowserDirPath());
    }
  }

  /**
   * Reuses the oldest cached view when there is one, otherwise creates a view, and then installs
   * handlers on it again, since close removed the previous subscriptions. Does nothing while both
   * fields are already set.
   */
  private void initBrowser()
  {
    if (jx == null || jxView == null)
    {
      if (!browserCache.isEmpty())
      {
        jxView = browserCache.remove(0);
        jx = jxView.getBrowser();

        if (fineLoggable())
        {
          logFine("JxBrowser from cache");
        }
      }
      else
      {
        jxView = makeBrowserView();
        jx = jxView.getBrowser();

        if (fineLoggable())
        {
          logFine("JxBrowser new");
        }
      }

      // In debug-delay mode the remote debugging URL is copied to the clipboard and printed, at
      // most once per distinct URL.
      if (BWebWidget.DEBUG_DELAY)
      {
        String debugUrl = getDebugUrl();
        if (debugUrl != null && !debugUrl.equals(lastDebugUrlPrinted))
        {
          Clipboard.getDefault().setContents(TransferEnvelope.make(debugUrl));
          System.out.println("debug URL Copied to Clipboard:");
          System.out.println(debugUrl);
          lastDebugUrlPrinted = debugUrl;
        }
      }

      initializeBrowserHandlers();
    }
  }

  /**
   * Synchronised on the class so that concurrent callers cannot create two engines; every view is
   * recorded in browserInstances for the spy page.
   */
  private static synchronized BrowserView makeBrowserView()
  {
    BrowserView view = AccessController.doPrivileged((PrivilegedAction<BrowserView>)() ->
    {
      // create engine if not created
      if (engine == null)
      {
        engine = Engine.newInstance(engineOptionsBuilder.build());
      }

      return BrowserView.newInstance(engine.newBrowser());
    });

    browserInstances.add(view);

    return view;
  }

  /**
   * Shows the chooser and keeps only chosen entries that resolve to existing local files; an empty
   * array means nothing usable was picked.
   */
  private Path[] openFiles(boolean multiple)
  {
    final BFileChooser chooser = BFileChooser.makeOpen(this);

    return Arrays.stream(chooser.show(multiple))
      .filter(Objects::nonNull)
      .filter(ord -> !ord.isNull())
      .map(ord -> (BIFile)ord.get())
      .map(bfile -> BFileSystem.INSTANCE.pathToLocalFile(bfile.getFilePath()))
      .filter(File::exists)
      .map(file -> file.toPath()).toArray(Path[]::new);
  }

  /**
   * Installs all callbacks and subscriptions on the current browser in one privileged block.
   * Callbacks installed with set replace earlier ones on a reused view, while subscriptions made
   * with on are kept in onEvents so that close can remove them.
   */
  private void initializeBrowserHandlers()
  {
    AccessController.doPrivileged((PrivilegedAction<Void>) () ->
    {
      final BWebBrowser browser = getBrowser();

      browser.setFlags(BWebBrowser.contextMenuEnabled,
        browser.getFlags(BWebBrowser.contextMenuEnabled) | 4);
      browser.setFlags(BWebBrowser.showProgressIndicator,
        browser.getFlags(BWebBrowser.showProgressIndicator) | 4);

      if (jx == null || jx.isClosed())
      {
        initBrowser();
      }

      if (WEBBROWSER_CONSOLE)
      {
        jx.on(ConsoleMessageReceived.class,
          event -> BWebBrowser.consoleLog.info(event.toString()));
      }

      // The network belongs to the shared engine, so the certificate callback below is installed
      // engine-wide rather than on this browser alone.
      final Network network = jx.engine().network();

      // Builds the X509 chain and accepts it when hostname, expiry and chain checks pass or an
      // approval is already stored. Otherwise it rejects the chain; outside the web launcher it
      // stores a non-approved exemption, and for the main host it queues the chain for a later
      // prompt and sets the blocked message.
      network.set(VerifyCertificateCallback.class, params ->
      {
        final com.teamdev.jxbrowser.net.tls.Certificate certificate = params.certificate();
        final List<com.teamdev.jxbrowser.net.tls.Certificate> chainCerts = params.intermediateCertificates();
        final List<X509Certificate> certs = new ArrayList<>();

        // Putting the leaf first makes nxCert below wrap the server certificate and keeps certs in
        // leaf-to-root order for the validator.
        chainCerts.add(0, certificate);

        NX509Certificate nxCert = null;

        try
        {
          for (com.teamdev.jxbrowser.net.tls.Certificate chainCert : chainCerts)
          {
            // A certificate that cannot be converted to X509 throws, and the catch then rejects
            // the whole chain and sets certificateError.
            final X509Certificate cert = chainCert.toX509Certificate()
              .orElseThrow(CertificateParsingException::new);

            if (nxCert == null)
            {
              nxCert = NX509Certificate.make(cert);
            }

            certs.add(cert);
          }

          // Rebuilds an https URI from the library's host value so that the host name can be
          // compared and looked up.
          final URI uri = new URI("https://" + params.host().value());

          if (log.isLoggable(Level.FINE))
          {
            log.fine("certificate check starting: " + uri);
          }

          final String hostName = uri.getHost();
          boolean isMainHost = false;

          final String host = hostName + ':' + 443;

          if (mainFrameUrl != null)
          {
            final URL mainUrl = new URL(mainFrameUrl);
            final String mainHost = mainUrl.getHost() + ':' + 443;

            if (host.equals(mainHost))
            {
              isMainHost = true;
            }
          }

          // The web launcher delegates the decision to WebLauncherUtil without prompting (false);
          // a rejected chain is queued so the render-process handler can check it again with
          // prompting enabled.
          if (BWebWidget.IS_WEB_LAUNCHER)
          {
            final boolean result = WebLauncherUtil.checkCert(certs.toArray(NO_CERTS),
              uri,
              mainFrameUrl,
              false);

            if (result)
            {
              return VerifyCertificateCallback.Response.valid();
            }
            else
            {
              pendingCertApprovals.add(new CertApprovalInfo(nxCert, certs.toArray(NO_CERTS), uri, mainFrameUrl));

              if (isMainHost)
              {
                certificateError = BWebBrowser.getCertificateBlockedMessage(context);
              }

              return VerifyCertificateCallback.Response.invalid();
            }
          }

          // Retrieve the exception store from the crypto manager
          final CoreCryptoManager mgr = CoreCryptoManager.get();
          final ICoreExemptionStore exemptionStore = mgr.getExemptionStore();

          // Validate the certificates
          final CertValidationResult result = TridiumCertValidator.validateCertificate(mgr, certs.toArray(NO_CERTS), hostName, host);

          // If the cert is good and the chain is trusted (checking our trusted roots and exception store)
          if ((result.isHostnameVerified() && !result.isCertExpired() && result.isValidCertChain()) || result.isApproved())
          {
            // Accepts when hostname, expiry and chain all pass, or when the exemption store
            // already holds an approval for this host key.
            return VerifyCertificateCallback.Response.valid();
          }

          // Stations and the disableCertDialog property never prompt: the failure is stored as a
          // non-approved exemption and the certificate is rejected at once.
          if (Sys.isStation() || DISABLE_CERT_DIALOG)
          {
            if (isMainHost)
            {
              log.warning("The main web resource will not load due to certificate warning: " + host);
              certificateError = BWebBrowser.getCertificateBlockedMessage(context);
            }
            else
            {
              log.warning("Web resource will not load due to certificate warning: " + host);
            }

            addToExceptionStore(nxCert, host, false, exemptionStore);
            return VerifyCertificateCallback.Response.invalid();
          }

          boolean exemptionApproved = false;

          if (isMainHost)
          {
            // For a top-level page load, queue the approval; the user is asked later on a
            // background thread, after this callback has returned.
            addToExceptionStore(nxCert, host, false, exemptionStore);
            pendingCertApprovals.add(new CertApprovalInfo(nxCert, certs.toArray(NO_CERTS), uri, mainFrameUrl));
          }
          else
          {
            log.warning("Web resource will not load due to certificate warning: " + host);
            addToExceptionStore(nxCert, host, false, exemptionStore);
          }

          if (exemptionApproved)
          {
            return VerifyCertificateCallback.Response.valid();
          }
          else
          {
            if (isMainHost)
            {
              certificateError = BWebBrowser.getCertificateBlockedMessage(context);
            }

            return VerifyCertificateCallback.Response.invalid();
          }
        }
        catch (Exception e)
        {
          log.log(Level.SEVERE, "Error parsing SSL Certificate", e);
          certificateError = BWebBrowser.getCertificateBlockedMessage(context);

          return VerifyCertificateCallback.Response.invalid();
        }
      });

      // A JavaScript alert shows a modal information dialog, then lets the page continue.
      jx.set(AlertCallback.class, (params, tell) ->
      {
        BDialog.info(browser, params.message());

        tell.ok();
      });

      jx.set(ConfirmCallback.class, (params, tell) ->
      {
        if (BDialog.confirm(browser, params.message()) == BDialog.YES)
        {
          tell.ok();
        }

        tell.cancel();
      });

      jx.set(PromptCallback.class, (params, tell) ->
      {
        final String text = BDialog.prompt(browser, "", params.message(), 20);
        if (text != null)
        {
          tell.ok(text);
        }

        tell.cancel();
      });


      // invokeAndWait keeps the library callback thread blocked until the chooser closes on the
      // Swing thread; the first chosen path is opened.
      jx.set(OpenFileCallback.class,
        (OpenFileCallback)(params, tell) ->
        {
          try
          {
            SwingUtilities.invokeAndWait(() ->
            {
              Path[] paths = openFiles(false);
              if (paths.length > 0)
              {
                tell.open(paths[0]);
              }
              tell.cancel();
            });
          }
          catch (InterruptedException | InvocationTargetException ignored)
          {
          }
        });

      jx.set(OpenFilesCallback.class,
        (OpenFilesCallback)(params, tell) ->
        {
          try
          {
            SwingUtilities.invokeAndWait(() ->
            {
              Path[] paths = openFiles(true);
              if (paths.length > 0)
              {
                tell.open(paths);
              }
              tell.cancel();
            });
          }
          catch (InterruptedException | InvocationTargetException ignored)
          {
          }
        });

      // Prompts for a client certificate only when showSelectCertificateDialog allows it. The
      // dialog edits a frozen enum of subject names, and the chosen ordinal goes to tell.select;
      // closing the dialog cancels the selection.
      jx.set(SelectClientCertificateCallback.class,
        (SelectClientCertificateCallback)(params, tell) ->
        {
          try
          {
            if (showSelectCertificateDialog(params))
            {
              final List<Certificate> certificates = params.certificates();

              BDynamicEnum e = getCertificateEnum(certificates);
              String hostPort =
                params.hostPort().host().value()
                  + ':'
                  + params.hostPort().port().value();

              String title = getLexicon().getText("selectCert", new Object[] { hostPort });

              e = (BDynamicEnum)BWbFieldEditor.dialog(
                this,
                title,
                e,
                BFacets.make("fieldEditor", BFrozenEnumFE.TYPE.toString()));

              if (e == null)
              {
                tell.cancel();
                return;
              }

              tell.select(e.getOrdinal());
              logFine("Certificate selected: " + SlotPath.unescape(e.getTag()));
            }
            else
            {
              tell.cancel();
            }
          }
          catch (Exception e)
          {
            tell.cancel();
            throw new BajaRuntimeException(e);
          }
        });

      // Pass all key modifiers and key strokes to Workbench.
      // Otherwise they can be misinterpreted by Chrome Accelerators.
      jx.set(PressKeyCallback.class, params ->
      {
        // Builds an AWT modifier mask from the library's key modifiers; for example, Ctrl+Shift
        // gives SHIFT_MASK | CTRL_MASK.
        int mod = 0;

        if (params.event().keyModifiers().isShiftDown())
        {
          mod = InputEvent.SHIFT_MASK;
        }

        if (params.event().keyModifiers().isAltDown())
        {
          mod |= InputEvent.ALT_MASK;
        }

        if (params.event().keyModifiers().isControlDown())
        {
          mod |= InputEvent.CTRL_MASK;
        }

        if (params.event().keyModifiers().isAltGraphDown())
        {
          mod |= InputEvent.ALT_GRAPH_MASK;
        }

        if (params.event().keyModifiers().isMetaDown())
        {
          mod |= InputEvent.META_MASK;
        }

        final AwtShellManager shellManager = getAwtShellManager();

        if (shellManager != null)
        {
          // Only keys pressed with a modifier are re-dispatched as KEY_PRESSED events to the shell
          // on the UI thread; plain keys only count as user activity. The browser still receives
          // every key through proceed.
          if (mod != 0)
          {
            final KeyEvent event = new KeyEvent(jxView,
              KeyEvent.KEY_PRESSED,
              System.currentTimeMillis(),
              mod,
              params.event().keyCode().getNumber(),
              params.event().keyChar());

            invokeLater(() -> shellManager.processKeyEvent(event));
          }
          else
          {
            shellManager.userActivity();
          }
        }

        return PressKeyCallback.Response.proceed();
      });

      // Notify Workbench when mouse cursor moves over browser and reset user activity.
      jx.set(MoveMouseCallback.class, params ->
      {
        final AwtShellManager shellManager = getAwtShellManager();

        if (shellManager != null)
        {
          shellManager.userActivity();
        }

        return MoveMouseCallback.Response.proceed();
      });

      // Prompt to repost form data or cancel.
      jx.set(BeforeFormRepostCallback.class, (params, tell) ->
      {
        if (BDialog.confirm(browser, params.title(), params.message(),
          BDialog.YES | BDialog.NO) == BDialog.YES)
        {
          tell.repost();
        }

        tell.cancel();
      });

      // Implements standard HTML color swatch.
      jx.set(SelectColorCallback.class, (params, tell) ->
      {
        // Library colours are floats from 0 to 1 and BColor uses ints from 0 to 255, so the value
        // is scaled both ways; red 0.5 becomes 127 after truncation, and 127 maps back to about
        // 0.498.
        Color defaultColor = params.defaultColor();

        final BColor selected = BColorChooser.openInDialog(browser,
          BColor.make((int)(defaultColor.red() * 255),
            (int)(defaultColor.green() * 255),
            (int)(defaultColor.blue() * 255),
            (int)(defaultColor.alpha() * 255)));

        if (selected != null)
        {
          final Color selectedColor = Color.newBuilder()
            .red((float)(selected.getRed() / 255.0))
            .green((float)(selected.getGreen() / 255.0))
            .blue((float)(selected.getBlue() / 255.0))
            .alpha((float)(selected.getAlpha() / 255.0))
            .build();

          tell.select(selectedColor);
        }

        tell.cancel();
      });

      // Redirects new window to a new tab.
      jx.set(CreatePopupCallback.class, params ->
      {
        // The popup window is suppressed, and its target URL opens later as a new shell tab on the
        // UI thread; without a shell the popup is dropped.
        invokeLater(() ->
        {
          BWbShell shell = BrowserUtil.findWbShell(this);
          if (shell != null)
          {
            shell.hyperlink(new HyperlinkInfo(BOrd.make(params.targetUrl()), BHyperlinkMode.newTab));
          }
        });

        return CreatePopupCallback.Response.suppress();
      });

      // Inject 'callback' functions into the window object on every frame load.
      jx.set(InjectJsCallback.class, params ->
      {
        JsObject window = (JsObject)params.frame().executeJavaScript("window");

        // For each name the Java wrapper is put under name_CallbackObj, the JS proxy of its single
        // method is read back (for example window.foo_CallbackObj.apply), that proxy becomes
        // window.foo, and the temporary property is removed. Pages therefore call foo(x), not
        // foo.apply(x).
        for (String functionName : browserRegisteredFunctions.keySet())
        {
          MethodNameSupplier callbackFunction = browserRegisteredFunctions.get(functionName);

          // Inject the Java object that we wish to map to JS
          final String functionObjectName = functionName + "_CallbackObj";
          window.putProperty(functionObjectName, callbackFunction);

          // Get back the proxy reference to the injected object
          JsObject acceptFunc = (JsObject)params.frame().executeJavaScript(
            "window." + functionObjectName + '.' + callbackFunction.getMethodName());

          // Add the proxy object to the window object
          window.putProperty(functionName, acceptFunc);

          // We won't need the java object in the window object, so remove it
          window.removeProperty(functionObjectName);
        }

        return InjectJsCallback.Response.proceed();
      });

      // Empty status texts are skipped, so the status bar keeps the previous message when the page
      // clears its status.
      onEvents.add(jx.on(StatusChanged.class, event ->
      {
        final String msg = event.statusText();

        if (msg != null && !msg.isEmpty())
        {
          BWidget.invokeLater(() -> browser.fireStatusMsg(BString.make(msg)));
        }
      }));

      // Runs before every navigation. Main-frame URLs are recorded first, so the equality test
      // below catches main-frame navigations. A blocked main frame is ignored but still recorded
      // as location and history so Back works, a blocked subframe is ignored silently, and an
      // allowed navigation clears whitelistError.
      jx.navigation().set(StartNavigationCallback.class, params ->
      {
        if (fineLoggable())
        {
          logFine("StartNavigationCallback called for URL " + params.url());
        }

        if (params.isMainFrame())
        {
          mainFrameUrl = params.url();
        }

        if (params.url().equals(mainFrameUrl) && !isWhitelisted(params.url()))
        {
          if (fineLoggable())
          {
            logFine("URL not allowed by whitelist; canceling load");
          }

          whitelistError = BWebBrowser.getWhitelistBlockedMessage(context);

          // Allows following navigation detection
          browser.setLocation(params.url());

          // Allows Back Traversal after canceling
          browser.fireAppendHistory(BOrd.make(params.url()));

          return StartNavigationCallback.Response.ignore();
        }

        if (!params.isMainFrame() && !isWhitelisted(params.url()))
        {
          if (fineLoggable())
          {
            logFine("URL not allowed by whitelist; canceling load for non-mainFrame");
          }
          return StartNavigationCallback.Response.ignore();
        }

        // the URL popped up in the frame is in the whitelist, so clear the whitelistError state
        whitelistError = null;

        return StartNavigationCallback.Response.start();
      });

      // Only cross-document navigations of the main frame update location and history; a frame
      // that has already gone away throws IllegalStateException and is skipped.
      onEvents.add(jx.navigation().on(NavigationFinished.class, event ->
      {
        if (fineLoggable())
        {
          logFine("NavigationFinished called for URL " + event.url());
        }

        try
        {
          if (!event.frame().isMain() || event.isSameDocument())
          {
            return;
          }
        }
        catch (final IllegalStateException ignore)
        {
          return;
        }

        BWidget.invokeLater(() ->
        {
          String url = event.url();

          if (JxBrowserUtil.isEmptyLocation(url))
          {
            url = "";
          }

          if (!url.isEmpty())
          {
            browser.setLocation(url);
          }

          // A navigation started by load is not appended to history; fromLoad is consumed here, so
          // only the first navigation after a load is treated that way.
          if (!fromLoad && !url.isEmpty())
          {
            browser.fireAppendHistory(BOrd.make(event.url()));
          }

          fromLoad = false;
        });
      }));

      // On completion of the main frame, applies the large-font zoom, then on the background
      // thread updates the location, runs onLoaded, injects the broadcast script, prints a new
      // debug URL, stops the progress bar and fires loaded before relaying out.
      onEvents.add(jx.navigation().on(FrameLoadFinished.class, event ->
      {
        if (fineLoggable())
        {
          logFine("FrameLoadFinished called for URL " + event.url());
        }

        try
        {
          if (!event.frame().isMain())
          {
            return;
          }
        }
        catch (final IllegalStateException ise)
        {
          return;
        }

        try
        {
          if (!Sys.isStation() && BGeneralOptions.make().getFontSize() == BFontSize.large)
          {
            // Resetting first makes each load end exactly one zoom step in, instead of adding a
            // step on every load.
            jx.zoom().reset();
            jx.zoom().in();
          }

          post(() ->
          {
            try
            {
              String url = event.url();

              // Chrome error pages and empty locations leave the shown location unchanged.
              if (url.startsWith("chrome-error://") ||
                JxBrowserUtil.isEmptyLocation(url))
              {
                url = "";
              }

              if (!url.isEmpty())
              {
                browser.setLocation(url);
              }

              if (onLoaded != null)
              {
                onLoaded.run();
              }

              injectInterop();

              if (BWidget.getApplication() != null && BWebBrowserOptions.get().getWebDevelopmentTools())
              {
                final String debugUrl =
                  AccessController.doPrivileged((PrivilegedAction<String>)() -> getRemoteDebuggingUrl());

                if (debugUrl != null && !debugUrl.equals(lastDebugUrlPrinted))
                {
                  System.out.println("*** Chromium debug URL: " + debugUrl);
                  lastDebugUrlPrinted = debugUrl;
                }
              }

              showProgress = false;
              browser.fireLoaded(BBoolean.TRUE);

              relayout();
              repaint();
            }
            catch (final Exception e1)
            {
              showProgress = false;
              BWebBrowser.log.log(Level.WARNING, "Failed to load browser content", e1);
            }
          });
        }
        catch (final Exception e)
        {
          showProgress = false;
          BWebBrowser.log.log(Level.WARNING, "Failed to load browser content", e);
        }
      }));

      // ABORTED is skipped because it is reported when a newer navigation replaces the current
      // one; any other main-frame failure fires the error text and loaded false on the UI thread.
      onEvents.add(jx.navigation().on(FrameLoadFailed.class, event ->
      {
        if (fineLoggable())
        {
          logFine("FrameLoadFailed called for URL " + event.url());
        }

        try
        {
          if (!event.frame().isMain())
          {
            return;
          }
        }
        catch (final IllegalStateException ise)
        {
          return;
        }

        NetError errorCode = event.error();

        if (errorCode == NetError.ABORTED)
        {
          if (fineLoggable())
          {
            logFine("skipping FrameLoadFailed for aborted " + event.url());
          }

          return; // URL not blocked but rather aborted - likely a following navigation
        }

        BWidget.invokeLater(() ->
        {
          browser.fireError(BString.make(event.error().toString()));
          browser.fireLoaded(BBoolean.FALSE);
        });
      }));

      onEvents.add(jx.on(TitleChanged.class, event ->
        invokeLater(() -> browser.setTitle(event.title()))));

      // An engine crash affects every view, so the whole cache is disposed and the queued
      // approvals dropped; the user is then offered a refresh through the shell's refresh command.
      onEvents.add(jx.engine().on(EngineCrashed.class, event ->
      {
        invokeLater(() ->
        {
          crashDetected.set(true);
          pendingCertApprovals.clear();
          disposeAll();

          final String errorMessage = "Web Browser crash detected: " + event;
          log.severe(errorMessage);

          final BWbShell shell = BrowserUtil.findWbShell(browser);
          if (shell != null)
          {
            int result = BDialog.open(shell,
              BDialog.TITLE_ERROR,
              getLexicon().get("crashMessage"),
              BDialog.YES | BDialog.NO,
              BDialog.ERROR_ICON,
              new IOException(errorMessage));

            BWbView view = shell.getActiveView();
            if (view != null)
            {
              NHyperlinkInfo.clearCache(view);
              view.clearModified();
            }

            if (result == BDialog.YES)
            {
              shell.getRefreshCommand().invoke();
            }
          }
        });
      }));

      // Closes the unresponsive browser and drops queued certificate prompts.
      onEvents.add(jx.on(BrowserBecameUnresponsive.class, event ->
      {
        log.severe("Browser Became Unresponsive");
        event.browser().close();
        pendingCertApprovals.clear();
      }));

      // This event fires whenever the Browser main Frame or any iframe becomes detached,
      // OR when any browser's render process terminates abnormally
      onEvents.add(jx.on(RenderProcessTerminated.class, event ->
      {
        if (fineLoggable())
        {
          logFine("RenderProcessTerminated called");
        }

        // Outcomes, in order: a certificate error closes this browser and then prompts for each
        // queued chain; a whitelist error closes it only for the main frame; exit code 0 closes it
        // only for the main frame; anything else is treated as a crash that disposes the whole
        // cache and offers a refresh.
        invokeLater(() ->
        {
          final boolean isMainFrame = isMainFrame(event);

          if (certificateError != null)
          {
            if (fineLoggable())
            {
              logFine("RenderProcessTerminated: result of certificateError error. Disposing BrowserView instance:" + certificateError);
            }

            // Setting crashDetected makes close dispose this view instead of caching it.
            crashDetected.set(true);
            close();

            final CertApprovalInfo[] currentCertApprovals;

            // Copies and clears under the list's own lock, so each concurrently queued approval is
            // either taken now or left for a later termination, never handled twice.
            synchronized (pendingCertApprovals)
            {
              currentCertApprovals = pendingCertApprovals.toArray(EMPTY_CERT_APPROVALS);
              pendingCertApprovals.clear();
            }

            for (final CertApprovalInfo certApprovalInfo : currentCertApprovals)
            {
              // Each prompt runs on the background thread, serialised by CERT_DIALOG_MONITOR. The
              // chain is validated again first because an earlier prompt for the same host may
              // already have stored an approval.
              post(() ->
              {
                try
                {
                  synchronized (CERT_DIALOG_MONITOR)
                  {
                    if (BWebWidget.IS_WEB_LAUNCHER)
                    {
                      WebLauncherUtil.checkCert(certApprovalInfo.certs,
                        certApprovalInfo.uri,
                        certApprovalInfo.mainFrameUrl,
                        true);
                    }
                    else
                    {
                      final CoreCryptoManager mgr = CoreCryptoManager.get();
                      final ICoreExemptionStore exemptionStore = mgr.getExemptionStore();
                      final String hostName = certApprovalInfo.uri.getHost();
                      final String host = hostName + ':' + 443;

                      final CertValidationResult result = TridiumCertValidator.validateCertificate(mgr,
                        certApprovalInfo.certs, hostName, host);

                      if ((result.isHostnameVerified() && !result.isCertExpired() && result.isValidCertChain()) ||
                        result.isApproved())
                      {
                        return;
                      }

                      // The user's answer is saved as the host exemption over the non-approved
                      // entry stored during verification; the page is not reloaded here.
                      final boolean approved = new WbExemptionApprover().approveExemption(result);
                      addToExceptionStore(certApprovalInfo.nxCert, host, approved, exemptionStore);
                    }
                  }
                }
                catch (final Exception e)
                {
                  log.log(Level.SEVERE, "JxBrowser failed to add Certificate to Exception Store", e);
                }
              });
            }

            return;
          }

          if (whitelistError != null)
          {
            if (isMainFrame)
            {
              if (fineLoggable())
              {
                logFine("RenderProcessTerminated: result of whitelist error. Disposing BrowserView instance.");
              }

              crashDetected.set(true);
              close();
            }
            else
            {
              if (fineLoggable())
              {
                logFine("RenderProcessTerminated: result of whitelist error for iframe");
              }
            }

            return;
          }
          else if (event.exitCode() == 0)
          {
            if (isMainFrame(event))
            {
              logFine("RenderProcessTerminated: main frame has exited normally" + event);
              crashDetected.set(true);
              close();
            }
            else
            {
              logFine("RenderProcessTerminated: non-main frame has exited normally: " + event);
            }

            return;
          }

          if (fineLoggable())
          {
            logFine("RenderProcessTerminated callback: crash detected. Disposing all BrowserViews and alerting user.");
          }

          crashDetected.set(true);
          disposeAll();

          final String errorMessage = "Web Browser crash detected: " + event;

          final BWbShell shell = BrowserUtil.findWbShell(browser);

          if (shell != null)
          {
            int result = BDialog.open(shell,
              BDialog.TITLE_ERROR,
              getLexicon().get("crashMessage"),
              BDialog.YES | BDialog.NO,
              BDialog.ERROR_ICON,
              new IOException(errorMessage));

            BWbView view = shell.getActiveView();
            if (view != null)
            {
              NHyperlinkInfo.clearCache(view);
              view.clearModified();
            }

            if (result == BDialog.YES)
            {
              shell.getRefreshCommand().invoke();
            }
          }
        });
      }));

      // Asks for a save path on the Swing thread. A chosen file starts the download there and
      // opens a progress dialog fed by DownloadUpdated events; an empty choice, an interruption or
      // a chooser error cancels the download.
      jx.set(StartDownloadCallback.class, (params, tell) ->
      {
        final AtomicBoolean retVal = new AtomicBoolean(false);
        final Download download = params.download();

        try
        {
          // The save dialog runs on the Swing thread; if the user cancels, the download is
          // cancelled.
          SwingUtilities.invokeAndWait(() ->
          {
            final BFileChooser chooser = BFileChooser.makeSave(this);

            chooser.setDefaultFileName(download.target().suggestedFileName());

            final BOrd[] ords = chooser.show(false);

            if (ords.length > 0)
            {
              final BIFile bfile = (BIFile)ords[0].get();

              tell.download(BFileSystem.INSTANCE.pathToLocalFile(bfile.getFilePath()).toPath());

              retVal.set(true);
            }
          });
        }
        catch (final InterruptedException | InvocationTargetException ignored)
        {
        }

        if (!retVal.get())
        {
          tell.cancel();
        }

        if (retVal.get())
        {
          SwingUtilities.invokeLater(() -> {
            final Lexicon lex = Lexicon.make(BJxWebBrowserImpl.class);

            BProgressDialog.open(this, lex.get("download"), new BProgressDialog.Worker()
            {
              @Override
              public void doRun() throws Exception
              {
                // This subscription is kept in onEvents so close removes it with the others; doRun
                // returns right after subscribing.
                onEvents.add(download.on(
                  DownloadUpdated.class,
                  event -> {
                    event.progress().ifPresent(progress -> updateProgress((int) progress.value(),
                      lex.getText("downloading",
                        new Object[] { event.download().target().suggestedFileName() })));
                  })
                );
              }

              @Override
              public void doCancel() throws Exception
              {
                download.cancel();
              }
            });
          });
        }
      });

      onEvents.add(jx.navigation().on(NavigationStarted.class, event ->
      {
        if (event.isSameDocument())
        {
          return;
        }

        final String url = event.url();

        if (fineLoggable())
        {
          logFine("onLoad called for URL " + url);
        }

        if (url.startsWith("module://"))
        {
          BWidget.invokeLater(() ->
          {
            final BWbShell shell = BrowserUtil.findWbShell(browser);

            if (shell != null)
            {
              shell.hyperlink(BOrd.make(event.url()));
            }
          });
        }
      }));

      return null;
    });
  }

  /**
   * Allows the client-certificate prompt only outside a station, when certificates exist, in a fox
   * session, when the request does not target the session's own host and port, and while
   * allowDialogs is true.
   */
  private boolean showSelectCertificateDialog(final SelectClientCertificateCallback.Params params)
  {
    if (Sys.isStation())
    {
      logFine("Skipping browser dialog - running in station");
      return false;
    }

    final List<Certificate> certificates = params != null ? params.certificates() : null;

    if (certificates == null || certificates.isEmpty())
    {
      logFine("Skipping browser dialog - no certificates provided");
      return false;
    }

    final BISession session = WbUtil.findSession(this);

    if (!(session instanceof BFoxSession))
    {
      logFine("No fox connection found. Skipping cert selection dialog.");
      return false;
    }

    final BFoxSession foxSession = (BFoxSession)session;
    final BComponent details = BWebWidget.getHttpConnectionDetails(session);
    BHost host = BLocalHost.INSTANCE;
    boolean isSecure = true;

    if (foxSession != null)
    {
      isSecure = foxSession.getUseFoxs();
      host = foxSession.getHost();
    }
    else if (Sys.isStation())
    {
      isSecure = ((BBoolean)details.get("httpsEnabled")).getBoolean();
    }

    // A port of -1 means the details gave none and is replaced by the scheme default; a secure
    // session then compares against 443, a plain one against 80.
    int port = BWebWidget.getPort(details, isSecure);

    // use well-known port in this case
    port = port == -1 ? isSecure ? 443 : 80 : port;

    String dialogHost = params.hostPort().host().value();
    String sessionHost = host.getHostname();

    // IP hosts are compared by address string so that a request addressed by IP matches; if the
    // address lookup fails the hostname is kept.
    if (host instanceof BIpHost)
    {
      try
      {
        sessionHost = ((BIpHost)host).getInetAddress().getHostAddress();
      }
      catch (IOException e)
      {
        log.fine("Could not get IP address from BIPHost for client certificate selection. Using hostname.");
      }
    }

    // A request to the station the session is already connected to gets no prompt.
    if (sessionHost.equals(dialogHost) && port == params.hostPort().port().value())
    {
      logFine("Connecting to station. Skipping cert selection dialog.");
      return false;
    }

    if (!allowDialogs)
    {
      logFine("Skipping browser dialog - dialogs not allowed");
      return false;
    }

    return true;
  }

  /**
   * Builds enum tags from escaped subject names, made unique so that two certificates with the
   * same subject get distinct tags; certificates without an X509 form add no tag. Ordinal 0 is
   * preselected.
   */
  private static BDynamicEnum getCertificateEnum(List<Certificate> certificates)
  {
    ObjectUtil.NameContainerList tags = new ObjectUtil.NameContainerList();

    for (Certificate cert : certificates)
    {
      Optional<X509Certificate> o = cert.toX509Certificate();

      o.ifPresent(x509Certificate ->
      {
        String tag = SlotPath.escape(x509Certificate.getSubjectDN().getName());
        tag = ObjectUtil.generateUniqueName(tag, tags);
        tags.add(tag);
      });
    }

    BEnumRange range = BEnumRange.make(tags.toArray(EMPTY_STRING_ARRAY));
    return BDynamicEnum.make(0, range);
  }

  /**
   * Writes the host exemption and saves the store; any failure is logged as a warning and never
   * reaches the certificate callback.
   */
  private static void addToExceptionStore(
    final NX509Certificate nxCert,
    final String host,
    final boolean approved,
    final ICoreExemptionStore exemptionStore)
  {
    try
    {
      final NHostExemption exemption = NHostExemption.make(nxCert, host, approved);
      exemptionStore.setExemption(exemption);
      exemptionStore.save();
    }
    catch (final Exception e)
    {
      log.log(Level.WARNING, "Problem adding exemption for " + host + " to exemption store", e);
    }
  }

  /**
   * Compares the terminated render process id with the main frame's process id through the
   * library's internal types; returns false when there is no main frame.
   */
  private boolean isMainFrame(RenderProcessTerminated event)
  {
    int processId = ((RenderProcessTerminatedOrBuilder)event).getRenderProcessId().getValue();
    Optional<Frame> o = jx.mainFrame();
    if (o.isPresent())
    {
      int mainProcessId = ((RenderProcess)o.get().renderProcess()).id().getValue();
      return processId == mainProcessId;
    }
    else
    {
      return false;
    }
  }

  /**
   * Resolves to the JxBrowser folder under the home directory, in a subfolder named after the
   * library version; used for the Chromium directory and the locale lookup.
   */
  private static Path getJxBrowserDirPath()
  {
    return Paths.get(Sys.getNiagaraHome().toString()
      + java.io.File.separator
      + "JxBrowser"
      + java.io.File.separator
      + VersionInfo.version());
  }

  /**
   * Returns the locale file's own spelling of the matching code, dropping the last subtag and
   * recursing until a file matches; en-GB-x falls back to en-GB, then en. Returns null when
   * nothing matches.
   */
  private String lookupLanguageCode(String code)
  {
    return AccessController.doPrivileged((PrivilegedAction<String>)() ->
    {
      Path chromiumDir = getJxBrowserDirPath();
      File localeDir;

      if ((localeDir = new File(chromiumDir.toFile(), "locales")).exists() && localeDir.isDirectory())
      {
        File[] localeFiles = localeDir.listFiles((dir, name) -> name.endsWith(".pak"));
        File match = (File)Arrays.stream(localeFiles)
          .filter(file ->
          {
            String fileName = file.getName();
            fileName = fileName.substring(0, fileName.indexOf(".pak"));

            return fileName.equalsIgnoreCase(code);
          }).findFirst().orElse(null);

        if (null != match)
        {
          return match.getName().substring(0, match.getName().indexOf(".pak"));
        }
      }

      if (code.split("-").length >= 2)
      {
        return lookupLanguageCode(code.substring(0, code.lastIndexOf("-")));
      }

      return null;
    });
  }

  /**
   * Content is loaded only on the first initialisation after construction or after close.
   */
  @Override
  protected void doInitialize()
  {
    initBrowser();

    if (!webEngInit.getAndSet(true))
    {
      load();
    }
  }

  /**
   * The browser is closed only when the parent is set to close on stop; otherwise it stays bound
   * to this widget.
   */
  @Override
  protected void removeFromShell()
  {
    if (getBrowser().isCloseOnStop())
    {
      close();
    }

    super.removeFromShell();
  }

  /**
   * frees up rpc resources associated with this instance
   */
  public void close()
  {
    // Runs once per open cycle. It waits in one-second steps while a page is loading, or 200 ms if
    // nothing was loading, then detaches interop, drops staged HTML and callbacks, unsubscribes,
    // and stops navigation. The view is disposed after a crash or when the cache is full;
    // otherwise it is blanked and cached, and disposed instead if blanking fails.
    AccessController.doPrivileged((PrivilegedAction<Void>) () ->
    {
      if (fineLoggable())
      {
        logFine("close called");
      }

      if (closed.getAndSet(true))
      {
        if (fineLoggable())
        {
          logFine("already closed");
        }

        return null;
      }

      if (jx == null)
      {
        if (fineLoggable())
        {
          logFine("no browser instance present");
        }

        return null;
      }

      int count = 0;

      while (!crashDetected.get() &&
        !jx.isClosed() &&
        jx.navigation().isLoading())
      {
        try
        {
          Thread.sleep(1000);
        }
        catch (InterruptedException ignored)
        {
        }

        if (++count > 5) // wait up to five secs
        {
          break;
        }
      }

      // might have been that the thing just hadn't started loading
      if (count == 0)
      {
        try
        {
          Thread.sleep(200);
        }
        catch (InterruptedException ignored)
        {
        }
      }

      detachInterop();
      HTML_MAP.remove(jx);
      browserRegisteredFunctions.clear();

      for (Subscription onEvent : onEvents)
      {
        onEvent.unsubscribe();
      }

      onEvents.clear();
      jx.navigation().stop();

      // Disposed views are also dropped from browserInstances so the spy page no longer lists
      // them.
      if (crashDetected.get() || browserCache.size() >= MAX_BROWSER_CACHE_SIZE)
      {
        browserInstances.remove(jxView);
        jx.close();

        if (fineLoggable())
        {
          logFine("JxBrowser disposed");
        }
      }
      else
      {
        // keep this instance around for reuse
        if (!browserCache.contains(jxView))
        {
          if (!jx.isClosed())
          {
            try
            {
              navigateToUnloadUrl(jx);
            }
            catch (Exception e)
            {
              if (fineLoggable())
              {
                logFine("JxBrowser navigation exception on unload", e);
              }

              jx.close(); // discard if we cannot unload cleanly for whatever reason
              if (fineLoggable())
              {
                logFine("JxBrowser disposed");
              }

              webEngInit.set(false);
              contentLoaded.set(false);

              return null;
            }
          }

          browserCache.add(jxView);

          if (fineLoggable())
          {
            logFine("JxBrowser to cache");
          }
        }
      }

      webEngInit.set(false);
      contentLoaded.set(false);

      return null;
    });
  }

  // navigate to a blank page (to unload the resources)
  public static void navigateToUnloadUrl(Browser browser)
  {
    // Subscribes before starting the load so the finish event cannot be missed. It then waits up
    // to the library's default navigation timeout for the main frame to finish the blank URL,
    // throws TimeoutException otherwise, and always unsubscribes.
    final CountDownLatch latch = new CountDownLatch(1);

    Subscription loadFinished = browser
      .navigation()
      .on(com.teamdev.jxbrowser.navigation.event.FrameLoadFinished.class, event -> {
        if (event.frame().isMain() && event.url().contains(BLANK_HTML_URL))
        {
          latch.countDown();
        }
      });

    browser.navigation().loadUrl(BLANK_HTML_URL);

    try
    {
      final long timeoutDuration = Navigation.defaultTimeoutInSeconds().getSeconds();

      if (!latch.await(timeoutDuration, TimeUnit.SECONDS))
      {
        throw new TimeoutException("Failed to navigate to unload url within " + timeoutDuration + " seconds.");
      }
    }
    catch (InterruptedException e)
    {
      throw new RuntimeException("Failed to navigate to unload url.", e);
    }
    finally
    {
      loadFinished.unsubscribe();
    }
  }

  /**
   * Resizes, then sleeps PDF_RESIZE_DELAY ms (750 by default) so the next bitmap shows the new
   * size; an interrupt cuts the wait short and restores the thread's interrupt flag.
   */
  private static void waitForResize(Browser jx, int resizedWidth, int resizedHeight)
  {
    jx.resize(resizedWidth, resizedHeight);

    // give the browser time to render at the new size
    try
    {
      Thread.sleep(PDF_RESIZE_DELAY);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Chooses in order: error text, the PDF bitmap, the progress bar, then normal painting; in
   * heavyweight mode this method paints nothing in the last case.
   */
  public void paint(Graphics g)
  {
    if ((whitelistError != null) || (certificateError != null))
    {
      // A whitelist message takes precedence when both errors are set; the label fills the widget
      // with top-left, word-wrapped error styling.
      final BLabel label = new BLabel(whitelistError != null ? whitelistError : certificateError);

      label.setBounds(getX(), getY(), getWidth(), getHeight());
      label.setValign(BValign.top);
      label.setHalign(BHalign.left);
      label.setWordWrapEnabled(true);
      label.layout();
      StyleUtils.addStyleClass(label, "error");
      label.setForeground(Theme.label().getTextBrush(label));
      label.setBackground(Theme.label().getControlBackground(label));

      label.paint(g);
      return;
    }

    if (g instanceof PdfGraphics)
    {
      try
      {
        // For PDF output the browser is resized to the widget, captured, encoded as PNG and drawn
        // at the origin; a capture failure is logged and the area is left blank.
        waitForResize(jx, (int)getWidth(), (int)getHeight());

        final Bitmap bitmap = createBitmap(jx);
        final java.awt.image.BufferedImage bufferedImage = BitmapImage.toToolkit(bitmap);

        try (final ByteArrayOutputStream out = new ByteArrayOutputStream())
        {
          ImageIO.write(bufferedImage, "PNG", out);
          g.drawImage(BImage.make(out.toByteArray()), 0, 0);
        }
      }
      catch (final IOException e)
      {
        log.log(Level.SEVERE, "Failed to render WebBrowser to PDF", e);
      }
    }
    else if (showProgress)
    {
      g.push();

      try
      {
        final double ww = getWidth();
        final double wh = getHeight();

        g.setBrush(progressWndBg); // fill whole area white (so there are no distractions)
        g.fillRect(0, 0, ww, wh);

        // position the progress bar in the center of the window
        final double w = ww / 2;
        final double h = progressHeight;
        // Centres the bar; a 400 by 300 widget gives a 200 by 20 bar at x = 100, y = 140.
        final double xOffset = Math.ceil((ww / 2) - (w / 2));
        final double yOffset = Math.ceil((wh / 2) - (h / 2));

        g.clip(xOffset, yOffset, w, h);
        g.translate(xOffset, yOffset);
        g.setBrush(progressBg);
        g.fillRect(0, 0, w, h);
        g.setBrush(progressFg);

        // Stripes repeat every 16 px, each drawn as nine one-pixel diagonals rising across the bar
        // height. Starting at -(h + 16), which is -36 for h = 20, fills the left edge, and
        // progressOff shifts the stripes so animation scrolls them.
        for (int i = -(int)(h + 8 * 2); i < w; i += 8 * 2)
        {
          final int x = i + progressOff;

          // draw across several pixels to make it look thicker
          g.strokeLine(x + 0, h, x + h + 0, 0);
          g.strokeLine(x + 1, h, x + h + 1, 0);
          g.strokeLine(x + 2, h, x + h + 2, 0);
          g.strokeLine(x + 3, h, x + h + 3, 0);
          g.strokeLine(x + 4, h, x + h + 4, 0);
          g.strokeLine(x + 5, h, x + h + 5, 0);
          g.strokeLine(x + 6, h, x + h + 6, 0);
          g.strokeLine(x + 7, h, x + h + 7, 0);
          g.strokeLine(x + 8, h, x + h + 8, 0);
        }

        g.setBrush(progressBorder);
        g.strokeRect(0, 0, w - 1, h - 1);
      }
      finally
      {
        g.pop();
      }
    }
    else if (!HEAVYWEIGHT_MODE)
    {
      super.paint(g);
    }
  }

  /**
   * Keeps the browser view's component sized to this widget.
   */
  public void doLayout(BWidget[] children)
  {
    super.doLayout(children);

    BrowserView view = jxView;

    // Only the view's first child component is resized to the widget; any exception during that is
    // ignored.
    if (view != null && view.getComponentCount() > 0)
    {
      try
      {
        Component c = view.getComponent(0);
        c.setBounds(new Rectangle((int)getWidth(), (int)getHeight()));
      }
      catch (Exception ignored)
      {
      }
    }
  }

  /**
   * Moves the stripes 4 px per tick and wraps at 16, one stripe period, so the sequence 0, 4, 8,
   * 12, 0 loops without a visible jump.
   */
  public void animate()
  {
    if (showProgress)
    {
      progressOff += 4;

      if (progressOff >= 8 * 2)
      {
        progressOff = 0;
      }

      repaint();
    }
  }

  /**
   * Accepts only copy drags carrying the mark format while an open browser exists and a handler is
   * set; returns 0 otherwise.
   */
  public int doDragOver(TransferContext cx)
  {
    boolean enabled = AccessController.doPrivileged((PrivilegedAction<Boolean>)()
      -> jx != null && !jx.isClosed());

    if (enabled && cx.isCopy() && cx.getEnvelope().supports(TransferFormat.mark)
      && dropHandler != null)
    {
      return dropHandler.doDragOver(cx);
    }

    return 0;
  }

  public CommandArtifact doDrop(TransferContext cx) throws Exception
  {
    boolean enabled = AccessController.doPrivileged((PrivilegedAction<Boolean>)()
      -> jx != null && !jx.isClosed());

    if (enabled && cx.isCopy() && cx.getEnvelope().supports(TransferFormat.mark)
      && dropHandler != null)
    {
      return dropHandler.doDrop(cx);
    }

    return null;
  }

  /**
   * Uses the browser's current location, or the context's active ord when that location is empty.
   */
  private BOrd getActiveOrd()
  {
    final String location = getBrowser().getLocation();

    if (JxBrowserUtil.isEmptyLocation(location))
    {
      return BrowserUtil.getActiveOrd(context);
    }
    else
    {
      return BOrd.make(location);
    }
  }

  /**
   * Throws IllegalStateException when no scheme can be derived; getHostname and getPort follow the
   * same rule.
   */
  public String getScheme()
  {
    final BOrd ord = getActiveOrd();
    final String scheme = BrowserUtil.getScheme(getActiveOrd());

    if (scheme != null)
    {
      return scheme;
    }

    throw new IllegalStateException(
      "Could not determine scheme from activeOrd " + ord);
  }

  public String getHostname()
  {
    final BOrd ord = getActiveOrd();
    final String hostname = BrowserUtil.getHostname(ord);

    if (hostname != null)
    {
      return hostname;
    }

    throw new IllegalStateException(
      "Could not determine hostname from activeOrd " + ord);
  }

  public int getPort()
  {
    final BOrd ord = getActiveOrd();
    final Integer port = BrowserUtil.getPort(ord);

    if (port != null)
    {
      return port;
    }

    throw new IllegalStateException(
      "Could not determine port from activeOrd " + ord);
  }

  /**
   * Reacts only to the ord property, and only before any content has been loaded, by storing the
   * context and loading the parent's ord.
   */
  public void browserChanged(Property prop, Context cx)
  {
    if (prop == BWebBrowser.ord && content == null)
    {
      context = cx;
      load();
    }
  }

  public void browserReload()
  {
    if (jx != null)
    {
      AccessController.doPrivileged((PrivilegedAction<Void>)() ->
      {
        jx.navigation().reload();
        return null;
      });
    }
  }

  public void setDropHandler(BWebBrowser.IWebBrowserDropHandler dropHandler)
  {
    this.dropHandler = dropHandler;
  }

  /**
   * Runs synchronously in the main frame and wraps the result in JxJs; Optional.get throws when
   * there is no main frame.
   */
  public IJs executeScript(final String script)
  {
    initBrowser();

    return AccessController.doPrivileged((PrivilegedAction<IJs>)() ->
      JxJs.make(jx.mainFrame().get().executeJavaScript(script)));
  }

  /**
   * Fire-and-forget variant; the script result is discarded.
   */
  public void executeScriptAsync(final String script)
  {
    initBrowser();

    AccessController.doPrivileged((PrivilegedAction<Void>)() ->
    {
      jx.mainFrame().get().executeJavaScript(script, result -> {});
      return null;
    });
  }

  public boolean canUseLocalWbResources()
  {
    return !DISABLE_LOCAL_WB_RESOURCES;
  }

  /**
   * Null ords are ignored, and without a browser the object and context are only stored for
   * doInitialize. Otherwise callbacks are re-registered, interop attached, ords resolved and files
   * read as text; then a BHttpObject navigates to its URI, a BSpy is rendered to HTML, and
   * anything else is served through toString. Errors are logged, not thrown.
   */
  public void load(BObject object, Context cx)
  {
    isAboutPage = false;
    mainFrameUrl = null;

    if (object instanceof BOrd)
    {
      if (((BOrd)object).isNull())
      {
        return;
      }
    }

    content = object;
    context = cx;

    if (jx == null)
    {
      return;
    }

    try
    {
      if (onRegisterFunctions != null)
      {
        // always do this to ensure fresh JS object mappings
        onRegisterFunctions.run();
      }

      attachInterop();

      if (object instanceof BOrd)
      {
        object = ((BOrd)object).get();
      }

      if (object instanceof BIFile)
      {
        BIFile file = (BIFile)object;

        try (InputStreamReader reader = new InputStreamReader(file.getInputStream()))
        {
          // A file's text then takes the string branch below and is served as HTML.
          object = BString.make(FileUtil.readString(reader));
        }
      }

      fromLoad = true;

      // The progress bar appears only when the parent enables it; the main-frame load handler
      // clears it.
      if (getBrowser().getShowProgressIndicator())
      {
        showProgress = true;
        repaint();
      }

      final Object loadObj = object;

      final BWbShell shell = BrowserUtil.findWbShell(this);

      try
      {
        if (shell != null)
        {
          // enterBusy is paired with exitBusy in the finally block, so the shell leaves its busy
          // state even when loading throws.
          shell.enterBusy();
        }

        AccessController.doPrivileged((PrivilegedAction<String>)() ->
        {
          if (jx.isClosed())
          {
            initBrowser();
          }

          if (loadObj instanceof BHttpObject)
          {
            final String uri = ((BHttpObject)loadObj).getUri();

            // Skips a request for the URI that is already loading, so repeated load calls do not
            // restart a navigation in progress.
            if (!jx.navigation().isLoading() || !uri.equals(jx.url()))
            {
              mainFrameUrl = uri;
              jx.mainFrame().ifPresent(frame -> frame.loadUrl(uri));
            }
          }
          else if (loadObj instanceof BSpy)
          {
            try
            {
              jx.mainFrame().ifPresent(frame ->
              {
                try
                {
                  // The HTML is staged before navigating to LOAD_HTML_URL, where
                  // loadModuleResource removes and serves it; a rendering failure serves the
                  // localised failure message instead.
                  HTML_MAP.put(jx, BrowserUtil.createSpyHtml((BSpy)loadObj, context));
                  frame.loadUrl(LOAD_HTML_URL);
                }
                catch (final Exception e)
                {
                  HTML_MAP.put(jx,
                    getLexicon().get("loadFailedMessage", e.getLocalizedMessage()));
                  frame.loadUrl(LOAD_HTML_URL);
                }
              });
            }
            catch (final RuntimeException e)
            {
              throw e;
            }
            catch (final Exception e)
            {
              throw new RuntimeException(e);
            }
          }
          else
          {
            // Any other object becomes the page source; isAboutPage makes the module CSS requests
            // of that page go through the snoop writer.
            isAboutPage = true;
            HTML_MAP.put(jx, loadObj.toString());
            jx.mainFrame().ifPresent(frame -> frame.loadUrl(LOAD_HTML_URL));
          }

          // Reopens the cycle, so that a later close tears this load down.
          closed.set(false);
          contentLoaded.set(true);

          return null;
        });

      }
      finally
      {
        if (shell != null)
        {
          shell.exitBusy();
        }
      }
    }
    catch (final Exception e)
    {
      BWebBrowser.log.log(Level.WARNING, "Failed to load browser content", e);
    }
  }

  public void setWhitelist(UrlWhitelist whitelist)
  {
    this.whitelist = whitelist;
  }

  /**
   * Empty locations always pass; with no whitelist every URL passes.
   */
  private boolean isWhitelisted(String url)
  {
    if (JxBrowserUtil.isEmptyLocation(url))
    {
      return true;
    }

    return whitelist == null || whitelist.test(url);
  }

  public void setOnLoaded(Runnable onLoaded)
  {
    this.onLoaded = onLoaded;
  }

  /**
   * Clears existing registrations; the runnable is expected to register them again, since load
   * runs it on every load.
   */
  public void setOnRegisterFunctions(Runnable onRegisterFunctions)
  {
    browserRegisteredFunctions.clear();
    this.onRegisterFunctions = onRegisterFunctions;
  }

  public void setUserAgentStyleSheetLocation(final String location)
  {
    // user agent style sheets are not applied
  }

  /**
   * True only after doInitialize has started loading and a load request has been issued; close
   * makes it false again.
   */
  public boolean isInitialized()
  {
    return webEngInit.get() && contentLoaded.get();
  }

  /**
   * Returns empty for null or a JavaScript null, uses toString for IJs values, and falls back to
   * toString when JxJs rejects the type.
   */
  public Optional<String> fromJsToString(Object o)
  {
    if (o == null)
    {
      return Optional.empty();
    }

    if (o instanceof IJs)
    {
      return Optional.of(o.toString());
    }

    try
    {
      IJs js = JxJs.make(o);
      if (js.isNull())
      {
        return Optional.empty();
      }

      return Optional.of(js.toString());
    }
    catch (final IllegalArgumentException e)
    {
      return Optional.of(o.toString());
    }
  }

  /**
   * Each cookie helper calls initBrowser first so that a browser, and with it the engine's cookie
   * store, exists.
   */
  public boolean isCookiePresent(URI uri, String name, String value, String path)
  {
    initBrowser();

    // Matches name, path and value exactly among the cookies that the store returns for the URI.
    return AccessController.doPrivileged((PrivilegedAction<Boolean>)()
      -> jx.engine().cookieStore().cookies(uri.toASCIIString()).stream().anyMatch(
      cookie -> cookie.name().equals(name) &&
        cookie.path().equals(path) &&
        cookie.value().equals(value)));
  }

  public Optional<String> getCookieValue(URI uri, String name, String path)
  {
    initBrowser();

    return AccessController.doPrivileged((PrivilegedAction<Optional<String>>)()
      -> jx.engine().cookieStore().cookies(uri.toASCIIString()).stream()
      .filter(cookie -> cookie.name().equals(name) && cookie.path().equals(path))
      .map(Cookie::value)
      .findFirst());
  }

  public void removeCookie(URI uri, String name, String path)
  {
    initBrowser();

    AccessController.doPrivileged((PrivilegedAction<Void>)() ->
    {
      CookieStore storage = jx.engine().cookieStore();

      jx.engine().cookieStore().cookies(uri.toASCIIString()).stream()
        .filter(cookie -> cookie.name().equals(name) && cookie.path().equals(path))
        .findFirst()
        .ifPresent(storage::delete);

      return null;
    });
  }

  /**
   * localhost gets an empty domain while other hosts use the URI host; every cookie is created
   * httpOnly and not secure, and the put result is discarded.
   */
  public void addCookie(URI uri, String name, String value, String path) throws IOException
  {
    initBrowser();

    final String uriStr = uri.toASCIIString();

    AccessController.doPrivileged((PrivilegedAction<Boolean>)()
      -> jx.engine().cookieStore().put(
      uriStr,
      Cookie.newBuilder()
        .name(name)
        .value(value)
        .domain(uri.getHost().equals("localhost") ? "" : uri.getHost())
        .path(path)
        .secure(false)          // we enforce this
        .httpOnly(true)         // we enforce this
        .build()));
  }

  public void register(String name, Runnable func)
  {
    registerCallbackInBrowser(name, new RunnableReflectionWrapper(func));
  }

  public <T, R> void registerFunction(String name, Function<T, R> func)
  {
    registerCallbackInBrowser(name, new FunctionReflectionWrapper<>(func));
  }

  public <T, U> void registerBiConsumer(String name, BiConsumer<T, U> func)
  {
    registerCallbackInBrowser(name, new BiConsumerReflectionWrapper<>(func));
  }

  public <T, U, R> void registerBiFunction(String name, BiFunction<T, U, R> func)
  {
    registerCallbackInBrowser(name, new BiFunctionReflectionWrapper<>(func));
  }

  public <T> void registerConsumer(String name, Consumer<T> func)
  {
    registerCallbackInBrowser(name, new ConsumerReflectionWrapper<>(func));
  }

  public <R> void registerSupplier(String name, Supplier<R> func)
  {
    registerCallbackInBrowser(name, new SupplierReflectionWrapper<>(func));
  }

  /**
   * Only stores the wrapper; pages see it from the next frame load, when InjectJsCallback runs,
   * and a name already present is replaced.
   */
  private void registerCallbackInBrowser(final String name,
                                         final MethodNameSupplier func)
  {
    browserRegisteredFunctions.put(name, func);
  }

  interface MethodNameSupplier
  {
    String getMethodName();
  }

  public static final class RunnableReflectionWrapper
    implements Runnable, MethodNameSupplier
  {
    private Runnable r;

    private RunnableReflectionWrapper(Runnable r)
    {
      this.r = r;
    }

    @Override
    @JsAccessible
    public void run()
    {
      r.run();
    }

    @Override
    public String getMethodName()
    {
      return "run";
    }
  }

  public static final class ConsumerReflectionWrapper<T>
    implements Consumer<T>, MethodNameSupplier
  {
    private Consumer<T> c;

    private ConsumerReflectionWrapper(Consumer<T> c)
    {
      this.c = c;
    }

    @Override
    @JsAccessible
    public void accept(T t)
    {
      c.accept(t);
    }

    @Override
    public String getMethodName()
    {
      return "accept";
    }
  }

  public static final class BiConsumerReflectionWrapper<T, U>
    implements BiConsumer<T, U>, MethodNameSupplier
  {
    private BiConsumer<T, U> c;

    private BiConsumerReflectionWrapper(BiConsumer<T, U> c)
    {
      this.c = c;
    }

    @Override
    @JsAccessible
    public void accept(T t, U u)
    {
      c.accept(t, u);
    }

    @Override
    public String getMethodName()
    {
      return "accept";
    }
  }

  public static final class FunctionReflectionWrapper<T, R>
    implements Function<T, R>, MethodNameSupplier
  {
    private Function<T, R> f;

    private FunctionReflectionWrapper(Function<T, R> f)
    {
      this.f = f;
    }

    @Override
    @JsAccessible
    public R apply(T t)
    {
      return f.apply(t);
    }

    @Override
    public String getMethodName()
    {
      return "apply";
    }
  }

  public static final class BiFunctionReflectionWrapper<T, U, R>
    implements BiFunction<T, U, R>, MethodNameSupplier
  {
    private BiFunction<T, U, R> f;

    private BiFunctionReflectionWrapper(BiFunction<T, U, R> f)
    {
      this.f = f;
    }

    @Override
    @JsAccessible
    public R apply(T t, U u)
    {
      return f.apply(t, u);
    }

    @Override
    public String getMethodName()
    {
      return "apply";
    }
  }

  public static final class SupplierReflectionWrapper<R>
    implements Supplier<R>, MethodNameSupplier
  {
    private Supplier<R> s;

    private SupplierReflectionWrapper(Supplier<R> s)
    {
      this.s = s;
    }

    @Override
    @JsAccessible
    public R get()
    {
      return s.get();
    }

    @Override
    public String getMethodName()
    {
      return "get";
    }
  }

  /**
   * Creates a single-threaded executor lazily, so posted tasks run one at a time in submit order;
   * after disposeAllAndShutdown the next post creates a new one.
   */
  public void post(Runnable todo)
  {
    synchronized (executorMon)
    {
      if (executorSrv == null)
      {
        executorSrv = Executors.newSingleThreadScheduledExecutor(
          r -> new Thread(r, "JxBackgroundThread"));
      }
    }

    executorSrv.submit(todo);
  }

  private void load()
  {
    load(content != null ? content : (BObject)getBrowser().getOrd(), context);
  }

  /**
   * The parent is always treated as a BWebBrowser; the cast fails for any other parent.
   */
  private BWebBrowser getBrowser()
  {
    return (BWebBrowser)getParent();
  }

  private void attachInterop()
  {
    BROADCAST_CHANNEL_INTEROP.attach(this);
  }

  private void detachInterop()
  {
    BROADCAST_CHANNEL_INTEROP.detach(this);
  }

  private void injectInterop()
  {
    try
    {
      BROADCAST_CHANNEL_INTEROP.injectBroadcastJs(this);
    }
    catch (final IOException e)
    {
      log.log(Level.SEVERE, "Injecting Broadcast Interop", e);
    }
  }

  private InterceptUrlRequestCallback.Response loadModuleResource(final InterceptUrlRequestCallback.Params params)
  {
    try
    {
      final UrlRequest request = params.urlRequest();
      String url = request.url();

      if (url.startsWith("https://workbench/module/"))
      {
        url = url.replace("https://workbench/module/", "module://");
      }

      if (url.equals(BLANK_HTML_URL))
      {
        return JxBrowserUtil.sendHtml(BLANK_HTML_CONTENT, params);
      }
      else if (url.equals(LOAD_HTML_URL))
      {
        final Browser browser = (Browser)params.urlRequest().browser().orElse(null);
        // Removing the entry makes the staged HTML single-use, so a second request for
        // LOAD_HTML_URL, such as a reload, gets 304 Not Modified.
        final String content = HTML_MAP.remove(browser);

        if (content == null)
        {
          return JxBrowserUtil.sendStatus(HttpStatus.NOT_MODIFIED, params);
        }

        return JxBrowserUtil.sendHtml(content, params);
      }
      else if (url.startsWith("module://"))
      {
        // Only GET is served; any other method on a module URL returns 404.
        if (!"GET".equalsIgnoreCase(request.method()))
        {
          return JxBrowserUtil.sendStatus(HttpStatus.NOT_FOUND, params);
        }

        // trim url query parameters
        final int queryIndex = url.indexOf("?");

        if (queryIndex > -1)
        {
          url = url.substring(0, queryIndex);
        }

        final BOrd ord = getModuleOrd(url);

        final BIFile file = (BIFile)ord.get();

        final UrlRequestJob.Options options = UrlRequestJob.Options
          .newBuilder(HttpStatus.OK)
          .addHttpHeader(HttpHeader.of("Content-Type", file.getMimeType()))
          .addHttpHeader(HttpHeader.of("Access-Control-Allow-Origin", "*"))
          .build();

        UrlRequestJob urlRequestJob = params.newUrlRequestJob(options);

        // CSS loaded by a page built from a raw string passes through JxBrowserSnoopWriter; every
        // other file is sent byte for byte.
        if (file instanceof BCssFile && isAboutPage)
        {
          try (final InputStream inputStream = file.getInputStream())
          {
            try (StringWriter out = new StringWriter())
            {
              JxBrowserSnoopWriter.pipe(inputStream, out, true);
              urlRequestJob.write(out.toString().getBytes());
            }
          }
        }
        else
        {
          urlRequestJob.write(BajaFileUtil.read(file.getStore()));
        }

        urlRequestJob.complete();

        return InterceptUrlRequestCallback.Response.intercept(urlRequestJob);
      }
      else if (url.startsWith("https://workbench/"))
      {
        return JxBrowserUtil.sendStatus(HttpStatus.NOT_FOUND, params);
      }
    }
    catch (final Throwable t)
    {
      log.log(Level.SEVERE, "Intercepting URL request", t);
      return JxBrowserUtil.sendStatus(HttpStatus.NOT_FOUND, params);
    }

    return InterceptUrlRequestCallback.Response.proceed();
  }

  /**
   * corrects module url to match the module name on disk (needed for Linux)
   */
  private static BOrd getModuleOrd(String url)
  {
    BOrd ord = BOrd.make(url);

    for (OrdQuery ordQuery : ord.parse())
    {
      if ("module".equals(ordQuery.getScheme()))
      {
        final FilePath path = (FilePath)ordQuery;

        // module name as given in the url; may be lowercase
        final String lowercaseModuleName = path.getAuthority();
        final String moduleName = getModuleName(lowercaseModuleName);

        if (!moduleName.equals(lowercaseModuleName)) // if names are different
        {
          url = url.replaceFirst(lowercaseModuleName, moduleName);
          ord = BOrd.make(url);
        }
      }
    }

    return ord;
  }

  /**
   * @return the real module name (from the registry) that matches the passed lowercase module name
   */
  private static String getModuleName(String lowercaseModuleName)
  {
    // A cache miss refills the cache from the registry. When the cache already holds one entry per
    // module, a miss means no such module and the input comes back unchanged; for example, foo
    // with no module named foo returns foo.
    String result = MODULE_NAMES.get(lowercaseModuleName);

    if (result != null)
    {
      return result;
    }

    ModuleInfo[] moduleInfos = Sys.getRegistry().getModules();

    if (moduleInfos.length == MODULE_NAMES.size())
    {
      // filled already
      return lowercaseModuleName;
    }

    for (ModuleInfo info : moduleInfos)
    {
      String moduleName = info.getModuleName();
      MODULE_NAMES.put(moduleName.toLowerCase(Locale.US), moduleName);
    }

    result = MODULE_NAMES.get(lowercaseModuleName);

    if (result != null)
    {
      return result;
    }

    return lowercaseModuleName;
  }

  /**
   * Closes every cached, idle view and empties the cache in finally, even if a close throws; views
   * currently bound to widgets are not touched here.
   */
  private static void disposeAll()
  {
    synchronized (browserCache)
    {
      AccessController.doPrivileged((PrivilegedAction<Object>)() ->
      {
        try
        {
          for (BrowserView browserView : browserCache)
          {
            browserView.getBrowser().close();
          }
        }
        finally
        {
          browserCache.clear();
        }

        return null;
      });
    }
  }

  /**
   * Performs cleanup at the end of the workbench instance.
   */
  public static void disposeAllAndShutdown()
  {
    // Views are closed first, then the executor, then the engine, and the finally block makes the
    // later steps run even when disposal throws.
    try
    {
      disposeAll();
    }
    finally
    {
      synchronized (executorMon)
      {
        if (executorSrv != null)
        {
          ExecutorUtil.shutdown(executorSrv);
          executorSrv = null;
        }
      }

      if (engine != null && !engine.isClosed())
      {
        engine.close();
      }
    }
  }

  private String getRemoteDebuggingUrl()
  {
    return jx.devTools().remoteDebuggingUrl().orElse("");
  }

  /**
   * The script's value is truthy only when the body has both a width and a height.
   */
  public String getFragmentScrollReadyJs()
  {
    return "return document.body.clientWidth && document.body.clientHeight;";
  }

  private static boolean isWebDevMode()
  {
    return BWidget.getApplication() != null && BWebBrowserOptions.get().getWebDevelopmentTools();
  }

  /**
   * Null outside web development mode or before a browser exists; an empty string when the library
   * reports no debugging URL.
   */
  public String getDebugUrl()
  {
    return isWebDevMode() && jx != null
      ? AccessController.doPrivileged((PrivilegedAction<String>)() -> getRemoteDebuggingUrl())
      : null;
  }

  /**
   * Polls up to ten more times, 100 ms apart, while the captured bitmap is empty; if it is still
   * empty after about one second, IOException is thrown.
   */
  private static Bitmap createBitmap(final Browser jx) throws IOException
  {
    Bitmap bitmap = jx.bitmap();

    for (int i = 0; bitmap.size().isEmpty() && i < 10; i++)
    {
      try
      {
        Thread.sleep(100);
      }
      catch (final InterruptedException e)
      {
        Thread.currentThread().interrupt();
      }

      bitmap = jx.bitmap();
    }

    if (bitmap.size().isEmpty())
    {
      throw new IOException("Unable to get rendered bitmap from Browser");
    }

    return bitmap;
  }

  public boolean supportsNativePdfExport()
  {
    return true;
  }

  /**
   * Runs the export on the Swing thread and waits for it; a failure is wrapped in
   * BajaRuntimeException and reaches the caller through invokeAndWait.
   */
  public void exportToNativePdf(final PdfOp op) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      try
      {
        exportToNativePdfAsync(op);
      }
      catch (final Exception e)
      {
        throw new BajaRuntimeException(e);
      }
    });
  }

  /**
   * Scales the view to fit the page while keeping its aspect ratio; an 800 by 600 view on a 612 by
   * 792 page gives ratios 0.765 and 1.32, so the scale is 0.765 and a 612 by 459 image is drawn at
   * y = 166.5.
   */
  private void exportToNativePdfAsync(final PdfOp op) throws Exception
  {
    final Size originalSize = jx.size();
    final float widthRatio = (float)op.getWidth() / originalSize.width();
    final float heightRatio = (float)op.getHeight() / originalSize.height();

    final float scale = widthRatio > heightRatio ? heightRatio : widthRatio;
    final int resizedWidth = (int)(originalSize.width() * scale);
    final int resizedHeight = (int)(originalSize.height() * scale);

    final Bitmap bitmap;

    // The widget is hidden while the browser renders at paper size, and the finally block shows it
    // again after the original size is restored.
    setVisible(false);

    try
    {
      waitForResize(jx, resizedWidth, resizedHeight); // render at the size closest to the paper size
      bitmap = createBitmap(jx);
      jx.resize(originalSize); // restore the original size

      logFine("Native PDF Export paper size from export: " + originalSize);
    }
    finally
    {
      setVisible(true);
    }

    if (bitmap == null)
    {
      throw new PdfException("Unable to render Web Widget to PDF");
    }

    final java.awt.image.BufferedImage bufferedImage = BitmapImage.toToolkit(bitmap);
    final PdfDocument doc = new PdfDocument(op.getOutputStream(), op.getWidth(), op.getHeight());

    doc.start();
    doc.addNewPage();

    final PdfGraphics g = doc.getGraphics();

    try (ByteArrayOutputStream out = new ByteArrayOutputStream())
    {
      ImageIO.write(bufferedImage, "PNG", out);
      final double y = (doc.getPageSize().height() - resizedHeight) / 2d;
      final double x = (doc.getPageSize().width() - resizedWidth) / 2d;
      g.drawImage(BImage.make(out.toByteArray()), x, y);
    }

    doc.end();
  }

  public void playSound(final BOrd sound)
  {
    AudioPlayer.getInstance().play(sound);
  }

  public void stopSound(final BOrd sound)
  {
    AudioPlayer.getInstance().stop(sound);
  }

  private static boolean fineLoggable()
  {
    return log.isLoggable(Level.FINE);
  }

  private void logFine(final String message)
  {
    logFine(message, null);
  }

  /**
   * The prefix carries the view's hash code, so log lines from different pooled views can be told
   * apart.
   */
  private void logFine(final String message, final Exception exception)
  {
    final String prefix = "(BrowserView: " + (jxView == null ? "null" : jxView.hashCode()) + ") ";

    if (exception == null)
    {
      log.fine(prefix + message);
    }
    else
    {
      log.log(Level.FINE, prefix + message, exception);
    }
  }

  /**
   * Result page for a spy command: prints the message in bold, then the normal page.
   */
  private static final class MessageJxBrowserSpy extends JxBrowserSpy
  {
    private final String message;

    private MessageJxBrowserSpy(final String message)
    {
      this.message = message;
    }

    @Override
    public void write(SpyWriter out) throws Exception
    {
      out.write("<br/><b>");
      out.write(message);
      out.write("</b><br/><br/>");

      super.write(out);
    }
  }

  /**
   * Spy directory that lists no children; the only name find resolves is clearAllBrowserCaches,
   * and any other name returns null.
   */
  private static class JxBrowserSpy extends Spy
    implements ISpyDir
  {
    public String[] list()
    {
      return new String[0];
    }

    public Spy find(String name)
    {
      if (name.equals("clearAllBrowserCaches"))
      {
        // Collecting garbage first lets unreachable views leave the weak set before each remaining
        // view's HTTP cache is cleared asynchronously.
        System.gc();
        browserInstances.forEach(
          view -> view.getBrowser().engine().httpCache().clear()
            .thenRun(() -> log.info("Cleared browser cache for " + view.getBrowser())));
        return new MessageJxBrowserSpy("Cleared all browser caches");
      }
      return null;
    }

    public void write(SpyWriter out) throws Exception
    {
      out.w("<h3>JxBrowser</h3>");
      out.w("<h4>Commands</h4>");
      out.w("<div>");
      out.a("spy:/jxBrowser/clearAllBrowserCaches", "Clear All Browser Caches");
      out.w("</div>");
      out.w("<h4>System Properties</h4>");
      out.startProps();
      out.prop("niagara.jxbrowser.disable", WbServlet.disableJxBrowser);

      if (Sys.isStation())
      {
        out.prop("niagara.jxbrowser.initialStationCacheSize", INITIAL_STATION_BROWSER_CACHE_SIZE);
      }
      else
      {
        out.prop("niagara.jxbrowser.initialCacheSize", INITIAL_BROWSER_CACHE_SIZE);
      }

      out.prop("niagara.jxbrowser.maxCacheSize", MAX_BROWSER_CACHE_SIZE);
      out.prop("niagara.jxbrowser.log", JXBROWSER_LOG_LEVEL);
      out.prop("niagara.jxbrowser.heavyweight", HEAVYWEIGHT_MODE);
      out.prop("niagara.jxbrowser.disableLocalWbResources", DISABLE_LOCAL_WB_RESOURCES);
      out.endProps();

      out.w("<h4>Options</h4>");
      out.startProps();

      boolean webDevMode = BWidget.getApplication() != null && BWebBrowserOptions.get().getWebDevelopmentTools();
      out.prop("Web Development Mode", webDevMode ? "Enabled" : "Disabled");
      out.endProps();

      out.w("<h4>Preferences</h4>");
      out.startProps();

      // Reports the type of the impl slot on a freshly created BWebBrowser.
      out.prop("Web Browser Impl", new BWebBrowser().get("impl").getType().toString());

      if (engine != null)
      {
        AccessController.doPrivileged((PrivilegedAction<Void>)() ->
        {
          // Falls back to the Chrome string when the engine options set no user agent.
          String userAgent = CHROME_USER_AGENT;

          if (engine.options().userAgent().isPresent())
          {
            userAgent = engine.options().userAgent().get();
          }

          out.prop("Chromium Dir", engine.options().chromiumDir());
          out.prop("Default Accept Language", engine.network().acceptLanguage());
          out.prop("Data Dir", engine.options().userDataDir());
          out.prop("User Agent", userAgent);
          out.prop("Rendering Mode", engine.options().renderingMode());

          return null;
        });
      }

      out.endProps();

      if (preInitError != null)
      {
        out.w("<h4>Pre-initialization Error</h4>");

        StringWriter strWtr = new StringWriter();
        preInitError.printStackTrace(new PrintWriter(strWtr));

        out.w("<pre><code>").safe(strWtr.toString()).w("</code></pre>");
      }

      if (engine != null)
      {
        out.w("<h4>Browser Instances</h4>");

        out.startTable(true);
        out.w("<tr>")
          .thTitle("ID")
          .thTitle("URL")
          .thTitle("Loading")
          .thTitle("Closed")
          .thTitle("In use")
          .thTitle("Debug URL")
          .w("</tr>");

        System.gc(); // collect unreferenced instances so only live ones are listed

        browserInstances.forEach(view ->
        {
          Browser b = view.getBrowser();

          String debugUrl = AccessController.doPrivileged((PrivilegedAction<String>)
            () -> b.devTools().remoteDebuggingUrl().orElse(""));

          debugUrl = Objects.toString(debugUrl, "");
          final boolean closed = b.isClosed();

          out.w("<tr>");
          out.w("<td align='left' nowrap='true'>").safe(b.url()).w("</td>");
          out.w("<td align='left' nowrap='true'>").w(!closed && b.navigation().isLoading() ? "Yes" : "No").w("</td>");
          out.w("<td align='left' nowrap='true'>").w(closed ? "Yes" : "No").w("</td>");
          // A view counts as in use whenever it is not sitting in the cache.
          out.w("<td align='left' nowrap='true'>").w(!browserCache.contains(view) ? "Yes" : "No").w("</td>");
          out.w("<td align='left' nowrap='true'><input onClick='this.select();' size='125' value='").safe(debugUrl).w("'/></td>");
          out.w("</tr>\n");
        });

        out.endTable();
      }
    }
  }
}
