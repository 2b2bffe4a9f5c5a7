/*
 * Renders a property container as an HTML table of editable rows, and also runs the process,
 * update and save passes over the same properties. Each pass walks the container's property cursor
 * and resolves each slot through handleOrd. It skips unreadable, hidden, annotation, action, topic
 * and link slots, then builds a child HxOp named after the property, carrying its slot facets and
 * readonly flag. makeFor picks the field editor that does the per-value work. Save also skips
 * readonly properties and writes back only values that changed.
 */
package com.tridium.hx;

import com.tridium.hx.fieldeditors.BHxBajauxFE;
import com.tridium.hx.fieldeditors.BHxDefaultFE;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.ViewQuery;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BAction;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIPropertyContainer;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BTopic;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWsAnnotation;
import javax.baja.util.LexiconModule;
import javax.baja.workbench.CannotSaveException;

/**
 * BHxPropertySheet is used to render a table of the properties of an object.
 *
 */
public class BHxPropertySheet
  extends BHxView
{
  /**
   * Shared instance. The constructor is protected, so other code can create one only through a
   * subclass or from within this package.
   */
  public static final BHxPropertySheet INSTANCE = new BHxPropertySheet();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPropertySheet.class);

  protected BHxPropertySheet() {}

////////////////////////////////////////////////////////////////
//  write
////////////////////////////////////////////////////////////////

  public void write(HxOp op) throws Exception
  {
    op.setDynamic();
    // Precondition: the op's target must be a BIPropertyContainer, or this cast throws
    // ClassCastException before any HTML is written.
    BIPropertyContainer c = (BIPropertyContainer)op.get();
    HtmlWriter out = op.getHtmlWriter();
    String sheetClass    = "window-bg hx-PropertySheet";
    String headClass     = "window-bg control-border hx-PropertySheet-header";
    String rowClass      = "window-bg control-border hx-PropertySheet-row";

    //header
    out.w("<div class='hx-PropertySheet-header'>");
    // findIcon takes the object's own icon first, then the nav icon, then the standard object
    // icon.
    HxUtil.makeImageJS(BImage.make(findIcon(c)),
                       "class='hx-PropertySheet-icon' style='vertical-align:middle;'",
                       null, null, op);
    out.println("&nbsp;");
    out.safe(c.getDisplayName(op));
    out.w(" (").safe(c.getType().toString()).println(")");
    out.println("</div>");
    out.w("<div class='").w(sheetClass);
    // For Internet Explorer an extra "hollyHack" class is appended to the sheet's class list,
    // inside the same quoted attribute.
    if (op.getUserAgent().isIE()) out.print(" hollyHack");
    out.println("'>");
    out.println("<table width='100%' cellpadding='3' cellspacing='0'>");

    //write the properties
    SlotCursor<Property> cur = c.getProperties();
    int row = 0;
    while (cur.next())
    {
      //slot properties
      Property p = cur.property();
      BObject obj = c.get(p);
      String displayName = c.getDisplayName(p, op);
      BImage icon = BImage.make(obj.getIcon());

      //only resolves slots
      OrdTarget target = handleOrd(c, "slot:" + p.getName()).resolve((BObject)c, op);

      //write row
      if (!target.canRead()) continue;
      // Every check runs before the row is opened, so a skipped property writes no markup at all.
      // process and update repeat the same checks, so the same properties get editors in each
      // pass.
      if ((c.getFlags(p) & Flags.HIDDEN) != 0) continue;

      //skip wsAnnotations
      if (obj.getType().is(BWsAnnotation.TYPE)) continue;

      //skip actions
      if (obj.getType().is(BAction.TYPE)) continue;

      //skip topics
      if (obj.getType().is(BTopic.TYPE)) continue;

      //skip links
      if (obj.getType().is(BLink.TYPE)) continue;

      //icon column
      out.println("<tr>");
      out.w("<td ")
         .attr("class", rowClass)
         .w(">");

      // A fixed 16x16 inline box keeps every icon column the same width, whatever the icon's size.
      out.w("<div style=\"position: relative; display: inline-block; width: 16px; height: 16px;\">");
      HxUtil.makeImageJS(icon, op);
      out.w("</div>");
      out.println("</td>");

      //name column
      out.w("<td ")
         .attr("class", rowClass)
         .w(">");

      out.w("<span style='white-space:nowrap;'>");

      //link to the component if possible
      if (obj instanceof BIPropertyContainer)
      {
        // The child's own nav ord is used when it has one. Otherwise "slot:<name>" is appended to
        // the parent's nav ord; for property "Network" that appends "slot:Network". If neither
        // container is a nav node, the ord stays null.
        BOrd ord = obj instanceof BINavNode ? ((BINavNode)obj).getNavOrd() : null;
        if (ord == null || ord.isNull())
        {
          if (c instanceof BINavNode)
          ord = BOrd.make(((BINavNode)c).getNavOrd(), "slot:" + p.getName());
        }
        HxUtil.writeSafeAnchor(ord, displayName, op);
      }
      else
      {
        // Values that are not property containers get no link, only their HTML-escaped display
        // name.
        out.safe(displayName);
      }
      out.w("</span>");
      out.println("</td>");

      //spacer column
      out.w("<td ")
         .attr("class", rowClass)
         .w(">&nbsp;</td>");

      //value column
      out.w("<td ")
         .attr("class", rowClass)
         .attr(" style", "width:100%")
         .w(">");

      // The child op targets the resolved slot and is named after the property. Its path becomes
      // the id of the span that wraps this editor's output.
      HxOp childOp = op.make(p.getName(), target);
      childOp = childOp.mergeFacets(c.getSlotFacets(p));
      if ((c.getFlags(p) & Flags.READONLY) != 0) childOp.setReadonly(true);
      BHxFieldEditor fe = makeFor(obj, childOp, op);

      //write value
      out.println("<span id='" + childOp.getPath() + "'>");
      // At FINE logging, a label shows which kind of editor was chosen. "ux" means a bajaux
      // editor, "hx readonly" means the default fallback editor, and "hx" means anything else.
      if (UX_LOGGER.isLoggable(Level.FINE ))
      {
        if (fe instanceof BHxBajauxFE) out.println("ux");
        else if (fe instanceof BHxDefaultFE) out.println("hx <b>readonly</b>");
        else out.println("hx");
      }

      // A failing editor is contained. The localized error text replaces that one value, the stack
      // trace is printed, and the loop goes on to the next property.
      try
      {
        fe.write(childOp);
      }
      catch(Exception e)
      {
        out.safe(BAJAUI_LEX.getText("plugin.load.error", op));
        e.printStackTrace();
      }

      out.println("</span>");
      out.println("</td>");
      out.println("</tr>");
    }
    out.println("</table>");
    out.println("<br/>");

    //refresh and save buttons
    out.println("<div style='text-align:center;'>");
    // Refresh reloads the whole page, and Save calls the client-side hx.save(). Both labels come
    // from the hx lexicon and are already HTML-safe.
    out.println("<input type='button' class='button' value='" + HX_LEX.getHtmlSafe("refresh", op) + "' onclick='window.location.reload();'/>");
    out.println("<input type='button' class='button' value='" + HX_LEX.getHtmlSafe("save", op) + "' onclick='hx.save();'/>");
    out.println("</div>");

    // Closes the sheet div that was opened before the table.
    out.println("</div>");
  }

