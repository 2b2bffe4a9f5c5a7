package com.tridium.help.bajadoc;

/**
 * ExecutableDoc models Java constructors and methods.
 *
 *   
 */
public abstract class ExecutableDoc
  extends MemberDoc
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  protected ExecutableDoc(String nim,
                          int flags,
                          boolean varargs, 
                          Parameter[]   params, 
                          Throws[]      forceExceptions, 
                          DescriptionPart[]      descParsed, 
                          Tag[]         tags, 
                          Annotation[]  annotations)
  {                           
    super(nim, flags, descParsed, tags, annotations);
    this.parameters = params;
    this.exceptions = forceExceptions;
    this.isVarargs  = varargs;
  }
  
////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Return the formal parameters to this method.
   */
  public Parameter[] parameters() 
  { 
    return parameters; 
  }

  /**
   * Return the exceptions can be thrown from this method.
   */
  public Throws[] exceptions()  
  { 
    return exceptions; 
  }
  
  /**
   * Return true if this method's last parameter is Java
   * var-args.  That means the method is implemented as
   * void foo(int a, int b, Object ... args).
   */
  public boolean isVarargs()    
  { 
    return isVarargs; 
  }

  /**
   * The ExecutableDoc anchor is the signature, such as "foo(int, Object)".
   */
  @Override
  public String anchor()
  {
    // The anchor is built once and cached; later changes to parameters do not update it.
    if (anchor == null)
    {
      StringBuffer s = new StringBuffer(name);
      s.append('(');
      for (int i = 0; i < parameters.length; i++)
      {
        if (i > 0) s.append(", ");
        JavaType t = parameters[i].type(); 
        // Qualified type names keep anchors unique across overloads, e.g. "foo(java.lang.String,
        // int[])".
        s.append(t.qualifiedName());
        // Array dimensions are appended after the type name, so int[] and int get different
        // anchors.
        if (t.dimension() > 0)
          s.append(t.dimensionString());
      }
      s.append(')');
      anchor = s.toString();
    }
    return anchor;
  }

  /**
   * Parameters to string.
   */
  public String parametersToString()
  {
    StringBuffer s = new StringBuffer(); 
    s.append('(');
    for (int i = 0; i < parameters.length; i++)
    {
      if (i > 0) s.append(", ");
      // Unlike anchor(), this appends each parameter's type object together with its name.
      s.append(parameters[i].type).append(' ').append(parameters[i].name);
    }
    s.append(')');
    return s.toString();  
  }
  
  /**
   * Exceptions to string.
   */
  public String exceptionsToString()
  {
    // Empty string when there are no exceptions, so callers can append the result directly.
    if (exceptions.length == 0) return "";
    StringBuffer s = new StringBuffer(" throws "); 
    for (int i = 0; i < exceptions.length; i++)
    {
      if (i > 0) s.append(", ");
      s.append(exceptions[i]);
    }     
    return s.toString();
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected Parameter[] parameters;
  protected Throws[]    exceptions;
  protected boolean     isVarargs;
  private   String      anchor;
}
