/*
 * Stand-in for java.security.acl.Group, removed from the JDK in 14: picketbox and the login module
 * still use it. Compiled on its own and put on the boot class path (-Xbootclasspath/a).
 */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

public interface Group extends Principal {

    boolean addMember(Principal user);

    boolean removeMember(Principal user);

    boolean isMember(Principal member);

    Enumeration<? extends Principal> members();
}
