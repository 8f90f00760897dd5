/*
 * Builds one multipart POST in a fixed order. The constructor sets up the connection and a
 * boundary. addFilePart writes each file as a part, and the raw output stream and the writer that
 * writer() opens on first use both write to the same connection stream. finish() writes the
 * closing boundary, reads the status and parses the reply. Because text and raw bytes share one
 * stream, every switch between them flushes first so the parts stay in order. After finish() the
 * stream is closed, so an instance sends only one request.
 */
package util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one multipart/form-data POST over HttpURLConnection. Header fields must be added before
 * the first part, since the body is only opened when a part is written. finish() closes the body
 * and returns the server's reply parsed as a JSON object.
 */
public class MultipartUtility {

	private static final String LINE_FEED = "\r\n";
	private final String boundary;
	private final String charset;
	private HttpURLConnection httpConn;
	private OutputStream outputStream;
	private PrintWriter writer;

	public MultipartUtility(String requestURL, String charset) throws IOException {
		this.charset = charset;
		// The same boundary goes into the Content-Type header below and into every part. It is
		// built from the clock in milliseconds, so a reading of 1234 gives "===1234===".
		boundary = "===" + System.currentTimeMillis() + "===";
		httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
		httpConn.setUseCaches(false);
		// Without doOutput, getOutputStream in writer() would fail.
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		httpConn.setRequestMethod("POST");
		httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	/**
	 * This only works while the request is unsent, because setRequestProperty throws
	 * IllegalStateException once the connection has started.
	 */
	public void addHeaderField(String name, String value) {
		httpConn.setRequestProperty(name, value);
	}

	public void addFilePart(String fieldName, File uploadFile) throws IOException {
		PrintWriter w = writer();
		String fileName = uploadFile.getName();
		// The type is guessed from the file extension, so "prescription.jpg" gives image/jpeg and
		// an unknown extension falls back to octet-stream.
		String type = URLConnection.guessContentTypeFromName(fileName);
		if (type == null) {
			type = "application/octet-stream";
		}
		w.append("--" + boundary).append(LINE_FEED);
		w.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"")
				.append(LINE_FEED);
		w.append("Content-Type: " + type).append(LINE_FEED);
		w.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
		w.append(LINE_FEED);
		// Part headers must reach the stream before the file bytes that follow them.
		w.flush();

		FileInputStream inputStream = new FileInputStream(uploadFile);
		byte[] buffer = new byte[4096];
		int bytesRead;
		while ((bytesRead = inputStream.read(buffer)) != -1) {
			// File bytes go to the raw stream and skip the writer, so no charset conversion
			// touches them.
			outputStream.write(buffer, 0, bytesRead);
		}
		outputStream.flush();
		inputStream.close();

		w.append(LINE_FEED);
		w.flush();
	}

	/**
	 * Ends the body and reads the reply. A status other than 200 is thrown as an IOException.
	 */
	public JSONObject finish() throws IOException, JSONException {
		PrintWriter w = writer();
		// The trailing "--" marks the end of the whole body.
		w.append("--" + boundary + "--").append(LINE_FEED);
		// Closing the writer also closes the connection's output stream, which ends the request
		// body.
		w.close();

		// This call sends the request and blocks until the status line arrives.
		int status = httpConn.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			httpConn.disconnect();
			throw new IOException("Server returned non-OK status: " + status);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			// The line breaks that readLine removes are added back, and JSON parsing ignores them.
			sb.append(line).append("\n");
		}
		reader.close();
		httpConn.disconnect();
		return new JSONObject(sb.toString());
	}

	private PrintWriter writer() throws IOException {
		if (writer == null) {
			outputStream = httpConn.getOutputStream();
			// With autoflush, PrintWriter flushes only on println and never on append. That is why
			// the explicit flush calls above are needed.
			writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
		}
		return writer;
	}
}
