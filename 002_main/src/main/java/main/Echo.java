/*
 * Remote EJB interface whose single method takes a byte array and returns one.
 */
package main;

import javax.ejb.Remote;

@Remote
public interface Echo {
    public byte[] echo(byte[] bytes);
}
