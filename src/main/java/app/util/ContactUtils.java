/*
 * Writes a new contact to the device's contacts provider as one batch of insert operations. The
 * batch holds a raw contact, then its name, company, work address and work phone data rows, then a
 * group membership row. Every data row points back to the raw contact by its batch position 0, so
 * that insert must stay first. The group is looked up by title before the batch is built; when
 * there is none, a group insert is added to the batch and the membership row points back to it
 * instead.
 */
package app.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;

/**
 * Saves a contact into the device's contacts.
 */
public final class ContactUtils {
  private ContactUtils() {
  }

  /**
   * Adds one raw contact with name, company, work address and work phone, as a member of the group
   * named groupName (made first if there is none).
   */
  public static void addContact(Context context, String firstName, String lastName, String company,
      String street, String city, String state, String zip, String phone, String groupName)
      throws RemoteException, OperationApplicationException {
    ContentResolver resolver = context.getContentResolver();
    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

    // A null account type and name give a contact tied to no account; this insert must stay at
    // index 0, because every data row's back reference reads its result.
    operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
        .withValue(RawContacts.ACCOUNT_TYPE, null)
        .withValue(RawContacts.ACCOUNT_NAME, null)
        .build());
    operations.add(newData(StructuredName.CONTENT_ITEM_TYPE)
        .withValue(StructuredName.GIVEN_NAME, firstName)
        .withValue(StructuredName.FAMILY_NAME, lastName)
        .build());
    operations.add(newData(Organization.CONTENT_ITEM_TYPE)
        .withValue(Organization.COMPANY, company)
        .withValue(Organization.TYPE, Organization.TYPE_WORK)
        .build());
    operations.add(newData(StructuredPostal.CONTENT_ITEM_TYPE)
        .withValue(StructuredPostal.STREET, street)
        .withValue(StructuredPostal.CITY, city)
        .withValue(StructuredPostal.REGION, state)
        .withValue(StructuredPostal.POSTCODE, zip)
        .withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK)
        .build());
    operations.add(newData(Phone.CONTENT_ITEM_TYPE)
        .withValue(Phone.NUMBER, phone)
        .withValue(Phone.TYPE, Phone.TYPE_WORK)
        .build());

    ContentProviderOperation.Builder membership = newData(GroupMembership.CONTENT_ITEM_TYPE);
    long groupId = findGroup(resolver, groupName);
    // A negative id means no group has this title, so the group insert is appended and its index
    // becomes the back reference. With the five operations at indices 0 to 4 already queued, the
    // group insert lands at index 5, size() - 1 is 5, and the membership row reads the new group's
    // id from result 5.
    if (groupId < 0) {
      operations.add(ContentProviderOperation.newInsert(Groups.CONTENT_URI)
          .withValue(Groups.TITLE, groupName)
          .withValue(Groups.GROUP_VISIBLE, 1)
          .build());
      membership.withValueBackReference(GroupMembership.GROUP_ROW_ID, operations.size() - 1);
    } else {
      membership.withValue(GroupMembership.GROUP_ROW_ID, groupId);
    }
    operations.add(membership.build());

    // All operations go in one call, and a failure reaches the caller as RemoteException or
    // OperationApplicationException.
    resolver.applyBatch(ContactsContract.AUTHORITY, operations);
  }

  /** A data row of the given kind for the raw contact inserted first in the batch. */
  private static ContentProviderOperation.Builder newData(String mimeType) {
    // Back reference 0 fills RAW_CONTACT_ID with the id that the first operation's result returns.
    return ContentProviderOperation.newInsert(Data.CONTENT_URI)
        .withValueBackReference(Data.RAW_CONTACT_ID, 0)
        .withValue(Data.MIMETYPE, mimeType);
  }

  /** The id of the group with this title, or -1 when there is none. */
  private static long findGroup(ContentResolver resolver, String title) {
    Cursor cursor = resolver.query(Groups.CONTENT_URI, new String[] {Groups._ID},
        Groups.TITLE + "=?", new String[] {title}, null);
    // A null cursor is treated the same as no matching group.
    if (cursor == null) {
      return -1;
    }
    try {
      // When several groups share the title, only the first row is used; the finally closes the
      // cursor on both the found and the not-found path.
      return cursor.moveToFirst() ? cursor.getLong(0) : -1;
    } finally {
      cursor.close();
    }
  }
}
