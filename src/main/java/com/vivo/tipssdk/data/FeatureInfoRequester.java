/*
 * Fetches feature-introduction info for the host app. requestFeatureInfo starts a FeatureInfoTask
 * on a five-thread pool; the task posts device and app details as a form-encoded body to a v3 or
 * v5 endpoint, parses the JSON reply into a FeatureInfo with its Function list, and hands that, or
 * null on any failure, to the OnFeatureInfoListener on the main thread. The singleton keeps only
 * the latest task in its task field, so a new request cancels a running one and cancelRequest
 * drops it.
 */
package com.vivo.tipssdk.data;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.vivo.tipssdk.callback.OnFeatureInfoListener;
import com.vivo.tipssdk.util.DeviceInfoUtil;
import com.vivo.tipssdk.util.EnvConfig;
import com.vivo.tipssdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 请求新功能介绍信息
 */
public final class FeatureInfoRequester {

    /**
     * Created lazily by getInstance and written only while holding lock.
     */
    private static FeatureInfoRequester instance;
    private static final Object lock = new Object();
    /**
     * Tasks run through executeOnExecutor on this pool, so up to five requests can be in flight at
     * once instead of queuing on AsyncTask's default serial executor.
     */
    private final ExecutorService executor;
    /**
     * Latest task started; overwritten by each request and cleared by cancelRequest.
     */
    private FeatureInfoTask task;



    private FeatureInfoRequester() {
        executor = Executors.newFixedThreadPool(5);
    }

