package com.tridium.uxBuilder.ui;

import com.tridium.json.JSONWriter;
import com.tridium.json.quick.QuickJSONWriter;
import com.tridium.ui.util.MediaUtil;
import com.tridium.util.PxUtil;
import com.tridium.web.WebUtil;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.BAbstractPxView;
import javax.baja.agent.BPxView;
import javax.baja.file.BIFile;
import javax.baja.file.types.text.BPxFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.naming.ViewQuery;
import javax.baja.nav.BINavNode;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Localizable;
import javax.baja.sys.LocalizableException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.util.BTypeSpec;
import javax.baja.virtual.BVirtualGateway;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet helpers for reading and changing the media of a target and for stepping through audition
 * mode. The audition list of ords is cached in the HTTP session under CLASS_NAME.
 */
public final class UxMediaUtil {

  private UxMediaUtil() {
  }

  /**
   * Gets media type and validation warnings if requested. Validation warnings are provided as a
   * String[] in a JSONObject.
   * 
   * @param target
   *          The ord to consider
   * @param req
   *          The request object, includes media type
   * @param response
   *          The response object that will contain validation warnings if requested
   * @param cx
   *          The context
   * @throws Exception
   *           In event of any errors
   */
  public synchronized static void getMediaInfo(OrdTarget target, HttpServletRequest req,
                                               HttpServletResponse response, Context cx)
    throws Exception
  {
    // The JSON object is opened before anything else, so every key below goes into this one
    // object, which is closed at the end.
    Writer writer = response.getWriter();
    JSONWriter jsonWriter = QuickJSONWriter.make(writer);
    jsonWriter.object();

    // Every flag defaults to false when its request parameter is absent.
    boolean auditionMode = WebUtil.getParameter(req, "auditionMode", Boolean::parseBoolean, false);
    boolean next = WebUtil.getParameter(req, "next", Boolean::parseBoolean, false);
    boolean showValidationWarnings = WebUtil.getParameter(req, "showValidationWarnings", Boolean::parseBoolean,
      false);
    //removes the internal cache of ord positions in the audition mode
    boolean auditionModeRemove = WebUtil.getParameter(req, "auditionModeRemove", Boolean::parseBoolean, false);
    boolean applyIncrement = WebUtil.getParameter(req, "applyIncrement", Boolean::parseBoolean, false);
    // The cache is dropped before audition mode runs, so that when both flags are set the list is
    // rebuilt in this same request.
    if (auditionModeRemove) {
      if (LOG.isLoggable(Level.FINE)) {
        LOG.log(Level.FINE, "Removing Audition Mode cache");
      }
      req.getSession().removeAttribute(CLASS_NAME);
    }

    if (auditionMode) {
      List<String> list = getList(req, cx);
      final BOrd ord;
      // All other targets are compared against list entries of the form "<nav ord>|view:<agent
      // id>", the same form populate builds.
      if (target.get() instanceof BPxFile) {
        // special case for PxFile files, keep same ord so we don't navigate
        ord = target.getOrdWithoutViewQuery();
      } else {
        ViewQuery viewQuery = target.getViewQuery();
        if (viewQuery == null || viewQuery.getViewId() == null) {
          // default to getting view from slot
          BAbstractPxView abstractPxView = MediaUtil.getAbstractPxView(target, cx);
          if (abstractPxView != null) {
            ord = BOrd.make(target.getOrdWithoutViewQuery(), "view:" + abstractPxView.getAgentId());
          } else {
            ord = target.getOrdWithoutViewQuery();
          }
        } else {
          ord = BOrd.make(target.getOrdWithoutViewQuery(), "view:" + viewQuery.getViewId());
        }
      }
      // If the ord is not in the list, index is -1. With applyIncrement, next then steps to 0 and
      // previous wraps to the last entry. Without it, -1 is returned as it is.
      int nextIndex = -1;
      int index = list.indexOf(ord.toString());
      if (applyIncrement) {
        nextIndex = getNextResolvableIndex(list, index, next, cx);
      } else {
        nextIndex = tryResolve(list, index, true, cx);
      }

      // An empty list or an index of -1 writes no nextOrd, but auditionIndex and auditionSize are
      // still sent.
      if (nextIndex < list.size() && nextIndex > -1) {
        //We may have a viable ord, add to the response.
        String nextOrd = list.get(nextIndex);
        jsonWriter.key("nextOrd").value(nextOrd);
      }

      jsonWriter.key("auditionIndex").value(nextIndex);
      jsonWriter.key("auditionSize").value(list.size());
    }

    final BTypeSpec mediaTypeSpec = MediaUtil.getMedia(target, cx);

    if (showValidationWarnings) {
      // The media to validate against comes from the mediaType parameter, unescaped, and falls
      // back to the target's current media.
      String temp = WebUtil.getParameter(req, "mediaType", SlotPath::unescape,
        mediaTypeSpec.toString());
      final BTypeSpec validateTypeSpec = BTypeSpec.make(temp);
      jsonWriter.key("validationWarnings")
                .value(MediaUtil.getValidationWarnings(validateTypeSpec, target, cx));
    }
    jsonWriter.key("mediaType").value(String.valueOf(MediaUtil.getMedia(target, cx)));

    jsonWriter.endObject();
  }

