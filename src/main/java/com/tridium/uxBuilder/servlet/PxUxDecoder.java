/*
 * Turns a px XML document into one JSON object with an optional "props" array, a "content" widget
 * tree and a "typeMap" that links each type met to its JavaScript module ids. decodeToJson parses
 * through the PxDecoder superclass, then decodeFromElem and decodeProps recurse over the content
 * elements, and each visited type is offered to mapTypeInfo, which fills the shared typeToJsInfo
 * map. A BWidget type with no JS widget of its own is written as BWebWidgetWrapper and given a
 * synthetic "js" property that points at a usable JS view. setProfileAppNames must be called
 * before decoding, because mapTypeInfo filters agents by those names.
 */
package com.tridium.uxBuilder.servlet;

import com.tridium.bajaui.ux.BUxNullWidget;
import com.tridium.json.JSONWriter;
import com.tridium.sys.schema.ComplexType;
import com.tridium.uxBuilder.BWebWidgetWrapper;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.bajascript.BIBajaScriptTypeExt;
import javax.baja.bajaux.BIJavaScriptWidget;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxDecoder;
import javax.baja.util.BTypeSpec;
import javax.baja.util.LexiconModule;
import javax.baja.web.BIFormFactor;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;
import javax.baja.xml.XElem;
import javax.baja.xml.XException;

/**
 * PxUxDecoder decodes the contents of a px file as a javascript consumable JSON structure.
 * 
 */
public class PxUxDecoder
  extends PxDecoder
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////
    
  public PxUxDecoder(BIFile pxFile)
    throws Exception 
  {
    // Leaves px properties out and passes a null context.
    this(pxFile, false, null);  //don't include px properties when only running for UX
  }
  
  public PxUxDecoder(BIFile pxFile, boolean includePxProperties, Context cx)
    throws Exception 
  {
    // The file's absolute ord becomes the base ord, and its stream is buffered before being handed
    // to the superclass, which parses it only when decodeToJson calls parse().
    this(
      pxFile.getAbsoluteOrd(), 
      new BufferedInputStream(pxFile.getInputStream()),
      includePxProperties,
      cx
    );
  }

  public PxUxDecoder(BOrd baseOrd, InputStream in)
    throws Exception 
  {
    this(baseOrd, in, false, null);  //don't include px properties when only running for UX
  }

  public PxUxDecoder(BOrd baseOrd, InputStream in, boolean includePxProperties, Context cx)
    throws Exception 
  {
    super(baseOrd, in, cx);
    this.baseOrd = baseOrd;
    this.cx      = cx;
    this.includePxProperties = includePxProperties;
  }

  public void setProfileAppNames(String[] names)
  {
    // The array is kept as given and read by every later mapTypeInfo call, so it only affects the
    // type map if it is set before decodeToJson.
    profileAppNames = names;
  }
  
