/*
 * Authenticates users against account rows in a DataSource found through JNDI, and builds their
 * roles, as a JBoss username/password login module. getUsersPassword runs first. It checks license
 * properties read over JMX, except for a few reserved user names, then loads the stored password
 * and fills an AccountInfo with the account's enabled flag, id and failed-attempt counter.
 * validatePassword uses that AccountInfo to reset the counter on success or raise it on failure,
 * and past a global maximum it disables the account and evicts its cached object over JMX.
 * getRoleSets merges four role queries into one "Roles" group.
 */
package com.braritro.framework.login.jboss;

import com.braritro.framework.client.context.ClientContextFactory;
import com.braritro.framework.login.AccountUtil;
import com.braritro.framework.util.MBeanUtil;

import java.security.acl.Group;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.sql.DataSource;

import org.jboss.security.SimpleGroup;
import org.jboss.security.SimplePrincipal;
import org.jboss.security.auth.spi.UsernamePasswordLoginModule;

public class PowerProLoginModule extends UsernamePasswordLoginModule {
   private static final Logger logger = Logger.getLogger(PowerProLoginModule.class.getName());
   private static final String BASE_ACCOUNT_DTO = "com.braritro.framework.enterprise.client.dto.BaseAccountDTO";
   private static final String CACHING_SERVICE_NAME = "com.braritro.framework:service=BrariTroCachingService";
   /**
    * User names that getUsersPassword lets through without calling checkLicenseRestrictions.
    */
   private static final Set<String> SPECIAL_NAMES = new HashSet<String>(Arrays.asList("ddb", "admin", "web"));
   /**
    * Bind addresses accepted when the license is a demo license.
    */
   private static final Set<String> LOCAL_HOST = new HashSet<String>(Arrays.asList("127.0.0.1", "localhost"));
   /**
    * The password column comes first because getUsersPassword reads it by index 1. The other
    * columns are read by name. Rows with a nonzero expiring value are ignored, so only the current
    * version of an account matches.
    */
   private static final String PRINCIPALS_QUERY
             = "SELECT pass, enabled, LOG_MESSAGE, LOGIN_ATTEMPTS, id \n"
             + "FROM base_account\n"
             + "WHERE username=? AND expiring = 0";
   /**
    * Like the other counter updates, this only touches an enabled, non-expiring row. On a disabled
    * account it changes nothing, even though validatePassword still raises its in-memory count.
    */
   private static final String UPDATE_LOGIN_ATTEMPTS
             = "UPDATE BASE_ACCOUNT\n"
             + "SET LOGIN_ATTEMPTS = LOGIN_ATTEMPTS + 1 \n"
             + "WHERE USERNAME = ? AND EXPIRING = 0 AND ENABLED = 1";
   /**
    * Used instead of the increment when the stored counter is NULL, since NULL + 1 would stay
    * NULL.
    */
   private static final String INIT_LOGIN_ATTEMPTS
             = "UPDATE BASE_ACCOUNT \n"
             + "SET LOGIN_ATTEMPTS = 1 \n"
             + "WHERE USERNAME = ? AND EXPIRING = 0 AND ENABLED = 1";
   private static final String CLEAR_LOGIN_ATTEMPTS
             = "UPDATE BASE_ACCOUNT \n"
             + "SET LOGIN_ATTEMPTS = 0 \n"
             + "WHERE USERNAME = ? AND EXPIRING = 0 AND ENABLED = 1";
   /**
    * Parameters are the new enabled value, the log message and the account id. The enabled = 1
    * filter makes a second disable of the same account a no-op.
    */
   private static final String CHANGE_ACCOUNT_STATE
             = "UPDATE BASE_ACCOUNT \n"
             + "SET ENABLED = ?, LOG_MESSAGE = ? \n"
             + "WHERE ID = ? AND EXPIRING = 0 AND enabled = 1";
   /**
    * Reads one global policy row. getMaxLoginAttempts maps a missing row or NULL to 0, which turns
    * the lockout off.
    */
   private static final String MAX_LOGIN_ATTEMPTS
             = "SELECT MAX_LOGIN_ATTEMPTS FROM BASE_GLOB_ACCOUNT_POLICY WHERE id = 0";
   /**
    * Each join matches a link row on both the id and the expiring column of each side, so links
    * point at one specific version of the account and the role.
    */
   private static final String ACCOUNT_DISABLED_ROLES_QUERY
             = "SELECT r.name\n"
             + "FROM base_account a\n"
             + "  JOIN base_account_disabled_role ar ON ((ar.IDLEFTFK = a.ID) AND ar.EXPLEFTFK = a.EXPIRING) \n"
             + "  JOIN base_roles r ON ((ar.IDRIGHTFK = r.ID) AND ar.EXPRIGHTFK = r.EXPIRING) \n"
             + "WHERE a.username=?";
   private static final String ACCOUNT_ENABLED_ROLES_QUERY
             = "SELECT r.name\n"
             + "FROM base_account a\n"
             + "  JOIN base_account_enabled_role ar ON ((ar.IDLEFTFK = a.ID) AND ar.EXPLEFTFK = a.EXPIRING)\n"
             + "  JOIN base_roles r ON ((ar.IDRIGHTFK = r.ID) AND ar.EXPRIGHTFK = r.EXPIRING)\n"
             + "WHERE a.username=? AND a.expiring = 0";
   private static final String GROUP_ENABLED_ROLES_QUERY
             = "SELECT r.name\n"
             + "FROM base_account a\n"
             + "  JOIN base_account_groups ag ON ((ag.IDLEFTFK = a.ID) AND ag.EXPLEFTFK = a.EXPIRING)\n"
             + "  JOIN base_groups g ON ((ag.IDRIGHTFK = g.ID) AND ag.EXPRIGHTFK = g.EXPIRING)\n"
             + "  JOIN base_group_en_role gr ON ((gr.IDLEFTFK = g.ID) AND gr.EXPLEFTFK = g.EXPIRING)\n"
             + "  JOIN base_roles r ON ((gr.IDRIGHTFK = r.ID) AND gr.EXPRIGHTFK = r.EXPIRING)\n"
             + "WHERE a.username=? AND a.expiring = 0 ";
   private static final String GROUP_DISABLED_ROLES_QUERY
             = "SELECT r.name\n"
             + "FROM base_account a\n"
             + "  JOIN base_account_groups ag ON ((ag.IDLEFTFK = a.ID) AND ag.EXPLEFTFK = a.EXPIRING)\n"
             + "  JOIN base_groups g ON ((ag.IDRIGHTFK = g.ID) AND ag.EXPRIGHTFK = g.EXPIRING)\n"
             + "  JOIN base_group_dis_role gr ON ((gr.IDLEFTFK = g.ID) AND gr.EXPLEFTFK = g.EXPIRING)\n"
             + "  JOIN base_roles r ON ((gr.IDRIGHTFK = r.ID) AND gr.EXPRIGHTFK = r.EXPIRING)\n"
             + "WHERE a.username=? AND a.expiring = 0";
   /**
    * Parses the license "expires" property. Parsing a date-only pattern yields midnight at the
    * start of that day in the default time zone.
    */
   private static final DateFormat licenseDateFormat = new SimpleDateFormat("dd.MM.yyyy");
   private String dsJndiName;
   /**
    * Kept across calls on this instance. If a later license read returns no "expires" value, the
    * earlier date stays in force.
    */
   private Date expiresDate;
   /**
    * Per-login state passed from getUsersPassword to validatePassword. It is null when no account
    * row was loaded.
    */
   private AccountInfo accountInfo;
   /**
    * Created lazily by initializeLicenseService and reused after that.
    */
   private ObjectName licenseService;

