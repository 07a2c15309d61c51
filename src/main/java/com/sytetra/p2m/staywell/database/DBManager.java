/*
 * Keeps a local SQLite copy of lookup lists (provider categories, provider types, specialty types,
 * radii, states), fax send records, pushed messages and per-table version strings, all through
 * static methods. Each public method opens a fresh helper and database into the two shared static
 * fields, runs its query or statement, and closes both in a finally block via closeDatabases, so
 * no connection stays open between calls. The save methods replace a whole lookup table inside one
 * transaction, and the matching get methods map rows back into response objects. Errors are logged
 * and swallowed, so callers get defaults such as 0, "0.0" or empty objects instead of exceptions.
 */
package com.sytetra.p2m.staywell.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.util.Logger;

import com.sytetra.p2m.staywell.data.model.ProviderCategory;
import com.sytetra.p2m.staywell.data.model.ProviderCategoryResponse;
import com.sytetra.p2m.staywell.data.model.ProviderResponse;
import com.sytetra.p2m.staywell.data.model.ProviderType;
import com.sytetra.p2m.staywell.data.model.RadiusEntry;
import com.sytetra.p2m.staywell.data.model.RadiusResponse;
import com.sytetra.p2m.staywell.data.model.SpecialtyResponse;
import com.sytetra.p2m.staywell.data.model.SpecialtyType;
import com.sytetra.p2m.staywell.data.model.StateEntry;
import com.sytetra.p2m.staywell.data.model.StateResponse;
import com.sytetra.p2m.staywell.e.KeyValue;
import com.sytetra.p2m.staywell.e.PushMessage;

import java.util.ArrayList;

public final class DBManager {

  /**
   * Each constant maps to a table name in tableName; that name is the key used in the
   * VersionMaster table by getVersion and setVersion.
   */
  public enum Table {
    PROVIDER_CATEGORIES,
    PROVIDER_TYPES,
    RADII,
    SPECIALITY_TYPES,
    STATES,
    PRODUCTS,
    PLANS,
    VERSION_MASTER,
    FAX,
    MESSAGES
  }

  /**
   * Shared by every method and replaced on each open; since calls overwrite it, one operation must
   * finish and close before the next one opens.
   */
  private static SQLiteDatabase database;
  /**
   * Helper behind the shared database, recreated on each open with the caller's context and closed
   * by closeDatabases.
   */
  private static DatabaseHelper dbHelper;

  /**
   * Returns the new row id, or 0 if opening or inserting threw; the Status column is left out
   * here, so its value comes from the table definition.
   */
  public static int insertMessage(Context context, PushMessage component) {
    int rowId = 0;
    long updatedRow;
    try {
      openWritableDatabase(context);
      ContentValues values = new ContentValues();
      // The text is stored in Message and the date in CreatedDate; getMessages maps these
      // columns back to the same fields.
      values.put("Message", component.getText());
      values.put("CreatedDate", component.getDate());
      updatedRow = database.insert("Messages", null,
          values);

      // SQLiteDatabase.insert returns -1 when the insert fails without throwing, so the result can
      // be -1 as well as 0.
      rowId = (int) updatedRow;
    } catch (Exception ex) {
      Logger.logError("DBManager","Erroe in DB",ex);
    } finally {
      closeDatabases();
    }
    return rowId;
  }

  /**
   * Reads categories into a response whose list is filled only on success; on an error the
   * response is returned without the list being assigned.
   */
  public static ProviderCategoryResponse getProviderCategories(
      Context context, boolean catType) {
    ProviderCategoryResponse providerCategoryList = new ProviderCategoryResponse();
    ArrayList<ProviderCategory> orglist = new ArrayList<ProviderCategory>();
    ProviderCategory providerCategoryobj = new ProviderCategory();
    String[] columns = new String[] { "CategoryID",
        "CategoryType",
        "CategoryTypeCode",
        "Type" };
    Cursor c = null;
    try {
      String selection = null;

      openReadableDatabase(context);

      // Type holds 2 for categories whose service type contained "QC" when saveProviderCategories
      // stored them, and 1 otherwise, so true keeps only those rows.
      if (catType) {
        selection = "TYPE = 2";
      }

      c = database.query("ProviderCategories",
          columns, selection, null, null, null, null);

      int iRow = c.getCount();
      // Runs exactly getCount times, and each pass advances the cursor once; for 3 rows it reads
      // rows 1, 2 and 3. The queried Type column is not copied into the object.
      for (int i = 1; i < iRow + 1; i++) {
        c.moveToNext();
        providerCategoryobj = new ProviderCategory();
        // The id is read as text and parsed, so a value that does not parse throws and falls into
        // the catch, leaving the list unassigned.
        providerCategoryobj.setProviderCategoryId(Integer.parseInt(c
            .getString(0)));
        providerCategoryobj.setProviderCategoryType(c.getString(1));
        providerCategoryobj.setProviderCategoryTypeCode(c.getString(2));
        orglist.add(providerCategoryobj);
      }
      providerCategoryList.providerCategories = orglist;
    } catch (Exception ex) {
      Logger.logError("DBManager","Erroe in DB",ex);
    } finally {
      if (c != null && !c.isClosed()) {
        c.close();
      }
      closeDatabases();
    }
    return providerCategoryList;
  }

