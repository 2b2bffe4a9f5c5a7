/*
 * Stand-in for the framework's XML toolkit (javax.baja.xml): the error raised for malformed or
 * unexpected XML, written from the callers in this tree.
 */
package javax.baja.xml;

public class XException extends RuntimeException
{
  public XException(String message)
  {
    super(message);
  }

  public XException(String message, XElem elem)
  {
    super(elem == null ? message : message + " [<" + elem.qname() + ">]");
  }
}