////////////////////////////////////////////////////////////////
//  makeFor
////////////////////////////////////////////////////////////////

  /**
   * Factory to use {@link javax.baja.hx.BHxFieldEditor#makeFor}.  By default
   * we try to favor bajaux UX where applicable.  This can be overridden by
   * fe ord with a view query which has param bajaux=false
   */
  protected BHxFieldEditor makeFor(BObject obj, HxOp op, HxOp parentOp)
  {
    // The bajaux preference is read from the parent op's view query, not the child's. With no
    // query, or with the parameter missing or set to "true", PREFER_BAJAUX is merged in. For
    // example, a query with bajaux=false leaves the facets unchanged.
    ViewQuery query = parentOp.getViewQuery();
    if (query == null || query.getParameter("bajaux", "true").equals("true"))
      op = op.mergeFacets(BHxFieldEditor.PREFER_BAJAUX);

    // Any RuntimeException from the editor factory falls back to the shared default editor, so one
    // bad property cannot break the whole sheet.
    try
    {
      return BHxFieldEditor.makeFor(obj, op);
    } catch (RuntimeException e) {
      return BHxDefaultFE.INSTANCE;
    }
  }

////////////////////////////////////////////////////////////////
//  process
////////////////////////////////////////////////////////////////

  public boolean process(HxOp op) throws Exception
  {
    // If the base view handles the request, the properties are not visited at all.
    if (super.process(op)) return true;

    BIPropertyContainer c = (BIPropertyContainer)op.get();
    op.getHtmlWriter();

    //process the properties
    SlotCursor<Property> cur = c.getProperties();

    while (cur.next())
    {
      //slot properties
      Property p = cur.property();
      BObject obj = c.get(p);

      //only resolves slots
      OrdTarget target = handleOrd(c, "slot:" + p.getName()).resolve((BObject)c, op);
      if (!target.canRead()) continue;
      if ((c.getFlags(p) & Flags.HIDDEN) != 0) continue;

      //skip wsAnnotations
      if (obj.getType().is(BWsAnnotation.TYPE)) continue;

      //skip actions
      if (obj.getType().is(BAction.TYPE)) continue;

      //skip topics
      if (obj.getType().is(BTopic.TYPE)) continue;

      //skip links
      if (obj.getType().is(BLink.TYPE)) continue;

      HxOp childOp = op.make(p.getName(), target);
      childOp = childOp.mergeFacets(c.getSlotFacets(p));
      if ((c.getFlags(p) & Flags.READONLY) != 0) childOp.setReadonly(true);
      BHxFieldEditor fe = makeFor(obj, childOp, op);

      try
      {
        // The first editor that reports it handled the request ends the pass with true. An
        // exception ends the pass with false, so later properties are not processed.
        if (fe.process(childOp)) return true;
      }
      catch(Exception e)
      {
        e.printStackTrace();
        return false;
      }
    }

    // No editor claimed the request.
    return false;
  }

