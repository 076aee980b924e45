/*
 * Gzip-compresses the text of a JSON object into bytes and inflates such bytes back into a string,
 * so decompressData(compressJSONObject(o)) yields o.toString() again. Both directions use the
 * platform default charset, so the round trip holds only when both ends share that charset.
 */
package bsnl.bsnl_teevra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class ResizeData {
    public static byte[] compressJSONObject(JSONObject jsonObject) throws IOException {
        // Convert JSON object to string
        String jsonString = jsonObject.toString();

        // Compress the JSON string
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Leaving the try block closes the gzip stream, which writes the gzip trailer; reading the
        // byte buffer before the close would return an incomplete stream.
        try (GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream)) {
            gzipOutputStream.write(jsonString.getBytes());
        }

        // Return the compressed data
        return byteArrayOutputStream.toByteArray();
    }
    public static String decompressData(byte[] data) throws IOException {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        try (GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream);
             ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {

            byte[] buffer = new byte[1024];
            int bytesRead;
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
            while ((bytesRead = gzipInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }
            return byteArrayOutputStream.toString();
        }
    }
}