  /**
   * The session keeps one mutable list. tryResolve removes dead entries from it, so later requests
   * in the same session see the shorter list.
   */
  private static List<String> getList(HttpServletRequest req, Context cx) throws Exception {
    Object o = req.getSession().getAttribute(CLASS_NAME);
    final List<String> list;
    if (o instanceof List) {
      // Any List found under this key is taken to hold ord strings.
      list = (List)o;
    } else {
      list = populateOrds(cx);
      req.getSession().setAttribute(CLASS_NAME, list);
    }
    return list;
  }

  private static int getNextResolvableIndex(List<String> list, int index, boolean next, Context cx) {
    // Moves one step and wraps around: with a size of 5, index 4 going forward gives 0, and index
    // 0 going back gives 4.
    int nextIndex = index + (next ? 1 : -1);
    if (nextIndex < 0) {
      nextIndex = list.size() - 1;
    } else if (nextIndex >= list.size()) {
      nextIndex = 0;
    }

    if (nextIndex < list.size() && nextIndex > -1) {
      return tryResolve(list, nextIndex, next, cx);
    }
    return -1;
  }

  /**
   * Removes unresolvable entries from the list until a resolvable one is found.
   *
   * @return -1 OR a valid next index in the list for successive calls to getNextResolvableIndex()
   */
  private static int tryResolve(List<String> list, int nextIndex, boolean next, Context cx) {
    // An index of -1 means there is no current entry to resolve.
    if (nextIndex == -1) {
      return -1;
    }
    String nextOrd = list.get(nextIndex);
    try {
      OrdTarget target = BOrd.make(nextOrd).resolve(null, cx);
      // A component counts only if it has a Px view. Any other resolved object counts as soon as
      // it resolves.
      if (target.get() instanceof BComponent) {
        BAbstractPxView pxView = MediaUtil.getAbstractPxView(target, cx);
        if (pxView == null) {
          throw new Exception("View is missing:" + pxView);
        }
      }
      return nextIndex;//Break recursion, valid ord
    } catch (Exception e) {
      if (LOG.isLoggable(Level.FINER)) {
        LOG.log(Level.FINER, "removing " + nextIndex + ": " + list.get(nextIndex), e);
      }
      // After the removal the following entry shifts down into nextIndex, so stepping forward
      // starts from the index before it. Recursion continues until a valid entry is found or the
      // list is empty.
      // On an empty list, size - 1 gives -1.
      list.remove(nextIndex);
      //Recursion, try the following entry
      return getNextResolvableIndex(list, next ? nextIndex - 1 : nextIndex, next, cx);
    }
  }

