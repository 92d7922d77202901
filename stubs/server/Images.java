/* Stand-in backend (see StubServer): serves an uploaded picture as stored, and each other image path the data
 * names as a small computed PNG. */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

class Images {

	static boolean isImage(String path) {
		String p = path.toLowerCase();
		return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif");
	}

	/** The picture uploaded to path, else a 96x96 picture in a colour taken from the path (different paths look different). */
	static byte[] png(String path) throws IOException {
		com.google.gson.JsonObject up = Db.find("uploads", "path", path);
		if (up != null) {
			return java.util.Base64.getDecoder().decode(Db.s(up, "data"));
		}
		BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 0xFFFF) / 65535f, 0.5f, 0.9f));
		g.fillRect(0, 0, 96, 96);
		g.dispose();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(im, "png", bos);
		return bos.toByteArray();
	}
}
