// Stand-in for the framework's schema of a complex type (com.tridium.sys.schema): its frozen properties.
package com.tridium.sys.schema;

import javax.baja.sys.Property;

public interface ComplexType
{
  Property getFrozenProperty(String name);
}
