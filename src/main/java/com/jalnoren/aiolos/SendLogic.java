/*
 * Sends the collected events to a server at most once per hour outside debug mode. postData
 * compares the saved send time with the current time in seconds, reads pending events, and wraps
 * them with app and device info in a DataPo. handleData turns that into compact JSON, gzips it and
 * posts it through Volley as the "data" form field. Events are cleared only when the server
 * answers with status "1". startup must run first, because postData and handleData use the stored
 * context.
 */
package com.jalnoren.aiolos;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送数据
 */
class SendLogic {

    private Context context;
    /**
     * Preference key holding the last send time in seconds.
     */
    public final static String sendTime = "sendtime";
    private String appkey;
    private String channel;

    private SendLogic() {
    }

    /**
     * 获取发送数据单例
     */
    public static synchronized SendLogic get() {
        return SendLogicHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when get() first touches this class.
     */
    private static class SendLogicHolder {
        private static final SendLogic INSTANCE = new SendLogic();
    }

    /**
     * 启动组件，最好是在Application中初始化
     */
    public void startup(Context context, String appkey, String channel) {
        this.context = context;
        this.appkey = appkey;
        this.channel = channel;
    }

    /**
     * 每小时最多发送一次数据
     */
    public void postData() throws Exception {
        // 获取上次发送时间
        long lasttime = SpUtil.getLong(context, sendTime, 0);
        // Seconds since the epoch, the same unit as the stored value and the 3600 threshold.
        long curtime = TimeUtil.getTimeStmp();
        // 当前时间 减去 上次保存时间 大于 3600 s表示，要发送数据
        long duration = (curtime - lasttime);

        if (Aiolos.getInstance().isDebug()) {
            // 调试模式下始终发送数据
            duration = 3600001;
        }

        // Example: a last send at 1000 and now 4700 gives 3700, which sends; now 4600 gives 3600,
        // which does not. With nothing stored, lasttime is 0, so the first call sends.
        if (duration > 3600) {
            // 获取
            List<EventPo> events = EventLogic.get().readEvents();
            if (events != null && events.size() > 0) {
                AppPo app = AppLogic.get().getApp();
                DevPo dev = DevLogic.get().getDev();

                final DataPo data = new DataPo();
                data.setApp(app);
                data.setDev(dev);
                data.setEvents(events);

                // 发送
                handleData(data);
            }
            // 保存时间
            lasttime = curtime;
            // The time is saved even when there were no events or the request later fails, so the
            // next attempt waits another hour.
            SpUtil.putLong(context, sendTime, lasttime);
        }
    }

    /**
     * 处理数据
     */
    private void handleData(final DataPo data) throws Exception {
        // 获取JSON封装值
        String json = getJson(data);
        String zipJson = CodeGZip.compressForGzip(json);

        Map<String, String> params = new HashMap<>();
        params.put("data", zipJson);

        String sendurl = "";
        try {
            // The base URL is decoded from constants on every send, and a fixed API path is
            // appended to it.
            sendurl = CodeDES.decode(Const.url, CodeDES.getSecrectKey(Const.key)) + "/index.php/Api/Log/revice";
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpUtil.get().volleyPost(context, sendurl, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // 返回1时清除已发送的事件
                try {
                    // The response must be a JSON object with a string "status". Any parse error
                    // is only logged, and clearEvent is not called.
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if ("1".equals(status)) {
                        EventLogic.get().clearEvent(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 获取发送的json数据
     */
    private String getJson(DataPo data) throws JSONException {
        AppPo app = data.getApp();
        DevPo dev = data.getDev();
        List<EventPo> events = data.getEvents();

        JSONObject jo = new JSONObject();

        // Short keys keep the payload small; app and dev must be non-null or these calls throw
        // NullPointerException.
        jo.put("aky", app.getAppkey());
        jo.put("did", dev.getDevid());

        jo.put("dtp", dev.getDevType());
        jo.put("dbr", dev.getBrand());
        jo.put("dla", dev.getLanguage());
        jo.put("dre", dev.getResolution());
        jo.put("dve", dev.getSystemVersion());
        jo.put("dvt", dev.getSystemType());

        jo.put("apk", app.getPackagename());
        jo.put("ave", app.getVersion());
        jo.put("ach", app.getChannel());

        JSONArray ja = new JSONArray();
        // A null or empty list still yields "data": [].
        if (events != null && events.size() > 0) {
            JSONObject jo2 = null;
            for (EventPo event : events) {
                jo2 = new JSONObject();
                jo2.put("eid", event.getEventid());
                jo2.put("etp", event.getEventType());
                jo2.put("eva", event.getEventValue());
                jo2.put("eex", event.getEventExtra());
                ja.put(jo2);
            }
        }
        jo.put("data", ja);

        return jo.toString();
    }
}
