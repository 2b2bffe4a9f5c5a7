package com.tridium.bql.expression;

import com.tridium.bql.util.BqlUtil;
import com.tridium.query.expression.BField;
import com.tridium.script.ScriptField;
import com.tridium.script.ScriptUtil;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.baja.nre.util.TextUtil;
import javax.baja.security.BIProtected;
import javax.baja.security.BPermissions;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

/**
 * BPath models a dot-separated path query. This will
 * traverse slots along a path starting from the current
 * parent object being filtered.
 */
public class BPath extends BField
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  @Override
 public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPath.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  /**
   * Default constructor.
   */
  public BPath()
  {
  }

  /** 
   * Constructs a BPath from a single dot-separated String 
   *  
   * This will traverse a slot path (with optional security check) 
   * starting from the current parent object being filtered. 
   */
  public BPath(String path)
  {
    super(path);
  }

  /** 
   * Constructs a BPath from an array of Strings */
  public BPath(String[] parts)
  {
    super(parts);
  }

  ////////////////////////////////////////////////////////////////
  // BObject Interface
  ////////////////////////////////////////////////////////////////

  /**
   * Re-tokenize the path when the field path changes.
   */
  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    if (property == fieldPath)
    {
      // The tokenized path is cached and rebuilt only when fieldPath changes; other property
      // changes leave it alone.
      path = new QueryPath(getField());
    }
  }

  ////////////////////////////////////////////////////////////////
  // Path
  ////////////////////////////////////////////////////////////////

  /** Get the tokenized path */
  public QueryPath getPath() { return path; }

  /**
   * Return the PathTarget for the given root.
   */
  public PathTarget resolve(Object root, Context cx)
  {
    return path.resolve(root, cx);
  }
  
  ////////////////////////////////////////////////////////////////
  // Evaluate
  ////////////////////////////////////////////////////////////////
  
  /**
   * Evaluate this path against the specified root and
   * convert the result to a BObject.  The path resolves
   * to null if an element is missing or the current user
   * doesn't have permission on the target.
   */
  public BObject evaluate(BObject root, Context cx)
  {
    // Null from a missing element or from a denied permission reaches toBObject in the same way.
    return BqlUtil.toBObject(evaluate((Object)root, cx));
  }
  
  public Object evaluate(Object root, Context cx)
  {
    PathTarget target = resolve(root, cx);
    
    if (target == null)
      return null;
    
    return target.target;
  }
  
  public BFacets evaluateFacets(Object root, Context cx)
  {
    PathTarget target = resolve(root, cx);
    
    if (target == null)
      return null;
    
    return target.facets;
  }

  ////////////////////////////////////////////////////////////////
  // Debugging
  ////////////////////////////////////////////////////////////////

  @Override
  public String toString(Context cx) { return path.toString(); }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private QueryPath path;

  ////////////////////////////////////////////////////////////////
  // Utility Classes
  ////////////////////////////////////////////////////////////////

  /**
   * Class for modeling a path in a query
   */
  public static class QueryPath
  {
    private PathElement[] path;

    public QueryPath(String single)
    {
      parse(single);
    }

    public QueryPath(String[] pathElements)
    {
      parse(pathElements);
    }

    /**
     * Return the name of the last element in this path. 
     */
    public String getName()
    {
      // Throws ArrayIndexOutOfBoundsException on an empty path, for example one built from "" or
      // "...".
      return path[path.length - 1].toString();
    }

    /**
     * Return the display name to be presented to the user for this property
     * reference.  If no element supplies a display name, the friendly form
     * of the last element's name is used.
     * 
     * @param base The object to start calling the first slot in the path.
     * @param context The user context to pass to the slot's get method.
     * 
     * @return The path's presentation name, or null if it short-circuits.
     */
    public String getDisplayName(Object base, Context context)
    {
      Object target = null;
      String displayName = null;
      // With a null base, the loop is skipped and the friendly form of the last name is returned.
      if (base != null)
      {
        int pathLen = path.length;
        for (int i = 0; i < pathLen; i++)
        {
          target = path[i].get(base, context);
          if (target == null)
          {
            displayName = null;
            return null;
          }
          // Later elements overwrite earlier display names, so only the last element's display
          // name counts; a null there falls back to the friendly name.
          displayName = path[i].getDisplayName(target, context);
          base = target;
        }
      }
      
      if (displayName == null)
      {
        return TextUtil.toFriendly(getName());
      }
      else
      {
        return displayName;
      }
    }
 
    /**
     * Return the path element depth of the path
     */
    public int getDepth()
    {
      return path.length;
    }

    private void parse(String pathString)
    {
      ArrayList<String> temp = new ArrayList<String>(4);
      // Empty segments are dropped by the tokenizer, so "a..b" parses as a and b.
      StringTokenizer st = new StringTokenizer(pathString, ".");
      while (st.hasMoreTokens())
      {
        temp.add(st.nextToken());
      }

      parse(temp.toArray(new String[temp.size()]));
    }

    private void parse(String[] names)
    {
      PathElement previous = null;
      int pathLen = names.length;
      int depth = 0;
      this.path = new PathElement[pathLen];
      for (int i = 0; i < pathLen; i++)
      {
        String token = names[i];
        PathElement newElement = null;
        
        newElement = PathElement.make(previous, token);
        
        if (newElement == null)
        {
          // A null element drops the one before it, acting like "..". The current make never
          // returns null, so depth only grows at the moment.
          depth--;
        }
        else
        {
          this.path[depth++] = newElement;
        }

        // Make receives the last kept element, not the last token.
        previous = (depth == 0) ? null : this.path[depth - 1];
      }
      if (depth != this.path.length)
      {
        PathElement[] temp = new PathElement[depth];
        System.arraycopy(this.path, 0, temp, 0, depth);
        // Trims the array when elements were dropped so that path.length equals the real depth.
        this.path = temp;
      }
    }

    /** Print the composite query path */
    @Override
    public String toString()
    {
      StringBuffer sbuf = new StringBuffer(64);
      int pathLen = path.length;
      for (int i = 0; i < pathLen; i++)
      {
        sbuf.append(path[i]);
        if (i != pathLen - 1)
        {
          sbuf.append('.');
        }
      }
      return sbuf.toString();
    }
    
    /**
     * Return the PathTarget for the given root.  A PathTarget
     * encapsulates traversing this path from the start to
     * the end.  It then stores the target, and the target flags.
     */
    public PathTarget resolve(Object base, Context cx)
    {
      BIProtected secure = null;
      int flags = 0;
      BFacets facets = BFacets.NULL;
      if (base instanceof BIProtected)
      {
        secure = (BIProtected)base;
      }

      Object target = null;
      int pathLen = path.length;
      for (int i = 0; i < pathLen; i++)
      {
        // Checks the value reached on the previous step before stepping further; on the first pass
        // target is still null.
        if(BqlUtil.excludeFromResults(target)) return null;
        target = path[i].get(base, cx);
        if (target == null)
        {
          return null;
        }

        // Flags and facets come from the slot on its parent, so after the loop they describe the
        // final slot.
        flags = path[i].getFlags(base);
        facets = path[i].getFacets(base);
        base = target;
        if (base instanceof BIProtected)
        {
         // Permissions are checked against the nearest protected object along the path, not only
         // against the root.
         secure = (BIProtected)base;
        }
      }
      
      PathTarget resolved = new PathTarget(target, flags, facets);
      
      // Without a context or a protected object no check is made and the target is always
      // returned.
      if ((cx != null) && (secure != null))
      {
        BPermissions p = permissionsFor(secure, cx);
        // 0x100: operator slot flag
        boolean op = (flags & 0x100) != 0;
        if (op)
        {
          if (p.has(1))
          {
            return resolved;
          }
          else
          {
            return null;
          }
        }
        else
        {
          if (p.has(16))
          {
            return resolved;
          }
          else
          {
            return null;
          }
        }
      }
      else
      {        
        return resolved;
      }
    }
    
    /**
     * Traverse the path from the given base object, return the end target of
     * the path if the path is present on the starting object.  Return null
     * if the current context does not have permission on the target.
     */
    public Object get(Object base, Context context)
    {
      BIProtected secure = null;
      int flags = 0;
      
      if (base instanceof BIProtected)
      {
        secure = (BIProtected)base;
      }
      
      Object result = null;
      int pathLen = path.length;
      for (int i = 0; i < pathLen; i++)
      {
        result = path[i].get(base, context);
        if (result == null)
        {
          return null;
        }
        // Mirrors resolve without the excludeFromResults check and without collecting facets;
        // permission handling must stay in step with resolve.
        flags = path[i].getFlags(base);
        base = result;
        if (base instanceof BIProtected)
        {
          secure = (BIProtected)base;
        }
      }
      
      if ((context != null) && (secure != null))
      {
        BPermissions p = permissionsFor(secure, context);
        // 0x100: operator slot flag
        boolean op = (flags & 0x100) != 0;
        if (op)
        {
          if (p.has(1))
          {
            return result;
          }
          else
          {
            return null;
          }
        }
        else
        {
          if (p.has(16))
          {
            return result;
          }
          else
          {
            return null;
          }
        }
      }
      else
      {
        return result;
      }
    }

    /**
     * For a given path, traverse that path on base, and return the
     * facets for the last path element.  BFacets.NULL is returned
     * if the path cannot be traversed or permission is lacking.
     */
    public BFacets getFacets(Object base, Context context)
    {
      BIProtected secure = null;
      int flags = 0;
      BFacets facets = null;

      if (base instanceof BIProtected)
      {
        secure = (BIProtected)base;
      }

      Object result = null;
      int pathLen = path.length;
      for (int i = 0; i < pathLen; i++)
      {
        result = path[i].get(base, context);
        if (result == null)
        {
          // Unlike get and resolve, a missing element gives BFacets.NULL instead of null.
          return BFacets.NULL;
        }
        flags = path[i].getFlags(base);
        facets = path[i].getFacets(base);
        base = result;
        if (base instanceof BIProtected)
        {
          secure = (BIProtected)base;
        }
      }
      if ((context != null) && (secure != null))
      {
        BPermissions p = permissionsFor(secure, context);
        // 0x100: operator slot flag
        boolean op = (flags & 0x100) != 0;
        if (op)
        {
          if (p.has(1))
          {
            return facets;
          }
          else
          {
            return BFacets.NULL;
          }
        }
        else
        {
          if (p.has(16))
          {
            return facets;
          }
          else
          {
            return BFacets.NULL;
          }
        }
      }
      else
      {
        return facets;
      }
    }

    private BPermissions permissionsFor(BIProtected secure, Context context)
    {
      if ((secure == null) || (context == null))
      {
        // A missing context or protected object grants all permissions, which makes the checks
        // above pass.
        return BPermissions.all;
      }

      BUser user = context.getUser();
      if (user == null)
      {
        // A context with no user also grants all permissions.
        return BPermissions.all;
      }

      return user.getPermissionsFor(secure);
    }
  }
  
  /**
   *  Simple class for storing a path's target.
   */
  public static class PathTarget
  {
    public PathTarget(Object target, int flags, BFacets facets)
    {
      this.target = target;
      this.flags = flags;
      this.facets = facets;
    }
    
    public final Object target;
    public final int flags;
    public final BFacets facets;    
  }
  
  /**
   * Class that models a single element from a QueryPath.
   * The resolved ScriptField is cached per target class.
   */
  public static class PathElement  
  {
    public static PathElement make(PathElement previous, String fieldName)
    {
      return new PathElement(fieldName);
    }

    protected PathElement(String fieldName)
    {
      this.fieldName = fieldName;
    }
    
    public final String fieldName;
    
    public String getDisplayName(Object base, Context cx)
    {
      // The field is cached for one class only and looked up again whenever the base class
      // changes.
      if (lastClass == null)
      {
        lastClass = base.getClass();
        field = ScriptUtil.getField(base, fieldName);
      }
      else if (!base.getClass().equals(lastClass))
      {
        // A new class not used in field reflection yet.
        lastClass = base.getClass();
        field = ScriptUtil.getField(base, fieldName);
      }
      
      if (field != null)
      {
        return field.scriptDisplayName(base, cx);
      }
      else
      {
        return TextUtil.toFriendly(fieldName);
      }
    }
    
    public Object get(Object base, Context context)
    {
      // The cached field is reused only when it is reusable and the class matches; otherwise it is
      // looked up on every call.
      if (field != null && field.isReusable())
      {        
        if (!base.getClass().equals(lastClass))
        {
          lastClass = base.getClass();
          field = ScriptUtil.getField(base, fieldName);
        }
      }
      else
      {
        lastClass = base.getClass();
        field = ScriptUtil.getField(base, fieldName);
      }

      if (field == null)
      {
        return null;
      }
      
      try
      {
        return field.scriptGet(base, context);
      }
      catch (Exception e)
      {
        // Exceptions from the script get are printed and treated as a missing element, which ends
        // traversal with null.
        e.printStackTrace();
        return null;
      }
    }
    
    /**
     * Uses the field cached by the most recent get or getFacets, so get must run first on the same
     * base; otherwise flags are 0.
     */
    public int getFlags(Object target)
    {
      if (field == null)
        return 0;
      return field.scriptFlags(target);
    }
    
    public BFacets getFacets(Object target)
    {
      if (field != null && field.isReusable())
      {
        if (!target.getClass().equals(lastClass))
        {
          lastClass = target.getClass();
          field = ScriptUtil.getField(target, fieldName);
        }
      }
      else
      {
        lastClass = target.getClass();
        field = ScriptUtil.getField(target, fieldName);
      }
      
      if (field == null)
        return BFacets.NULL;
      return field.scriptFacets(target);
    }

    @Override
    public String toString()
    {
      return fieldName;
    }
    
    private ScriptField field;
    private Class<?> lastClass;
  }
}
