// Stand-in for the framework's consumer that may throw a checked exception (com.tridium.nre).
package com.tridium.nre;

@FunctionalInterface
public interface ConsumerWithException<T, E extends Exception>
{
  void accept(T t) throws E;
}