  /**
   * With getAll the four named columns are read from every row; otherwise SELECT * is filtered by
   * category, and the positional reads below then rely on the table's column order matching the
   * named list.
   */
  public static ProviderResponse getProviderTypes(Context context,
      int providerCategoryId, boolean getAll) {
    ProviderResponse providerResponse = new ProviderResponse();
    ArrayList<ProviderType> listProvidersLst = new ArrayList<ProviderType>();
    ProviderType providerTypesObj = new ProviderType();
    String[] columns = new String[] { "ProviderTypeID",
        "CategoryID", "ProviderTypes",
        "ProviderTypeCode" };
    Cursor c = null;
    try {
      openReadableDatabase(context);

      if (getAll) {
        c = database.query("ProviderTypes", columns,
            null, null, null, null, null);
      } else {
        c = database.rawQuery(
            "SELECT * FROM ProviderTypes WHERE CategoryID = "
                + providerCategoryId, null);
      }
      while (c.moveToNext()) {
        providerTypesObj = new ProviderType();
        providerTypesObj.setProviderTypeId(c.getInt(0));
        providerTypesObj.setProviderCategoryId(c.getInt(1));
        providerTypesObj.setProviderType(c.getString(2));
        providerTypesObj.setProviderTypeCode(c.getString(3));
        listProvidersLst.add(providerTypesObj);
      }

      providerResponse.providers = listProvidersLst;
    } catch (Exception ex) {
      Logger.logError("DBManager","Erroe in DB",ex);
    } finally {
      if (c != null && !c.isClosed()) {
        c.close();
      }
      closeDatabases();
    }
    return providerResponse;
  }

  /**
   * Returns the most recent record for the fax number, because rows are sorted by ID descending
   * and limited to one; with no match the returned KeyValue keeps whatever fields a new instance
   * has.
   */
  public static KeyValue getFax(Context context, String fax) {
    KeyValue param = new KeyValue();

    Cursor c = null;
    try {
      openReadableDatabase(context);
      c = database.rawQuery("SELECT * FROM Fax WHERE   FaxNumber = ? ORDER BY ID DESC LIMIT 1",
          new String[] { fax });

      // At most one row comes back, so this loop body runs zero times or once.
      while (c.moveToNext()) {

        String key = c.getString(c.getColumnIndex("FaxNumber"));
        String value = c.getString(c.getColumnIndex("DateTime"));
        param.key = key;
        param.value = value;
      }
    } catch (Exception ex) {
      Logger.logError("DBManager","Erroe in DB",ex);
    } finally {
      if (c != null && !c.isClosed()) {
        c.close();
      }
      closeDatabases();
    }
    return param;
  }

  /**
   * Looks up the stored version for the table's name in VersionMaster.
   */
  public static String getVersion(Context context, Table table) {
    String name = tableName(table);
    // Returned unchanged when no row matches or the query throws, so a table with no version row
    // reads as "0.0".
    String version = "0.0";

    String[] columns = new String[] { "Version" };
    String selection = "TableName = ?";
    String[] selectionArgs = new String[] { name };
    Cursor cursor = null;
    try {
      openReadableDatabase(context);
      cursor = database.query("VersionMaster",
          columns, selection, selectionArgs, null, null, null);
      if (cursor.moveToNext()) {
        version = cursor.getString(0);
      }
    } catch (Exception e) {
    	Logger.logError("DBManager","Erroe in DB",e);
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
      closeDatabases();
    }

    return version;
  }

