// Replacement for the NoHttp HTTP client (not served by any registry): a request over
// HttpURLConnection with headers, a JSON body or multipart file parts. A reply with an error status
// or a body that does not parse fails with a ParseError that carries the body.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.UserAgent;
import com.yolanda.nohttp.error.ParseError;
import com.yolanda.nohttp.tools.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class RestRequest<T> extends Request<T> {
    private final String mUrl;
    private final RequestMethod mMethod;
    private final Headers mHeaders = new Headers();
    private String mUserAgent = UserAgent.instance();
    private String mJsonBody;
    private final List<String> mPartNames = new ArrayList<>();
    private final List<FileBinary> mParts = new ArrayList<>();

    public RestRequest(String url, RequestMethod method) {
        mUrl = url;
        mMethod = method;
    }

    /** Headers sent with the request; add to them. */
    public Headers headers() {
        return mHeaders;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    /** JSON body (not sent for GET). */
    public void setDefineRequestBodyForJson(String json) {
        mJsonBody = json;
    }

    /** A multipart/form-data part named name, sent with the file's name; parts go in add order. */
    public void add(String name, FileBinary file) {
        mPartNames.add(name);
        mParts.add(file);
    }

    @Override
    Response<T> execute() {
        Headers headers = new Headers();
        byte[] body;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setRequestMethod(mMethod.name());
            conn.setRequestProperty("User-Agent", mUserAgent);
            for (Map.Entry<String, String> e : mHeaders.entrySet()) {
                // A header without a value (e.g. no push id yet) is left out.
                if (e.getValue() != null) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (mMethod != RequestMethod.GET) {
                writeBody(conn);
            }
            headers = new Headers(conn.getResponseCode());
            InputStream in = headers.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            body = in == null ? new byte[0] : IOUtils.toByteArray(in);
            conn.disconnect();
        } catch (IOException e) {
            return new Response<>(headers, null, e, null);
        }
        // An error status (400 and above) is not parsed: it fails with a ParseError carrying the body.
        if (headers.getResponseCode() >= 400) {
            return new Response<>(headers, null, new ParseError(null, body), body);
        }
        try {
            return new Response<>(headers, parseResponse(headers, body), null, body);
        } catch (Throwable t) {
            return new Response<>(headers, null, new ParseError(t, body), body);
        }
    }

    private void writeBody(HttpURLConnection conn) throws IOException {
        byte[] out;
        String type;
        if (!mParts.isEmpty()) {
            String boundary = "NoHttp" + System.nanoTime();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int i = 0; i < mParts.size(); i++) {
                File file = mParts.get(i).getFile();
                b.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + mPartNames.get(i)
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                b.write(IOUtils.toByteArray(new FileInputStream(file)));
                b.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            b.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            out = b.toByteArray();
            type = "multipart/form-data; boundary=" + boundary;
        } else if (mJsonBody != null) {
            out = mJsonBody.getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=UTF-8";
        } else {
            return;
        }
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", type);
        conn.setFixedLengthStreamingMode(out.length);
        OutputStream os = conn.getOutputStream();
        os.write(out);
        os.close();
    }
}
