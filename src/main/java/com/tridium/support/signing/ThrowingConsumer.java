package com.tridium.support.signing;

/**
 * A consumer whose accept may throw a checked exception of type E.
 */
@FunctionalInterface
public interface ThrowingConsumer<T, E extends Exception>
{
  /**
   * Lets a lambda that throws a checked exception serve as a consumer.
   */
  void accept(T t) throws E;
}
