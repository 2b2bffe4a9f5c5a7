package com.tridium.uxBuilder.servlet;

import com.tridium.agent.BILoadablePxView;
import com.tridium.fox.sys.file.BFoxFileStore;
import com.tridium.json.JSONWriter;
import com.tridium.json.quick.QuickJSONWriter;
import com.tridium.ui.util.MediaUtil;
import com.tridium.uxBuilder.ui.UxMediaUtil;
import com.tridium.web.HttpHeaderUtil;
import com.tridium.web.RestUtil;
import com.tridium.web.WebUtil;
import com.tridium.web.session.WebSessionUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.baja.agent.BAbstractPxView;
import javax.baja.agent.BDynamicPxView;
import javax.baja.agent.BPxView;
import javax.baja.file.BIFile;
import javax.baja.file.types.text.BPxFile;
import javax.baja.naming.BModuleScheme;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.web.BWebProfileConfig;
import javax.baja.web.WebDev;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * This servlet serves px content to the UX builder over a small REST API.
 * 
 * - GET <ord>/media/... - get media information on a px file
 * - GET <ord>/xml/... - get the px as plain px XML
 * - GET <ord>/data/... - get the px decoded as JSON
 * - POST <ord>/media/... - set media information on a px file
 * 
 */
@SuppressWarnings("deprecation")
public final class UxBuilderServlet extends HttpServlet
{
  private static final long serialVersionUID = -1105179831389083807L;

  /**
   * 
   * Process the GET REST endpoints for UxBuilderServlet.
   *     
   * If ord is a BPxFile, we use that as the px source. If it resolves to a
   * BPxView, its px file is used; if it is a BDynamicPxView, the px is
   * generated from it. Otherwise a 404 is sent.
   *
   * - GET <ord>/media/...  Get media information on a px file.
   * - GET <ord>/xml/...  Returns the px as plain px XML.
   * - GET <ord>/data/...  Returns the contents of an entire px file as JSON.
   */
  protected void doGet(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException
  {
    // The response is streamed, so no content length is set.
    resp.setHeader("transfer-encoding", "chunked");
    // This context is passed on to ord resolution, the decoders and error reporting; the request
    // may have no such attribute.
    Context cx = (Context)req.getAttribute("niagara.context");

    Writer writer = null;
    try
    {
      RestUtil util = new RestUtil(req, resp);
      RestUtil.Accept accept = util.getJsonAccept();
      String escapedOrd = util.get(1);
      // The ord arrives slot-path escaped in the second path segment and must be unescaped before
      // it is parsed.
      BOrd ord = BOrd.make(SlotPath.unescape(escapedOrd));      
      OrdTarget target = ord.resolve(null, cx);
            
      // media information...
      if (util.matches(MEDIA_PATTERN))
      {
        UxMediaUtil.getMediaInfo(target, req, resp, cx);
        return;
      }
      
      // find the px file or px content we want to decode, either at
      // the root or in a view.
      String content = null;
      BIFile file = null;
      BObject object = target.get();
      BAbstractPxView pxView = null;
      
      if (object instanceof BPxFile)
      {
        file = (BIFile)object;
      }
      
      // The view lookup runs even when the target is a px file, so a BPxView's own px file
      // replaces the one set above.
      pxView = MediaUtil.getAbstractPxView(target, cx);
      
      if (pxView instanceof BPxView)
      {
        BPxView view = (BPxView)pxView;
        file = (BIFile)(view.getPxFile()).get();
      } 
      else if (pxView instanceof BILoadablePxView)
      {
        // a loadable view may still be loading its px; kick off a reload if it
        // is stale and wait until loading has finished.
        BILoadablePxView loadablePx = (BILoadablePxView) pxView;
        // A reload starts only when no load is already running and the view reports that it was
        // modified.
        if (!loadablePx.isPxViewLoading() && loadablePx.isPxViewModified(BAbsTime.END_OF_TIME))
          loadablePx.reloadPxView();
        
        int  waitTime     = 0;
        int  waitInterval = 250;        // milliseconds to wait before checking each time.

        // The wait is counted in 250 ms steps up to LOADABLE_TIMEOUT, for example 240 checks at
        // the default of 60000 ms.
        while (loadablePx.isPxViewLoading() && waitTime < LOADABLE_TIMEOUT)
        {
          waitTime += waitInterval;
          Thread.sleep(waitInterval);
        }
        
        // A load that finishes in the very last interval still counts as a timeout, because
        // waitTime has already reached the limit.
        if (waitTime >= LOADABLE_TIMEOUT)
        {
          LOGGER.log(Level.SEVERE, "BILoadablePxView timeout for " + ord);
          resp.sendError(HttpServletResponse.SC_NOT_FOUND);
          return;
        }
        else
        {
          if (LOGGER.isLoggable(Level.FINE))
            LOGGER.log(Level.FINE, "BILoadablePxView took " + BRelTime.make(waitTime) + " : " + ord);
        }  
        
        // only loadable views that can also generate their px dynamically are supported
        if (!(pxView instanceof BDynamicPxView))
        {
          LOGGER.log(Level.INFO, "BILoadablePxView that is not also a BDnamicPxView is not support in UxMedia:" + ord);
          resp.sendError(HttpServletResponse.SC_NOT_FOUND);
          return;
        }
        // The px is generated only after loading has finished, so it reflects the reloaded view.
        content = ((BDynamicPxView)pxView).generateXml(object, cx);
      }
      else if (pxView instanceof BDynamicPxView)
      {
        // nested widget view.  Just build a px file from this.
        content = ((BDynamicPxView)pxView).generateXml(object, cx);
      }
      
      // for files, check if-modified-since; if the file has not changed
      // answer 304, otherwise set last modified and go from there.
      if ((file != null) &&
          !(file.getStore() instanceof BFoxFileStore) &&
          !WebDev.isAnyWebDevEnabled() &&
          !BModuleScheme.isModuleDevEnabled())
      {
        // checking to see if file has changed
        boolean modified = HttpHeaderUtil.isModifiedSince(req, file);

        // The 304 handling covers only files outside fox stores, and only when web and module
        // development modes are off; otherwise the content is always sent again.
        if (modified == false)
        {
          // content hasn't changed
          resp.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
          return;
        }
        else
        {
          // content HAS changed -- now set the Last-Modified
          // header so client can cache status against server time
          HttpHeaderUtil.setLastModified(resp, file);
          // force web client caching to be revalidated...
          HttpHeaderUtil.cacheAndRevalidateAfter(resp, 0);
        }
      }
            
      // export the entire px file as is...
      if (util.matches(XML_PATTERN))
      {
        if (file != null)
        {
          try (InputStream in = file.getInputStream())
          {
            FileUtil.pipe(in, resp.getOutputStream());
          }
        }
        else if (content != null)
        {
          // String.getBytes uses the platform default charset here.
          resp.getOutputStream().write(content.getBytes());
        }
        
        // once we get here, we are done
        return;
      }
      
      // now try the Px JSON style rest API calls
      if (util.matches(DATA_PATTERN))
      {
        // The data endpoint returns only JSON; a client that does not accept it gets 406 before
        // anything is written.
        if (!util.acceptJson())
        {
          resp.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE);
          return;
        }

        util.respond(accept, "application/json");
        writer = new OutputStreamWriter(resp.getOutputStream());
        JSONWriter jsonWriter = QuickJSONWriter.make(writer);
        PxUxDecoder decoder; 
        
        if ( file != null ) {
           decoder = new PxUxDecoder( file, true, cx );
        }
        else {
          if ( content == null ){
              resp.sendError( HttpServletResponse.SC_NOT_FOUND );
              return;
          }
          // Generated content is decoded with the request ord as its base, since there is no file
          // to take an absolute ord from.
          decoder = new PxUxDecoder(ord, new ByteArrayInputStream(content.getBytes()), true, cx);
        }

        // A session without a profile config gives null, and no profile app names are set.
        decoder.setProfileAppNames( getProfileAppNames( req ) );
        decoder.decodeToJson(jsonWriter);

        return;
      }

      // unhandled...
      resp.sendError(HttpServletResponse.SC_NOT_FOUND);
    }
    catch (Exception e)
    {      	
      if (WebUtil.isAbortException(e))
      {
          /*
           * "Abort" exceptions indicate that the client has ended the
           * connection and is not expected to see any more response data
           * anyway, so treat it as merely fine-level information.
           */
          LOGGER.log(Level.FINE, "Connection Aborted", e);
      }
      else
      {
        // no matter what the error is, we just send it back.
        LOGGER.log(Level.SEVERE, "ServletException", e);
        // Any other error becomes a 400, even though part of the body may already have been
        // written.
        WebUtil.sendSafeErrorToUser(resp, 400, e, cx);
      }
    }
    finally
    {
      if (writer != null)
      {
        // Closing the writer flushes the buffered JSON; without it the output could be cut off.
        writer.close();
      }
    }
  }
  
