// Stand-in for the framework's relational database device (javax.baja.rdb): its user name,
// timestamp storage and name encoding, the licence check on start (refused: the database faults
// "unlicensed" and rdbmsStarted is not called), a ping running the dialect's validation query, and
// the connection with the database's own credentials.
package javax.baja.rdb;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import com.tridium.rdb.aes.AesSysKeyEncoder;

import javax.baja.driver.BDevice;
import javax.baja.license.Feature;
import javax.baja.security.BPassword;
import javax.baja.status.BStatus;
import javax.baja.sys.*;

public abstract class BRdbms extends BDevice
{
  public static final Property userName = newProperty(0, "sa", null);
  public static final Property timestampStorage = newProperty(0, BRdbmsTimestampStorage.DEFAULT, null);
  public static final Property useUnicodeEncodingScheme = newProperty(0, false, null);

  public String getUserName() { return getString(userName); }
  public void setUserName(String v) { setString(userName, v, null); }
  public BRdbmsTimestampStorage getTimestampStorage() { return (BRdbmsTimestampStorage)get(timestampStorage); }
  public boolean getUseUnicodeEncodingScheme() { return getBoolean(useUnicodeEncodingScheme); }

  public abstract BPassword getPassword();
  public abstract Feature getLicenseFeature();
  public abstract RdbmsContext getRdbmsContext();
  public abstract Connection getConnection(String dbUsername, BPassword dbPassword) throws SQLException;

  /** A connection with this database's user name and password. */
  public Connection getConnection() throws SQLException { return getConnection(getUserName(), getPassword()); }

  /** Called once the licence check passed. */
  public void rdbmsStarted() throws Exception {}

  public Type getNetworkType() { return BRdbmsNetwork.TYPE; }

  public void started() throws Exception
  {
    try { getLicenseFeature().check(); }
    catch (Exception e)
    {
      setStatus(BStatus.makeFault(getStatus(), true));
      setString(faultCause, "unlicensed: " + getType().getModuleName(), null);
      return;
    }
    rdbmsStarted();
  }

  /** Runs the dialect's validation query on a new connection. */
  public void doPing()
  {
    try (Connection c = getConnection(); Statement st = c.createStatement())
    {
      st.execute(getRdbmsContext().getValidationQuery());
      pingOk();
    }
    catch (Exception e) { pingFail(String.valueOf(e)); }
  }

  public AesSysKeyEncoder getEncoder() { return encoder; }
  private final AesSysKeyEncoder encoder = new AesSysKeyEncoder();

  public static final Type TYPE = Sys.loadType(BRdbms.class);
  public Type getType() { return TYPE; }
}
