/*
 * Sends one image as a multipart/form-data POST and reports each step to the listener as a plain
 * string. Send_Now reads the whole image into memory first, so head, file and tail have known
 * sizes and the body can go out in fixed-length streaming mode. The file is written in 1024-byte
 * chunks with a percentage after each, then the trimmed response body, a fixed failure text or the
 * exception message is passed on. Every message reaches the listener on the calling thread.
 */
package com.rentalix.mightyhomepro.OTA_Update;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Uploads a firmware image to a board as a multipart form (title, description and the file), telling the
 * listener each step: "Start", "Uploading n%", "File Sent!", then the board's answer ("Update Success" or
 * "Update Failed"); any other message is an error.
 */
public class HttpFileUpload {

    public interface OnMessageReceived {
        void messageReceived(String message);
    }

    /**
     * Nothing escapes the field values or the file bytes, so this text must not appear inside them
     * or the server will split the body in the wrong place.
     */
    private static final String BOUNDARY = "MightyHomeProFirmware";
    /**
     * Size of each read in readAll and of each write, so it is also the step between progress
     * messages.
     */
    private static final int CHUNK = 1024;
    private final OnMessageReceived listener;
    private final String url, title, description;

    public HttpFileUpload(OnMessageReceived listener, String url, String title, String description) {
        this.listener = listener;
        this.url = url;
        this.title = title;
        this.description = description;
    }

    /** Sends the image and waits for the board's answer. */
    public void Send_Now(InputStream image) {
        HttpURLConnection connection = null;
        try {
            listener.messageReceived("Start");
            // readAll closes the image stream, so the caller cannot read it again after this call.
            byte[] file = readAll(image);
            // Each text part ends with CRLF; the file part's headers end with a blank line so the
            // raw file bytes follow at once.
            byte[] head = (field("title", title) + field("description", description)
                    + "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"update\"; filename=\"firmware.bin\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
            // The leading CRLF ends the file data, and the trailing "--" marks the closing
            // boundary.
            byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8);

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // Must equal the bytes written below exactly; HttpURLConnection throws an IOException
            // on a mismatch, which the catch reports.
            connection.setFixedLengthStreamingMode(head.length + file.length + tail.length);
            OutputStream out = connection.getOutputStream();
            out.write(head);
            for (int sent = 0; sent < file.length; sent += CHUNK) {
                out.write(file, sent, Math.min(CHUNK, file.length - sent));
                // For a 2500-byte file this gives 40%, 81%, then 100%, because the last step is
                // capped at the file length. An empty file skips the loop, so there is no division
                // by zero.
                listener.messageReceived("Uploading " + (Math.min(sent + CHUNK, file.length) * 100 / file.length) + "%");
            }
            out.write(tail);
            out.close();
            listener.messageReceived("File Sent!");

            // Blocks until the board replies or the 30-second read timeout expires.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                listener.messageReceived(new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8).trim());
            } else {
                // Any status other than 200 gets the same text the board sends on its own failure.
                listener.messageReceived("Update Failed");
            }
        } catch (IOException e) {
            // Covers a bad URL, connect and read timeouts, a length mismatch and a failed read of
            // the image.
            listener.messageReceived("Upload failed: " + e.getMessage());
        } finally {
            if (connection != null) {
                // Runs after success and failure alike; connection stays null if the failure came
                // before the URL was opened.
                connection.disconnect();
            }
        }
    }

    private static String field(String name, String value) {
        // Value is inserted as-is, with no escaping or encoding.
        return "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[CHUNK];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        return bytes.toByteArray();
    }
}
