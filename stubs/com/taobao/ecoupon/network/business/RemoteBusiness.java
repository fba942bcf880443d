// Stand-in for the MTOP client (com.taobao.ecoupon.network.business.RemoteBusiness): sends each request as JSON
// by HTTP POST to <gateway>/<API_NAME>, the gateway's base address being the system property alijk.gateway.url
// (e.g. http://127.0.0.1:8123, see GatewayStandIn), reads the MTOP answer {"ret":["CODE::message"],"data":{...}}
// and reports it to the listener on the main thread.
package com.taobao.ecoupon.network.business;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taobao.ecoupon.network.IRemoteBusinessRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

public class RemoteBusiness {
    public static final String GATEWAY_URL_PROPERTY = "alijk.gateway.url";

    private static final Gson GSON = new Gson();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "mtop-request");
            thread.setDaemon(true);
            return thread;
        }
    });

    private IRemoteBusinessRequestListener mListener;
    // a handle's business: the one whose listener hears the answer
    private RemoteBusiness mOwner;
    private volatile boolean mCancelled;

    public void setRemoteBusinessRequestListener(IRemoteBusinessRequestListener listener) {
        mListener = listener;
    }

    /** 发起请求; 返回这一次请求的句柄, 其 cancelRequest()/destroy() 只丢弃这一次的结果 */
    protected RemoteBusiness startRequest(final IMTOPDataObject inData, final Class<?> outClass, final int type,
                                          final Object context) {
        final RemoteBusiness handle = new RemoteBusiness();
        handle.mOwner = this;
        final JsonObject request = GSON.toJsonTree(inData).getAsJsonObject();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object out = null;
                MtopResponse error = null;
                try {
                    String api = request.get("API_NAME").getAsString();
                    JsonObject answer = JsonParser.parseString(post(api, request.toString())).getAsJsonObject();
                    String[] ret = answer.getAsJsonArray("ret").get(0).getAsString().split("::", 2);
                    if (ret[0].startsWith("SUCCESS")) {
                        out = GSON.fromJson(answer.get("data"), outClass);
                    } else {
                        error = new MtopResponse(ret[0], ret.length > 1 ? ret[1] : "");
                    }
                } catch (IOException e) {
                    error = new MtopResponse(MtopResponse.NETWORK_ERROR, "网络不可用，请稍后再试");
                } catch (RuntimeException e) {
                    error = new MtopResponse("ANDROID_SYS_JSONDATA_PARSE_ERROR", "数据解析错误");
                }
                handle.deliver(context, type, out, error);
            }
        });
        return handle;
    }

    private void deliver(final Object context, final int type, final Object out, final MtopResponse error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IRemoteBusinessRequestListener listener = mOwner.mListener;
                if (mCancelled || listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onSuccess(RemoteBusiness.this, context, type, out);
                } else {
                    listener.onError(RemoteBusiness.this, context, type, error);
                }
            }
        });
    }

    private static String post(String api, String body) throws IOException {
        URL url = new URL(System.getProperty(GATEWAY_URL_PROPERTY) + "/" + api);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try {
            OutputStream os = connection.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = is.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            is.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** 丢弃这一次请求的结果 */
    public void cancelRequest() {
        mCancelled = true;
    }

    /** 句柄: 丢弃这一次请求的结果; 业务对象: 不再回调其监听者 */
    public void destroy() {
        mCancelled = true;
        mListener = null;
    }
}