  /**
   * Sets media type and writes the next ord to navigate to as a JSONObject.
   * 
   * @param target
   *          The ord to consider
   * @param req
   *          The request object, includes media type
   * @param response
   *          The response object that will contain the next ord
   * @param cx
   *          The context
   * @throws Exception In event of any errors
   */
  public synchronized static void setMediaInfo(OrdTarget target, HttpServletRequest req,
                                               HttpServletResponse response, Context cx)
    throws Exception
  {
    // Without a mediaType parameter the media is left as it is, and only the next ord is written.
    final String mediaType = WebUtil.getParameter(req, "mediaType", SlotPath::unescape, null);
    final boolean auditionMode = WebUtil.getParameter(req, "auditionMode", Boolean::parseBoolean,
      false);
    Writer writer = response.getWriter();
    if (mediaType != null) {
      try {
        MediaUtil.setMedia(target, mediaType, cx);
      } catch (Exception e) {
        // The cause is wrapped in a localized error, with its text made readable by
        // getNiceMessage.
        throw new LocalizableException("uxBuilder", "servlet.cannotChangeMedia",
          new Object[] { getNiceMessage(e, cx) }, e);
      }
    }
    String nextOrd = getNextOrd(target);

    if (auditionMode) {
      //While in auditionMode we do not want the view ord, instead the view target
      List<String> list = getList(req, cx);
      int auditionIndex = WebUtil.getParameter(req, "auditionIndex", Integer::parseInt, -1);
      //pre check next
      int nextIndex = tryResolve(list, auditionIndex, true, cx);
      if (nextIndex < list.size() && nextIndex > -1) {
        nextOrd = list.get(nextIndex);
      }
    }
    JSONWriter jsonWriter = QuickJSONWriter.make(writer);
    jsonWriter.object();
    jsonWriter.key("nextOrd").value(nextOrd);
    jsonWriter.endObject();
  }

  private static String getNiceMessage(Exception e, Context cx) {
    if (e instanceof LocalizableException) {
      return ((Localizable)e).toString(cx);
    }
    String message = e.getLocalizedMessage();
    // Falls back to the class name so the message is never blank.
    if (message == null || message.isEmpty()) {
      return e.getClass().getName();
    }
    return message;
  }

  private static String getNextOrd(OrdTarget target) {
    BOrd nextOrd = target.getOrd();
    if (target.getViewQuery() == null) {
      return nextOrd.toString();
    }
    ViewQuery viewQuery = target.getViewQuery();
    // An ord is rebuilt only when its view query carries a "ux" parameter; otherwise it is
    // returned unchanged.
    if (viewQuery.getParameter("ux", null) == null) {
      return nextOrd.toString();
    }
    nextOrd = target.getOrdWithoutViewQuery();
    // rebuild view query without "ux" parameter
    Map<String, String> map = viewQuery.getParameters();
    StringBuilder b = new StringBuilder();
    map.forEach((key, value) -> {
      if ("ux".equals(key)) {
        return;
      }
      // Builds "?a=1;b=2" from the remaining parameters in map order, leaving out "ux".
      if (b.length() == 0) {
        b.append('?');
      } else {
        b.append(';');
      }
      b.append(key).append('=').append(value);
    });

    String viewId = viewQuery.getViewId();
    if (viewId == null) {
      viewId = "";
    }

    String body = viewId + b.toString();
    // With no view id and no other parameters, the ord is returned with no view query at all.
    if (body.isEmpty()) {
      return nextOrd.toString();
    }
    ViewQuery newViewQuery = new ViewQuery(body);

    return BOrd.make(nextOrd, newViewQuery).toString();
  }

  /**
   * The station component tree comes first, then the file tree. A failure while walking files is
   * only logged, and the entries found before the failure are kept.
   */
  private static List<String> populateOrds(Context cx) throws Exception {
    List<String> list = new ArrayList<>();
    if (LOG.isLoggable(Level.FINE)) {
      LOG.log(Level.FINE, "Generating new list");
    }
    // only include the station tree when the user has operator read on the station
    if (Sys.getStation().getPermissions(cx).hasOperatorRead()) {
      populate(Sys.getStation(), list, cx);
    }
    try {
      BIFile root = (BIFile)BOrd.make("file:^").get();
      populate(root, list, cx);
    } catch (Exception e) {
      LOG.log(Level.FINE, "Problem with populating station files", e);
    }
    return list;
  }