  /**
   * Every constant of Table has a case here, so a non-null argument never reaches the final
   * return.
   */
  private static String tableName(Table table) {
    switch (table) {
      case PROVIDER_CATEGORIES:
        return "ProviderCategories";
      case PROVIDER_TYPES:
        return "ProviderTypes";
      case RADII:
        return "Radii";
      case SPECIALITY_TYPES:
        return "SpecialtyTypes";
      case STATES:
        return "States";
      case PRODUCTS:
        return "Product";
      case PLANS:
        return "Plan";
      case VERSION_MASTER:
        return "VersionMaster";
      case MESSAGES:
        return "Messages";
      case FAX:
          return "Fax";
    }
    return null;
  }

  /**
   * Opens the writable database even though it only reads, and returns messages newest first
   * because rows are ordered by _id descending.
   */
  public static ArrayList<PushMessage> getMessages(Context context) {
    ArrayList<PushMessage> components = new ArrayList<PushMessage>();
    try {
      openWritableDatabase(context);
      Cursor cursor = database.query("Messages",
          new String[] { "_id", "Message", "CreatedDate",
              "Status" }, null, null, null, null, "_id DESC");
      // moveToFirst is false for an empty table, so the do-while never runs and the list stays
      // empty.
      if (cursor.moveToFirst()) {
        do {
          PushMessage component = new PushMessage();
          component.setRowId(cursor.getInt(cursor
              .getColumnIndexOrThrow("_id")));
          component.setText(cursor.getString(cursor
              .getColumnIndexOrThrow("Message")));
          component.setDate(cursor.getString(cursor
              .getColumnIndexOrThrow("CreatedDate")));
          component.setStatus(cursor.getInt(cursor
              .getColumnIndexOrThrow("Status")));
          components.add(component);
        } while (cursor.moveToNext());
      }
      cursor.close();
    } catch (Exception ex) {
    	Logger.logError("DBManager","Erroe in DB",ex);
    } finally {
      closeDatabases();
    }

    return components;
  }

  /**
   * Closes the database before the helper; each check allows it to run after an open that failed
   * partway.
   */
  private static void closeDatabases() {
    if (database != null && database.isOpen()) {
      database.close();
    }
    if (dbHelper != null) {
      dbHelper.close();
    }
  }

  /**
   * Removes the single message whose _id equals the given id; an id with no row deletes nothing.
   */
  public static void deleteMessage(Context context, int id) {
    try {
      openWritableDatabase(context);

      String query = "DELETE FROM  Messages where _id = " + id;

      database.execSQL(query);

    } catch (Exception ex) {
    	Logger.logError("DBManager","Error in DB",ex);
    } finally {
      closeDatabases();
    }
  }

  /**
   * Only updates an existing VersionMaster row; if the table has no row there, zero rows change
   * and getVersion keeps returning its "0.0" default.
   */
  public static void setVersion(Context context, Table table, String version) {

    SQLiteStatement stmt = null;
    try {
      openWritableDatabase(context);

      String query = "UPDATE VersionMaster SET Version = ? WHERE TableName = ?";

      stmt = database.compileStatement(query);
      stmt.bindString(1, version);
      stmt.bindString(2, tableName(table));
      stmt.execute();

    } catch (Exception ex) {
    	Logger.logError("DBManager","Erroe in DB",ex);
    } finally {
      if (stmt != null) {
        stmt.close();
      }
      closeDatabases();
    }

  }

  /**
   * Replaces the whole ProviderCategories table with the response's entries; the delete and all
   * inserts share one transaction, so a failure midway rolls back and the old rows stay.
   */
  public static void saveProviderCategories(Context context,
      ProviderCategoryResponse response, String version) {

    SQLiteStatement stmt = null;
    try {
      openWritableDatabase(context);

      // Without setTransactionSuccessful being reached, endTransaction in the finally block rolls
      // back both the delete and the inserts.
      database.beginTransaction();
      // delete all
      database.execSQL("DELETE FROM ProviderCategories");
      // One compiled statement is rebound and executed per entry, which avoids recompiling the
      // insert for every row.
      String query = "INSERT INTO ProviderCategories (CategoryID, CategoryType, CategoryTypeCode, Type) VALUES (?, ?, ?, ?)";

      stmt = database.compileStatement(query);

      for (ProviderCategory entry : response.providerCategories) {
        stmt.bindLong(1, entry.getProviderCategoryId());
        stmt.bindString(2, entry.getProviderCategoryType());
        stmt.bindString(3, entry.getProviderCategoryTypeCode());
        // For example, a service type "QC-1" stores Type 2 and "PC" stores Type 1;
        // getProviderCategories with catType true returns only the Type 2 rows.
        if (entry.getServiceType().contains("QC")) {
          stmt.bindLong(4, 2);
        } else {
          stmt.bindLong(4, 1);
        }
        stmt.execute();
      }

      database.setTransactionSuccessful();
    } catch (Exception ex) {
    	Logger.logError("DBManager","Erroe in DB" ,ex);
    } finally {
      // Runs on success and failure alike; it commits only if setTransactionSuccessful was called,
      // and otherwise rolls back.
      database.endTransaction();
      if (stmt != null) {
        stmt.close();
      }
      closeDatabases();
    }

  }

