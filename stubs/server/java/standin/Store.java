/*
 * Stand-in backend's data: tables of JSON records kept in memory, seeded from a plain data file,
 * plus the images that requests upload. Part of the stand-in server (see StandInServer).
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Store {
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();

	synchronized void load(String file) throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		for (Iterator<String> names = data.keys(); names.hasNext();) {
			String name = names.next();
			JSONArray rows = data.getJSONArray(name);
			for (int i = 0; i < rows.length(); i++) {
				add(name, rows.getJSONObject(i));
			}
		}
	}

	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> table = tables.get(name);
		if (table == null) {
			table = new ArrayList<JSONObject>();
			tables.put(name, table);
		}
		return table;
	}

	/** Adds a record; one without an "id" gets the next free one. */
	public synchronized JSONObject add(String name, JSONObject record) throws Exception {
		if (!record.has("id")) {
			int max = 0;
			for (JSONObject row : table(name)) {
				max = Math.max(max, row.optInt("id"));
			}
			record.put("id", max + 1);
		}
		table(name).add(record);
		return record;
	}

	/** For tests (which see other org.json classes): adds a record given as JSON text, and answers it as text. */
	public String addJson(String name, String json) throws Exception {
		return add(name, new JSONObject(json)).toString();
	}

	/** For tests: a table as the text of a JSON array. */
	public synchronized String json(String name) {
		return new JSONArray(table(name)).toString();
	}

	/** The records whose field equals the value (compared as text). */
	public synchronized List<JSONObject> where(String name, String field, Object value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : table(name)) {
			if (String.valueOf(value).equals(row.optString(field, null))) {
				found.add(row);
			}
		}
		return found;
	}

	public synchronized JSONObject first(String name, String field, Object value) {
		List<JSONObject> found = where(name, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Keeps uploaded bytes under a new name and gives back the URL that serves them. */
	public synchronized String keepImage(String host, byte[] bytes, String suffix) {
		String name = "upload" + (images.size() + 1) + suffix;
		images.put(name, bytes);
		return "http://" + host + "/images/" + name;
	}

	public synchronized byte[] uploaded(String name) {
		return images.get(name);
	}

	/** An uploaded image, or for a name from the data file a plain square in a colour of its own. */
	synchronized StandInServer.Reply image(String name) throws Exception {
		byte[] bytes = images.get(name);
		if (bytes == null) {
			BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = image.getGraphics();
			g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
			g.fillRect(0, 0, 64, 64);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			bytes = out.toByteArray();
		}
		return new StandInServer.Reply(bytes.length > 3 && bytes[1] == 'P' ? "image/png" : "image/jpeg", bytes);
	}
}
