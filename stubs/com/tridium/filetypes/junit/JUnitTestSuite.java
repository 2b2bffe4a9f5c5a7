// Stand-in for the framework's JUnit report test suite (com.tridium.filetypes.junit), absent here:
// a named list of test cases written as a JUnit XML <testsuite> element.
package com.tridium.filetypes.junit;

import java.util.ArrayList;
import java.util.List;
import javax.baja.xml.XElem;

public class JUnitTestSuite
{
  public JUnitTestSuite(String name)
  {
    this.name = name;
  }

  public void addTestCase(JUnitTestCase testCase)
  {
    testCases.add(testCase);
  }

  public XElem toElement()
  {
    XElem elem = new XElem("testsuite");
    elem.addAttr("name", name);
    elem.addAttr("tests", String.valueOf(testCases.size()));
    elem.addAttr("failures", String.valueOf(testCases.stream().filter(c -> c.failed).count()));
    for (JUnitTestCase testCase : testCases)
    {
      elem.addContent(testCase.toElement());
    }
    return elem;
  }

  private final String name;
  private final List<JUnitTestCase> testCases = new ArrayList<>();
}
