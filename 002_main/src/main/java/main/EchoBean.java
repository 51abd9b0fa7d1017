/*
 * Stateless bean whose echo returns the given byte array.
 */
package main;

import javax.ejb.Stateless;

@Stateless
public class EchoBean implements Echo {

    @Override
    public byte[] echo(byte[] bytes) {
        return bytes;
    }
}
