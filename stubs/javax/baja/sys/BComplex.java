// Stand-in for the framework's complex value: an object made of slots (properties, actions,
// topics), frozen ones declared in static fields and dynamic ones added per instance (javax.baja.sys).
package javax.baja.sys;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.security.BPermissions;

public abstract class BComplex extends BValue implements BIPropertyContainer
{
////////////////////////////////////////////////////////////////
// Frozen slot declaration
////////////////////////////////////////////////////////////////

  private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

  public static Property newProperty(int flags, BValue def, BFacets facets) { return new Property(WALKER.getCallerClass(), flags, def, facets); }
  public static Property newProperty(int flags, BValue def) { return new Property(WALKER.getCallerClass(), flags, def, null); }
  public static Property newProperty(int flags, boolean def, BFacets facets) { return new Property(WALKER.getCallerClass(), flags, BBoolean.make(def), facets); }
  public static Property newProperty(int flags, int def, BFacets facets) { return new Property(WALKER.getCallerClass(), flags, BInteger.make(def), facets); }
  public static Property newProperty(int flags, long def, BFacets facets) { return new Property(WALKER.getCallerClass(), flags, BLong.make(def), facets); }
  public static Property newProperty(int flags, float def, BFacets facets) { return new Property(WALKER.getCallerClass(), flags, BFloat.make(def), facets); }
  public static Property newProperty(int flags, double def, BFacets facets) { return new Property(WALKER.getCallerClass(), flags, BDouble.make(def), facets); }
  public static Property newProperty(int flags, String def, BFacets facets) { return new Property(WALKER.getCallerClass(), flags, BString.make(def), facets); }
  public static Property newProperty(int flags, boolean def) { return new Property(WALKER.getCallerClass(), flags, BBoolean.make(def), null); }
  public static Property newProperty(int flags, int def) { return new Property(WALKER.getCallerClass(), flags, BInteger.make(def), null); }
  public static Property newProperty(int flags, long def) { return new Property(WALKER.getCallerClass(), flags, BLong.make(def), null); }
  public static Property newProperty(int flags, double def) { return new Property(WALKER.getCallerClass(), flags, BDouble.make(def), null); }
  public static Property newProperty(int flags, String def) { return new Property(WALKER.getCallerClass(), flags, BString.make(def), null); }

  public static Action newAction(int flags, BFacets facets) { return new Action(WALKER.getCallerClass(), flags, null, facets); }
  public static Action newAction(int flags, BValue paramDefault, BFacets facets) { return new Action(WALKER.getCallerClass(), flags, paramDefault, facets); }
  public static Action newAction(int flags) { return new Action(WALKER.getCallerClass(), flags, null, null); }

  public static Topic newTopic(int flags, BFacets facets) { return new Topic(WALKER.getCallerClass(), flags, null, facets); }
  public static Topic newTopic(int flags) { return new Topic(WALKER.getCallerClass(), flags, null, null); }

  /** The frozen slots of a class, superclasses first, a subclass's slot replacing one of the same name.
      A class still in its static init (a slot field not yet set) is read again next time. */
  static List<Slot> frozenSlots(Class<?> cls)
  {
    List<Slot> cached = FROZEN.get(cls);
    if (cached != null) return cached;
    LinkedHashMap<String, Slot> map = new LinkedHashMap<>();
    if (cls.getSuperclass() != null && BComplex.class.isAssignableFrom(cls.getSuperclass()))
      for (Slot s : frozenSlots(cls.getSuperclass())) map.put(s.getName(), s);
    boolean complete = true;
    for (java.lang.reflect.Field f : cls.getDeclaredFields())
    {
      if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
      try
      {
        f.setAccessible(true);
        Slot s = (Slot)f.get(null);
        if (s == null) complete = false;
        else if (s.getDeclaringClass() == cls) map.put(s.getName(), s);
      }
      catch (Exception e) { throw new IllegalStateException("Cannot read slot " + f, e); }
    }
    List<Slot> out = new ArrayList<>(map.values());
    if (complete && (cls.getSuperclass() == null || FROZEN.containsKey(cls.getSuperclass()) || !BComplex.class.isAssignableFrom(cls.getSuperclass())))
      FROZEN.put(cls, out);
    return out;
  }
  private static final Map<Class<?>, List<Slot>> FROZEN = new ConcurrentHashMap<>();

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  protected BComplex()
  {
    for (Slot s : frozenSlots(getClass()))
    {
      slots.put(s.getName(), s);
      if (s instanceof Property)
      {
        BValue def = ((Property)s).getDefaultValue();
        if (def != null) attach((Property)s, def.newCopy());
      }
    }
  }

