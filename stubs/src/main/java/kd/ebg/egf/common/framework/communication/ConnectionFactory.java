// Stand-in for the host framework: the HTTP connection a service posts its packed request through.
package kd.ebg.egf.common.framework.communication;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class ConnectionFactory {
    private final Map<String, String> httpHeaders = new LinkedHashMap<>();
    private String ip;
    private String port;
    private String uri = "/";

    public void setHost(String ip, String port) {
        this.ip = ip;
        this.port = port;
    }

    public void setHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Posts the text encoded with the context's charset and returns the reply decoded with it.
     */
    public String send(String text) {
        String charset = EBContext.getContext().getCharsetName();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + ip + ":" + port + uri).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            httpHeaders.forEach(connection::setRequestProperty);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(text.getBytes(charset));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(ByteStreams.toByteArray(in), charset);
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException("通讯异常：" + e, e);
        }
    }
}
