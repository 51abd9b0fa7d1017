/*
 * Stress-tests a remote echo service: it looks up the Echo bean through JNDI, then on each of 100
 * passes sends ten million fresh random bytes and reports whether the returned array matches the
 * sent one.
 */
import java.util.Arrays;
import java.util.Random;

import javax.naming.InitialContext;

import main.Echo;

public class Client {

	private static final Random RNG = new Random();
	
	//10MB
	private static final int QUANTITY = 10_000_000;
	
    public static void main(String[] args) throws Exception{
        InitialContext ctx = new InitialContext();
        Echo echo = (Echo) ctx.lookup("echo/EchoBean/remote");
        for(int i = 1; i <= 100; i++) {
        	System.out.println("Pass " + i);
        	byte[] sent = generateBytes(QUANTITY);
        	byte[] recieved = echo.echo(sent);
        	System.out.println(" Sent " + sent.length + " bytes");
        	System.out.println(" Recieved " + recieved.length + " bytes");
        	// Arrays.equals checks length and every element, so a shorter or altered reply prints
        	// NOT.
        	System.out.println(" Sent and recieved bytes are" + (Arrays.equals(sent, recieved) ?" " : " NOT ") + "equal");

        }
    }
    
    private static byte[] generateBytes(int quantity) {
    	byte[] bytes = new byte[quantity];
    	RNG.nextBytes(bytes);
    	return bytes;
    }

}