  public BValue newCopy(boolean exact)
  {
    BComplex copy = (BComplex)getType().getInstance();
    copy.copyFrom(this);
    return copy;
  }

  /** Copies the property values (frozen and dynamic) of another complex into this one. */
  public void copyFrom(BComplex from)
  {
    for (Slot s : from.slots.values())
    {
      if (!(s instanceof Property)) continue;
      Property p = (Property)s;
      BValue v = from.values.get(p);
      if (v == null) continue;
      Slot mine = slots.get(p.getName());
      if (mine instanceof Property) { attach((Property)mine, v.newCopy()); flagOverrides.put(mine, from.getFlags(p)); }
      else if (this instanceof BComponent) ((BComponent)this).add(p.getName(), v.newCopy(), from.getFlags(p), p.getFacets(), null);
    }
  }

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

  public Slot getSlot(String name) { return slots.get(name); }
  public Property getProperty(String name) { Slot s = slots.get(name); return s instanceof Property ? (Property)s : null; }
  public Action getAction(String name) { Slot s = slots.get(name); return s instanceof Action ? (Action)s : null; }
  public Topic getTopic(String name) { Slot s = slots.get(name); return s instanceof Topic ? (Topic)s : null; }

  public Slot[] getSlotsArray() { synchronized (slots) { return slots.values().toArray(new Slot[0]); } }
  /** Slots are loaded with the value here. */
  public BComplex loadSlots() { return this; }
  public int getSlotCount() { return slots.size(); }
  public Property[] getPropertiesArray() { return java.util.Arrays.stream(getSlotsArray()).filter(s -> s instanceof Property).toArray(Property[]::new); }
  public Action[] getActionsArray() { return java.util.Arrays.stream(getSlotsArray()).filter(s -> s instanceof Action).toArray(Action[]::new); }
  public Topic[] getTopicsArray() { return java.util.Arrays.stream(getSlotsArray()).filter(s -> s instanceof Topic).toArray(Topic[]::new); }
  public Property[] getFrozenPropertiesArray() { return java.util.Arrays.stream(getSlotsArray()).filter(s -> s instanceof Property && s.isFrozen()).toArray(Property[]::new); }
  public Property[] getDynamicPropertiesArray() { return java.util.Arrays.stream(getSlotsArray()).filter(s -> s instanceof Property && s.isDynamic()).toArray(Property[]::new); }
  public SlotCursor<Property> getProperties() { return new SlotCursor<>(this, getPropertiesArray()); }
  public SlotCursor<Slot> getSlots() { return new SlotCursor<>(this, getSlotsArray()); }
  public SlotCursor<Property> getDynamicProperties() { return new SlotCursor<>(this, getDynamicPropertiesArray()); }

  public int getFlags(Slot slot) { Integer f = flagOverrides.get(slot); return f != null ? f : slot.getFlags(); }
  public void setFlags(Slot slot, int flags) { setFlags(slot, flags, null); }
  public void setFlags(Slot slot, int flags, Context cx) { flagOverrides.put(slot, flags); }
  public BFacets getSlotFacets(Slot slot) { return slot.getFacets(); }
  /**
   * The bare slot name here; the framework gives a display name, by default the friendly form of
   * the name.
   */
  public String getDisplayName(Slot slot, Context cx) { return slot.getName(); }
  public String getDisplayName(Context cx) { return getName() == null ? getType().getTypeName() : getName(); }

////////////////////////////////////////////////////////////////
// Property values
////////////////////////////////////////////////////////////////

  public BValue get(Property p) { return values.get(p); }
  public BValue get(String name) { Property p = getProperty(name); return p == null ? null : values.get(p); }

  public void set(Property p, BValue v) { set(p, v, null); }
  public void set(String name, BValue v) { set(getProperty(name), v, null); }
  public void set(Property p, BValue v, Context cx)
  {
    if (p == null) throw new IllegalArgumentException("No such property");
    if (!slots.containsValue(p)) throw new NoSuchSlotException(p.getName());
    javax.baja.user.BUser user = cx == null ? null : cx.getUser();
    if (user != null && !user.getPermissions().and(getPermissions(cx)).has(Flags.isOperator(this, p) ? BPermissions.OPERATOR_WRITE : BPermissions.ADMIN_WRITE))
      throw new javax.baja.security.PermissionException(user.getUsername() + " may not write " + p.getName());
    BValue old = values.get(p);
    if (old instanceof BComplex && old != v) ((BComplex)old).parent = null;
    // A complex already held elsewhere is moved here silently; the framework throws for a value
    // that already has a parent.
    attach(p, v);
    if (old instanceof BComponent && old != v) ((BComponent)old).stop();
    if (v instanceof BComponent && this instanceof BComponent && ((BComponent)this).isRunning()) ((BComponent)v).start();
    propertyChanged(p, old, cx);
  }

