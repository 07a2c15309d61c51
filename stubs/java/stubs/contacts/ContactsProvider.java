// Stand-in for the device's contacts provider (authority com.android.contacts, ContactsContract): the
// Robolectric host has none. It keeps raw contacts, their data rows and the contact groups in an
// in-memory SQLite database, for what the app does with contacts: ContactUtils' save-contact batch
// (a raw contact, its name, company, address, phone and group membership rows, the group made when
// missing) and FaxDialogFragment's query of a picked contact's phone numbers. A contact's id is its
// raw contact's id. The tests and the start register it with
// Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
package stubs.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.List;

public class ContactsProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT)");
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " raw_contact_id INTEGER NOT NULL REFERENCES raw_contacts(_id), mimetype TEXT NOT NULL");
        for (int i = 1; i <= 15; i++) {
            data.append(", data").append(i).append(" TEXT");
        }
        db.execSQL(data.append(")").toString());
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, group_visible INTEGER)");
        // data rows as the provider shows them, with the contact they belong to
        db.execSQL("CREATE VIEW data_view AS SELECT *, raw_contact_id AS contact_id FROM data");
        return true;
    }

    /** The table a URI names (raw_contacts, data, groups), and the row when it ends in an id. */
    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        String table = path.isEmpty() ? "" : path.get(0);
        if (!table.equals("raw_contacts") && !table.equals("data") && !table.equals("groups")) {
            throw new IllegalArgumentException("Unknown contacts URI " + uri);
        }
        return table;
    }

    /** The URI's own condition (a row id, or data/phones for the phone rows), and the caller's. */
    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        String own = null;
        if (last != null && last.matches("\\d+")) {
            own = "_id = " + Long.parseLong(last);
        } else if ("phones".equals(last)) {
            own = "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'";
        }
        if (own == null) {
            return selection;
        }
        return selection == null ? own : own + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        return db.query(table.equals("data") ? "data_view" : table, projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insertOrThrow(table(uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app updates no contacts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app deletes no contacts");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
