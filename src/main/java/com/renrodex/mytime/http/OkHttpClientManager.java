package com.renrodex.mytime.http;

/*
 * The answer envelope of the app's server (stubs/server answers the same):
 *
 *   {"status": 200, "stateMessage": "...", "data": <payload>}
 *
 * - status 200: onResponse(data converted to T, stateMessage). T is the callback's type argument.
 *   For T = String a string payload arrives as its raw value, an object or array as its JSON
 *   text, null or a missing data as "". Any other T is filled from data by Gson.
 * - any other status: onFilet(request, status, stateMessage) (250 = already signed in today).
 * - no answer, or an answer that cannot be read: onError(request, exception).
 * - the raw custom calls (getAsynCustom, postAsynCustom) have no envelope: the body as it is.
 * Requests are form posts (UTF-8); a null parameter value is left out. Uploads are multipart
 * with the form fields and one file part named after the file. Callbacks run on the main
 * thread in the order onBefore, then onResponse / onFilet / onError, then onAfter.
 */

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrodex.mytime.utils.GsonUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.apache.http.conn.ConnectTimeoutException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OkHttpClientManager {

    private static OkHttpClientManager mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;
    private UploadDelegate mUploadDelegate = new UploadDelegate();

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public static UploadDelegate getUploadDelegate() {
        return getInstance().mUploadDelegate;
    }

    /**
     * Form post to the app's server; the answer is read as the envelope above.
     */
    public void postAsyn(String url, Map<String, String> params, ResultCallback callback) {
        deliverResult(buildPostRequest(url, params, null), callback, false);
    }

    /**
     * Form post to an outside service; the body is handed over as it is.
     */
    public void postAsynCustom(String url, Map<String, String> params, ResultCallback callback) {
        deliverResult(buildPostRequest(url, params, null), callback, true);
    }

    /**
     * GET from an outside service; the body is handed over as it is.
     */
    public void getAsynCustom(String url, ResultCallback callback) {
        deliverResult(new Request.Builder().url(url).build(), callback, true);
    }

    private Request buildPostRequest(String url, Map<String, String> params, Object tag) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        boolean empty = true;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                    empty = false;
                }
            }
        }
        RequestBody body = empty
                ? RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "")
                : builder.build();
        return new Request.Builder().url(url).post(body).tag(tag).build();
    }

    private void deliverResult(final Request request, final ResultCallback callback, final boolean raw) {
        callback.onBefore(request);
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendError(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + request.urlString());
                    }
                    String body = response.body().string();
                    if (raw) {
                        sendResponse(callback, convert(body, callback.mType), "");
                        return;
                    }
                    JsonObject envelope = new JsonParser().parse(body).getAsJsonObject();
                    int status = envelope.get("status").getAsInt();
                    JsonElement message = envelope.get("stateMessage");
                    String stateMessage = message == null || message.isJsonNull() ? "" : message.getAsString();
                    if (status == 200) {
                        sendResponse(callback, convert(envelope.get("data"), callback.mType), stateMessage);
                    } else {
                        sendFilet(request, status, stateMessage, callback);
                    }
                } catch (Exception e) {
                    sendError(request, e, callback);
                }
            }
        });
    }

    /**
     * A raw body: String as it is, otherwise parsed by Gson.
     */
    private Object convert(String body, Type type) {
        if (type == String.class) {
            return body;
        }
        return GsonUtil.getInstance().fromJson(body, type);
    }

    /**
     * The data part of the envelope.
     */
    private Object convert(JsonElement data, Type type) {
        if (type == String.class) {
            if (data == null || data.isJsonNull()) {
                return "";
            }
            return data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
        if (data == null || data.isJsonNull()) {
            return null;
        }
        return GsonUtil.getInstance().fromJson(data, type);
    }

    private void sendResponse(final ResultCallback callback, final Object result, final String stateMessage) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResponse(result, stateMessage);
                } finally {
                    callback.onAfter();
                }
            }
        });
    }

    private void sendFilet(final Request request, final int status, final String stateMessage, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onFilet(request, status, stateMessage);
                } finally {
                    callback.onAfter();
                }
            }
        });
    }

    private void sendError(final Request request, Exception e, final ResultCallback callback) {
        final Exception error = e instanceof SocketTimeoutException ? new ConnectTimeoutException(e.getMessage()) : e;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onError(request, error);
                } finally {
                    callback.onAfter();
                }
            }
        });
    }

    /**
     * 文件上传
     */
    public class UploadDelegate {

        /**
         * Multipart post of the form fields and the file at filePath, in a part named fileName.
         * A missing file throws FileNotFoundException before anything is sent.
         */
        public void postAsyn(String url, String fileName, String filePath, Map<String, String> params,
                             ResultCallback callback, Object tag) throws IOException {
            File file = new File(filePath);
            if (!file.isFile()) {
                throw new FileNotFoundException(filePath);
            }
            MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        builder.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
            }
            String mime = URLConnection.guessContentTypeFromName(fileName);
            builder.addFormDataPart(fileName, fileName,
                    RequestBody.create(MediaType.parse(mime == null ? "application/octet-stream" : mime), file));
            Request request = new Request.Builder().url(url).post(builder.build()).tag(tag).build();
            deliverResult(request, callback, false);
        }
    }

    /**
     * T is read from the subclass's type argument, e.g. new RenroDexResult&lt;String&gt;(this) {...}.
     */
    public static abstract class ResultCallback<T> {

        Type mType;

        public ResultCallback() {
            mType = getSuperclassTypeParameter(getClass());
        }

        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            while (superclass instanceof Class && superclass != ResultCallback.class) {
                superclass = ((Class<?>) superclass).getGenericSuperclass();
            }
            if (superclass instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) superclass).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
            return String.class;
        }

        public void onBefore(Request request) {
        }

        public void onAfter() {
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onFilet(Request request, int status, String stateMessage);

        public abstract void onResponse(T response, String stateMessage);
    }
}