   @Override
   public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> options) {
      // The base class must see the options first. This method only adds the data source name,
      // falling back to a fixed JNDI name when the "dsJndiName" option is absent.
      super.initialize(subject, callbackHandler, sharedState, options);
      this.dsJndiName = (String)options.get("dsJndiName");
      if(this.dsJndiName == null) {
         this.dsJndiName = "java:/PowerProDS";
      }
   }

   @Override
   protected boolean validatePassword(String inputPassword, String expectedPassword) {
      // With no AccountInfo (for example when the user name was null) there is no counter to
      // maintain, so only the base comparison decides.
      if(this.accountInfo == null) return super.validatePassword(inputPassword, expectedPassword);
      else {
         try {
            InitialContext ctx = new InitialContext();
            DataSource ds = (DataSource)ctx.lookup(this.dsJndiName);

            try {
               Connection conn = ds.getConnection();
               Throwable error = null;

               try {
                  if(super.validatePassword(inputPassword, expectedPassword)) {
                     // An account reaches here disabled only if getUsersPassword let it through
                     // because the client context already held an account. Its counter is left
                     // alone.
                     if(!this.accountInfo.enabled) {
                        return true;
                     }

                     // A successful login resets the counter, but only when failures were recorded
                     // and the client context holds no account. Skipping the update when attempts
                     // is 0 or -1 avoids a needless write.
                     if(this.accountInfo.attempts > 0 && ClientContextFactory.getClientContext().getAccount() == null) {
                        this.clearLoginAttempts(conn);
                     }

                     return true;
                  }

                  // The error is set before the counter work, so the caller gets this message even
                  // if the lockout branch is skipped. If that work throws, the catch below
                  // replaces it.
                  this.setValidateError(new FailedLoginException(Messages.getString("PowerProLoginModule.7")));
                  int maxLoginAttempts = this.getMaxLoginAttempts(conn);
                  String uname = this.getUsername();
                  // A maximum of 0 means unlimited attempts, and "admin" is never counted or
                  // locked.
                  if(maxLoginAttempts != 0 && !"admin".equals(uname)) {
                     AccountUtil.refreshRolesCache(uname);
                     PreparedStatement ps;
                     // Example with a maximum of 3: NULL in the database gives -1 here, and the
                     // INIT statement stores 1. Later failures raise it to 2, 3, then 4. At 4 > 3
                     // the account is disabled, so the fourth consecutive failure locks it.
                     if(this.accountInfo.attempts == -1) {
                        ps = conn.prepareStatement(INIT_LOGIN_ATTEMPTS);
                        this.accountInfo.attempts = 1;
                     } else {
                        ps = conn.prepareStatement(UPDATE_LOGIN_ATTEMPTS);
                        ++this.accountInfo.attempts;
                     }

                     try {
                        ps.setString(1, uname);
                        ps.executeUpdate();
                     } finally {
                        ps.close();
                     }

                     if(this.accountInfo.attempts > maxLoginAttempts) {
                        this.disableAccount(conn);
                     }
                  }
               } catch (Throwable t) {
                  error = t;
                  throw t;
               } finally {
                  if(conn != null) {
                     if(error != null) {
                        try {
                           conn.close();
                        } catch (Throwable closeError) {
                           error.addSuppressed(closeError);
                        }
                     } else {
                        conn.close();
                     }
                  }

               }
            } finally {
               // Runs on every path, including the successful returns above. It keeps a later call
               // on this instance from reusing stale account data.
               this.accountInfo = null;
            }

            return false;
         } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error while updating login attempts", ex);
            this.setValidateError(ex);
            return false;
         }
      }
   }

   /**
    * Sets the account to disabled with a log message. That message makes the next getUsersPassword
    * call report the locked-account text. The account's cached object is then evicted so other
    * code does not keep serving it as enabled.
    */
   private void disableAccount(Connection conn) throws SQLException {
      PreparedStatement ps = conn.prepareStatement(CHANGE_ACCOUNT_STATE);
      Throwable error = null;

      try {
         ps.setInt(1, 0);
         ps.setString(2, Messages.getString("PowerProLoginModule.0"));
         ps.setInt(3, this.accountInfo.accountId);
         ps.executeUpdate();
      } catch (Throwable t) {
         error = t;
         throw t;
      } finally {
         if(ps != null) {
            if(error != null) {
               try {
                  ps.close();
               } catch (Throwable closeError) {
                  error.addSuppressed(closeError);
               }
            } else {
               ps.close();
            }
         }

      }

      // Runs only after the update succeeded. A thrown SQLException skips the eviction.
      this.invalidateAccountObject(this.accountInfo.accountId);
   }

   /**
    * Returns the global maximum. A missing row or a NULL value both give 0, which callers treat as
    * no limit.
    */
   private int getMaxLoginAttempts(Connection conn) throws SQLException {
      PreparedStatement ps = conn.prepareStatement(MAX_LOGIN_ATTEMPTS);
      Throwable psError = null;

      int maxAttempts;
      try {
         ResultSet rs = ps.executeQuery();
         Throwable rsError = null;

         try {
            if(!rs.next()) {
               return 0;
            }

            int i = rs.getInt(1);
            if(rs.wasNull()) {
               return 0;
            }

            maxAttempts = i;
         } catch (Throwable t) {
            rsError = t;
            throw t;
         } finally {
            if(rs != null) {
               if(rsError != null) {
                  try {
                     rs.close();
                  } catch (Throwable closeError) {
                     rsError.addSuppressed(closeError);
                  }
               } else {
                  rs.close();
               }
            }

         }
      } catch (Throwable t) {
         psError = t;
         throw t;
      } finally {
         if(ps != null) {
            if(psError != null) {
               try {
                  ps.close();
               } catch (Throwable closeError) {
                  psError.addSuppressed(closeError);
               }
            } else {
               ps.close();
            }
         }

      }

      return maxAttempts;
   }

   /**
    * Resets the stored counter for the current user name. Disabled or expiring rows are not
    * matched.
    */
   private void clearLoginAttempts(Connection conn) throws SQLException {
      PreparedStatement ps = conn.prepareStatement(CLEAR_LOGIN_ATTEMPTS);
      Throwable error = null;

      try {
         ps.setString(1, this.getUsername());
         ps.executeUpdate();
      } catch (Throwable t) {
         error = t;
         throw t;
      } finally {
         if(ps != null) {
            if(error != null) {
               try {
                  ps.close();
               } catch (Throwable closeError) {
                  error.addSuppressed(closeError);
               }
            } else {
               ps.close();
            }
         }

      }

   }

   /**
    * Asks the caching MBean to drop the entry for this account id under the account DTO type. Any
    * failure is only logged, so a lockout stays in the database even when eviction fails.
    */
   private void invalidateAccountObject(Integer account) {
      try {
         ObjectName name = new ObjectName(CACHING_SERVICE_NAME);
         MBeanUtil.lookupJBossMBeanServer().invoke(name, "removeObject", new Object[]{account, new String[]{BASE_ACCOUNT_DTO}, 0L}, new String[]{Integer.class.getName(), "[S", Long.class.getName()});
      } catch (Exception ex) {
         logger.log(Level.SEVERE, ex.getMessage(), ex);
      }

   }

   /**
    * Builds the license MBean name once. Later calls return early.
    */
   private void initializeLicenseService() throws MalformedObjectNameException {
      if(this.licenseService != null) {
         return;
      } else {
         this.licenseService = new ObjectName("com.braritro:service=LicenseManager");
      }
   }

   /**
    * Reads one named license property from the license MBean, passing a fixed module identifier
    * string. The result is cast by the caller: a String for "expires" and a Boolean for "demo".
    */
   private Object readLicenseProperty(String propName) throws Exception {
      this.initializeLicenseService();
      return MBeanUtil.lookupJBossMBeanServer().invoke(this.licenseService, "getModuleLicenseProperty", new Object[]{"0C356F62-66B9-41BC-9E98-7CD8D96CC651", propName}, new String[]{String.class.getName(), String.class.getName()});
   }

   /**
    * Supplies the stored password that the base class compares against. As a side effect it loads
    * the AccountInfo that validatePassword needs. Any earlier AccountInfo is dropped first, so a
    * failure below never leaves stale data behind.
    */
   protected String getUsersPassword() throws LoginException {
      String username = this.getUsername();
      this.accountInfo = null;
      if(username == null) {
         try {
            // A null user name gets the hash of null input, or an empty string if hashing throws,
            // and no database access happens.
            return AccountUtil.createPasswordHash(null, null);
         } catch (Exception e) {
            return "";
         }
      } else {
         try {
            InitialContext ctx = new InitialContext();
            DataSource ds = (DataSource)ctx.lookup(this.dsJndiName);
            Connection conn = ds.getConnection();
            Throwable connError = null;

            String password;
            try {
               if(!SPECIAL_NAMES.contains(username)) {
                  this.checkLicenseRestrictions();
               }

               // Created before the query runs. If no row is found the method throws, and the
               // login ends before validatePassword can use it.
               this.accountInfo = new AccountInfo();
               PreparedStatement ps = conn.prepareStatement(PRINCIPALS_QUERY);
               Throwable psError = null;

               try {
                  ps.setString(1, username);
                  ResultSet rs = ps.executeQuery();
                  Throwable rsError = null;

                  try {
                     if(!rs.next()) {
                        throw new FailedLoginException(Messages.getString("PowerProLoginModule.3"));
                     }

                     int enabled = rs.getInt("enabled");
                     // A disabled account is refused unless the client context already holds an
                     // account. A non-null LOG_MESSAGE, as written by disableAccount, selects a
                     // different message from a plain disable.
                     if(enabled != 1 && ClientContextFactory.getClientContext().getAccount() == null) {
                        if(rs.getString("LOG_MESSAGE") != null) {
                           throw new FailedLoginException(Messages.getString("PowerProLoginModule.4"));
                        }

                        throw new FailedLoginException(Messages.getString("PowerProLoginModule.5"));
                     }

                     password = rs.getString(1);
                     password = this.convertRawPassword(password);
                     this.accountInfo.enabled = enabled == 1;
                     this.accountInfo.accountId = rs.getInt("id");
                     // getInt returns 0 for SQL NULL, so wasNull is needed to tell a NULL counter
                     // (-1) from a real 0.
                     this.accountInfo.attempts = rs.getInt("LOGIN_ATTEMPTS");
                     if(rs.wasNull()) {
                        this.accountInfo.attempts = -1;
                     }
                  } catch (Throwable t) {
                     rsError = t;
                     throw t;
                  } finally {
                     if(rs != null) {
                        if(rsError != null) {
                           try {
                              rs.close();
                           } catch (Throwable closeError) {
                              rsError.addSuppressed(closeError);
                           }
                        } else {
                           rs.close();
                        }
                     }

                  }
               } catch (Throwable t) {
                  psError = t;
                  throw t;
               } finally {
                  if(ps != null) {
                     if(psError != null) {
                        try {
                           ps.close();
                        } catch (Throwable closeError) {
                           psError.addSuppressed(closeError);
                        }
                     } else {
                        ps.close();
                     }
                  }

               }
            } catch (Throwable t) {
               connError = t;
               throw t;
            } finally {
               if(conn != null) {
                  if(connError != null) {
                     try {
                        conn.close();
                     } catch (Throwable closeError) {
                        connError.addSuppressed(closeError);
                     }
                  } else {
                     conn.close();
                  }
               }

            }

            return password;
         } catch (NamingException ex) {
            // NamingException's toString(true) also includes the resolved object in the message.
            throw new LoginException(ex.toString(true));
         } catch (LoginException ex) {
            // FailedLoginException is a LoginException, so the specific login messages above reach
            // the caller unchanged. Only other exceptions are wrapped.
            throw ex;
         } catch (Exception ex) {
            throw new LoginException(ex.toString());
         }
      }
   }

   /**
    * A license "expires" value of "never" becomes the largest possible Date. Any other value must
    * match the dd.MM.yyyy pattern. A demo license also requires the server's jboss.bind.address to
    * be a local address.
    */
   private void checkLicenseRestrictions() throws LoginException {
      try {
         String expires = (String)this.readLicenseProperty("expires");
         if(expires != null) {
            if(expires.equalsIgnoreCase("never")) {
               this.expiresDate = new Date(9223372036854775807L);
            } else {
               try {
                  this.expiresDate = licenseDateFormat.parse(expires);
               } catch (ParseException pe) {
                  throw new LoginException(pe.toString());
               }
            }
         }

         Boolean demo = (Boolean)this.readLicenseProperty("demo");
         if(demo != null && demo.booleanValue()) {
            String bindAddress = System.getProperty("jboss.bind.address");
            // A null bind address is not in the set, so a demo license with no bind property set
            // also fails here.
            if(!LOCAL_HOST.contains(bindAddress)) {
               throw new FailedLoginException(Messages.getString("PowerProLoginModule.1"));
            }
         }
      } catch (Exception ex) {
         // This also wraps the demo FailedLoginException above, so callers see a plain
         // LoginException carrying its text.
         throw new LoginException(ex.toString());
      }

      // The check passes while now is at or before the expiry instant. Because a parsed date means
      // midnight, access ends when that day begins. With no expiry date known at all, the login
      // fails.
      if(this.expiresDate != null && this.expiresDate.getTime() >= System.currentTimeMillis()) {
      } else {
         throw new FailedLoginException(Messages.getString("PowerProLoginModule.2"));
      }
   }

   /**
    * Runs one single-parameter role query and collects its first column into a set, so duplicate
    * names collapse. A null user name yields an empty set without querying. SQL errors are logged
    * and rethrown as LoginException.
    */
   private Set<String> getRoles(Connection conn, String query, String username) throws LoginException {
      Set<String> roles = new HashSet<String>();
      if(username == null) {
         return roles;
      } else {
         try {
            PreparedStatement ps = conn.prepareStatement(query);
            Throwable psError = null;

            try {
               ps.setString(1, username);
               ResultSet rs = ps.executeQuery();
               Throwable rsError = null;

               try {
                  while(rs.next()) {
                     roles.add(rs.getString(1));
                  }
               } catch (Throwable t) {
                  rsError = t;
                  throw t;
               } finally {
                  if(rs != null) {
                     if(rsError != null) {
                        try {
                           rs.close();
                        } catch (Throwable closeError) {
                           rsError.addSuppressed(closeError);
                        }
                     } else {
                        rs.close();
                     }
                  }

               }
            } catch (Throwable t) {
               psError = t;
               throw t;
            } finally {
               if(ps != null) {
                  if(psError != null) {
                     try {
                        ps.close();
                     } catch (Throwable closeError) {
                        psError.addSuppressed(closeError);
                     }
                  } else {
                     ps.close();
                  }
               }

            }

            return roles;
         } catch (SQLException ex) {
            logger.log(Level.SEVERE, "SQL failure", ex);
            throw new LoginException(ex.toString());
         }
      }
   }

   protected Group[] getRoleSets() throws LoginException {
      String username = this.getUsername();
      Map<String, Group> setsMap = new HashMap<String, Group>();

      try {
         InitialContext ctx = new InitialContext();
         DataSource ds = (DataSource)ctx.lookup(this.dsJndiName);
         Connection conn = ds.getConnection();
         Throwable connError = null;

         Set<String> accountEnabledRoles;
         Set<String> accountDisabledRoles;
         Set<String> groupEnabledRoles;
         Set<String> groupDisabledRoles;
         try {
            // All four queries share one connection, which is closed before the set arithmetic
            // below.
            accountEnabledRoles = this.getRoles(conn, ACCOUNT_ENABLED_ROLES_QUERY, username);
            accountDisabledRoles = this.getRoles(conn, ACCOUNT_DISABLED_ROLES_QUERY, username);
            groupEnabledRoles = this.getRoles(conn, GROUP_ENABLED_ROLES_QUERY, username);
            groupDisabledRoles = this.getRoles(conn, GROUP_DISABLED_ROLES_QUERY, username);
         } catch (Throwable t) {
            connError = t;
            throw t;
         } finally {
            if(conn != null) {
               if(connError != null) {
                  try {
                     conn.close();
                  } catch (Throwable closeError) {
                     connError.addSuppressed(closeError);
                  }
               } else {
                  conn.close();
               }
            }

         }

         // account-level assignments override group-level ones
         groupEnabledRoles.removeAll(groupDisabledRoles);
         // Example: group-enabled {a, b}, group-disabled {b}, account-enabled {c},
         // account-disabled {a}. The steps give {a}, then {a, c}, then {c}.
         groupEnabledRoles.addAll(accountEnabledRoles);
         groupEnabledRoles.removeAll(accountDisabledRoles);
         // An empty result is replaced by a placeholder role name, so the subject always gets a
         // non-empty Roles group.
         if(groupEnabledRoles.isEmpty()) {
            groupEnabledRoles.add("no_such_role");
         }

         Iterator<String> it = groupEnabledRoles.iterator();
         if(!it.hasNext()) {
            if(this.getUnauthenticatedIdentity() == null) {
               throw new FailedLoginException(Messages.getString("PowerProLoginModule.6"));
            } else {
               return new Group[] { new SimpleGroup("Roles") };
            }
         } else {
            while(it.hasNext()) {
               String role = it.next();
               // Every role goes into one group named "Roles", so setsMap ends with a single
               // entry.
               String set = "Roles";
               Group roles = setsMap.get(set);
               if(roles == null) {
                  roles = new SimpleGroup(set);
                  setsMap.put(set, roles);
               }

               roles.addMember(new SimplePrincipal(role));
            }

            Group[] roleSets = new Group[setsMap.size()];
            setsMap.values().toArray(roleSets);
            return roleSets;
         }
      } catch (Exception ex) {
         // Every failure here, including naming and SQL errors, reaches the caller as a plain
         // LoginException.
         logger.log(Level.SEVERE, "Error while retrieving account roles", ex);
         throw new LoginException(ex.toString());
      }
   }

   /**
    * Returns the stored value unchanged, so the database value is used as-is in the comparison.
    */
   private String convertRawPassword(String rawPassword) {
      return rawPassword;
   }

   @Override
   public String createPasswordHash(String username, String password, String digestOption) {
      try {
         return AccountUtil.createPasswordHash(username, password.toCharArray());
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Holds one login attempt's account data, filled by getUsersPassword and read and updated by
    * validatePassword.
    */
   private static class AccountInfo {
      // -1 when LOGIN_ATTEMPTS is NULL in the database
      private int attempts;
      /**
       * False only for a disabled account admitted because the client context already held an
       * account.
       */
      private boolean enabled;
      /**
       * The primary key used by CHANGE_ACCOUNT_STATE and as the cache key for eviction.
       */
      private Integer accountId;
   }
}
