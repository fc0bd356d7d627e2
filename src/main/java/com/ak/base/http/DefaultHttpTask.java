package com.ak.base.http;

import com.ak.base.io.IoUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 打开 config.getUrl() 的Http请求任务：有 body 时为 POST，否则为 GET
 */
public class DefaultHttpTask extends HttpTask {

    public DefaultHttpTask(HttpConfig config) {
        super(config);
    }

    @Override
    protected HttpURLConnection openConnection() throws IOException {
        return (HttpURLConnection) new URL(config.getUrl()).openConnection();
    }

    /**
     * The body is written after the headers are set: a connection takes no headers once its body
     * is written.
     */
    @Override
    protected HttpURLConnection applyConnectionSettings(HttpURLConnection conn) throws IOException {
        super.applyConnectionSettings(conn);
        // A non-null body makes the request a POST, whatever its content; a null body leaves it a
        // GET.
        if (config.getBody() != null) {
            conn.setRequestMethod("POST");
            // setDoOutput must come before getOutputStream, which otherwise throws.
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            // The body is always sent as UTF-8, whatever the content type.
            out.write(config.getBody().getBytes(StandardCharsets.UTF_8));
            IoUtils.close(out);
        }
        return conn;
    }
}