  /**
   * Process post REST endpoints for UxBuilderServlet.
   * - POST <ord>/media/...  Set media information on a px file.
   * 
   */
  protected void doPost(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException
  {
    Context cx = (Context)req.getAttribute("niagara.context");

    try
    {
      RestUtil util = new RestUtil(req, resp);
      String escapedOrd = util.get(1);
      BOrd ord = BOrd.make(SlotPath.unescape(escapedOrd));      
      OrdTarget target = ord.resolve(null, cx);
            
      // media information...
      if (util.matches(MEDIA_PATTERN))
      {
        UxMediaUtil.setMediaInfo(target, req, resp, cx);
      }
      else
      {
        resp.sendError(HttpServletResponse.SC_NOT_FOUND);    
      }
    }
    catch (Exception e)
    {
      // no matter what the error is, we just send it back.
      LOGGER.log(Level.SEVERE, "ServletException", e);
      WebUtil.sendSafeErrorToUser(resp, 400, e, cx);
    }
  }

  private static String[] getProfileAppNames(HttpServletRequest req) {
    // This assumes the request has a web session; getSession creates one if none exists.
    BWebProfileConfig config = (BWebProfileConfig) WebSessionUtil.getSession( req.getSession()).getAttribute("hxProfileConfig");
    if (config != null ) { 
        return config.makeWebProfile().getAppNames();
    }
    return null;
  }
  
  
  private static final Pattern XML_PATTERN = Pattern.compile("/xml/.+");
  private static final Pattern DATA_PATTERN = Pattern.compile("/data/.+");
  private static final Pattern MEDIA_PATTERN = Pattern.compile("/media/.+");
  
  private static final Logger LOGGER = Logger.getLogger("uxBuilder");
  /**
   * The timeout is in milliseconds and can be set by the niagara.uxBuilder.servlet.timeout system
   * property, defaulting to 60000. It is read once, when the class loads.
   */
  private static final int LOADABLE_TIMEOUT = AccessController.doPrivileged(new PrivilegedAction<Integer>(){
      @Override
      public Integer run() {
        return Integer.getInteger("niagara.uxBuilder.servlet.timeout", 60000);
      }
  });
}
