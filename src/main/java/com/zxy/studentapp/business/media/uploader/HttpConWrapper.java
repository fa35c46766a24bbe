/*
 * Sends one multipart/form-data POST with java.net HttpURLConnection and returns the response
 * body. Text fields come from the map first, then the entry keyed "file" is streamed as the file
 * part in 1 MiB chunks, with progress reported after each chunk. Another thread can call interrupt
 * to stop the upload between chunks; the flag is cleared at the end of every upload call.
 */
package com.zxy.studentapp.business.media.uploader;

import com.alritec.commonlib.GlobalConstants;
import com.zxy.studentapp.business.media.impl.UploadConWrapper;
import com.zxy.studentapp.business.media.impl.UploadProgressImpl;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Descrption 文件上传封装
 */
public class HttpConWrapper implements UploadConWrapper {
    private String urlStr;
    private HashMap<String, String> textMap;
    private HashMap<String, String> fileMap;
    private String contentType;
    /**
     * Checked before each chunk is written; set by interrupt and reset when upload returns.
     */
    private AtomicBoolean interrupt = new AtomicBoolean(false);
    public HttpConWrapper(String urlStr, HashMap<String, String> textMap,
                          String contentType) {
        urlStr = urlStr.replace("//", "/").replace(":/", "://");
        this.urlStr = urlStr;
        this.contentType = contentType;
        this.textMap = textMap;
        // Both fields refer to the same map; the text loop skips the "file" key and the file loop
        // uses only that key.
        this.fileMap = textMap;
    }

    /**
     * @param callback 上传进度回调
     */

    @Override
    public String upload(UploadProgressImpl callback) {
        HttpURLConnection conn = null;
        // The same boundary is used in the header, in every part delimiter and in the closing
        // delimiter, so all of them must stay in step.
        String BOUNDARY = "---------------------------";
        String res = "";
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // Chunked mode with the default chunk length streams the body instead of buffering the
            // whole file in memory before sending.
            conn.setChunkedStreamingMode(0);
            conn.setUseCaches(false);
            conn.setAllowUserInteraction(false);
            conn.setRequestMethod("POST");
            // Token and version are read from the shared GlobalConstants at the moment of the
            // call.
            conn.setRequestProperty("Authorization", GlobalConstants.token);
            conn.setRequestProperty("Version", GlobalConstants.h5Version);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent", System.getProperty("http.agent"));
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = new DataOutputStream(conn.getOutputStream());
            // text
            if (textMap != null) {
                StringBuffer strBuf = new StringBuffer();
                Iterator<Entry<String, String>> iter = textMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Entry<String, String> entry = iter.next();
                    String inputName = entry.getKey();
                    String inputValue = entry.getValue();
                    // Null values are left out, and "file" is left out because it goes in the file
                    // part below.
                    if (inputValue == null || "file".equals(inputName)) {
                        continue;
                    }
                    // Each part starts with CRLF, "--", the boundary and CRLF; HashMap iteration
                    // order decides the field order.
                    strBuf.append("\r\n");
                    strBuf.append("--");
                    strBuf.append(BOUNDARY);
                    strBuf.append("\r\n");
                    strBuf.append("Content-Disposition: form-data; name=\"" + inputName + "\"\r\n\r\n");
                    strBuf.append(inputValue);
                }
                out.write(strBuf.toString().getBytes());
            }
            // file
            if (fileMap != null) {
                Entry<String, String> fileEntry = null;
                for (Entry<String, String> entry : fileMap.entrySet()) {
                    if ("file".equals(entry.getKey())) {
                        fileEntry = entry;
                        break;
                    }
                }
                if (fileEntry != null) {
                    String inputName = fileEntry.getKey();
                    String inputValue = fileEntry.getValue();
                    File file = new File(inputValue);
                    // Read before streaming so each progress callback can report sent bytes
                    // against the full size.
                    long fileLength = file.length();
                    String filename = file.getName();
                    StringBuffer strBuf = new StringBuffer();
                    strBuf.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
                    strBuf.append("Content-Disposition: form-data; name=\"" + inputName + "\"" + "; filename=\"" + filename + "\"\r\n");
                    strBuf.append("Content-Type:" + this.contentType + "\r\n\r\n");
                    out.write(strBuf.toString().getBytes());
                    long progress = 0;
                    try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                        int bytes = 0;
                        byte[] bufferOut = new byte[1048576];
                        while ((bytes = in.read(bufferOut)) != -1) {
                            // Thrown to leave the loop at once; the catch below leaves res as the
                            // empty string.
                            if (interrupt.get()) throw new InterruptedException();
                            out.write(bufferOut, 0, bytes);
                            progress += bytes;
                            // Flushing per chunk keeps the progress numbers close to what has been
                            // handed to the connection.
                            out.flush();
                            // For example, a 2.5 MiB file gives callbacks at 1 MiB, 2 MiB and 2.5
                            // MiB out of fileLength.
                            if (callback != null) callback.progressCallback(progress, fileLength);
                        }
                    }
                }
            }
            // The closing delimiter ends the multipart body; the response is read only after it is
            // written.
            byte[] endData = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
            out.write(endData);
            out.flush();
            out.close();
            StringBuffer strBuf = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;
            // Each line is kept with a trailing newline, so a one-line reply "ok" comes back as
            // "ok\n".
            while ((line = reader.readLine()) != null) {
                strBuf.append(line).append("\n");
            }
            res = strBuf.toString();
            reader.close();
        } catch (InterruptedException error) {
            System.out.println("中断上传");
        } catch (Exception error) {
            System.out.println("发送POST请求出错。" + urlStr);
            error.printStackTrace();
            // Any other error returns null, which callers store as the result.
            res = null;
        } finally {
            if (conn != null) conn.disconnect();
        }
        // Cleared after every call, so one interrupt stops at most one upload.
        interrupt.set(false);
        return res;
    }

    @Override
    public void interrupt() {
        interrupt.set(true);
    }
}