////////////////////////////////////////////////////////////////
// Decode to JSON
////////////////////////////////////////////////////////////////

  public void decodeToJson(JSONWriter out)
    throws Exception
  {
    if (log.isLoggable(Level.FINE)) log.fine("Starting decode of px file " + baseOrd);
    // The elapsed time is logged in the finally block, so it is reported at FINE even when parsing
    // or decoding throws.
    long start = System.currentTimeMillis();
    try
    {
      // parse XML
      XElem root = parse();
  
      // encode model as a JSON object literal
      out.object();
      // Header and import handling take no writer and run on the same root before any properties
      // or content are decoded.
      decodeHeader(root);
      decodeImport(root);
      if (includePxProperties) decodeProperties(root, out);
      decodeContent(root, out);
      // Written last because typeToJsInfo is only complete once every property and content element
      // has gone through mapTypeInfo.
      decodeTypeInfoMap(out);
      out.endObject();
    }
    finally
    {
      long end = System.currentTimeMillis();
      if (log.isLoggable(Level.FINE)) log.fine("Decoded " + baseOrd + " in " + (end-start) + "ms");
    }
  }
  
  private void decodeProperties(XElem root, JSONWriter out)
    throws Exception
  {
    XElem elem = root.elem("properties");
    // A px without a properties element gets no "props" key at all.
    if (elem == null) { return; }
  
    XElem[] propElems = elem.elems("property");
    
    // Each entry has the shape {"n":name,"t":typeSpec,"v":value,"ta":[{"o":ord},...]}, with one
    // "ta" object for each target child element.
    out.key("props").array();
    for (XElem propElem : propElems)
    {
      String name = propElem.get("name");
      String type = propElem.get("type");
      String value = propElem.get("value");
      out.object();
      out.key("n").value(name);
      out.key("t").value(type);
      out.key("v").value(value);
      // Resolving the property's type throws an err naming the element if the spec is unknown,
      // which stops the whole decode.
      mapTypeInfo(toType(type, propElem));
      XElem[] targElems = propElem.elems("target");
      out.key("ta").array();
      for (XElem targElem : targElems)
      {
        out.object();
        String path = targElem.get("ord");
        out.key("o").value(path);
        out.endObject();
      }
      out.endArray();
      out.endObject();
    }
    out.endArray();
  }
  
  private void decodeContent(XElem root, JSONWriter out)
  {
    XElem widgetElem = getContentElem(root);
    out.key("content");
    // The root widget has no name, flags or facets, so its object holds only "t" and its
    // properties and children.
    decodeFromElem(widgetElem, null, null, null, out);
  }
  
  private void decodeFromElem( XElem x, String name, String flags, String facets, JSONWriter out)
  {
    TypeInfo type 	    = toType(x);
    TypeInfo wrapperType  = getWidgetWrapperType( type );
    out.object();
    // When wrapping, "t" names BWebWidgetWrapper, while mapTypeInfo and decodeProps still work
    // with the original type, so the type map keeps the real type.
    out.key("t").value(wrapperType == null ? type : BWebWidgetWrapper.TYPE);
    if (name != null)  out.key("n").value(name);
    if (flags != null)  out.key("f").value(flags);
    if (facets != null && ! facets.isEmpty())
      out.key("ft").value(facets);

    // Simple values carry only a "v" string taken from the value attribute, with no "p" or "k"
    // arrays.
    if (type.is(BSimple.TYPE))
    {
      String string = x.get("value");
      out.key("v").value(string);
      mapTypeInfo(type);
    }
    else
    {
      mapTypeInfo(type);
      decodeProps(x, type, wrapperType, out);
    }
    out.endObject();
  }
  
  private void mapTypeInfo(TypeInfo type)
  {
      // Found types are cached, but a type with no accepted agent is never stored, so its agents
      // are looked up again each time it appears.
      if ( typeToJsInfo.get(type) != null ) {
          return;
      }
      AgentInfo jsWidgetInfo = null;
      // Only the first agent that passes the profile filter is used.
      AgentList list = PxUxAgentFilter.getAgentList( type ).filter( new PxUxAgentFilter( type, profileAppNames ) ); //filter for acceptable views for the profile
      if ( list.size() > 0 ) {
        jsWidgetInfo = list.get( 0 );
      }

      //jsWidgetInfo may be null here; such types are simply left out of the type map
      if ( jsWidgetInfo != null ) {
        BObject infoInstance = jsWidgetInfo.getInstance();
        JsInfo info;
        // A BIJavaScript agent supplies its own JsInfo; any other agent is read as a BajaScript
        // type extension.
        if ( infoInstance instanceof BIJavaScript ) {
          info = ( ( BIJavaScript ) infoInstance ).getJsInfo(null);
        }
        else {
          //otherwise fall back to the BajaScript type extension
          info = ( ( BIBajaScriptTypeExt ) infoInstance ).getTypeExtJs(null);
        }
        typeToJsInfo.put( type, info );
      }

  }
  private void decodeTypeInfoMap(JSONWriter out) throws Exception
  {
    out.key("typeMap");
    out.object();
    for (Map.Entry<TypeInfo, JsInfo> entry : typeToJsInfo.entrySet())
    {
        TypeInfo type = entry.getKey();
        out.key(type.toString());
        out.object();
        // Each entry becomes {"js":id}, plus "bjs" only when built ids exist, and either "w":true
        // for widgets or "b":true for bindings.
        out.key("js").value(entry.getValue().getJsId());
        String bjs[] = entry.getValue().getBuiltJsIds();
        if (bjs.length > 0)
          out.key("bjs").value(bjs);
        if (type.is(BWidget.TYPE))
          out.key("w").value(true);
        else if (type.is(BBinding.TYPE))
          out.key("b").value(true);

        out.endObject();
    }
    out.endObject();
  }

  private TypeInfo toType(String typeSpecStr, XElem elem)
  {
    BTypeSpec typeSpec = BTypeSpec.make(typeSpecStr);
    String typeName = typeSpec.getTypeName();
    // Lookups go through the shared types cache, keyed by the bare type name, so a later spec with
    // the same name reuses the first resolved type.
    TypeInfo type = (TypeInfo)types.get(typeName);
    if (type != null) return type;

    try
    {
      type = Sys.getRegistry().getType(typeSpecStr);
      types.put( typeSpec.getTypeName(), type );
      return type;
    }
    catch(Exception e)
    {
      throw err("Unknown type " + typeName, elem);
    }
  }
  
  private void decodeProps( XElem x, TypeInfo complexInfo, TypeInfo wrapperType, JSONWriter out)
  {
    String type = complexInfo.getTypeName();
  
    String handle = null;
    boolean isVisiblePropertySet = false;
    boolean isEnabledPropertySet = false;
    // "p" holds one {"n","v"} object for each written attribute, with "t" added only when the
    // attribute matches a frozen property.
    out.key("p").array();
    for(int i=0; i<x.attrSize(); ++i)
    {
      String name = x.attrName(i);
      try
      {
        Type propertyType = null;
        if ("name".equals(name))
        {
          // the name is written by the caller
        }
        else if ("js".equals(name) && wrapperType != null)
        {
            if (LOG.isLoggable(Level.WARNING))
                LOG.warning(LEX.getText("validateMedia.jsPropertyOverwritten", null, new Object[]{complexInfo}));
        }
        else
        {
          ComplexType cType = (ComplexType) complexInfo.getTypeSpec().getResolvedType();
          Property p = cType.getFrozenProperty(name);
          if (p != null)
            propertyType = p.getType();
          // An "h" attribute on a component with no frozen "h" property is taken as the handle and
          // written as a separate "h" key after "p".
          if (propertyType == null && "h".equals(name) && complexInfo.is(BComponent.TYPE))
          {
            handle = x.attrValue(i);
          }
          else
          {
            out.object();
            out.key("n").value(name);
            if (name.equals("visible"))
              isVisiblePropertySet = true;
            if (name.equals("enabled"))
              isEnabledPropertySet = true;
            out.key("v").value(x.attrValue(i));
            if (propertyType != null)
              out.key("t").value(propertyType);
            out.endObject();
          }
        }
      }
      catch(XException e) { throw e; }
      catch(Exception e) { throw err("Cannot decode " + type + '.' + name, x, e); }
    }
    if (wrapperType != null)
    {
        // The value is "view:" followed by the wrapper type, typed as baja:Ord, which is how the
        // wrapper learns which JS view to load.
        out.object().key("n").value("js").key("v").value("view:"+wrapperType).key("t").value("baja:Ord").endObject();
    }
    // A missing visible attribute means the default applies; a default of true needs no output,
    // but a default of false is written so the client does not assume true.
    if (! isVisiblePropertySet) { //only for the case where visible is false see if we actually need to write it, we do not need to write true
      ComplexType cType = (ComplexType) complexInfo.getTypeSpec().getResolvedType();
      Property p = cType.getFrozenProperty("visible");
      if (p != null)
      {
        BValue value = p.getDefaultValue();
        if (value instanceof BBoolean)
        {
          boolean isVisible = ((BBoolean)value).getBoolean();
          if (!isVisible) {
            out.object();
            out.key("n").value("visible");
            out.key("v").value("false");
            out.key("t").value("baja:Boolean");
            out.endObject();
          }
        }
      }
    }
    // Same rule as visible: only a frozen enabled property whose default is false is written
    // explicitly.
    if (! isEnabledPropertySet) {
      ComplexType cType = (ComplexType) complexInfo.getTypeSpec().getResolvedType();
      Property p = cType.getFrozenProperty("enabled");
      if (p != null)
      {
        BValue value = p.getDefaultValue();
        if (value instanceof BBoolean)
        {
          boolean isEnabled = ((BBoolean)value).getBoolean();
          if (!isEnabled) {
            out.object();
            out.key("n").value("enabled");
            out.key("v").value("false");
            out.key("t").value("baja:Boolean");
            out.endObject();
          }
        }
      }
    }
    
    out.endArray();
    if (handle != null) out.key("h").value(handle);
  
    XElem[] kids = x.elems();
    out.key("k").array();
    for (XElem kid : kids) {
      // Each child's name, f and ft attributes become its "n", "f" and "ft" keys, and the
      // recursion handles nested children to any depth.
      String name = kid.get("name", null);
  
      String flags  = kid.get("f",  null);
  
      String facets = kid.get("ft", null);
  
      decodeFromElem( kid, name, flags, facets, out );
    }
    out.endArray();
  }

  /*
   * For a BWidget type without a JS widget of its own, return the default
   * usable (non-null-widget) JS view type to wrap it with; otherwise null.
   */
  private static TypeInfo getWidgetWrapperType(TypeInfo type) {
    // Non-widgets are never wrapped.
    if (!type.is(BWidget.TYPE)) {
      return null;
    }
    AgentList agents = PxUxAgentFilter.getAgentList(type);
    // Any JS widget agent other than the null widget means the type renders itself, so no wrapper
    // is needed.
    if (hasJsWidgetAlready(agents))	// type already has a JS widget...
      return null;
    AgentList jsViews = agents.filter(IS_USABLE_VIEW);
    // Of the usable views, the list's default agent supplies the wrapper type; with none, the
    // widget is left unwrapped.
    return jsViews.size() == 0 ? null : jsViews.getDefault().getAgentType();
  }

  private static boolean hasJsWidgetAlready(AgentList agents) {
    int size = agents.size();
    for (int i = 0; i < size; ++i) {
      TypeInfo type = agents.get(i).getAgentType();
      if (isJsWidget(type) && !isNullWidget(type))
        return true;
    }
    return false;
  }

  private static boolean isNullWidget(TypeInfo type) {
    return type.is(BUxNullWidget.TYPE);
  }

  private static boolean isView(TypeInfo type){
    // A usable view must implement both BIJavaScript and BIFormFactor.
    return type.is(BIJavaScript.TYPE) && type.is(BIFormFactor.TYPE);
  }
  
    private static  boolean isJsWidget(TypeInfo type) {
        return type.is(BIJavaScriptWidget.TYPE);
    }


////////////////////////////////////////////////////////////////
// Attribute fields
//////////////////////////////////////////////////////////////// 

  private final Map<TypeInfo, JsInfo> typeToJsInfo = new HashMap<>();
  /**
   * Null until setProfileAppNames is called, and passed as is to PxUxAgentFilter.
   */
  private String[] profileAppNames;
  /**
   * When true, decodeToJson also writes the "props" array.
   */
  private final boolean includePxProperties;
  
  private static final LexiconModule LEX = LexiconModule.make(PxUxDecoder.class);
  private static final Logger LOG =
          Logger.getLogger(PxUxDecoder.class.getName());

  /**
   * Keeps form-factor JavaScript views and drops the null widget, for choosing a wrapper.
   */
  private static final AgentFilter IS_USABLE_VIEW = new AgentFilter()
  {
    @Override
    public boolean include(AgentInfo agent)
    {
      TypeInfo type = agent.getAgentType();
      return isView(type) && !isNullWidget(type);
    }
  };
}
