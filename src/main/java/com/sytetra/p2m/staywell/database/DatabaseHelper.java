/*
 * Creates and resets the local SQLite schema: a fax log, a message table, lookup tables for
 * states, radii and provider categories, types and specialties, and a VersionMaster table
 * recording a version string per table. onCreate builds every table and seeds each VersionMaster
 * row with "0.0"; onUpgrade drops all of them and calls onCreate, so an upgrade discards stored
 * data. In both methods a failing statement skips the ones after it.
 */
package com.sytetra.p2m.staywell.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.util.Logger;

public final class DatabaseHelper extends SQLiteOpenHelper
{
	DatabaseHelper(Context context)
	{
		// Raising the version number makes the next open run onUpgrade and wipe every table.
		super(context, "staywell.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase)
	{
		try
		{
			sqliteDatabase.execSQL("CREATE TABLE Fax (ID INTEGER PRIMARY KEY AUTOINCREMENT, FaxNumber TEXT, DateTime TEXT, Status TEXT, DocTransID TEXT)");

			sqliteDatabase.execSQL("CREATE TABLE VersionMaster (TableName TEXT, Version TEXT)");

			sqliteDatabase.execSQL("CREATE TABLE States (StateCode TEXT)");

			sqliteDatabase.execSQL("CREATE TABLE Radii (ID INTEGER, Miles TEXT)");

			sqliteDatabase.execSQL("CREATE TABLE ProviderCategories (CategoryID INTEGER, CategoryType TEXT, CategoryTypeCode TEXT, Type INTEGER)");

			sqliteDatabase.execSQL("CREATE TABLE ProviderTypes (ProviderTypeID INTEGER, CategoryID INTEGER, ProviderTypes TEXT, ProviderTypeCode TEXT)");

			sqliteDatabase.execSQL("CREATE TABLE SpecialtyTypes (SpecialityTypeID INTEGER, ProviderTypeID INTEGER, SpecialityTypes TEXT, SpecialityTypeCode TEXT)");

			// The _id key is the column name Android cursor adapters expect; new messages get
			// Status 0 unless one is given.
			sqliteDatabase.execSQL("CREATE TABLE Messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, Message TEXT, CreatedDate TEXT, Status INTEGER DEFAULT 0)");

			/**
			 * Insert initial version data for each table
			 */
			insertVersion(sqliteDatabase, "States", "0.0");
			// VersionMaster is created above, so these inserts have a table to go into; it lists
			// itself among the tables.
			insertVersion(sqliteDatabase, "Radii", "0.0");
			insertVersion(sqliteDatabase, "Fax", "0.0");
			insertVersion(sqliteDatabase, "ProviderCategories", "0.0");
			insertVersion(sqliteDatabase, "ProviderTypes", "0.0");
			insertVersion(sqliteDatabase, "SpecialtyTypes", "0.0");
			insertVersion(sqliteDatabase, "VersionMaster", "0.0");
			insertVersion(sqliteDatabase, "Messages", "0.0");
		}
		catch(Exception ex)
		{
			// Errors are ignored
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion)
	{
		try
		{
			Logger.log("P2M-ACMEHEALTH", "Upgrading ACMEHEALTH database, this will drop tables and recreate.");

			sqliteDatabase.execSQL("DROP TABLE IF EXISTS VersionMaster");

			sqliteDatabase.execSQL("DROP TABLE IF EXISTS States");

			sqliteDatabase.execSQL("DROP TABLE IF EXISTS Radii");

			sqliteDatabase.execSQL("DROP TABLE IF EXISTS ProviderCategories");

			sqliteDatabase.execSQL("DROP TABLE IF EXISTS ProviderTypes");

			sqliteDatabase.execSQL("DROP TABLE IF EXISTS SpecialtyTypes");

			sqliteDatabase.execSQL("DROP TABLE IF EXISTS Fax");

			sqliteDatabase.execSQL("DROP TABLE IF EXISTS Messages");

			// Reusing onCreate keeps the table definitions and seed rows in one place.
			onCreate(sqliteDatabase);
		}
		catch(Exception ex)
		{
			// Errors are ignored
		}
	}

	/**
	 * Adds one VersionMaster row with a bound, parameterised insert, closing the statement after
	 * it runs.
	 */
	private void insertVersion(SQLiteDatabase sqliteDatabase, String tableName, String version)
	{
		SQLiteStatement statement = sqliteDatabase.compileStatement("INSERT INTO VersionMaster (TableName, Version) VALUES (?, ?)");
		statement.bindString(1, tableName);
		statement.bindString(2, version);
		statement.execute();
		statement.close();
	}
}