////////////////////////////////////////////////////////////////
//  update
////////////////////////////////////////////////////////////////

  public void update(HxOp op) throws Exception
  {
    BIPropertyContainer c = (BIPropertyContainer)op.get();
    op.getHtmlWriter();

    //update the properties
    SlotCursor<Property> cur = c.getProperties();

    while (cur.next())
    {
      //slot properties
      Property p = cur.property();
      BObject obj = c.get(p);

      //only resolves slots
      OrdTarget target = handleOrd(c, "slot:" + p.getName()).resolve((BObject)c, op);
      if (!target.canRead()) continue;
      if ((c.getFlags(p) & Flags.HIDDEN) != 0) continue;

      //skip wsAnnotations
      if (obj.getType().is(BWsAnnotation.TYPE)) continue;

      //skip actions
      if (obj.getType().is(BAction.TYPE)) continue;

      //skip topics
      if (obj.getType().is(BTopic.TYPE)) continue;

      //skip links
      if (obj.getType().is(BLink.TYPE)) continue;

      //writable simple values are not updated
      if (target.canWrite() && obj.isSimple()) continue;

      // Writable simple values were skipped above, so only read-only or complex values reach their
      // editor's update.
      HxOp childOp = op.make(p.getName(), target);
      childOp = childOp.mergeFacets(c.getSlotFacets(p));
      if ((c.getFlags(p) & Flags.READONLY) != 0) childOp.setReadonly(true);
      ViewQuery query = op.getViewQuery();
      if (query == null || query.getParameter("bajaux", "true").equals("true"))
        childOp.mergeFacets(BHxFieldEditor.PREFER_BAJAUX);

      // makeFor applies the bajaux preference on its own, using the same view-query rule.
      BHxFieldEditor fe = makeFor(obj, childOp, op);
      // Exceptions from an editor's update are not caught here, so they stop the loop and
      // propagate to the caller.
      fe.update(childOp);
    }
  }

