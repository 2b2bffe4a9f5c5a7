/*
 * Builds a name-keyed map of script fields for a class by reflection, once, at construction.
 * Public instance fields come first, then public instance getters that take no argument or a
 * single Context. For BBitString classes, one boolean field is then added per bit ordinal. Lookups
 * and listings read that map. Listings can filter to fields flagged 256 (0x100), the operator
 * flag. That flag comes either from the static fieldFlags name table or is fixed on the bit
 * fields. Subclasses may add or remove fields through addField and removeField.
 */
package com.tridium.script;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BBitString;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BModule;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;

/**
 * This class provides introspection support for the script language.
 */
public class ScriptFields
{

////////////////////////////////////////////////////////////////
//Constructor
////////////////////////////////////////////////////////////////

  public ScriptFields(Class<?> cls) { this(cls, true); }
  
  /**
   * Passing false leaves the map empty, so only fields a subclass adds through addField are
   * visible.
   */
  public ScriptFields(Class<?> cls, boolean introspect)
  {
    this.cls = cls;
    if(introspect) introspect(cls);
  }

////////////////////////////////////////////////////////////////
//Attributes
////////////////////////////////////////////////////////////////

  /**
   * Class used to reflect fields for script
   * lookups.
   */
  public Class<?> getScriptClass() { return cls; }

  /**
   * Get a script field by name, keyed by the field's
   * scriptName.  Return null if there is no such field
   * in this type.
   */
  public ScriptField getField(Object target, String name)
  {
    // The target is ignored here; the answer depends only on the class introspected at
    // construction.
    return scriptFields.get(name);
  }

////////////////////////////////////////////////////////////////
//Methods
////////////////////////////////////////////////////////////////

  /**
   * Return all the script fields for this host.  The
   * order of the fields in the returned array is
   * not specified.
   */
  public final ScriptField[] getFields(Object target) { return getFields(target, false); }

  public ScriptField[] getFields(Object target, boolean operatorOnly)
  {
    // The array order follows HashMap iteration order, which is why the order is unspecified.
    if(!operatorOnly) return scriptFields.values().toArray(new ScriptField[scriptFields.size()]);

    ArrayList<ScriptField> opFields= new ArrayList<ScriptField>(scriptFields.size());
    for (Iterator<ScriptField> i = scriptFields.values().iterator(); i.hasNext(); ) {
      ScriptField field = i.next();
      int flags = field.scriptFlags(target);
      // Keeps only fields with the operator bit; for introspected fields that means their name
      // appears in fieldFlags.
      if ((flags & 0x100) != 0)  opFields.add(field);
    }
    return opFields.toArray(new ScriptField[opFields.size()]);
  }

  protected void addField(ScriptField field)
  {
    // Keyed by scriptName, so a later field with the same name silently replaces an earlier one.
    scriptFields.put(field.scriptName(), field);
  }
  
  protected void removeField(ScriptField field)
  {
    scriptFields.remove(field.scriptName());
  }

////////////////////////////////////////////////////////////////
//Introspection
////////////////////////////////////////////////////////////////

  private void introspect(Class<?> cls)
  {
    // Any Throwable stops introspection where it happened; fields added before the failure stay in
    // the map and the object is still usable.
    try
    {
      // fields
      Field[] fields = cls.getFields();
      for(int i=0; i<fields.length; ++i)
      {
        Field field = fields[i];
        String name = field.getName();
        // The module of the declaring class, not of cls, decides which lexicon supplies display
        // names, so inherited members use their own module's lexicon.
        BModule module = Sys.getModuleForClass(field.getDeclaringClass());
        String moduleName = (module == null) ? null : module.getModuleName();

        // getFields already returns only public members; the check also requires the field to be
        // non-static.
        if (isPublic(field) && !isStatic(field))
          addField(new FieldField(name, field, moduleName));
      }

      // methods
      Method[] methods = cls.getMethods();
      for(int i=0; i<methods.length; ++i)
      {
        Method method = methods[i];
        String name = method.getName();
        BModule module = Sys.getModuleForClass(method.getDeclaringClass());
        String moduleName = (module == null) ? null : module.getModuleName();

        if (isPublic(method) && !isStatic(method))
        {
          Class<?>[] paramTypes = method.getParameterTypes();
          boolean useContext = false;
          // Only no-argument methods or methods taking exactly one Context qualify; anything else
          // is not exposed.
          if (paramTypes.length > 1) continue;
          if (paramTypes.length == 1) 
          {
            if (!paramTypes[0].equals(Context.class)) continue;
            else useContext = true;
          }
          
          // void methods are skipped
          if (method.getReturnType() == void.class) continue;

          // strip getter name off method name
          if (name.startsWith("get") && name.length() > 3)
            name = TextUtil.decapitalize(name.substring(3));

          // short circuit if field already introspected
          if (scriptFields.get(name) != null) continue;

          // Fields were added first, so a public field named "name" blocks the getter getName.
          // Getter names are stripped of "get", so getType and type() both map to "type". The
          // first one returned by getMethods wins, and that order is not fixed.
          if (useContext)
            addField(new ContextBeanField(name, method, null, moduleName));
          else
            addField(new BeanField(name, method, null, moduleName));
        }
      }

      // Bit fields go in last through addField, so a bit tag equal to an earlier field or getter
      // name replaces it. The tags come from the type's default instance.
      if (BBitString.class.isAssignableFrom(cls)) {  // one field per bit of the bit string
        BBitString bs = (BBitString)Sys.getType(cls).getInstance();

        int[] ords = bs.getOrdinals();
        for(int i=0; i<ords.length; ++i) {
          addField(new BitField(ords[i], bs));
        }
      }
    }
    catch(Throwable e)
    {
      // Failures are reported on standard output with the class name and stack trace, then
      // swallowed.
      System.out.println("ScriptSupport.introspect(" + cls.getName() + ")");
      e.printStackTrace();
    }
  }

