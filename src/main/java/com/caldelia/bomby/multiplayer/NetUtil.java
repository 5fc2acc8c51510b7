/*
 * Static helpers for network text: reading a stream into one string, fetching a URL's body as
 * text, and checking connectivity with a DNS lookup. No state is shared, and failures show up as
 * an IOException, an empty string or false.
 */
package com.caldelia.bomby.multiplayer;

import com.caldelia.bomby.GameUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;

public final class NetUtil {

    /**
     * Line terminators are dropped, so lines are joined with no separator; the stream is closed
     * after reading.
     */
    static String readStream(final InputStream is) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String input_line;
        String input = "";
        while ((input_line = br.readLine()) != null) {
            input += input_line;
        }
        is.close();
        br.close();
        return input;
    }

    /**
     * Returns an empty string if the URL is malformed or reading fails, since
     * MalformedURLException is an IOException.
     */
    static String fetchText(final String u) {
        BufferedReader urlReader;
        String response = "";
        URL url;
        try {
            url = new URL(u);
            urlReader = new BufferedReader(new InputStreamReader(url.openStream()));
            response = GameUtils.readStreamText(url.openStream());
            urlReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Determine whether the device is online.
     * @return <code>true</code> if the device is online. Otherwise, <code>false</code>
     */
    static boolean isOnline() {
        boolean connected = false;
        try {
            // A successful lookup makes the result true; a failed lookup throws, which leaves it
            // false.
            InetAddress address = InetAddress.getByName("google.com");
            String addrText = String.valueOf(address);
            connected = !addrText.equals("");
        } catch (Exception e) {
            // connected remains false
        }
        return connected;
    }
}
