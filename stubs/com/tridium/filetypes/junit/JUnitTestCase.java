// Stand-in for the framework's JUnit report test case (com.tridium.filetypes.junit), absent here:
// the members the grunt result reporter sets.
package com.tridium.filetypes.junit;

import javax.baja.xml.XElem;

public class JUnitTestCase
{
  public XElem toElement()
  {
    XElem elem = new XElem("testcase");
    elem.addAttr("name", name);
    elem.addAttr("classname", classname);
    if (failed)
    {
      XElem failure = new XElem("failure");
      failure.addAttr("message", failureMessage);
      failure.addText(failureText);
      elem.addContent(failure);
    }
    return elem;
  }

  public String name;
  public String classname;
  public boolean failed;
  public String failureText;
  public String failureMessage;
}
