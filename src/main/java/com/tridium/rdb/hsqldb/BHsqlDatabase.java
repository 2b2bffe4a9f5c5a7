/*
 * Provides the HSQL database backend for the RDBMS framework: properties for the database file
 * location, name, password and defragmentation settings, a dialect describing HSQL SQL types and
 * capabilities, and actions for changing the database password and for running a defragmenting
 * checkpoint followed by a station save. getConnection runs a one-time upgrade check on the
 * database's properties and script files, then builds a file-based JDBC URL under the base
 * directory and opens an embedded connection. Defragmentation runs on a single-thread executor
 * that stopped shuts down and rdbmsStarted recreates. The defragOnSave property picks between
 * defragmenting in the dialect's save-time checkpoint and the scheduled defragAndSave action, and
 * updateDefragAndSaveFlags hides whichever path is inactive.
 */
package com.tridium.rdb.hsqldb;

import com.tridium.rdb.aes.AesSysKeyEncoder;
import com.tridium.rdb.jdbc.RdbmsDialect;
import com.tridium.rdb.jdbc.RdbmsPreparedStatement;
import com.tridium.sys.station.BStationSaveJob;
import com.tridium.sys.station.Station;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.BajaFileUtil;
import javax.baja.file.FilePath;
import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.rdb.BRdbms;
import javax.baja.rdb.BRdbmsTimestampStorage;
import javax.baja.rdb.RdbmsContext;
import javax.baja.rdb.ddl.Constraint;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BTime;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Localizable;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BPasswordStrength;
import javax.baja.util.BDaysOfWeekBits;
import javax.baja.util.LexiconModule;
import javax.baja.util.Version;

import org.hsqldb.DatabaseURL;
import org.hsqldb.jdbc.JDBCConnection;
import org.hsqldb.persist.HsqlProperties;

/**
 * BHsqlDatabase is the RDBMS implementation for the HSQL DB.
 */