  private static void populate(BINavNode root, List<String> list, Context cx) {
    // VIRTUAL_GATEWAY is checked for null first. Subtrees under a virtual gateway are skipped
    // entirely.
    if (VIRTUAL_GATEWAY != null && root.getType().is(VIRTUAL_GATEWAY)) {
      // skip virtual gateways
      return;
    }
    if (root instanceof BPxFile) {
      String navOrd = String.valueOf(root.getNavOrd().relativizeToSession());
      addToList(list, navOrd);
    } else if (root instanceof BIFile) {
      String navOrd = String.valueOf(root.getNavOrd().relativizeToSession());
      // The nstations folder and everything below it are never walked.
      if ("file:^nstations".equals(navOrd)) {
        return;
      }
    } else {
      root.asObject().getAgents(cx).forEach(agentInfo -> {
        if (agentInfo instanceof BAbstractPxView) {
          BAbstractPxView abstractPxView = (BAbstractPxView)agentInfo;
          Property property = abstractPxView.getPropertyInParent();
          // Px views in frozen slots are left out of the list.
          if (property != null && property.isFrozen()) {
            if (LOG.isLoggable(Level.FINE)) {
              String message = "PxView is frozen:" + property.getName();
              BComponent component = abstractPxView.getParentComponent();
              if (component != null) {
                message = "PxView is frozen:" + component.getSlotPath() + '/' + property.getName();
              }
              LOG.log(Level.FINE, message);
            }
            return;
          }

          if (abstractPxView instanceof BPxView) {
            BPxView pxView = (BPxView)abstractPxView;
            BOrd pxFileOrd = pxView.getPxFile();
            try {
              // this is to check if the px file has been removed from the system,
              // if the file is not resolvable, do not add, and then we can skip this entry
              // since with it missing, we cannot render it.
              BObject file = pxFileOrd.get(null, cx);
              if (!(file instanceof BPxFile)) {
                if (LOG.isLoggable(Level.FINE)) {
                  LOG.log(Level.FINE, "PxView does not reference a PxFile:" + file);
                }
                // ord does not resolve to a PxFile
                return;
              }
            } catch (Exception e) {
              if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "Problem resolving PxFile ord" + pxFileOrd, e);
              }
              return;
            }
            // Entries use session-relative nav ords so they match what getMediaInfo compares
            // against.
            String navOrd = root.getNavOrd()
                                .relativizeToSession() + "|view:" + abstractPxView.getAgentId();
            addToList(list, navOrd);
          } else if (SUBSTITUTE_PX_VIEW != null && abstractPxView.getType()
                                                                 .is(SUBSTITUTE_PX_VIEW))
          {
            //substitute px views are not added
          } else {
            addToList(list, root.getNavOrd().relativizeToSession() + "|view:" + abstractPxView.getAgentId());
          }
        }
      });
    }
    // Depth-first, pre-order walk, so list order follows the nav tree order.
    BINavNode[] children = root.getNavChildren();
    for (int i = 0; i < children.length; i++) {
      populate(children[i], list, cx);
    }
  }

  private static void addToList(List<String> list, String ord) {
    if (LOG.isLoggable(Level.FINER)) {
      LOG.log(Level.FINER, list.size() + ": " + ord);
    }
    list.add(ord);
  }

  private final static String CLASS_NAME = UxMediaUtil.class.getName();
  private final static Logger LOG = Logger.getLogger("niagara.uxMediaUtil");
  private final static TypeInfo SUBSTITUTE_PX_VIEW = PxUtil.typeInfo(
    "niagaraDriver:AbstractSubstitutePxView");
  private final static TypeInfo VIRTUAL_GATEWAY = BVirtualGateway.TYPE.getTypeInfo();
}
