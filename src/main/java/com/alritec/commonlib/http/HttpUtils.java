/*
 * Sends form, multipart and plain GET requests through one shared OkHttp client, held by a lazily
 * created singleton and set up with a 60-second connect timeout and BASIC logging through
 * HttpLogger. Each request method first checks connectivity with the stored Context; when offline
 * it shows a toast and never invokes the callback. When online it resolves the URL with
 * vertifyUrl, adds GlobalConstants.token as the Authorization header and enqueues the call, so the
 * method returns before any answer. Network failures go to failedCallback; every response,
 * whatever its status, passes through errorCallback and then sucCallback, so callers must inspect
 * the status code themselves.
 */
package com.alritec.commonlib.http;

import android.content.Context;

import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.R;
import com.alritec.commonlib.utils.BroadcastReciverManager;
import com.alritec.commonlib.utils.NetUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.common.utils.HttpLogger;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpUtils {

    /**
     * Built once in the private constructor and reused by every request, so all calls share its
     * connection pool and dispatcher; enqueued callbacks run on OkHttp's worker threads, not on
     * the caller's thread.
     */
    private final OkHttpClient mOkHttpClient;
    /**
     * Replaced on every getInsatance call and read again when a response arrives, so the broadcast
     * in errorCallback uses whichever Context was set last.
     */
    private Context mContext;

    /**
     * Contract for every request method: sucCallback gets the raw Response for any status code,
     * including 4xx and 5xx, and failedCallback gets the IOException message, which can be null.
     */
    public interface HttpCallback {
        void sucCallback(Response response) throws IOException;

        void failedCallback(String msg);
    }

    // Notifies JS when the server answers 401
    public void errorCallback(int statusCode) {
        // Any status other than 401, such as 200 or 500, falls through with no effect; the 401
        // broadcast carries the code as the string "401".
        switch (statusCode) {
            case 401:
                BroadcastReciverManager.getInstance().sendJsBroadcase(mContext, "nativeHttpFaildCallBack", "" + statusCode);
                break;
        }

    }


    private HttpUtils() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
        // BASIC logs the request line and the response status with timing, not headers or bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();
    }

    /**
     * The JVM initializes this holder on first access from getInsatance, so the instance is built
     * lazily and exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static final HttpUtils instance = new HttpUtils();
    }

    /**
     * Stores the given Context on the shared instance before returning it, so each caller
     * overwrites the Context that requests already pending will read.
     */
    public static final HttpUtils getInsatance(Context context) {
        if (SingletonHolder.instance != null) {
            SingletonHolder.instance.setmContext(context);
        }
        return SingletonHolder.instance;

    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /*******
     * getRequest请求
     *
     * @param url          传参的url
     * @param httpCallback
     */
    public void getRequest(String url, final HttpCallback httpCallback) {
        // When offline no request is made and httpCallback is never called; this method shows the
        // toast directly on the calling thread, while the other request methods use
        // showInMainThread.
        if (NetUtils.isConnected(mContext)) {
            final Request request = new Request.Builder()
                    .url(vertifyUrl(url))
                    .addHeader("Authorization", GlobalConstants.token)
                    .build();
            // enqueue runs the call asynchronously, so getRequest returns at once and the result
            // reaches only the callback.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    httpCallback.failedCallback(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Runs before sucCallback, so a 401 is broadcast even if the caller's handler
                    // throws.
                    errorCallback(response.code());
                    httpCallback.sucCallback(response);
                }

            });
        } else {
            ToastUtils.show(mContext, mContext.getResources().getString(R.string.please_check_net));
        }
    }


    /**
     * /put请求
     *
     * @param url          请求url
     * @param params       请求参数
     * @param httpCallback 回调
     */
    public void putRequest(String url, Map<String, String> params, final HttpCallback httpCallback) {
        if (NetUtils.isConnected(mContext)) {
            FormBody.Builder builder = new FormBody.Builder();
            // params must be non-null, or keySet throws here and the exception reaches the caller,
            // since putRequest has no catch; each entry becomes one form field.
            for (String key : params.keySet()) {
                builder.add(key, params.get(key));
            }
            RequestBody requestBody = builder.build();
            final Request request = new Request.Builder().url(vertifyUrl(url)).put(requestBody)
                    .addHeader("Authorization", GlobalConstants.token)
                    .build();

            mOkHttpClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    httpCallback.failedCallback(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    errorCallback(response.code());
                    httpCallback.sucCallback(response);
                }

            });
        } else {
            ToastUtils.showInMainThread(mContext.getResources().getString(R.string.please_check_net), mContext);
        }
    }

    /*******
     * delete请求
     *
     * @param url          传参的url
     * @param params
     * @param httpCallback
     */
    public void delectRequest(String url, Map<String, String> params, final HttpCallback httpCallback) {
        if (NetUtils.isConnected(mContext)) {
            FormBody.Builder builder = new FormBody.Builder();
            // Sends the form as the body of a DELETE; the same null-params and callback rules as
            // putRequest apply.
            for (String key : params.keySet()) {
                builder.add(key, params.get(key));
            }
            RequestBody requestBody = builder.build();
            final Request request = new Request.Builder()
                    .url(vertifyUrl(url)).delete(requestBody)
                    .addHeader("Authorization", GlobalConstants.token)
                    .build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    httpCallback.failedCallback(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    errorCallback(response.code());
                    httpCallback.sucCallback(response);
                }


            });
        } else {
            ToastUtils.showInMainThread(mContext.getResources().getString(R.string.please_check_net), mContext);
        }
    }

    /***
     * post 简单传值请求
     *
     * @param url          传参的url
     * @param params
     * @param httpCallback
     */
    public void simplePostRequest(String url, Map<String, String> params, final HttpCallback httpCallback) {
        // Any exception while building the request reaches the failure callback.
        try {
            if (NetUtils.isConnected(mContext)) {
                FormBody.Builder builder = new FormBody.Builder();
                for (String key : params.keySet()) {
                    builder.add(key, params.get(key));
                }
                RequestBody requestBody = builder.build();
                final Request request = new Request.Builder()
                        .url(vertifyUrl(url)).post(requestBody)
                        .addHeader("Authorization", GlobalConstants.token)
                        .build();
                mOkHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        httpCallback.failedCallback(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        errorCallback(response.code());
                        httpCallback.sucCallback(response);
                    }

                });
            } else {
                ToastUtils.showInMainThread(mContext.getResources().getString(R.string.please_check_net), mContext);
            }
        } catch (Exception e) {
            // For example, a null params map throws NullPointerException from keySet and ends here
            // instead of reaching the caller; the message passed on may be null.
            httpCallback.failedCallback(e.getMessage());
        }

    }


    /******
     * 上传文件
     *
     * @param url          url
     * @param params       信息
     * @param type
     * @param httpCallback
     */

    public void uploadFile(String url, Map<String, String> params, MediaType type, final HttpCallback httpCallback) {
        if (NetUtils.isConnected(mContext)) {
            // FORM sets the multipart/form-data content type, so each map entry becomes one named
            // part.
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            for (String key : params.keySet()) {
                // A null value under the key "file" makes the substring call below throw, and that
                // exception reaches the caller.
                String value = params.get(key);
                // The key "file" adds a part named "file", with the file name after
                // the last '/', e.g. "/sdcard/a/b.mp4" gives "b.mp4".
                if (key.equals("file")) {
                    builder.addFormDataPart("file", value.substring(value.lastIndexOf("/") + 1, value.length()), RequestBody.create(type, new File(value)));
                    continue;
                }
                // Every key other than "file" becomes a plain text part holding its value.
                builder.addFormDataPart(key, value);
            }
            // RequestBody.create with a File reads the file only when OkHttp writes the body, so a
            // missing file surfaces through failedCallback rather than as an exception here.
            RequestBody requestBody = builder.build();
            final Request request = new Request.Builder()
                    .url(vertifyUrl(url)).post(requestBody)
                    .addHeader("Authorization", GlobalConstants.token)
                    .build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    httpCallback.failedCallback(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    errorCallback(response.code());
                    httpCallback.sucCallback(response);
                }
            });
        } else {
            ToastUtils.showInMainThread(mContext.getResources().getString(R.string.please_check_net), mContext);
        }

    }

    private String vertifyUrl(String url) {
        // Any URL starting with "http" counts as absolute. Otherwise "api/user" becomes
        // backendUrl + "/api/user".
        if (url.startsWith("http")) {
            return url;
        }
        return GlobalConstants.backendUrl + "/" + url;

    }
}
