// Stand-in for the framework's hardware kit product table (another module): answers the product
// description of a pair of function codes, "Unknown" for a pair it does not list. This stand-in
// lists no product, so every pair is unknown.
package com.tridium.hdk8000;

import java.util.Map;

public class Hdk8000
{
  public String getProductString(String functionCode1, String functionCode2)
  {
    return PRODUCTS.getOrDefault(functionCode1.toLowerCase() + " " + functionCode2.toLowerCase(), "Unknown");
  }

  private static final Map<String, String> PRODUCTS = Map.of();
}
