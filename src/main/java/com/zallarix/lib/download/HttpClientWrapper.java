package com.zallarix.lib.download;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 以 HttpURLConnection 执行 HttpGet 的简单客户端（代替 AndroidHttpClient），release 时断开连接
 */
public class HttpClientWrapper {
    private String userAgent;
    private HttpURLConnection connection;

    private HttpClientWrapper(String userAgent) {
        this.userAgent = userAgent;
    }

    public static HttpClientWrapper create(String userAgent) {
        return new HttpClientWrapper(userAgent);
    }

    public HttpResponse execute(HttpGet get) throws IOException {
        connection = (HttpURLConnection) get.getURI().toURL().openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("User-Agent", userAgent);
        for (Header header : get.getAllHeaders()) {
            connection.setRequestProperty(header.getName(), header.getValue());
        }
        int code = connection.getResponseCode();
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, connection.getResponseMessage());
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContentLength(connection.getContentLengthLong());
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        entity.setContent(in);
        response.setEntity(entity);
        return response;
    }

    public void release() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