  /**
   * Same replace-all pattern as the category save: delete every row, insert each entry, commit
   * only if all inserts succeed.
   */
  public static void saveProviderTypes(Context context,
      ProviderResponse response, String version) {

    SQLiteStatement stmt = null;
    try {
      openWritableDatabase(context);

      database.beginTransaction();
      // delete all
      database
          .execSQL("DELETE FROM ProviderTypes");
      String query = "INSERT INTO ProviderTypes (ProviderTypeID, CategoryID, ProviderTypes, ProviderTypeCode) VALUES (?, ?, ?, ?)";

      stmt = database.compileStatement(query);

      for (ProviderType entry : response.providers) {
        stmt.bindLong(1, entry.getProviderTypeId());
        stmt.bindLong(2, entry.getProviderCategoryId());
        stmt.bindString(3, entry.getProviderType());
        stmt.bindString(4, entry.getProviderTypeCode());

        stmt.execute();
      }

      database.setTransactionSuccessful();
    } catch (Exception ex) {
    	Logger.logError("DBManager","Erroe in DB",ex);
    } finally {
      database.endTransaction();
      if (stmt != null) {
        stmt.close();
      }
      closeDatabases();
    }

  }

  /**
   * Replaces all radius rows in one transaction; miles is stored as text and getRadii reads it
   * back as a string.
   */
  public static void saveRadii(Context context, RadiusResponse response,
      String version) {

    SQLiteStatement stmt = null;
    try {
      openWritableDatabase(context);

      database.beginTransaction();
      // delete all
      database.execSQL("DELETE FROM Radii");
      String query = "INSERT INTO Radii (ID, Miles) VALUES (?, ?)";

      stmt = database.compileStatement(query);

      for (RadiusEntry entry : response.radius) {
        stmt.bindLong(1, entry.radiiId);
        stmt.bindString(2, entry.miles);

        stmt.execute();
      }

      database.setTransactionSuccessful();
    } catch (Exception ex) {
      Logger.logError("DBManager", "Error in inserting into DB" ,ex);
    } finally {
      database.endTransaction();
      if (stmt != null) {
        stmt.close();
      }
      closeDatabases();
    }
  }

  /**
   * Replaces all specialty rows; getSpecialtyTypes reads these four columns back by position in
   * the same order.
   */
  public static void saveSpecialtyTypes(Context context,
      SpecialtyResponse response, String version) {

    SQLiteStatement stmt = null;
    try {
      openWritableDatabase(context);

      database.beginTransaction();
      // delete all
      database.execSQL("DELETE FROM SpecialtyTypes");
      String query = "INSERT INTO SpecialtyTypes (SpecialityTypeID, ProviderTypeID, SpecialityTypes, SpecialityTypeCode) VALUES (?, ?, ?, ?)";

      stmt = database.compileStatement(query);

      for (SpecialtyType entry : response.specialties) {
        stmt.bindLong(1, entry.getSpecialtyTypeId());
        stmt.bindLong(2, entry.getProviderTypeId());
        stmt.bindString(3, entry.getSpecialtyType());
        stmt.bindString(4, entry.getSpecialtyTypeCode());

        stmt.execute();
      }

      database.setTransactionSuccessful();
    } catch (Exception ex) {
    	Logger.logError("DBManager","Erroe in DB",ex);
    } finally {
      database.endTransaction();
      if (stmt != null) {
        stmt.close();
      }
      closeDatabases();
    }

  }