  static boolean isPublic(Member member)
  {
    return Modifier.isPublic(member.getModifiers());
  }

  static boolean isStatic(Member member)
  {
    return Modifier.isStatic(member.getModifiers());
  }

////////////////////////////////////////////////////////////////
// BeanFields
////////////////////////////////////////////////////////////////

  abstract static class IntrospectedField implements ScriptField
  {
    IntrospectedField(String name, String moduleName) { this.name = name; this.moduleName = moduleName; }

    public boolean isProperty() { return false; }

    public boolean isReusable() { return true; }

    public String scriptName() { return name; }

    /**
     * The language comes from the context, or from Sys when the context is null or gives none. The
     * module lexicon is looked up by the raw name, and the friendly form of the name is the
     * fallback.
     */
    public String scriptDisplayName(Object target, Context cx) { 
      String lang = null;
      if (cx != null) lang = cx.getLanguage();
      if (lang == null) lang = Sys.getLanguage();
      if (moduleName == null) return friendlyName();
      String n = Lexicon.make(moduleName, lang).get(name);
      if (n != null) return n;
      return friendlyName();
    }

    public String friendlyName() {
      // Computed on first use and cached in the field; the name never changes after construction.
      if (friendly == null) friendly = TextUtil.toFriendly(name);
      return friendly;
    }

    public int scriptFlags(Object target)
    {
      // Flags are looked up by script name in the shared static table; names not listed there get
      // 0.
      Integer flags = fieldFlags.get(name);
      if (flags  == null) return 0;
      return flags;
    }

    public BFacets scriptFacets(Object target) { return BFacets.NULL; }

    String name;
    String friendly;
    String moduleName;
  }

  static class FieldField extends IntrospectedField
  {
    FieldField(String name, Field field, String moduleName) { super(name, moduleName); this.field = field; }

    public Class<?> scriptType() { return field.getType(); }

    public Object scriptGet(Object target, Context cx) throws Exception
    {
      // Plain reflective read; the Context is not used.
      return field.get(target);
    }

    public Object scriptSet(Object target, Object value) throws Exception
    {
      field.set(target, value);
      return value;
    }

    Field field;
  }

  /**
   * The names that scripts treat as operator-level fields. Each maps to 256, the bit that
   * getFields tests as 0x100.
   */
  static HashMap<String, Integer> fieldFlags = initFieldFlags();
  static HashMap<String, Integer> initFieldFlags()
  {
    Integer opFlag = new Integer(256);
    HashMap<String, Integer> flags = new HashMap<String, Integer>();

    flags.put("class",        opFlag);
    flags.put("isNull",       opFlag);
    flags.put("toString",     opFlag);
    flags.put("type",         opFlag);

    flags.put("absoluteOrd",  opFlag);
    flags.put("displayName",  opFlag);
    flags.put("handle",       opFlag);
    flags.put("handleOrd",    opFlag);
    flags.put("host",         opFlag);
    flags.put("name",         opFlag);
    flags.put("navOrd",       opFlag);
    flags.put("navParent",    opFlag);
    flags.put("ordinal",      opFlag);
    flags.put("ordInHost",    opFlag);
    flags.put("ordInSession", opFlag);
    flags.put("ordInSpace",   opFlag);
    flags.put("parent",       opFlag);
    flags.put("slotPath",     opFlag);
    flags.put("slotPathOrd",  opFlag);
    flags.put("tag",          opFlag);
    flags.put("toPathString", opFlag);

    return flags;
  }

