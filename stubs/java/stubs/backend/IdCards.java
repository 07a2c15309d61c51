// Stand-in for the app's backend (not served anywhere): /Mobility/getMemberIdCard. A multipart
// reply: a first part about the member, then each card's front and back as base64 PNG text parts
// (the form e.IdCard.parseIdCards reads), the pictures drawn from the member's data.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

final class IdCards {

    private IdCards() {
    }

    static BackendServer.Reply reply(JsonObject member) throws IOException {
        byte[] b = new byte[12];
        BackendServer.RANDOM.nextBytes(b);
        String boundary = "----=_StayWellCards_" + Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        String name = member.get("firstName").getAsString() + " " + member.get("lastName").getAsString();
        JsonObject summary = new JsonObject();
        summary.addProperty("memberId", member.get("memberId").getAsString());
        summary.addProperty("memberName", name);
        summary.addProperty("cardCount", member.getAsJsonArray("cards").size());

        StringBuilder out = new StringBuilder();
        part(out, boundary, "application/json; charset=UTF-8", "member", summary.toString());
        int n = 0;
        for (JsonElement c : member.getAsJsonArray("cards")) {
            JsonObject card = c.getAsJsonObject();
            n++;
            String plan = card.get("plan").getAsString();
            part(out, boundary, "text/plain; charset=US-ASCII", "ID_Card_" + n + "_Front", png(plan, new String[] {
                    "Member: " + name,
                    "Member ID: " + member.get("memberId").getAsString(),
                    "Group: " + card.get("group").getAsString(),
                    "PCP: " + card.get("pcp").getAsString(),
                    "PCP phone: " + card.get("pcpPhone").getAsString()}));
            part(out, boundary, "text/plain; charset=US-ASCII", "ID_Card_" + n + "_Back", png(plan, new String[] {
                    "Member ID: " + member.get("memberId").getAsString(),
                    "Rx BIN: " + card.get("rxBin").getAsString() + "   Rx Group: " + card.get("rxGroup").getAsString(),
                    "Plan state: " + member.get("planState").getAsString(),
                    "Show this card when you get care.",
                    "This card does not guarantee coverage."}));
        }
        out.append("--").append(boundary).append("--\r\n");
        return new BackendServer.Reply(200, "multipart/mixed; boundary=\"" + boundary + "\"",
                out.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private static void part(StringBuilder out, String boundary, String type, String name, String content) {
        out.append("--").append(boundary).append("\r\n")
                .append("Content-Type: ").append(type).append("\r\n")
                .append("Content-Transfer-Encoding: 7bit\r\n")
                .append("Content-Disposition: inline; name=\"").append(name).append("\"\r\n\r\n")
                .append(content).append("\r\n");
    }

    /** A plain card picture with the given words, as base64 text in lines of 76. */
    private static String png(String title, String[] lines) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        BufferedImage image = new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 400);
        g.setColor(new Color(0, 84, 147));
        g.fillRect(0, 0, 640, 70);
        g.setStroke(new BasicStroke(4));
        g.drawRect(2, 2, 635, 395);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
        g.drawString(title, 24, 47);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 24));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 24, 120 + i * 52);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getMimeEncoder().encodeToString(png.toByteArray());
    }
}