  /**
   * Replaces all state codes; getStates later adds a blank entry ahead of these rows.
   */
  public static void saveStates(Context context, StateResponse response,
      String version) {

    SQLiteStatement stmt = null;
    try {
      openWritableDatabase(context);

      database.beginTransaction();
      // delete all
      database.execSQL("DELETE FROM States");
      String query = "INSERT INTO States (StateCode) VALUES (?)";

      stmt = database.compileStatement(query);
      for (StateEntry entry : response.states) {
        stmt.bindString(1, entry.stateCode);

        stmt.execute();
      }

      database.setTransactionSuccessful();
    } catch (Exception ex) {
    	Logger.logError("DBManager","Erroe in DB",ex);
    } finally {
      database.endTransaction();
      if (stmt != null) {
        stmt.close();
      }
      closeDatabases();
    }

  }

  /**
   * Appends a record and never deletes, so a number can have many rows; getFax returns only the
   * one with the highest ID.
   */
  public static void saveFax(Context context, KeyValue fax) {

    SQLiteStatement stmt = null;
    try {
      openWritableDatabase(context);

      database.beginTransaction();
      String query = "INSERT INTO Fax (FaxNumber, DateTime) VALUES (?, ?)";

      stmt = database.compileStatement(query);
      stmt.bindString(1, fax.key);
      stmt.bindString(2, fax.value);

      stmt.execute();

      database.setTransactionSuccessful();
    } catch (Exception ex) {
    	Logger.logError("DBManager","Erroe in DB",ex);
    } finally {
      database.endTransaction();
      if (stmt != null) {
        stmt.close();
      }
      closeDatabases();
    }

  }

  /**
   * An id of 0 counts only messages with Status 0; any other id counts every message in the table.
   */
  public static int getMessageCount(Context context, int id) {
    int count = 0;
    try {
      openWritableDatabase(context);
      Cursor cursor = null;
      if (id == 0) {
        cursor = database
            .rawQuery("SELECT COUNT(*) FROM Messages WHERE Status = " + id, null);
      } else {
        cursor = database.rawQuery(
            "SELECT COUNT(*) FROM Messages", null);
      }
      // COUNT(*) always yields one row, so this branch only guards against a missing cursor;
      // otherwise the single value is read from column 0.
      if (cursor == null || cursor.getCount() <= 0) {
        count = 0;
      } else {
        cursor.moveToFirst();
        count = cursor.getInt(0);
      }
      if (cursor != null) {
        cursor.close();
      }
    } catch (Exception ex) {
    	Logger.logError("DBManager","Error in DB",ex);
    } finally {
      closeDatabases();
    }
    return count;
  }

  /**
   * Reads every radius row in stored order; the loop runs getCount times, advancing the cursor
   * once per pass.
   */
  public static RadiusResponse getRadii(Context context) {

    RadiusResponse response = new RadiusResponse();

    ArrayList<RadiusEntry> listRadiiLst = new ArrayList<RadiusEntry>();
    RadiusEntry radiiObj = new RadiusEntry();
    String[] columns = new String[] { "ID", "Miles" };
    Cursor c = null;
    try {
      openReadableDatabase(context);
      c = database.query("Radii", columns, null, null,
          null, null, null);
      int iRow = c.getCount();

      response = new RadiusResponse();

      for (int i = 0; i < iRow; i++) {

        c.moveToNext();
        radiiObj = new RadiusEntry();
        radiiObj.radiiId = c.getInt(0);
        radiiObj.miles = c.getString(1);
        listRadiiLst.add(radiiObj);
      }
      response.radius = listRadiiLst;
    } catch (Exception ex) {
    	Logger.logError("DBManager","Erroe in DB",ex);
    } finally {
      if (c != null && !c.isClosed()) {
        c.close();
      }
      closeDatabases();
    }
    return response;
  }

  /**
   * Filters by provider type id with SELECT *, so the positional reads below depend on the table's
   * column order: id, provider type id, name, code.
   */
  public static SpecialtyResponse getSpecialtyTypes(Context context,
      int providerTypesId, boolean getAll) {
    SpecialtyResponse response = new SpecialtyResponse();

    ArrayList<SpecialtyType> listSpecialtyLst = new ArrayList<SpecialtyType>();
    SpecialtyType specialTypeObj = new SpecialtyType();
    Cursor c = null;
    try {
      openReadableDatabase(context);
      c = database.rawQuery("SELECT * FROM SpecialtyTypes WHERE   ProviderTypeID = "
          + providerTypesId, null);

      while (c.moveToNext()) {

        specialTypeObj = new SpecialtyType();
        specialTypeObj.setSpecialtyTypeId(c.getInt(0));
        specialTypeObj.setProviderTypeId(c.getInt(1));
        specialTypeObj.setSpecialtyType(c.getString(2));
        specialTypeObj.setSpecialtyTypeCode(c.getString(3));
        listSpecialtyLst.add(specialTypeObj);
      }

      response.specialties = listSpecialtyLst;
    } catch (Exception ex) {
    	Logger.logError("DBManager","Erroe in DB",ex);
    } finally {
      if (c != null && !c.isClosed()) {
        c.close();
      }
      closeDatabases();
    }
    return response;
  }

