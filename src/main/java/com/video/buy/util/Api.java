/*
 * Creates and caches Retrofit service wrappers. Api.get keeps one instance for each Ask subclass
 * in a static map. Each Ask builds its Retrofit service in its constructor from the subclass's
 * base URL, a Gson converter and an OkHttp client. That client's interceptors can add an extra
 * subclass interceptor, device headers with a request signature, and, when LG logging is on,
 * request and response logging. The service interface type comes from the subclass's generic
 * argument. SignInterceptor signs each request with the query and POST body plus the last path
 * segment, and LogInterceptor writes the traffic to LG.
 */
package com.video.buy.util;

import abs.util.LG;
import abs.util.MD5;
import abs.util.Util;

import android.os.Build;

import com.squareup.okhttp.Connection;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.BufferedSource;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class Api {

    private Api() {
    }

    /**
     * Filled lazily by get and never cleared, so each subclass's service and OkHttp client last
     * for the life of the process.
     */
    private static Map<Class, Ask> sAsk = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends Ask> T get(Class<T> ask) {
        Ask result = sAsk.get(ask);
        if (result == null) {
            try {
                // newInstance needs an accessible no-argument constructor; any failure here,
                // including one thrown by the Ask constructor while it builds Retrofit, is
                // rethrown as an Error.
                result = ask.newInstance();
                sAsk.put(ask, result);
            } catch (Exception e) {
                throw new Error("instance api error:" + e.getMessage());
            }
        }
        return (T) result;
    }


    public static abstract class Ask<T> {
        private T service;

        public T service() {
            return this.service;
        }

        /**
         * Reads T from the class's direct superclass, so class X extends Ask<S> yields S; a class
         * that names no type argument there fails the ParameterizedType cast.
         */
        private Class getTClass() {
            Type type = getClass().getGenericSuperclass();
            ParameterizedType pType = (ParameterizedType) type;
            return (Class) pType.getActualTypeArguments()[0];
        }

        /**
         * Runs during subclass construction, so the overridden bindUrl, bindTimeout and
         * interceptor hooks are called before the subclass's own fields are set and must not rely
         * on them.
         */
        public Ask() {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(bindUrl());
            builder.addConverterFactory(GsonConverterFactory.create());
            OkHttpClient client = new OkHttpClient();
            // The total timeout is split evenly: the default 20000 ms gives 10000 ms to connect
            // and 10000 ms to read.
            int timeout = bindTimeout() / 2;
            client.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
            client.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
            // Interceptors run in the order they are added (extra, then signing, then logging), so
            // the logged request already carries the sign headers.
            Interceptor other = bindOtherInterceptor();
            if (other != null) {
                client.interceptors().add(other);
            }
            SignInterceptor sign = bindSignInterceptor();
            if (sign != null) {
                client.interceptors().add(sign);
            }
            if (LG.isLG()) {
                LogInterceptor log = new LogInterceptor();
                log.setLevel(LogInterceptor.Level.BODY);
                client.interceptors().add(log);
            }
            builder.client(client);
            Retrofit retrofit = builder.build();
            // The unchecked cast relies on getTClass returning the same interface that the
            // subclass declared as T.
            this.service = (T) retrofit.create(this.getTClass());
        }

        protected abstract String bindUrl();

        public int bindTimeout() {
            return 20 * 1000;
        }

        public Interceptor bindOtherInterceptor() {
            return null;
        }

        public SignInterceptor bindSignInterceptor() {
            return new SignInterceptor();
        }
    }

    /**
     * Adds device, system, version and sign headers to each request. If building them throws, the
     * exception is printed and the request is still sent with whichever headers were added before
     * the failure.
     */
    public static class SignInterceptor implements Interceptor {

        @Override
        public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request.Builder builder = originalRequest.newBuilder().method(originalRequest.method(),
                    originalRequest.body());
            try {
                builder.addHeader("X-Device-Name", "Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER
                        + "; " + Build.BRAND + "; " + Build.MODEL + "; " + Build.DISPLAY);
                builder.addHeader("system", "Android");
                builder.addHeader("version", Util.getVersion());
                builder.addHeader("sign", this.genSign(this.genParam(originalRequest), this.genKey
                        (originalRequest.urlString())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return chain.proceed(builder.build());
        }

        /**
         * Returns the last path segment before any query, so ".../a/list?x=1" and ".../a/list"
         * both give "list", while a URL ending in "/" gives an empty key.
         */
        protected String genKey(String reqUrl) {
            int end = reqUrl.indexOf("?");
            int start;
            if (end == -1) {
                end = reqUrl.length();
                start = reqUrl.lastIndexOf("/") + 1;
            } else {
                start = reqUrl.substring(0, end).lastIndexOf("/") + 1;
            }
            String key = reqUrl.substring(start, end);
            return key;
        }

        /**
         * Builds the signed text from the raw query plus, for POST only, "&" and the body text:
         * query a=1 with body b=2 gives "a=1&b=2", and other methods sign only the query.
         */
        protected String genParam(Request originalRequest) throws IOException {
            StringBuffer params = new StringBuffer();
            int index = originalRequest.urlString().indexOf("?");
            if (index != -1) {
                params.append(originalRequest.urlString().substring(index + 1));
            }
            if ("POST".equals(originalRequest.method())) {
                if (params.length() > 0) {
                    params.append("&");
                }
                params.append(genBodyStr(originalRequest.newBuilder().build()));
            }
            return params.toString();
        }

        /**
         * The key is appended to the inner digest of params and the result is hashed again:
         * md5(md5(params) + key).
         */
        protected String genSign(String params, String key) {
            String sign = MD5.md5(MD5.md5(params) + key);
            return sign;
        }




        /**
         * Writes the body into a separate in-memory buffer and always decodes it as UTF-8,
         * whatever content type the body declares.
         */
        private String genBodyStr(Request request) throws IOException {
            Buffer bufferedSink = new Buffer();
            request.body().writeTo(bufferedSink);
            return bufferedSink.readUtf8();
        }

    }

    /**
     * Logs each exchange to its Logger according to level. NONE passes the request straight
     * through, BASIC logs only the start and result lines, HEADERS adds the headers, and BODY adds
     * the bodies as well.
     */
    public static class LogInterceptor implements Interceptor {
        public enum Level {
            NONE,
            BASIC,
            HEADERS,
            BODY
        }

        public interface Logger {
            void log(String message);

            /**
             * A {@link Logger} defaults output appropriate for the current platform.
             */
            Logger DEFAULT = new Logger() {

                @Override
                public void log(String message) {
                    LG.w(message);
                }
            };
        }

        private static final Charset UTF8 = Charset.forName("UTF-8");

        private final Logger logger;

        /**
         * volatile so that a setLevel call from another thread is seen; intercept copies it once
         * so a single exchange uses one level throughout.
         */
        private volatile Level level = Level.NONE;

        public LogInterceptor() {
            this(Logger.DEFAULT);
        }

        public LogInterceptor(Logger logger) {
            this.logger = logger;
        }

        public void setLevel(Level level) {
            this.level = level;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Level level = this.level;

            Request request = chain.request();
            if (level == Level.NONE) {
                return chain.proceed(request);
            }

            boolean logBody = level == Level.BODY;
            boolean logHeaders = logBody || level == Level.HEADERS;

            RequestBody requestBody = request.body();
            boolean hasRequestBody = requestBody != null;

            Connection connection = chain.connection();
            // Falls back to HTTP/1.1 for the label when the chain has no connection.
            Protocol protocol = connection != null ? connection.getProtocol() : Protocol.HTTP_1_1;
            String requestStartMessage = "-----> " + request.method() + ' ' + request.urlString() + ' ' +
                    protocol(protocol);
            // Only in BASIC mode is the body length shown on the start line; at the higher levels
            // it appears on the END line.
            if (!logHeaders && hasRequestBody) {
                requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
            }
            logger.log(String.format("%n "));
            logger.log(requestStartMessage);

            if (logHeaders) {
                if (logBody && hasRequestBody) {
                    logger.log("Body:");
                    Buffer buffer = new Buffer();
                    requestBody.writeTo(buffer);

                    Charset charset = UTF8;
                    MediaType contentType = requestBody.contentType();
                    if (contentType != null) {
                        // charset(UTF8) falls back to UTF-8 when the content type names no
                        // charset.
                        charset = contentType.charset(UTF8);
                    }
                    logger.log("     " + buffer.readString(charset));
                }

                Headers headers = request.headers();
                if (headers.size() > 0) logger.log("Header:");
                for (int i = 0, count = headers.size(); i < count; i++) {
                    logger.log("     " + headers.name(i) + ": " + headers.value(i));
                }

                String requestEndMessage = "-----> END " + request.method();
                if (logBody && hasRequestBody) {
                    requestEndMessage += " (" + requestBody.contentLength() + "-byte body)";
                }
                logger.log(requestEndMessage);
                logger.log(String.format("%n "));
            }

            long startNs = System.nanoTime();
            Response response = chain.proceed(request);
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

            ResponseBody responseBody = response.body();
            // Logs the status, URL, message and elapsed time; only without headers does this line
            // also carry the body length.
            logger.log("<----- " + response.code() + ' ' + request.urlString() + ' ' + response.message() + " (" +
                    tookMs + "ms" + (!logHeaders ? (", " + responseBody.contentLength() + "-byte body") : "") + ')'
                    + " " + protocol(response.protocol()) + ' ');

            if (logHeaders) {
                Headers headers = response.headers();
                if (headers.size() > 0) logger.log("Header:");
                for (int i = 0, count = headers.size(); i < count; i++) {
                    logger.log("     " + headers.name(i) + ": " + headers.value(i));
                }

                if (logBody) {
                    Buffer buffer = new Buffer();
                    BufferedSource source = responseBody.source();
                    // readAll pulls the whole response body into memory, so at BODY level a large
                    // response is held in full here.
                    source.readAll(buffer);
                    Charset charset = UTF8;
                    MediaType contentType = responseBody.contentType();
                    if (contentType != null) {
                        charset = contentType.charset(UTF8);
                    }

                    try {
                        if (buffer.size() > 0) {
                            logger.log("Body:");
                            // The clone is what gets read, so buffer keeps every byte for the
                            // replacement body below; a decoding error is swallowed and only drops
                            // this log line.
                            logger.log("     " + buffer.clone().readString(charset));
                        }
                    } catch (Exception e) {
                    }
                    // the body was consumed for logging, so hand on a fresh copy
                    response = response.newBuilder()
                            .body(ResponseBody.create(contentType, responseBody.contentLength(), buffer))
                            .build();
                }

                String endMessage = "<----- END HTTP";
                if (logBody) {
                    endMessage += " (" + responseBody.contentLength() + "-byte body)";
                }
                logger.log(endMessage);
            }

            return response;
        }

        private static String protocol(Protocol protocol) {
            // Any protocol other than HTTP/1.0, including HTTP/2, is printed as HTTP/1.1.
            return protocol == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1";
        }

        /**
         * Joins the encoded path and query with '?', or returns the path alone when there is no
         * query.
         */
        private static String requestPath(HttpUrl url) {
            String path = url.encodedPath();
            String query = url.encodedQuery();
            return query != null ? (path + '?' + query) : path;
        }
    }

}