  static class BeanField extends IntrospectedField
  {
    BeanField(String name, Method getter, Method setter, String moduleName) 
    { 
      super(name, moduleName);
      this.getter = getter;
      this.setter = setter;
      // Flags are resolved once here, so scriptFlags below skips the map lookup on every call.
      Integer f = fieldFlags.get(name);
      if(f==null) flags = 0;
      else        flags = f.intValue();
    }

    public Class<?> scriptType() { return getter.getReturnType(); }

    public Object scriptGet(Object target, Context cx) throws Exception
    {
      try
      {
        // If the getter itself throws, the thrown exception's class name is returned as the value
        // instead of being propagated. Reflection errors such as IllegalAccessException still
        // propagate.
        return getter.invoke(target);
      }
      catch(InvocationTargetException e)
      {
        return e.getTargetException().getClass().getName();
      }
    }

    public Object scriptSet(Object target, Object value) throws Exception
    {
      // introspect always passes a null setter, so every introspected bean field is read-only.
      if (setter == null)
        throw new UnsupportedOperationException("Field is readonly");
      setter.invoke(target, value);
      return value;
    }

    public int scriptFlags(Object target) { return flags; }

    Method getter;
    Method setter;
    int flags;
  }

  static class ContextBeanField extends BeanField
  {
    ContextBeanField(String name, Method getter, Method setter, String moduleName) { super(name, getter, setter, moduleName); }

    public Object scriptGet(Object target, Context cx) throws Exception
    {
      try
      {
        Object[] param = {cx};
        // The script's Context, which may be null, is passed as the getter's single argument.
        return getter.invoke(target, param);
      }
      catch(InvocationTargetException e)
      {
        return e.getTargetException().getClass().getName();
      }
    }

    public Object scriptSet(Object target, Object value) throws Exception
    {
      if (setter == null)
        throw new UnsupportedOperationException("Field is readonly");
      // The setter gets only the value, without any Context.
      setter.invoke(target, value);
      return value;
    }

  }

////////////////////////////////////////////////////////////////
// Bit fields
////////////////////////////////////////////////////////////////

  public class BitField implements ScriptField {

    public BitField(int ordinal, BBitString bitString) {
      this.ordinal = ordinal;
      this.bitString = bitString;
      // The tag is read once from the bit string given here and becomes the field's script name.
      // scriptGet, however, reads the bit from whatever target it is handed.
      this.tag = bitString.getTag(ordinal);
    }

    public String scriptName() { return tag; }
    public String scriptDisplayName(Object target, Context cx) { return bitString.getDisplayTag(ordinal, cx); }
    public boolean isProperty() { return false; }
    public boolean isReusable() { return true; }
    public Class<?> scriptType() { return BBoolean.class; }

    public Object scriptGet(Object target, Context cx) throws Exception {
      // The target must be a BBitString or this cast throws ClassCastException.
      if (((BBitString)target).getBit(ordinal))
        return BBoolean.TRUE;
      else
        return BBoolean.FALSE;
    }

    /**
     * Bit fields are always reported as operator fields.
     */
    public int scriptFlags(Object target) { return 256; }

    public BFacets scriptFacets(Object target) { return BFacets.NULL; }

    private BBitString bitString;
    private int ordinal;
    private String tag;
  }

  public class NoBitsField implements ScriptField {

    public NoBitsField(BBitString bitString) {
      this.tag = bitString.getEmptyTag();
      // An instance with no ordinals set, used as the comparison value for "no bits".
      this.empty = bitString.getInstance(new int[0]);
    }

    public String scriptName() { return tag; }
    public String scriptDisplayName(Object target, Context cx) { return tag; }
    public boolean isProperty() { return false; }
    public boolean isReusable() { return true; }
    public Class<?> scriptType() { return BBoolean.class; }

    public Object scriptGet(Object target, Context cx) throws Exception {
      // True only when the target equals that empty instance, meaning no bit is set.
      if (empty.equals(target))
        return BBoolean.TRUE;
      else
        return BBoolean.FALSE;
    }

    public int scriptFlags(Object target) { return 256; }

    public BFacets scriptFacets(Object target) { return BFacets.NULL; }

    private String tag;
    private BBitString empty;
  }

  /**
   * Maps script name to field; ComplexScriptFields copies it per call instead of changing it.
   */
  protected HashMap<String, ScriptField> scriptFields = new HashMap<String, ScriptField>();
  private Class<?> cls;
}
