// Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
// does not have. It keeps raw contacts, their data rows and groups in an in-memory SQLite database
// and answers what the app asks: ContactUtils.addContact inserts (raw_contacts, data, groups, in one
// applyBatch) and looks a group up by title; the fax dialog reads a picked contact's numbers from
// data/phones. Each raw contact is its own contact (contact_id = raw contact _id). The tests (and the
// start) register it: Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts").
package stubs.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsProvider extends ContentProvider {
  private SQLiteDatabase db;

  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create(null);
    StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL");
    for (int i = 1; i <= 15; i++) {
      data.append(", data").append(i).append(" TEXT");
    }
    db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT)");
    db.execSQL(data.append(")").toString());
    db.execSQL("CREATE TABLE contact_groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, group_visible INTEGER)");
    // data rows as the platform shows them: with the contact they belong to
    db.execSQL("CREATE VIEW data_view AS SELECT data.*, raw_contact_id AS contact_id FROM data");
    db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, TRIM(IFNULL(n.data2, '') || ' ' || IFNULL(n.data3, ''))"
        + " AS display_name FROM raw_contacts r LEFT JOIN data n ON n.raw_contact_id = r._id AND n.mimetype = '"
        + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'");
    return true;
  }

  /** The table or view a path names, with the selection it adds. */
  private static String[] source(Uri uri) {
    String path = uri.getPath();
    if (path.equals("/data/phones")) {
      return new String[] {"data_view",
          "mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'"};
    }
    String first = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
    String table;
    switch (first) {
      case "raw_contacts":
      case "contacts":
        table = first;
        break;
      case "groups":
        table = "contact_groups";
        break;
      case "data":
        table = "data_view";
        break;
      default:
        throw new IllegalArgumentException("Unknown contacts uri " + uri);
    }
    // content://com.android.contacts/contacts/7 is the one row with that id
    return new String[] {table, uri.getPathSegments().size() == 2 ? "_id = " + ContentUris.parseId(uri) : null};
  }

  private static String and(String a, String b) {
    return a == null ? b : b == null ? a : "(" + a + ") AND (" + b + ")";
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    String[] source = source(uri);
    return db.query(source[0], projection, and(source[1], selection), selectionArgs, null, null, sortOrder);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    String table = source(uri)[0];
    long id = db.insertOrThrow(table.equals("data_view") ? "data" : table, null, values);
    return ContentUris.withAppendedId(uri, id);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    // Throws in this stub, while the platform provider updates the matching rows.
    throw new UnsupportedOperationException("The app does not update contacts.");
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("The app does not delete contacts.");
  }

  @Override
  public String getType(Uri uri) {
    // Gives null for every uri in this stub, unlike the platform provider, which returns the
    // directory or item MIME type of a contacts uri.
    return null;
  }
}
