package org.jboss.ejb3.pool;

/**
 * A simple pool interface
 */
public interface Pool<T>
{
   public void start();
   public void stop();
   public T get();
   public void release(T obj);
   public void discard(T obj);
}
