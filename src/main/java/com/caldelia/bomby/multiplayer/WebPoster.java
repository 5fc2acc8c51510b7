/*
 * Sends one comma-separated payload with a random number appended, encrypted with AesCipher and
 * hex-encoded, as the form field data in a background POST. onPostExecute decrypts the reply on
 * the main thread, stores it trimmed in response, and only then sets done. Callers poll done and
 * treat an empty response as a failure to retry.
 */
package com.caldelia.bomby.multiplayer;

import android.os.AsyncTask;

import com.caldelia.bomby.GameUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/** Provides API to make HTTP Post requests to servers.
 */
public final class WebPoster {
	private final class PostTask extends AsyncTask<String, Void, String> {

		@Override
		protected final String doInBackground(String... args) {
			return post(args[0], args[1]);
		}

		@Override
		protected final void onPostExecute(String result) {
			AesCipher decryptor = new AesCipher();
			try {
				// A reply that cannot be decrypted becomes an empty response.
				response = new String(decryptor.decrypt(result), "UTF-8").trim();
			} catch (Exception e) {
				e.printStackTrace();
				response = "";
			}
			// done is set after response, and being volatile, a poller that sees true also reads
			// the final response.
			done = true;
		}
	}

	/**
	 * The constructor sets this to "0" before the request starts.
	 */
	public String response = "-1";
	public volatile boolean done = false;

	/**
	 * Default constructor
	 * 
	 * @param URL - The URL of the request
	 * @param playerDetails
	 */
	public WebPoster(String URL, String playerDetails) {
		response = "0";
		done = false;
		AesCipher encryptor = new AesCipher();
		String details = playerDetails.concat(",").concat(
				String.valueOf(GameUtils.randomInt(313313)));
		String encryptedData = null;
		try {
			encryptedData = AesCipher.toHex(encryptor
					.encrypt(details));
		} catch (Exception ex) {
			// Nothing to send: done with an empty response, which the caller asks again for.
			response = "";
			done = true;
			return;
		}
		new PostTask().execute(URL, encryptedData);
	}

	/**
	 * Runs on the background thread. On failure it returns the HTTP code and error body as text,
	 * or an empty string if even those cannot be read.
	 */
	final String post(String url, String encryptedData) {
		String value = "";
		URL urlInstance = null;
		URLConnection connection = null;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		InputStream in = null;
		int code = 0;
		byte[] block = new byte[4096];
		int count;
		try {
			urlInstance = new URL(url);
			connection = urlInstance.openConnection();
			connection.setDoOutput(true);

			String requestMessage = URLEncoder.encode("data", "UTF8") + "="
					+ URLEncoder.encode(encryptedData, "UTF8");

			OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
			writer.write(requestMessage);
			writer.flush();

			value = NetUtil.readStream(connection.getInputStream());

			writer.close();
		} catch (Exception e) {
			try {
				if (connection != null)
					code = ((HttpURLConnection) connection)
							.getResponseCode();
				if (connection != null)
					in = ((HttpURLConnection) connection).getErrorStream();
				if (in != null)
					while ((count = in.read(block)) > 0) {
						buffer.write(block, 0, count);
					}
				if (in != null) {
					in.close();
				}
				value = "Error response " + code + ": " + new String(buffer.toByteArray());
			} catch (IOException ioe) {
				// No answer at all: the empty value ends in an empty response, which the caller
				// asks again for.
				value = "";
			}
		}
		return value;
	}
}