    public static FeatureInfoRequester getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer check from building two instances.
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new FeatureInfoRequester();
                }
            }
        }
        return instance;
    }


    /**
     * cancel(true) may interrupt the worker thread, and a cancelled AsyncTask gets onCancelled
     * instead of onPostExecute, so its listener is never called.
     */
    public final void cancelRequest() {
        if (task != null) {
            if (!task.isCancelled()) {
                task.cancel(true);
            }
            task = null;
        }
    }


    public final void requestFeatureInfo(Context context, OnFeatureInfoListener callback) {
        // Only a RUNNING task is cancelled; a PENDING one waiting for a pool thread is just
        // forgotten here and will still run and call its own listener.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
        task = new FeatureInfoTask(context, callback);
        Logger.info("NetTask", "postRequest callback = "+callback+",task = "+task);
        task.executeOnExecutor(executor);
    }


    private static final class FeatureInfoTask extends AsyncTask<Void, Void, FeatureInfo> {

        private OnFeatureInfoListener callback;

        private WeakReference<Context> contextRef;

        /**
         * The context is held weakly so the task does not keep it reachable; if it has been
         * collected by the time the task runs, the listener gets null.
         */
        FeatureInfoTask(Context context, OnFeatureInfoListener callback) {
            contextRef = new WeakReference<>(context);
            this.callback = callback;
        }

        @Override
        protected final FeatureInfo doInBackground(Void[] params) {
            Context context = contextRef.get();
            if (context == null) {
                return null;
            }

            // Both endpoints share EnvConfig.getHost(); the v5 path replaces v3 when isV5Supported
            // returns true for this context.
            String host = EnvConfig.getHost()+ "/v3/bootPage/getBootPageInfo";
            if(EnvConfig.isV5Supported(context)){
                host = EnvConfig.getHost()+ "/v5/bootPage/getBootPageInfo";
            }
            Logger.info("NetTask", "host = "+host);
            // The map from getDeviceInfo is extended with the host app's package name, version
            // name and version code, and every entry becomes one form field.
            Map<String, String> deviceInfo = DeviceInfoUtil.getDeviceInfo(context);
            deviceInfo.put("appPackageName", EnvConfig.getAppPackageName());
            deviceInfo.put("versionName", EnvConfig.getVersionName());
            deviceInfo.put("versionCode", String.valueOf(EnvConfig.getVersionCode()));
            HttpURLConnection conn = null;
            OutputStream out = null;
            try {
                // 拼接请求参数
                Logger.info("NetTask", "origin_url = "+deviceInfo);
                StringBuffer buffer = new StringBuffer();
                // Builds "k=v&k=v&" with each key and value URL-encoded as UTF-8; for example
                // model "X 1" becomes "model=X+1&". HashMap order means the field order is not
                // fixed.
                for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                    String name = entry.getKey();
                    String value = entry.getValue();
                    String nameEncode = URLEncoder.encode(name, "utf-8");
                    String valueEncode = URLEncoder.encode(value, "utf-8");
                    buffer.append(nameEncode);
                    buffer.append("=");
                    buffer.append(valueEncode);
                    buffer.append("&");
                }
                // Removes the trailing '&'; the map always holds at least the three entries added
                // above, so the buffer is never empty here.
                buffer.deleteCharAt(buffer.length()-1);

                Logger.info("NetTask", "url = "+buffer.toString());

                // After URL-encoding every character is ASCII, so the byte count sent as
                // Content-Length equals the character count.
                byte[] entity = buffer.toString().getBytes();

                URL requestUrl = new URL(host);
                conn = (HttpURLConnection) requestUrl.openConnection();
                // A connection attempt that takes longer than 5000 ms throws an IOException, which
                // is logged below and yields null.
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // 设置请求头，指定请求实体
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length", String.valueOf(entity.length));
                // 设置请求实体
                out = conn.getOutputStream();
                out.write(entity);

                // Reading the status completes the request; any code other than 200 skips parsing
                // and falls through to return null.
                int code = conn.getResponseCode();
                Logger.info("NetTask", "code = "+code);
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream in = conn.getInputStream();
                    String response = readStream(in);
                    Logger.info("NetTask", "response = "+response);
                    FeatureInfo featureInfo = parseFeatureInfo(response);
                    return featureInfo;
                }
            } catch (IOException e) {
                Logger.logException("NetTask", e);
            } finally {
                // Only the request stream is closed here; readStream closes the response stream
                // itself.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        /// 读取流
        private String readStream(InputStream inputStream) throws IOException {
            String result = "";
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len;
            if (inputStream != null) {
                try {
                    while ((len = inputStream.read(buff)) != -1) {
                        outputStream.write(buff, 0, len);
                    }
                    byte[] data = outputStream.toByteArray();
                    result = new String(data, "utf-8");
                } finally {
                    outputStream.close();
                    inputStream.close();
                }

            }
            return result;
        }


        /**
         * Returns null for empty text, malformed JSON, a "stat" other than "200", or a missing
         * "data" object; otherwise missing fields fall back to the opt defaults of "" or 0.
         */
        private FeatureInfo parseFeatureInfo(String jsonStr) {
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }

            FeatureInfo bannerInfo = null;
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jsonStr);

                // 200：命中
                if(TextUtils.equals("200",jsonObject.optString("stat"))){
                    String baseUrl =  jsonObject.optString("baseUrl");

                    JSONObject data = jsonObject.optJSONObject("data");
                    if(data != null){
                        String appPackageName = data.optString("appPackageName");
                        String version = data.optString("version");
                        int id = data.optInt("id");
                        long versionCode = data.optLong("versionCode");
                        int type = data.optInt("type");
                        int typeId = data.optInt("typeId");
                        JSONArray funArray = data.optJSONArray("functions");
                        // Stays an empty list, never null, when "functions" is absent or empty.
                        List<Function> functions = new ArrayList<>();
                        if(funArray != null && funArray.length()>0){
                            int funlength = funArray.length();
                            for(int i = 0;i<funlength;i++){
                                JSONObject fun =  (JSONObject)funArray.get(i);
                                String funName = fun.optString("funName");
                                String funIntroduction = fun.optString("funIntroduction");
                                String funIcon = fun.optString("funIcon");
                                Function function = new Function();
                                function.setFunName(funName);
                                function.setFunIntroduction(funIntroduction);
                                // Plain concatenation with no separator added: baseUrl "B/" and
                                // funIcon "i.png" give "B/i.png". With an empty baseUrl the icon
                                // value is kept as sent.
                                if(!TextUtils.isEmpty(baseUrl)){
                                    funIcon = baseUrl + funIcon;
                                }
                                function.setFunIcon(funIcon);
                                functions.add(function);
                            }
                        }

                        bannerInfo = new FeatureInfo();
                        bannerInfo.setId(id);
                        bannerInfo.setAppPackageName(appPackageName);
                        bannerInfo.setVersion(version);
                        bannerInfo.setVersionCode(versionCode);
                        bannerInfo.setType(type);
                        bannerInfo.setTypeId(typeId);
                        bannerInfo.setFunctions(functions);
                        Logger.info("NetTask", "convertStr2Info = " +bannerInfo.toString());
                    }
                }

            } catch (JSONException e) {
                Logger.logException("NetTask", e);
            }

           return bannerInfo;

        }


        /**
         * Runs on the main thread; result is null on every failure path, so the listener must
         * handle null.
         */
        @Override
        protected final void onPostExecute(FeatureInfo result) {
            super.onPostExecute(result);
            Logger.info("NetTask", "onPostExecute callback = "+callback+",task = "+this);
            // A null listener is allowed; the result is then only logged and dropped.
            if (callback != null) {
                Logger.info("NetTask", "callBack onPostExecute info : " + result);
                callback.onFeatureInfo(result);
            }
        }
    }
}
