/*
 * Model of an ID card with paths to its front and back images, plus helpers that turn a multipart
 * message into cards. Each base64 part is decoded and written through FileUtils as a .png file.
 */
package com.sytetra.p2m.staywell.e;

import android.content.Context;

import app.util.FileUtils;
import app.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.kobjects.base64.Base64;

public class IdCard implements Serializable {
	public Boolean selected = false;
	public String cardName;
	public String frontPath;
	public String backPath;

	/**
	 * Reads the whole stream as base64 text, decodes it and copies the bytes to fileName.png; the
	 * returned path joins getFilesDir with that same name.
	 */
	public static String saveCardImage(String fileName, InputStream base64Stream,Context context) throws IOException {
		String encoded = StringUtils.readStreamToString(base64Stream);
		InputStream imageStream = FileUtils.toInputStream(Base64.decode(encoded));
		FileUtils.copyStreamToFile(context, imageStream, fileName + ".png");
		return context.getFilesDir().getAbsolutePath() + File.separator + fileName + ".png";
	}

	public static ArrayList<IdCard> parseIdCards(javax.mail.internet.MimeMultipart multipart, Context context) throws javax.mail.MessagingException, IOException {
		ArrayList<IdCard> cards = new ArrayList<>();

		// part 0 is skipped; the rest come in front/back pairs
		int len = multipart.getCount();

		if (len > 0) {

			// Cards take parts i and i+1 for i = 1, 3, 5…; the name index is i/2 + 1, so i = 1
			// gives ID_Card_1 and i = 3 gives ID_Card_2.
			for (int i = 1; i < len; i = i + 2) {
				IdCard card = new IdCard();
				javax.mail.BodyPart frontPart = multipart.getBodyPart(i);
				javax.mail.BodyPart backPart = multipart.getBodyPart(i + 1);

				card.cardName = "ID_Card_" + ((i / 2) + 1);
				card.frontPath = saveCardImage(card.cardName + "_Front", frontPart.getInputStream(), context);
				card.backPath = saveCardImage(card.cardName + "_Back", backPart.getInputStream(), context);
				cards.add(card);
			}
		}
		return cards;
	}
}