  /** Reports a change to the nearest component: this one, or the component holding this struct. */
  void propertyChanged(Property p, BValue old, Context cx)
  {
    if (this instanceof BComponent) ((BComponent)this).fireChanged(p, cx);
    else if (parent != null) parent.propertyChanged(propInParent, null, cx);
  }

  void attach(Property p, BValue v)
  {
    if (v instanceof BComplex)
    {
      BComplex c = (BComplex)v;
      c.parent = this;
      c.propInParent = p;
    }
    values.put(p, v);
  }

  public boolean getBoolean(Property p) { BValue v = get(p); return v instanceof BBoolean ? ((BBoolean)v).getBoolean() : Boolean.parseBoolean(String.valueOf(v)); }
  public int getInt(Property p) { return (int)num(p).getDouble(); }
  public long getLong(Property p) { BNumber n = num(p); return n instanceof BLong ? ((BLong)n).getLong() : (long)n.getDouble(); }
  public float getFloat(Property p) { return (float)num(p).getDouble(); }
  public double getDouble(Property p) { return num(p).getDouble(); }
  public String getString(Property p) { BValue v = get(p); return v instanceof BString ? ((BString)v).getString() : String.valueOf(v); }
  public javax.baja.sys.BEnum getEnum(Property p) { return (BEnum)get(p); }
  private BNumber num(Property p) { return (BNumber)get(p); }

  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }
  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }
  public void setLong(Property p, long v, Context cx) { set(p, BLong.make(v), cx); }
  public void setFloat(Property p, float v, Context cx) { set(p, BFloat.make(v), cx); }
  public void setDouble(Property p, double v, Context cx) { set(p, BDouble.make(v), cx); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }
  public void setBoolean(Property p, boolean v) { setBoolean(p, v, null); }
  public void setInt(Property p, int v) { setInt(p, v, null); }
  public void setLong(Property p, long v) { setLong(p, v, null); }
  public void setDouble(Property p, double v) { setDouble(p, v, null); }
  public void setFloat(Property p, float v) { setFloat(p, v, null); }
  public void setString(Property p, String v) { setString(p, v, null); }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public BComplex getParent() { return parent; }
  public BComponent getParentComponent()
  {
    BComplex p = parent;
    while (p != null && !(p instanceof BComponent)) p = p.parent;
    return (BComponent)p;
  }
  public Property getPropertyInParent() { return propInParent; }
  public String getName() { return propInParent == null ? null : propInParent.getName(); }

  public javax.baja.naming.SlotPath getSlotPath()
  {
    if (parent == null) return this instanceof BStation || this instanceof BComponent && ((BComponent)this).isMountedRoot() ? new javax.baja.naming.SlotPath("slot:/") : null;
    javax.baja.naming.SlotPath pp = parent.getSlotPath();
    if (pp == null) return null;
    String body = pp.getBody();
    return new javax.baja.naming.SlotPath("slot:" + (body.endsWith("/") ? body : body + "/") + getName());
  }
  public javax.baja.naming.BOrd getSlotPathOrd() { javax.baja.naming.SlotPath sp = getSlotPath(); return sp == null ? javax.baja.naming.BOrd.NULL : javax.baja.naming.BOrd.make("station:|" + sp); }
  public javax.baja.naming.BOrd getNavOrd() { return getSlotPathOrd(); }
  public javax.baja.naming.BOrd getAbsoluteOrd() { javax.baja.naming.SlotPath sp = getSlotPath(); return sp == null ? null : javax.baja.naming.BOrd.make("local:|station:|" + sp); }
  public javax.baja.naming.BOrd getOrdInSession() { return getSlotPathOrd(); }
  public boolean isMounted() { return getSlotPath() != null; }

  /**
   * Every permission here, whatever the context; the framework works them out for the context's
   * user.
   */
  public BPermissions getPermissions(Context cx) { return BPermissions.all; }

  public String toString()
  {
    return getType() + (getName() == null ? "" : " " + getName());
  }

  BComplex parent;
  Property propInParent;
  final LinkedHashMap<String, Slot> slots = new LinkedHashMap<>();
  final Map<Slot, BValue> values = new IdentityHashMap<>();
  final Map<Slot, Integer> flagOverrides = new IdentityHashMap<>();

  public static final Type TYPE = Sys.loadType(BComplex.class);
}