public class BHsqlDatabase
    extends BRdbms
{

  public BOrd getBaseDirectory() { return (BOrd)get(baseDirectory); }
  public void setBaseDirectory(BOrd v) { set(baseDirectory, v, null); }

  public String getDatabaseName() { return getString(databaseName); }
  public void setDatabaseName(String v) { setString(databaseName, v, null); }

  public BPassword getPassword() { return (BPassword)get(password); }
  public void setPassword(BPassword v) { set(password, v, null); }

  public boolean getDefragOnSave() { return getBoolean(defragOnSave); }
  public void setDefragOnSave(boolean v) { setBoolean(defragOnSave, v, null); }

  public BTimeTrigger getDefragAndSavePeriodicSchedule() { return (BTimeTrigger)get(defragAndSavePeriodicSchedule); }
  public void setDefragAndSavePeriodicSchedule(BTimeTrigger v) { set(defragAndSavePeriodicSchedule, v, null); }

  public int getCheckpointDefragSize() { return getInt(checkpointDefragSize); }
  public void setCheckpointDefragSize(int v) { setInt(checkpointDefragSize, v, null); }

  /**
   * Invokes the action through the framework, which dispatches to doDefragAndSave with no
   * argument.
   */
  public void defragAndSave() { invoke(defragAndSave, null, null); }

  /**
   * Invokes the action that reaches doSetHsqlPassword; getConnection also calls this to replace a
   * blank password.
   */
  public void setHsqlPassword(BHsqlPassword v) { invoke(setHsqlPassword, v, null); }

////////////////////////////////////////////////////////////////
// Definition
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  /**
   * Links the periodic schedule's fireTrigger to the defragAndSave action. The link is transient
   * and hidden, so it is built on the first start and never persisted; a later start keeps it.
   */
  public void rdbmsStarted() throws Exception
  {
    // The lookup is by slot name, so once the link exists in this run, later starts skip creating
    // a duplicate.
    if (get("defragAndSavePeriodicSchedulePeriodicScheduleLink") == null)
    {
      // The source is the schedule's ord and the link joins its fireTrigger to the defragAndSave
      // action on this component.
      BLink blink = new BLink(getDefragAndSavePeriodicSchedule().getOrdInSession(), "fireTrigger", "defragAndSave", true);
      add("defragAndSavePeriodicSchedulePeriodicScheduleLink", blink, Flags.HIDDEN | Flags.TRANSIENT);
    }
    // A shut-down executor rejects new tasks, so after stopped has run a fresh single-thread
    // executor is needed before defragAndSave can submit work.
    if (defragAndSaveExecutor.isShutdown())
    {
      defragAndSaveExecutor = Executors.newSingleThreadExecutor();
    }

    // Applies the flags at startup so they match the current defragOnSave value.
    updateDefragAndSaveFlags();
  }

  @Override
  public void changed(Property property, Context context)
  {
    // The base handling runs first; only the two defragmentation properties then re-evaluate the
    // flags.
    super.changed(property, context);

    if (property.equals(defragOnSave) || property.equals(defragAndSavePeriodicSchedule))
    {
      updateDefragAndSaveFlags();
    }
  }

  /**
   * Reads the current flags of the defragAndSave action and the schedule property, then sets or
   * clears READONLY and HIDDEN on both together, leaving every other flag bit unchanged. When
   * defragOnSave is true the periodic path is hidden and locked, because doDefragAndSave returns
   * early in that mode anyway.
   */
  private void updateDefragAndSaveFlags()
  {
    int defragAndSavePropertyFlags = getFlags(defragAndSave);
    int defragAndSaveSchedulePropertyFlags = getFlags(defragAndSavePeriodicSchedule);

    if (getDefragOnSave())
    {
      defragAndSavePropertyFlags |= Flags.READONLY;
      defragAndSavePropertyFlags |= Flags.HIDDEN;
      defragAndSaveSchedulePropertyFlags |= Flags.READONLY;
      defragAndSaveSchedulePropertyFlags |= Flags.HIDDEN;
    }
    else
    {
      defragAndSavePropertyFlags &= ~Flags.READONLY;
      defragAndSavePropertyFlags &= ~Flags.HIDDEN;
      defragAndSaveSchedulePropertyFlags &= ~Flags.READONLY;
      defragAndSaveSchedulePropertyFlags &= ~Flags.HIDDEN;
    }

    setFlags(defragAndSave, defragAndSavePropertyFlags);
    setFlags(defragAndSavePeriodicSchedule, defragAndSaveSchedulePropertyFlags);
  }

  /**
   * Issues SHUTDOWN on a fresh connection. The executor is shut down only after the statement
   * succeeds, and tasks already queued still run. If the connection or statement fails, the
   * exception is wrapped in a runtime exception and the executor stays running.
   */
  public void stopped() throws Exception
  {
    try (Connection con = getConnection();
         Statement st = con.createStatement())
    {
      final String shutdownSql = "SHUTDOWN";
      if (logger.isLoggable(Level.FINE))
      {
        logger.fine(shutdownSql);
      }
      st.execute(shutdownSql);
      defragAndSaveExecutor.shutdown();
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public void doSetHsqlPassword(BHsqlPassword input, Context cx) throws Exception
  {
    // Stays null when every check passes; the checks form an else-if chain, so only the first
    // failing check sets a message.
    String failureMessage = null;

    //Get values from action property sheet
    BPassword currentHsqlPassword = getPassword();
    BPassword changeHsqlPassword  = input.getOldHsqlPassword();
    BPassword newPassword         = input.getNewHsqlPassword();
    // The plain text of the new password is read in a privileged block; it feeds the character
    // check, the strength check and the SET PASSWORD statement.
    String newPasswordStr         = AccessController.doPrivileged((PrivilegedAction<String>)input.getNewHsqlPassword()::getValue);
    BPassword confirmNewPassword  = input.getConfirmHsqlPassword();

    // Accepts one or more letters, digits or the characters @ # ! $ & + > < [ ] ) (; for example
    // "Abc#123" matches, while "Abc 123" fails because of the space.
    String regExp = "^[a-zA-Z0-9@#!$&+><\\[\\])(]+$";
    Pattern pattern = Pattern.compile(regExp);
    Matcher matcher = pattern.matcher(newPasswordStr);

    // Joins the localized strong-password requirements with no separator, for use as the argument
    // of the character and strength failure messages.
    StringBuilder strongPasswordConditions = new StringBuilder();
    for (Localizable requirement : BPasswordStrength.STRONG.getLocalizableRequirements())
    {
      strongPasswordConditions.append(requirement.toString(cx));
    }

    //Check for match between current stored password and entered 'old' password
    if(!currentHsqlPassword.validate(changeHsqlPassword))
    {
      // The order of checks is old password, difference from the current one, blank, confirmation,
      // allowed characters, then strength.
      failureMessage = lex.getText("rdbHsqlDb.oldPassword.message", cx);
    }
    //Checks for to make sure the new HSQL passwords are different
    else if(currentHsqlPassword.validate(newPassword))
    {
      failureMessage = lex.getText("rdbHsqlDb.samePassword.message", cx);
    }
    //Checks if new HSQL password field is blank
    else if(newPassword.validate(BPassword.make("")))
    {
      // Validating against an empty password detects a blank new password.
      failureMessage = lex.getText("rdbHsqlDb.blankPassword.message", cx);
    }
    //Checks if new HSQL matches confirmed HSQL password
    else if(!newPassword.validate(confirmNewPassword))
    {
      failureMessage = lex.getText("rdbHsqlDb.noMatchPassword.message", cx);
    }
    //Checks if new HSQL password contains valid characters for a new HSQL password
    else if (!matcher.matches())
    {
      // Character and strength failures share one message that lists the strong requirements.
      failureMessage= lex.getText("rdbHsqlDb.regularExpressionMismatchPasswordStrength.message", cx,
          new Object[] {strongPasswordConditions});
    }
    //Checks if new HSQL password meets the strong criteria password strength requirements
    else
    {
      try
      {
        // Only an exception from this call counts as a failure; its return value is not checked.
        BPasswordStrength.STRONG.isPasswordValid(newPasswordStr);
      }
      catch(Exception e)
      {
        failureMessage= lex.getText("rdbHsqlDb.regularExpressionMismatchPasswordStrength.message", cx,
            new Object[] {strongPasswordConditions});
      }
    }

    if(failureMessage != null)
    {
      // Thrown before any connection is opened, so no SQL runs for input that fails a check.
      throw new ActionInvokeException(failureMessage, new IllegalArgumentException());
    }

    //set HSQL password
    try (Connection con = getConnection();
         Statement st = con.createStatement())
    {
      // The statement text contains the password, which is why the debug log writes a masked form
      // instead.
      final String pwdSql = "SET PASSWORD '" + newPasswordStr+"'";
      if (logger.isLoggable(Level.FINE))
      {
        logger.fine("SET PASSWORD *****");
      }
      st.execute(pwdSql);
      // The stored password is updated only after the database accepts the statement, so the two
      // stay in step.
      setPassword(BPassword.make(newPasswordStr));
    }
    catch (Exception e)
    {
      logger.log(Level.SEVERE, "Cannot change hsql password", e);
      // A failure to change the password is logged and swallowed: the action returns normally and
      // the ping is skipped.
      return;
    }

    try
    {
      // A ping failure after a successful change is only logged; the new password remains stored.
      doPing();
    }
    catch (Exception e)
    {
      logger.log(Level.SEVERE, "Cannot ping station after changing hsql password", e);
    }
  }

  /**
   * Returns immediately when defragOnSave is true, since the dialect's checkpoint already
   * defragments on every save. Otherwise it queues the work and returns before the work finishes:
   * SET FILES DEFRAG with the configured size, then CHECKPOINT DEFRAG, each on its own statement
   * over one connection, then a synchronous station save.
   */
  public void doDefragAndSave() throws Exception
  {
    if (getDefragOnSave())
    {
      if (logger.isLoggable(Level.FINE))
      {
        logger.fine("Cannot issue CHECKPOINT DEFRAG on " + getName()
            + " (" + getType() + ") as redundant where on each save sation alreading issuing CHECKPOINT DEFRAG");
      }
      return;
    }

    // Every exception is caught inside the task and the returned future is discarded, so failures
    // appear only in the log.
    defragAndSaveExecutor.submit(() ->
    {
      try (Connection con = getConnection())
      {
        try (Statement st = con.createStatement())
        {
          // With the default checkpointDefragSize of 2 this sends "SET FILES DEFRAG 2".
          final String setSql = "SET FILES DEFRAG " + getCheckpointDefragSize();
          if (logger.isLoggable(Level.FINE))
          {
            logger.fine(setSql);
          }
          st.execute(setSql);
        }

        try (Statement st = con.createStatement())
        {
          final String checkSql = "CHECKPOINT DEFRAG";
          if (logger.isLoggable(Level.FINE))
          {
            logger.fine(checkSql);
          }
          st.execute(checkSql);
        }
      }
      catch (Exception e)
      {
        logger.log(Level.SEVERE, "Cannot issue checkpoint on " + getName()
            + " (" + getType() + ")", e);
        // A failed checkpoint skips the station save.
        return;
      }

      try
      {
        BStationSaveJob job = new BStationSaveJob();
        // The save blocks the executor's only thread, so triggers that overlap run one after
        // another.
        Station.saveSync(job);
      }
      catch (Exception e)
      {
        logger.log(Level.SEVERE, "Cannot save sation after issuing \"CHECKPOINT DEFRAG\"", e);
      }
    });
  }

  public final Feature getLicenseFeature()
  {
    // Looks up the license feature that gates this database type.
    return Sys.getLicenseManager().getFeature(/*Module*/"tridium", /*Feature*/"rdbHsqlDb");
  }


////////////////////////////////////////////////////////////////
// Connection
////////////////////////////////////////////////////////////////

  /**
   * Opens a connection to the HSQL database file
   * located under the base directory.
   */
  public Connection getConnection(String dbUsername, javax.baja.security.BPassword dbPassword) throws java.sql.SQLException
  {
    // An empty name is rejected before the upgrade check or any directory work; this throw sits
    // outside the try, so it is not wrapped again.
    if(getDatabaseName().length() == 0)
      throw new javax.baja.sys.BajaRuntimeException("Database Name cannot be empty");

    try
    {
      // True only on the first call for this object, so the extra properties from addProps go only
      // with that first connection.
      boolean firstCheck = checkForHsqlUpgrade();

      // The first element of the parsed base-directory ord is treated as a file path; with the
      // default ord this is the hsqldb directory.
      FilePath file = (FilePath)getBaseDirectory().parse()[0];
      // Creates the directory if needed, inside a privileged block.
      final BDirectory dir = AccessController.doPrivileged((PrivilegedExceptionAction<BDirectory>)()-> BFileSystem.INSTANCE.makeDir(file));

      // The directory's store must be a local file store; otherwise the cast fails and the error
      // is wrapped as a runtime exception.
      String home = ((BLocalFileStore)dir.getStore()).getLocalFile().getAbsolutePath();
      // For example, home "/data/hsqldb" and name "hist" on a system with "/" as separator give
      // "jdbc:hsqldb:file:/data/hsqldb/hist".
      String url = "jdbc:hsqldb:file:" + home + File.separator + getDatabaseName();

      Properties info = new Properties();

      if (firstCheck)
      {
        addProps(info);
      }

      BHsqlPassword changeHsqlPassword;

      //A password flagged as userDefined1 is reset from blank to the default HSQL password
      if (Flags.isUserDefined1(this, password))
      {
        // Blanking the stored password makes the action's old-password check succeed against the
        // blank old password set below.
        setPassword(BPassword.make(""));

        changeHsqlPassword = new BHsqlPassword();
        changeHsqlPassword.setOldHsqlPassword(BPassword.make(""));
        changeHsqlPassword.setNewHsqlPassword(BPassword.make("Niagara123"));
        changeHsqlPassword.setConfirmHsqlPassword(BPassword.make("Niagara123"));
        // The flags are changed before the action runs; the action opens a connection of its own.
        setFlags(password, getFlags(password) & 0xefffffff);
        setHsqlPassword(changeHsqlPassword);
      }
      info.put("user", dbUsername);
      // The connection uses the caller's credentials, read in a privileged block.
      info.put("password", AccessController.doPrivileged((PrivilegedAction<String>)dbPassword::getValue));

      // Parses the URL into HSQL properties and merges user, password and any first-connection
      // settings into them.
      final HsqlProperties hprops = AccessController.doPrivileged((PrivilegedExceptionAction<HsqlProperties>)()->DatabaseURL.parseURL(url, true, true));
      hprops.addProperties(info);

      final JDBCConnection conn = AccessController.doPrivileged((PrivilegedExceptionAction<JDBCConnection>)()->new JDBCConnection(hprops));

      // Wraps the embedded JDBC connection in an HsqlConnection before returning it.
      return new HsqlConnection(conn);
    }

    catch (Exception e)
    {
      // Any failure, including an SQLException, reaches the caller as a runtime exception.
      throw new BajaRuntimeException(e);
    }
  }

  /**
   * Writes one fixed set of settings used in two places: the first connection's properties and a
   * rewritten properties file during an upgrade.
   */
  public static void addProps(Properties info)
  {
    info.put("check_props", "true");
    info.put("hsqldb.log_data", "false");
    info.put("hsqldb.default_table_type", "cached");
    info.put("hsqldb.applog", "0");
    info.put("hsqldb.lock_file", "false");
  }

  /**
   * Synchronized, and the flag is set before any file work, so the check runs at most once per
   * object even if it fails. It returns true on every path that runs it and false on later calls.
   * A properties file that cannot be resolved is treated as a new database.
   */
  private synchronized boolean checkForHsqlUpgrade() throws Exception
  {
    if (checkedForHsqlUpgrade) return false;

    checkedForHsqlUpgrade = true;

    BIFile bif = null;
    try
    {
      bif = (BIFile)BOrd.make(getBaseDirectory() + "/" + getDatabaseName() + ".properties").get();
    }
    catch (Exception e)
    {
      //file does not exist so return
      return true;
    }

    Properties prop = new Properties();
    try (InputStream is = bif.getInputStream())
    {
      prop.load(is);
    }

    // Only versions below 2.5 are upgraded; for example "1.8.0" is rewritten and "2.5.1" is left
    // alone.
    String v = prop.getProperty("version");
    Version version = new Version(v);
    Version version20 = new Version("2.0");
    Version version25 = new Version("2.5");
    if (version.compareTo(version25) < 0)
    {
      //upgrade to 2.X
      logger.info("Upgrading HSQL Database from " + version + " to 2.X");

      String isModified = prop.getProperty("modified");

      // A "modified" marker only adds a warning; the upgrade continues.
      if  (isModified != null && isModified.equals("yes"))
      {
        String warnString ="";
        warnString+="***This HSQL " + version + " Database was being modified while the HSQL backup occured; if you plan on safely upgrading a backup of a Hsql database to HSQL 2.X, you may need to shutdown the station using Hsql old version before backing it up.";
        logger.warning(warnString);
      }

      // The fixed settings are merged into the existing properties and the whole set is written
      // back.
      addProps(prop);

      try (OutputStream out = bif.getOutputStream())
      {
        prop.store(out, "none");
      }
      catch (IOException e)
      {

        // A write failure is only logged; the script rewrite below still runs.
        logger.log(Level.SEVERE, "Cannot write to properties file", e);
      }

      oldPropertiesFile = prop;

      // The whole script file is read into one string and rewritten in memory.
      BIFile script = (BIFile)BOrd.make(getBaseDirectory() + "/" + getDatabaseName() + ".script").get();
      String s = BajaFileUtil.readString(script);

      if (version.compareTo(version20) < 0)
      {
        //Databases older than 2.0 may declare BINARY columns without a size; give them
        //the 16 byte size used for UUIDs.
        s = TextUtil.replace(s, " BINARY", " BINARY(16)");
      }
      // Applies to every version below 2.5, so a 2.0 database skips the BINARY change but still
      // gets this one.
      s = TextUtil.replace(s, " DEADLOCK", " CONFLICT");

      // Overwrites the script file with the rewritten text.
      script.write(s.getBytes());
      return true;
    }
    else
    {
      return true;
    }
  }

  /**
   * The anonymous dialect below serves as this database's RDBMS context.
   */
  public RdbmsContext getRdbmsContext() { return dialect; }

////////////////////////////////////////////////////////////////
// Dialect
////////////////////////////////////////////////////////////////

  private final RdbmsDialect dialect = new RdbmsDialect()
  {
    // A cheap query used to check that a connection works.
    public String getValidationQuery()
    {
      return "CALL USER()";
    }

    // With defragOnSave true, the checkpoint defragments using the configured size. Otherwise it
    // sets the threshold to 0 and issues a plain checkpoint, instead of leaving whatever value
    // doDefragAndSave last set.
    public void issueCheckpoint(Connection con) throws SQLException
    {
      if (logger.isLoggable(Level.FINE))
        logger.fine("**********ISSUE  CHECKPOINT DEFRAG ********** ->" + getDefragOnSave());

      if (getDefragOnSave())
      {
        executeSql(con, "SET FILES DEFRAG " + getCheckpointDefragSize());
        executeSql(con,"CHECKPOINT DEFRAG");
      }
      else
      {
        executeSql(con, "SET FILES DEFRAG 0" );
        executeSql(con,"CHECKPOINT");
      }
    }


    // Each statement is created and closed on its own; an SQLException goes to the caller of
    // issueCheckpoint.
    private void executeSql(Connection conn, String sql)
        throws SQLException
    {
      if (logger.isLoggable(Level.FINE))
      {
        logger.fine(sql);
      }
      try (Statement statement = conn.createStatement())
      {
        statement.execute(sql);
      }
    }

    public boolean supportsBatchInsert() { return false; }
    public boolean supportsBatchUpdate() { return false; }
    public boolean supportsBatchDelete() { return true; }

    public int getInsertionMode() { return 2; }
    // Identity columns are generated by the database and the new value is read back with CALL
    // IDENTITY().
    public String getIdentityCreation() { return "GENERATED BY DEFAULT AS IDENTITY"; }
    public String getIdentityLookup() { return "CALL IDENTITY()"; }

    // Both sequence lookups throw, because this dialect relies on identity columns.
    public String getSequenceName(String table) { throw new UnsupportedOperationException(); }
    public String getSequenceLookup(String table) { throw new UnsupportedOperationException(); }


    public String getAlterColumn() { return "ALTER COLUMN"; }
    public String getAlterColumnSuffix() { return null; }
    public boolean getAlterColumnSupportsNotNull() { return false; }

    public String getStringLengthFunctionName() { return "CHAR_LENGTH"; }

    public int getMaxTableName() { return 128; }
    public int getMaxIndexName() { return 128; }
    public int getMaxConstraintName() { return 128; }
    public int getMaxColumnName() { return 128; }

    public boolean allowsUnicodeNames() { return false; }

    // Only the column name is quoted: schema "s", table "t", column "c" gives s.t."c", and a null
    // or empty schema gives t."c".
    public String getColumnIdentifier(String schemaName, String tableName, String columnName)
    {
      if (schemaName != null && schemaName.length() > 0)
        return (schemaName + "." + tableName + ".\"" + columnName + "\"");
      else
        return (tableName + ".\"" + columnName + "\"");
    }

    // Same layout as the column identifier but with nothing quoted.
    public String getTableIdentifier(String schemaName, String tableName)
    {
      if (schemaName != null && schemaName.length() > 0)
        return (schemaName + "." + tableName);
      else
        return tableName;
    }

    // The table name is ignored; the index is dropped by name alone.
    public String getDropIndex(String tableName, String indexName)
    {
      return "DROP INDEX " + indexName;
    }

    public String getDropConstraint(String tableName, Constraint constraint)
    {
      return "ALTER TABLE " + tableName + " DROP CONSTRAINT " + constraint.getName();
    }

    public String getIntType() { return "INTEGER"; }
    public String getLongType() { return "BIGINT"; }
    public String getFloatType() { return "REAL"; }
    public String getDoubleType() { return "DOUBLE PRECISION"; }
    public String getCharType() { return getUseUnicodeEncodingScheme() ? "CHAR" : "CHAR"; }
    // Unicode encoding selects NVARCHAR instead of VARCHAR.
    public String getVarCharType() { return getUseUnicodeEncodingScheme() ? "NVARCHAR" : "VARCHAR"; }
    public String getUuidType() { return "BINARY(16)"; }
    public String getDateType() { return "DATE"; }
    public String getBooleanType() { return "BOOLEAN"; }
    public String getTimestampType() { return "TIMESTAMP"; }

    public boolean supportsBooleanType() { return true; }
    public boolean supportsDateType() { return true; }

    // True only for local or UTC timestamp storage; any other storage mode reports no millisecond
    // support.
    public boolean supportsMillisecondTimestamp()
    {
      return (getTimestampStorage().equals(BRdbmsTimestampStorage.localTimestamp)
          || getTimestampStorage().equals(BRdbmsTimestampStorage.utcTimestamp));
    }

    public boolean useUtcTimestamps()
    {
      return getTimestampStorage().equals(BRdbmsTimestampStorage.utcTimestamp);
    }

    public String getBlobType() { return "LONGVARBINARY"; }

    // The default BLOB translator is used, so the setter below throws if it is ever called; the
    // CLOB pair works the same way.
    public boolean usesDefaultBlobTranslator() { return true; }
    public void setBlobValue(RdbmsPreparedStatement prep, int arg, byte[] value)
    {
      throw new UnsupportedOperationException();
    }

    public String getClobType() { return "LONGVARCHAR"; }

    public boolean usesDefaultClobTranslator() { return true; }
    public void setClobValue(RdbmsPreparedStatement prep, int arg, String value)
    {
      throw new UnsupportedOperationException();
    }

    // The dialect hands out the outer component's encoder.
    public AesSysKeyEncoder getSysEncoder() { return BHsqlDatabase.this.getEncoder(); }

    // Code 0 maps to NO ACTION and 1 to CASCADE; any other code throws.
    public String getOnDelete(int code)
    {
      switch (code)
      {
        case 0: return "NO ACTION";
        case 1: return "CASCADE";
        default: throw new IllegalStateException();
      }
    }

    public boolean supportsDropColumn() { return true; }
    public boolean supportsRenameTable() { return false; }
    public boolean supportsClusteredIndex() { return false; }

    public int getJdbcTypeBlob() { return Types.LONGVARBINARY; }
    public int getJdbcTypeBoolean() { return Types.BOOLEAN; }
    public int getJdbcTypeChar() { return Types.CHAR; }
    public int getJdbcTypeClob() { return Types.LONGVARCHAR; }
    public int getJdbcTypeDouble() { return Types.DOUBLE; }
    public int getJdbcTypeFloat() { return Types.REAL; }
    public int getJdbcTypeInt() { return Types.INTEGER; }
    public int getJdbcTypeLong() { return Types.BIGINT; }
    public int getJdbcTypeTimestamp() { return Types.BIGINT; }
    public int getJdbcTypeUuid() { return Types.BINARY; }
    public int getJdbcTypeVarchar() { return Types.VARCHAR; }
    public int getJdbcTypeDate() { return Types.DATE; }
  };

  /**
   * One logger shared by every instance and by the dialect.
   */
  public static final Logger logger = Logger.getLogger("rdb");

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  @SuppressWarnings("unused")
  public static final Property hostAddress = newProperty(Flags.HIDDEN | Flags.READONLY, BOrd.NULL, null);
  /**
   * The default points at the hsqldb directory, and the facet limits the chooser to directories.
   */
  public static final Property baseDirectory = newProperty(0, BOrd.make("file:^^hsqldb"), BFacets.make("targetType", "baja:IDirectory"));
  /**
   * Empty by default, so getConnection throws until a name is set.
   */
  public static final Property databaseName = newProperty(0, "", null);
  /**
   * The default value is the same password that getConnection sets in its reset branch.
   */
  public static final Property password = newProperty(0, BPassword.make("Niagara123"), null);
  public static final Property defragOnSave = newProperty(0, false, null);
  /**
   * rdbmsStarted links this trigger to defragAndSave.
   */
  public static final Property defragAndSavePeriodicSchedule = newProperty(0, new BTimeTrigger(BIntervalTriggerMode.make(true,BTime.make(2,0,0),BTime.make(23,29,29),BRelTime.makeDays(30),BDaysOfWeekBits.make(1))), null);
  /**
   * Hidden size used in the SET FILES DEFRAG statements of both the action and the dialect.
   */
  public static final Property checkpointDefragSize = newProperty(Flags.HIDDEN, 2, null);
  public static final Action defragAndSave = newAction(0, null);
  /**
   * The argument carries the old, new and confirmation passwords checked in doSetHsqlPassword.
   */
  public static final Action setHsqlPassword = newAction(0, new BHsqlPassword(), null);

  public static final Type TYPE = Sys.loadType(BHsqlDatabase.class);

  /**
   * Source of the localized failure messages for password changes.
   */
  static private final LexiconModule lex = LexiconModule.make(BHsqlDatabase.class);
  private Properties oldPropertiesFile;
  /**
   * Never reset, so a restart of the same object skips both the upgrade check and the
   * first-connection settings.
   */
  private boolean checkedForHsqlUpgrade = false;
  /**
   * One executor per run, created with the object, shut down in stopped and made again by the next
   * rdbmsStarted.
   */
  private ExecutorService defragAndSaveExecutor = Executors.newSingleThreadExecutor();
}