////////////////////////////////////////////////////////////////
//  save
////////////////////////////////////////////////////////////////

  public BObject save(HxOp op) throws Exception
  {
    BIPropertyContainer c = (BIPropertyContainer)op.get();
    op.getHtmlWriter();

    //save the properties
    SlotCursor<Property> cur = c.getProperties();
    // Holds the property currently being saved, so error messages can name it. It stays empty if
    // the failure happens before the first property.
    String name = "";
    try
    {
      while (cur.next())
      {
        //slot properties
        Property p = cur.property();
        BObject obj = c.get(p);
        name = p.getName();


        //only resolves slots
        OrdTarget target = handleOrd(c, "slot:" + p.getName()).resolve((BObject) c, op);
        if (!target.canRead()) continue;
        if ((c.getFlags(p) & Flags.HIDDEN) != 0) continue;
        // Readonly properties are never saved, on top of the filters shared with the other passes.
        if ((c.getFlags(p) & Flags.READONLY) != 0) continue;

        //skip wsAnnotations
        if (obj.getType().is(BWsAnnotation.TYPE)) continue;

        //skip actions
        if (obj.getType().is(BAction.TYPE)) continue;

        //skip topics
        if (obj.getType().is(BTopic.TYPE)) continue;

        //skip links
        if (obj.getType().is(BLink.TYPE)) continue;

        HxOp childOp = op.make(p.getName(), target);
        childOp = childOp.mergeFacets(c.getSlotFacets(p));
        if ((c.getFlags(p) & Flags.READONLY) != 0) childOp.setReadonly(true);
        BHxFieldEditor fe = makeFor(obj, childOp, op);
        BObject oldValue = c.get(p);
        // The editor builds the new value from the submitted form data for this child op.
        BObject newValue = fe.fwSave(childOp);
        // The equality check runs only when the new value is simple or the container is a
        // BComplex. Otherwise set is always called. For example, an unchanged simple value is
        // skipped and no set happens.
        if (newValue.isSimple() || c instanceof BComplex) {
          //avoid any unnecessary work if no change occured
          if (oldValue.equals(newValue)) continue;
        }
        // The saved value must be a BValue, or this cast fails and is reported as a save error for
        // this property.
        c.set(p, (BValue) newValue, op);

      }
    } catch (CannotSaveException e)
    {
      // An editor's own CannotSaveException is rewrapped with the property name followed by the
      // original message. Any other exception is wrapped with the property name only.
      String msg = BAJAUI_LEX.getText("plugin.saveProp.error", op, new Object[]{name}) + "  " + e.getMessage();
      throw new CannotSaveException(msg, e);

    } catch (Exception e)
    {
      String msg = BAJAUI_LEX.getText("plugin.saveProp.error", op, new Object[]{name});
      throw new CannotSaveException(msg, e);
    }
    // Returns the same container it edited in place.
    return (BObject) c;

  }

////////////////////////////////////////////////////////////////
//  util
////////////////////////////////////////////////////////////////

  private BIcon findIcon(BIPropertyContainer container)
  {
    // BObject is checked first, so a container that is also a nav node gets its object icon, not
    // its nav icon.
    if (container instanceof BObject)
    {
      return ((BObject)container).getIcon();
    }
    else if (container instanceof BINavNode)
    {
      return ((BINavNode)container).getNavIcon();
    }
    else
    {
      return DEFAULT_ICON;
    }
  }

  /**
   * Standard icon used for containers that are neither objects nor nav nodes.
   */
  private final static BIcon DEFAULT_ICON = BIcon.std("object.png");

  /**
   * Builds the ord used to check slot access. A component's non-null handle ord comes first, then
   * the container's nav ord; each is extended with the given slot ord. If neither applies,
   * BOrd.NULL is returned.
   */
  private BOrd handleOrd(BIPropertyContainer container, String slotOrd)
  {
    if (container instanceof BComponent)
    {
      BOrd handleOrd = ((BComponent)container).getHandleOrd();
      if (handleOrd != null && !handleOrd.isNull())
      {
        return BOrd.make(handleOrd, slotOrd);
      }
    }

    if (container instanceof BINavNode)
    {
      return BOrd.make(((BINavNode)container).getNavOrd(), slotOrd);
    }

    return BOrd.NULL;

  }

  /**
   * Only gates the FINE debug label that names the chosen editor kind.
   */
  private static Logger UX_LOGGER = Logger.getLogger("hx.bajauxFE");
  /**
   * The hx lexicon supplies the button labels, and the bajaui lexicon supplies the load and save
   * error texts.
   */
  private static LexiconModule HX_LEX =  LexiconModule.make("hx");
  private static LexiconModule BAJAUI_LEX =  LexiconModule.make("bajaui");

}
