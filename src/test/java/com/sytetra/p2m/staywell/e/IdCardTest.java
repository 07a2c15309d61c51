/*
 * Feeds IdCard.parseIdCards a three-part MIME reply built in memory: a text first part followed by
 * two parts whose text is base64 of raw bytes. The parser is expected to skip the first part and
 * decode the next two as one card's front and back. It writes them to the app's files directory,
 * with the front named ID_Card_1_Front.png, and records both paths on the card.
 */
package com.sytetra.p2m.staywell.e;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdCardTest {

  /**
   * The bytes go into the part as base64 text, so the parser has to decode them to recover the
   * originals.
   */
  private static MimeBodyPart part(byte[] content) throws Exception {
    MimeBodyPart part = new MimeBodyPart();
    part.setText(Base64.getEncoder().encodeToString(content));
    return part;
  }

  @Test
  public void multipartReplyIsSavedAsFrontAndBackImages() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // The two arrays differ only in their last byte, so swapping front and back would fail the
    // byte comparisons.
    byte[] front = {(byte) 0x89, 'P', 'N', 'G', 1};
    byte[] back = {(byte) 0x89, 'P', 'N', 'G', 2};
    MimeMultipart reply = new MimeMultipart();
    MimeBodyPart first = new MimeBodyPart();
    first.setText("cards");
    reply.addBodyPart(first);
    reply.addBodyPart(part(front));
    reply.addBodyPart(part(back));

    ArrayList<IdCard> cards = IdCard.parseIdCards(reply, context);

    assertEquals(1, cards.size());
    assertEquals("ID_Card_1", cards.get(0).cardName);
    assertEquals(new File(context.getFilesDir(), "ID_Card_1_Front.png").getAbsolutePath(), cards.get(0).frontPath);
    assertArrayEquals(front, Files.readAllBytes(new File(cards.get(0).frontPath).toPath()));
    assertArrayEquals(back, Files.readAllBytes(new File(cards.get(0).backPath).toPath()));
  }
}