  /**
   * Rewrites the text and date and sets Status to 1, which removes the message from the Status 0
   * count returned by getMessageCount(context, 0).
   */
  public static void updateMessage(Context context, PushMessage component) {
    try {
      openWritableDatabase(context);
      ContentValues values = new ContentValues();
      values.put("Message", component.getText());
      values.put("Status", 1);
      values.put("CreatedDate", component.getDate());

      // The row is matched by the _id held in the item's rowId field, the same field getMessages
      // fills from _id.
      database.update("Messages", values, "_id = " + component.getRowId(), null);

    } catch (Exception ex) {
    	Logger.logError("DBManager","Erroe in DB",ex);
    } finally {
      closeDatabases();
    }
  }

  /**
   * Returns the last matching row's fields; with id 0 there is no filter, so the last row of the
   * whole table is returned, and with no rows the empty object created first is returned.
   */
  public static ProviderCategory getProviderCategory(Context context,
      int providerCategoryId) {
    ProviderCategory providerCatObj = new ProviderCategory();
    String[] columns = new String[] { "CategoryID",
        "CategoryType",
        "CategoryTypeCode",
        "Type" };
    Cursor c = null;
    try {
      openReadableDatabase(context);

      String selection = null;
      if (providerCategoryId != 0) {
        selection = "CategoryID = " + providerCategoryId;
      }

      c = database.query("ProviderCategories",
          columns, selection, null, null, null, null);

      int iRow = c.getCount();
      for (int i = 1; i < iRow + 1; i++) {
        c.moveToNext();
        providerCatObj = new ProviderCategory();
        providerCatObj.setProviderCategoryId(Integer.parseInt(c.getString(0)));
        providerCatObj.setProviderCategoryType(c.getString(1));
        providerCatObj.setProviderCategoryTypeCode(c.getString(2));
      }
    } catch (Exception ex) {
    	Logger.logError("DBManager","Erroe in DB",ex);
    } finally {
      if (c != null && !c.isClosed()) {
        c.close();
      }
      closeDatabases();
    }
    return providerCatObj;
  }

  /**
   * Returns the state codes after a leading blank entry; for stored rows "CA" and "NY" the list is
   * "", "CA", "NY".
   */
  public static StateResponse getStates(Context context) {
    StateResponse stateList = new StateResponse();
    ArrayList<StateEntry> orglist = new ArrayList<StateEntry>();
    StateEntry stateEntry;
    String[] columns = new String[] { "StateCode" };
    Cursor c = null;
    try {
      openReadableDatabase(context);

      c = database.query("States", columns, null, null,
          null, null, null);

      // the list always starts with a blank entry
      stateEntry = new StateEntry();
      // The blank entry is added before the rows are read, so it is present even when the table is
      // empty.
      stateEntry.stateCode = "";
      orglist.add(stateEntry);

      while (c.moveToNext()) {
        stateEntry = new StateEntry();
        stateEntry.stateCode = c.getString(0);
        orglist.add(stateEntry);

      }
      stateList.states = orglist;
    } catch (Exception ex) {
    	Logger.logError("DBManager","Erroe in DB",ex);
    } finally {
      if (c != null && !c.isClosed()) {
        c.close();
      }
      closeDatabases();
    }
    return stateList;
  }

  /**
   * Replaces both shared fields with a new helper and connection; callers must pair this with
   * closeDatabases.
   */
  private static void openReadableDatabase(Context context) {
    dbHelper = new DatabaseHelper(context);
    database = dbHelper.getReadableDatabase();
  }

  /**
   * Writable twin of openReadableDatabase, used by every insert, update and delete as well as
   * getMessages and getMessageCount.
   */
  private static void openWritableDatabase(Context context) {
    dbHelper = new DatabaseHelper(context);
    database = dbHelper.getWritableDatabase();
  }

}
