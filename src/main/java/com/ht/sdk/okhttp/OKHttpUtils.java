/*
 * Wraps one shared OkHttpClient and offers JSON POSTs, GETs with a query string, and file
 * downloads, parsing replies into BaseModel. The async methods run the blocking call in an
 * AsyncTask, then dismiss the loading dialog and route the outcome to a ResultCallback. A null
 * model becomes httpFail(-1001), a body code of 200 becomes httpSuccess, and anything else becomes
 * httpFail with the server's code and message. getFromParams fills in common fields from
 * MidGameConfig, so that config must be loaded before the signed calls. The synchronous methods
 * block the calling thread.
 */
package com.ht.sdk.okhttp;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.ht.sdk.interfaces.DownLoadListener;
import com.ht.sdk.mid.local.MidGameConfig;
import com.ht.sdk.net.model.BaseModel;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.common.MD5;
import com.ht.sdk.view.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OKHttpUtils {

    public static final String API_URL = "https://blog.csdn.net/";
    public static final String TAG = OKHttpUtils.class.getSimpleName();
    /**
     * Shared instance handed out by getInstance.
     */
    private static volatile OKHttpUtils instance = null;
    /**
     * Content type used for every JSON body built here.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient client;
    //读操作超时时间(毫秒ms)
    private static final long READ_TIME_OUT = 20 * 1000;
    //连接超时时间(毫秒ms)
    private static final long CONNECT_TIME_OUT = 20 * 1000;

    /**
     * Holds only the most recently started task; each doAsyncGet or async doPost call replaces it.
     */
    private AsyncTask<Void, Void, BaseModel> mAsyncTask;
    /**
     * When true, logInter also logs the url, connection, headers and body of every request.
     */
    private boolean isDebug = true;

    private OKHttpUtils() {
        // Rebuilds the request with no changes before passing it on, so it leaves the request as
        // it was.
        Interceptor headerRebuildInter = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                return chain.proceed(chain.request()
                        .newBuilder()
                        .build());
            }
        };

        Interceptor logInter = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Only POST requests with a FormBody have their parameters logged; the JSON bodies
                // built in this class are not form bodies, so they skip this block.
                if ("POST".equals(request.method())) {
                    StringBuilder sb = new StringBuilder();
                    if (request.body() instanceof FormBody) {
                        FormBody body = (FormBody) request.body();
                        for (int i = 0; i < body.size(); i++) {
                            sb.append(body.encodedName(i) + "=" + body.encodedValue(i) + ",");
                        }
                        // Drops the trailing comma, so fields a=1 and b=2 are logged as "a=1,b=2".
                        sb.delete(sb.length() - 1, sb.length());
                        Logs.d(TAG, "| RequestParams:{" + sb.toString() + "}");
                    }
                }
                if (isDebug) {
                    Logs.d(
                            TAG,
                            String.format(
                                    "发送请求:%s on %s %n %s %n %s",
                                    request.url(), chain.connection(), request.headers(),
                                    request.body()
                            )
                    );
                }
                return chain.proceed(request);
            }
        };

        Interceptor testInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                String url = chain.request().url().toString();
                Logs.i("isdebug:false;" + url.equals(API_URL));
                return chain.proceed(chain.request());
            }
        };

        // Response cache of 1024 * 1024 * 10 = 10,485,760 bytes in a "cache" folder under the
        // system data directory.
        File cacheFile = new File(Environment.getDataDirectory(), "cache");
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 10); //10Mb

        // Interceptors run in the order added: headerRebuildInter first, then logInter. Read and
        // connect timeouts are both 20,000 ms.
        client = new OkHttpClient.Builder()
                .addInterceptor(headerRebuildInter)
                .addInterceptor(logInter)//日志框架
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)//读超时时间
                .cache(cache)//缓存
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)//连接超时时间
                .build();
    }

    /**
     * Builds the JSON body for the signed POST methods. Fields already present in params are kept,
     * so a caller can override any default, including sign and time. A null map is replaced by a
     * new one. Otherwise the defaults are written into the caller's own map.
     */
    private RequestBody getFromParams(Map<String, Object> params) {
        // One timestamp feeds both sign and time so they match: for time 1234, sign is the MD5 of
        // appKey followed by "1234" and time is "1234".
        long time = System.currentTimeMillis();
        int adId = MidGameConfig.getInstance().getGameConfig().getSiteId();
        String appKey = MidGameConfig.getInstance().getGameConfig().getAppKey();
        if (params == null) {
            params = new HashMap<>();
        }
        if (!params.containsKey("adId")) {
            // The site id is stored as text, so 12 becomes "12".
            params.put("adId", "" + adId);
        }
        if (!params.containsKey("device")) {
            params.put("device", MidGameConfig.getInstance().getDevice());
        }
        if (!params.containsKey("os")) {
            params.put("os", "android");
        }
        if (!params.containsKey("ref")) {
            params.put("ref", "android");
        }
        if (!params.containsKey("platformId")) {
            params.put("platformId", MidGameConfig.getInstance().getGameConfig().getPlatformId());
        }
        if (!params.containsKey("sign")) {
            params.put("sign", MD5.getMD5String(appKey + time));
        }
        if (!params.containsKey("time")) {
            params.put("time", time + "");
        }
        Gson gson = new Gson();
        String jsonparam = gson.toJson(params);
        Logs.i("request-jsonparam:" + jsonparam);
        return RequestBody.create(JSON, jsonparam);
    }

    //创建单例
    public static OKHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OKHttpUtils.class) {
                if (instance == null) {
                    instance = new OKHttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * url拼接参数
     */
    private String joinUrl(String url, Map<String, Object> params) {
        // Joins the non-null entries as key=value pairs separated by "&", in the map's iteration
        // order. For example, url "p" with {a=1, b=null} gives "p?a=1", and url "p?x=0" with {a=1}
        // gives "p?x=0&a=1". An empty or null url returns "", and an empty map gives "p?".
        String data = "";
        if (!TextUtils.isEmpty(url)) {
            for (Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
                 it.hasNext(); ) {
                Map.Entry<String, Object> item = it.next();
                if (item.getValue() != null) {
                    if (!data.isEmpty()) {
                        data += "&";
                    }
                    data += item.getKey() + "=" + item.getValue();
                }
            }
            if (url.contains("?")) {
                data = url + "&" + data;
            } else {
                data = url + "?" + data;
            }
            return data;
        }
        return "";
    }

    /**
     * 异步get请求
     */
    public void doAsyncGet(final String url, final Map<String, Object> params, final ResultCallback dealresult) {

        // The GET and the JSON parsing run in doInBackground; the callback's mType decides the
        // concrete type the body is parsed into.
        mAsyncTask = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected BaseModel doInBackground(Void... p) {
                BaseModel model = null;
                String joinurl = joinUrl(url, params);
                Request request = new Request.Builder()
                        .url(joinurl)
                        .get()
                        .build();
                try (Response response = client.newCall(request).execute()) {
                    int code = response.code();
                    Logs.i("doget-tongbu:" + code);
                    // Only HTTP 200 is parsed; any other status leaves model null, which
                    // onPostExecute reports as -1001.
                    if (code == 200) {
                        String responseData = response.body().string();
                        Logs.i("doget-tongbu:" + responseData);
                        Type modelType = dealresult.mType;
                        Gson gson = new Gson();
                        model = gson.fromJson(responseData, modelType);
                    }
                } catch (IOException ex) {
                    // Both exception paths end with a null model, so network and parse errors
                    // reach the caller the same way.
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                return model;
            }

            @Override
            protected void onPostExecute(BaseModel model) {
                // Runs on the main thread; the loading dialog is dismissed before the callback,
                // whatever the outcome.
                LoadingDialog.cancelDialogForLoading();
                if (model == null) {
                    dealresult.httpFail(-1001, "请求失败");
                } else if (model.getCode() == 200) {
                    dealresult.httpSuccess(model);
                } else {
                    dealresult.httpFail(model.getCode(), model.getMsg());
                }
            }
        };
        mAsyncTask.execute();
    }

    /**
     * 异步POST请求
     *
     * @param params 请求参数
     * @param url    请求链接
     */
    public void doPost(final Map<String, Object> params, String url, final ResultCallback dealresult) {

        // Same flow as doAsyncGet, except the request is a POST whose body comes from
        // getFromParams, so the signed defaults are added.
        mAsyncTask = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected BaseModel doInBackground(Void... p) {
                BaseModel model = null;
                // The body is built on the background thread, so MidGameConfig is read there.
                RequestBody body = getFromParams(params);
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();
                try (Response response = client.newCall(request).execute()) {
                    int code = response.code();
                    Logs.i("网络请求返回码:" + code);
                    if (code == 200) {
                        String responseData = response.body().string();
                        Logs.i("dopost-tongbu-origin:" + responseData);
                        Type modelType = dealresult.mType;
                        Gson gson = new Gson();
                        model = gson.fromJson(responseData, modelType);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                return model;
            }

            @Override
            protected void onPostExecute(BaseModel model) {
                LoadingDialog.cancelDialogForLoading();
                Logs.i("dopost-tongbu-be-deal:" + model);
                if (model == null) {
                    dealresult.httpFail(-1001, "请求失败");
                } else if (model.getCode() == 200) {
                    dealresult.httpSuccess(model);
                } else {
                    dealresult.httpFail(model.getCode(), model.getMsg());
                }
            }
        };
        mAsyncTask.execute();
    }

    /**
     * Sends params as plain JSON without the defaults added by getFromParams, blocking until the
     * reply. Returns true only when the HTTP status is 200 and the parsed body code is also 200.
     * An IOException yields false.
     */
    public boolean doPost(String url, Map<String, Object> params) {

        boolean success = false;
        Gson gson = new Gson();
        String jsonparam = gson.toJson(params);
        Logs.i("doPost jsonparam:" + jsonparam);
        RequestBody body = RequestBody.create(JSON, jsonparam);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        try (Response response = client.newCall(request).execute()) {
            int code = response.code();
            Logs.i("请求返回码：" + code);
            if (code == 200) {
                String responseData = response.body().string();
                Logs.i("dopost-tongbu:" + responseData);
                // Parses into BaseModel itself, since there is no callback to supply a type. An
                // empty body gives no model, and a body that is not JSON throws, both false.
                Type beanType = new TypeToken<BaseModel>() {
                }.getType();
                BaseModel resultBean = gson.fromJson(responseData, beanType);
                int result = resultBean == null ? 0 : resultBean.getCode();
                if (result == 200) {
                    success = true;
                }
            }
        } catch (IOException | JsonParseException ex) {
            ex.printStackTrace();
        }
        return success;
    }

    /**
     * 同步data对象POST请求
     */
    public boolean doSyncPost(String url, Map<String, Object> params) {
        // Like the plain doPost, but the body comes from getFromParams, so the sign, time and
        // device fields are included.
        boolean success = false;

        RequestBody body = getFromParams(params);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        try (Response response = client.newCall(request).execute()) {
            int code = response.code();
            Logs.i("请求返回码：" + code);
            if (code == 200) {
                String responseData = response.body().string();
                Logs.i("dopost-tongbu:" + responseData);
                Gson gson = new Gson();
                Type beanType = new TypeToken<BaseModel>() {
                }.getType();
                BaseModel resultBean = gson.fromJson(responseData, beanType);
                int result = resultBean == null ? 0 : resultBean.getCode();
                if (result == 200) {
                    success = true;
                }
            }
        } catch (IOException | JsonParseException ex) {
            ex.printStackTrace();
        }
        return success;
    }

    /**
     * 文件下载
     */
    public void downloadFile(final String url, final File file, final DownLoadListener downloadcall) {
        // enqueue returns at once; every DownLoadListener method is then called from OkHttp's
        // worker thread, not the main thread.
        final Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {//异步请求不会阻塞UI
            @Override
            public void onFailure(Call call, IOException e) {
                Logs.i("update-http-fail:" + e);
                downloadcall.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                //代码运行在子线程中
                InputStream is = null;
                // The body is copied in 2048-byte chunks, and progress is reported after each
                // chunk.
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // 错误页(如404、500)不写入文件，按下载失败处理
                    if (!response.isSuccessful()) {
                        throw new IOException("download failed: HTTP " + response.code());
                    }

                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Float math keeps the fraction before scaling: 3072 bytes of 4096 gives
                        // 0.75 * 100 = 75. Without a known length (-1) progress stays 0.
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        downloadcall.onDownloading(progress);
                    }
                    // Success is reported only after the whole stream is written and flushed; any
                    // exception during the copy goes to onDownloadFailed instead.
                    fos.flush();
                    downloadcall.onDownloadSuccess(file);
                } catch (Exception e) {
                    //下载失败
                    Logs.e("update-http-faile:" + e);
                    downloadcall.onDownloadFailed(e);
                } finally {
                    // Both streams are closed on every path, and errors while closing are ignored.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /*
     * 同步的Get请求
     */
    public void get(String url) {
        // Blocks until the reply arrives; the response is closed unread, and IOException is
        // only printed.
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        try (Response response = client.newCall(request).execute()) {

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void testpost() {
        // No method is set, so Request.Builder sends a GET to API_URL; the body or the error is
        // logged from OkHttp's worker thread.
        Request request = new Request.Builder()
                .url(API_URL)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.request().body();
                Logs.d(TAG, "-------onFailure--------");
                Logs.d(TAG, "IOException:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //子线程响应
                Logs.d(TAG, "-------onResponse--------");
                Logs.d(TAG, "onResponse:" + response.body().string());
            }
        });
    }
}
