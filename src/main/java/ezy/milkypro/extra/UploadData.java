package ezy.milkypro.extra;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadData {
    /** The backup is later served back from https://backup.example/db/<uploadName>. */
    private static final String UPLOAD_URL = "https://backup.example/upload";
    private static final String API_URL = "https://dairyapp.example/api.php";

    /**
     * Sends the file as a multipart POST under uploadName and gives the HTTP status code, or 0
     * when the file is missing or the upload fails.
     */
    public int uploadFile(String sourceFilePath, String uploadName) {
        String boundary = "MilkyBoundary" + System.currentTimeMillis();
        try (FileInputStream in = new FileInputStream(sourceFilePath)) {
            HttpURLConnection con = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
            con.setConnectTimeout(15000);
            con.setReadTimeout(30000);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(con.getOutputStream());
            out.writeBytes("--" + boundary + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\"; filename=\"" + uploadName + "\"\r\n");
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            Networking.copy(in, out);
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.close();
            int code = con.getResponseCode();
            con.disconnect();
            return code;
        } catch (Exception e) {
            return 0;
        }
    }

    /** POSTs the JSON to the app's server and gives its reply, or the error text. */
    public String Post(String json) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(API_URL).openConnection();
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = con.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            return Networking.read(con.getInputStream());
        } catch (Exception e) {
            return e.toString();
        }
    }
}
