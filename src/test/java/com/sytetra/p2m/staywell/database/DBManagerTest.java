/*
 * Checks the app's database through DBManager's static calls, using Robolectric's application
 * context. It covers push messages, versioned reference tables and fax history. Each test writes
 * rows and reads them back through the query methods, so the assertions pin down row ids, sort
 * order, counts, versions and overwrites. Reference payloads are first parsed from JSON with
 * ResponseSerializer, so a change to the JSON field names or type keys also breaks these tests.
 */
package com.sytetra.p2m.staywell.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sytetra.p2m.staywell.data.model.ProviderCategoryResponse;
import com.sytetra.p2m.staywell.data.model.RadiusResponse;
import com.sytetra.p2m.staywell.e.KeyValue;
import com.sytetra.p2m.staywell.e.PushMessage;
import com.sytetra.p2m.staywell.lib.ResponseSerializer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * Every message gets the same date, so the date alone cannot decide which message is listed
   * first.
   */
  private static PushMessage message(String text) {
    PushMessage item = new PushMessage();
    item.setText(text);
    item.setDate("2026-12-12 10:00");
    return item;
  }

  @Test
  public void pushMessagesAreListedNewestFirstCountedMarkedReadAndDeleted() {
    DBManager.insertMessage(context, message("first"));
    // insertMessage returns the new row id, which is used below to match and then delete that
    // message.
    int second = DBManager.insertMessage(context, message("second"));

    ArrayList<PushMessage> messages = DBManager.getMessages(context);
    assertEquals("second", messages.get(0).getText());
    assertEquals(second, messages.get(0).getRowId());
    // Both counts start at 2. Marking one message read lowers the count for 0 to 1, and deleting
    // one lowers the count for 1 to 1.
    assertEquals(2, DBManager.getMessageCount(context, 1));
    assertEquals(2, DBManager.getMessageCount(context, 0));

    // After this call the message reads back with status 1.
    DBManager.updateMessage(context, messages.get(0));
    assertEquals(1, DBManager.getMessageCount(context, 0));
    assertEquals(1, DBManager.getMessages(context).get(0).getStatus());

    DBManager.deleteMessage(context, second);
    assertEquals(1, DBManager.getMessageCount(context, 1));
    assertEquals("first", DBManager.getMessages(context).get(0).getText());
  }

  @Test
  public void referenceTablesAreSavedReadBackAndVersioned() {
    // A table that was never versioned reads back as 0.0.
    assertEquals("0.0", DBManager.getVersion(context, DBManager.Table.PROVIDER_CATEGORIES));
    ProviderCategoryResponse categories = (ProviderCategoryResponse) ResponseSerializer.deserialize(
        "{\"ProviderCategory\":[{\"ProviderCategoryID\":10,\"ProviderCategoryType\":\"Doctors\","
            + "\"ProviderCategoryTypeCode\":\"DR\",\"ServiceType\":\"FAP\"},"
            + "{\"ProviderCategoryID\":20,\"ProviderCategoryType\":\"Urgent Care\","
            + "\"ProviderCategoryTypeCode\":\"UC\",\"ServiceType\":\"FAP,QC\"}]}",
        "ProviderCategories");
    // The stored version changes only through setVersion, which is a separate call from saving the
    // rows.
    DBManager.saveProviderCategories(context, categories, "3.0");
    DBManager.setVersion(context, DBManager.Table.PROVIDER_CATEGORIES, "3.0");

    assertEquals(2, DBManager.getProviderCategories(context, false).providerCategories.size());
    // With true, ID 20 comes first, ahead of ID 10, which was saved first.
    assertEquals(20, DBManager.getProviderCategories(context, true).providerCategories.get(0).getProviderCategoryId());
    assertEquals("Doctors", DBManager.getProviderCategory(context, 10).getProviderCategoryType());
    assertEquals("3.0", DBManager.getVersion(context, DBManager.Table.PROVIDER_CATEGORIES));
    // This payload lacks the ServiceType field that the earlier rows had, and the check below
    // expects the table to be left as it was.
    DBManager.saveProviderCategories(context, (ProviderCategoryResponse) ResponseSerializer.deserialize(
        "{\"ProviderCategory\":[{\"ProviderCategoryID\":30,\"ProviderCategoryType\":\"Labs\",\"ProviderCategoryTypeCode\":\"LB\"}]}",
        "ProviderCategories"), "4.0");
    assertEquals("a failed save keeps the old rows", 2, DBManager.getProviderCategories(context, false).providerCategories.size());

    RadiusResponse radii = (RadiusResponse) ResponseSerializer.deserialize(
        "{\"Radius\":[{\"RadiiID\":1,\"Miles\":\"5\"},{\"RadiiID\":2,\"Miles\":\"10\"}]}", "Radii");
    DBManager.saveRadii(context, radii, "1.0");
    // Index 1 is the second radius saved, so the radii read back in the order they were saved
    // here.
    assertEquals("10", DBManager.getRadii(context).radius.get(1).miles);
  }

  @Test
  public void faxHistoryKeepsTheLatestSendPerNumber() {
    // An unknown number gives a KeyValue whose key is null, not a null result.
    assertNull(DBManager.getFax(context, "5551234567").key);
    KeyValue first = new KeyValue();
    first.key = "5551234567";
    first.value = "1000";
    DBManager.saveFax(context, first);
    KeyValue later = new KeyValue();
    later.key = "5551234567";
    later.value = "2000";
    // Saving the same number again means getFax returns the later value.
    DBManager.saveFax(context, later);

    assertEquals("2000", DBManager.getFax(context, "5551234567").value);
  }
}
