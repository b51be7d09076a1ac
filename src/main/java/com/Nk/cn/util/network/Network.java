/*
 * Performs a blocking HTTP GET or POST with HttpURLConnection and reports the result to an
 * INetwork callback on the calling thread. get and post URL-encode a parameter map into one
 * string; httpRequest appends it to the URL for GET or writes it as the UTF-8 body for POST, then
 * reads the response body only when the status is 200. Exceptions thrown during the exchange are
 * mapped to a NetworkCode and logged, the connection is always disconnected, and only then is the
 * callback run. Instances hold no state, so one Network can serve any number of calls.
 */
package com.Nk.cn.util.network;

import com.Nk.cn.util.StringUtils;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Network {

    /**
     * debugRequest only writes its log line when this is true.
     */
    private static final boolean DEBUG_REQUEST = false;
    private static final String TAG = "ddz";

    public static final int HTTP_METHOD_GET = 0;
    public static final int HTTP_METHOD_POST = 1;

    /**
     * Milliseconds, applied separately to connecting and to each read, so a whole request can take
     * longer than this; running out raises SocketTimeoutException, reported as TIMEOUT.
     */
    public static final int HTTP_REQUEST_TIMEOUT = 15000;

    public static final String UTF_8 = "UTF-8";
    /**
     * Used both to encode POST bodies and to decode response text, here and in SendData.
     */
    public static final Charset CHARSET_UTF_8 = Charset.forName("UTF-8");

    public Network() {
        super();
    }

    /**
     * A null or empty params map yields a null string, so the URL is sent unchanged with no "?".
     */
    public void get(String urlString, Map<String, String> params, Map<String, String> headers, INetwork callback) {
        String paramsString = paramsStringFromHashMap(params);
        httpRequest(urlString, paramsString, headers, HTTP_METHOD_GET, callback);
    }

    public void post(String urlString, Map<String, String> params, Map<String, String> headers, INetwork callback) {
        String paramsString = paramsStringFromHashMap(params);
        httpRequest(urlString, paramsString, headers, HTTP_METHOD_POST, callback);
    }

    /**
     * Blocks until the exchange finishes; responseCode stays -1 and responseData stays null if an
     * exception is thrown before a status line arrives.
     */
    private void httpRequest(String urlString, String params, Map<String, String> headers, int method, INetwork callback) {
        NetworkCode code = NetworkCode.UNKNOWN;
        int responseCode = -1;
        byte[] responseData = null;
        HttpURLConnection conn = null;

        try {
            if (method == HTTP_METHOD_GET && params != null) {
                urlString = urlString + "?" + params;
            }

            URL url = new URL(urlString);
            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(HTTP_REQUEST_TIMEOUT);
            conn.setReadTimeout(HTTP_REQUEST_TIMEOUT);
            // A chunk length of 0 selects the default chunk size, so a body is sent chunked
            // without a Content-Length header.
            conn.setChunkedStreamingMode(0);
            setRequestHeaders(conn, headers);

            // setDoOutput must be set before writeData asks for the output stream, and the body
            // must be written before getResponseCode, which completes the request.
            if (method == HTTP_METHOD_POST) {
                conn.setDoOutput(true);
                writeData(conn, params);
            }

            // Returns normally for any status, including 4xx and 5xx; only transport failures
            // throw.
            responseCode = conn.getResponseCode();

            // Only 200 is read, so other statuses, including other 2xx codes such as 204, reach
            // the callback with null data.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                responseData = readData(conn);
            }

            // SUCCESS means a status was received, whatever its value; callers judge the status
            // themselves.
            code = NetworkCode.SUCCESS;

            debugRequest(urlString, responseCode, conn.getContentType(), conn.getContentLength(), params, headers, method, responseData);
        } catch (MalformedURLException e) {
            code = NetworkCode.MALFORMED_URL;//无效得URL
            BuglyLog.e(TAG, StringUtils.printStackTraceToString(e));
        } catch (ConnectException e) {
            code = NetworkCode.UNREACHABLE_NETWORK;//不可到达的网络
            BuglyLog.e(TAG, StringUtils.printStackTraceToString(e));
        } catch (EOFException e) {
            code = NetworkCode.STALE_CONNECTION;//过期的连接
            BuglyLog.e(TAG, StringUtils.printStackTraceToString(e));
        } catch (SocketTimeoutException e) {
            code = NetworkCode.TIMEOUT;//超时接口
            BuglyLog.e(TAG, StringUtils.printStackTraceToString(e));
        } catch (IOException e) {
            code = NetworkCode.UNKNOWN;
            BuglyLog.e(TAG, StringUtils.printStackTraceToString(e));
        } finally {
            // Runs on success and on failure, so the callback never sees a live connection.
            if (conn != null) {
                conn.disconnect();
            }
        }

        // A null callback makes the request fire-and-forget; the result is simply dropped.
        if (callback != null) {
            callback.onNetworkComplete(responseData, responseCode, code);
        }
    }

    /**
     * setRequestProperty replaces any earlier value for the same key; a null or empty map adds
     * nothing.
     */
    private void setRequestHeaders(HttpURLConnection conn, Map<String, String> headers) {
        if (headers != null && headers.size() > 0) {
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * A null or empty body opens no output stream; write failures are logged and rethrown so
     * httpRequest can classify them.
     */
    private void writeData(HttpURLConnection conn, String dataString) throws IOException {
        if (dataString != null && dataString.length() > 0) {
            OutputStream outputStream = null;
            BufferedOutputStream bufferedOutput = null;

            try {
                outputStream = conn.getOutputStream();
                bufferedOutput = new BufferedOutputStream(outputStream);
                bufferedOutput.write(dataString.getBytes(CHARSET_UTF_8));
                bufferedOutput.flush();
            } catch (IOException e) {
                BuglyLog.e(TAG, StringUtils.printStackTraceToString(e));
                throw e;
            } finally {
                // Both streams are closed, which still releases the connection's stream when the
                // buffered wrapper was never created.
                close(bufferedOutput);
                close(outputStream);
            }
        }
    }

    private byte[] readData(HttpURLConnection conn) throws IOException {
        InputStream inputStream = null;
        BufferedInputStream bufferedInput = null;
        ByteArrayOutputStream byteStream = null;

        try {
            inputStream = conn.getInputStream();
            bufferedInput = new BufferedInputStream(inputStream);
            byteStream = new ByteArrayOutputStream();

            // read returns -1 at end of stream and at least one byte otherwise, so the loop stops
            // only when the body is exhausted.
            byte[] buffer = new byte[8196];
            int readCount = bufferedInput.read(buffer, 0, buffer.length);
            while (readCount > 0) {
                byteStream.write(buffer, 0, readCount);
                readCount = bufferedInput.read(buffer, 0, buffer.length);
            }

            byteStream.flush();

            // An empty body gives a zero-length array, not null.
            return byteStream.toByteArray();
        } catch (IOException e) {
            BuglyLog.e(TAG, StringUtils.printStackTraceToString(e));
            throw e;
        } finally {
            close(byteStream);
            close(bufferedInput);
            close(inputStream);
        }
    }

    private void close(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                BuglyLog.e(TAG, StringUtils.printStackTraceToString(e));
            }
        }
    }

    private void close(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                BuglyLog.e(TAG, StringUtils.printStackTraceToString(e));
            }
        }
    }

    /**
     * Renders the whole exchange as text; bodies whose MIME type contains "image" are shown as
     * hex, and all others are decoded as UTF-8.
     */
    private void debugRequest(String url, int responseCode, String mimeType, int contentLength, String params,
            Map<String, String> headers, int method, byte data[]) {

        // Headers go through the same URL encoding as params, so a header "a: b c" appears as
        // "a=b+c".
        String headersString = paramsStringFromHashMap(headers);
        String methodString;
        if (method == HTTP_METHOD_POST) {
            methodString = "POST";
        } else {
            methodString = "GET";
        }

        String readableData = null;
        // Stays -1 when no body was read, which tells that apart from an empty body of length 0.
        int dataLength = -1;
        if (data != null) {
            dataLength = data.length;
            if (mimeType != null && mimeType.contains("image")) {
                readableData = hexStringFromBytes(data);
            } else {
                readableData = new String(data, CHARSET_UTF_8);
            }
        }

        String log = String.format(Locale.getDefault(), "===== Network Debug =====\n" +
                "URL: %s\n" +
                "Headers: %s\n" +
                "Params: %s\n" +
                "Method: %s\n" +
                "ResponseCode: %d\n" +
                "MimeType: %s\n" +
                "ContentLength: %d\n" +
                "DataLength: %d\n" +
                "Data: %s\n" +
                "=========================", url, headersString, params, methodString, responseCode, mimeType,
                contentLength, dataLength, readableData);

        if (DEBUG_REQUEST) {
            BuglyLog.d(TAG, log);
        }
    }

    /**
     * Encodes each pair with a leading '&' and then drops the first character, following the map's
     * iteration order: {a:"1", b:"x y"} becomes "&a=1&b=x+y" and then "a=1&b=x+y". A null or empty
     * map returns null.
     */
    private String paramsStringFromHashMap(Map<String, String> params) {
        String result = null;
        if (params != null && params.size() != 0) {
            StringBuilder tmpParams = new StringBuilder();
            Set<Map.Entry<String, String>> entries = params.entrySet();
            try {
                for (Map.Entry<String, String> entry : entries) {
                    String key = URLEncoder.encode(entry.getKey(), UTF_8);
                    String value = URLEncoder.encode(entry.getValue(), UTF_8);
                    tmpParams.append(String.format("&%s=%s", key, value));
                }
            } catch (UnsupportedEncodingException e) {
                BuglyLog.e(TAG, StringUtils.printStackTraceToString(e));
            } catch (NullPointerException e) {
                BuglyLog.e(TAG, StringUtils.printStackTraceToString(e));
            }

            // If nothing was appended, for example when the first entry was null, result stays
            // null.
            if (tmpParams.length() > 0) {
                result = tmpParams.substring(1);
            }
        }
        return result;
    }

    /**
     * Each byte is written as uppercase hex with no zero padding plus a space, so -1 becomes "FF "
     * and 10 becomes "A ". Counting from index 0, one extra space follows every index divisible by
     * 8 and a newline follows every index divisible by 16.
     */
    private String hexStringFromBytes(byte[] data) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (byte b : data) {
            sb.append(String.format("%X ", b));

            if (i % 8 == 0) {
                sb.append(" ");
            }

            if (i % 16 == 0) {
                sb.append("\n");
            }

            i++;
        }

        return sb.toString();
    }

}
