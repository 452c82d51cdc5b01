/*
 * Single access point to the management backend. It builds a Retrofit API on first use and returns
 * unsent Calls for the image-domain and app-logo lookups. Callers choose the endpoint path and
 * enqueue or execute the Call themselves.
 */
package com.jalnoren.plugin.installtip.dl;

import com.jalnoren.plugin.installtip.beans.DomainBean;
import com.jalnoren.plugin.installtip.beans.LogoBean;
import com.jalnoren.utils.UrlUtil;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 管理后台接口
 */
public class DomainManager {

    interface Api {
        @GET
        Call<DomainBean> getDomainData(@Url String url);

        @GET
        Call<LogoBean> getLogoData(@Url String url, @Query("appkey") String appkey);
    }

    private Api api;

    private DomainManager() {
    }

    private static class DomainManagerHolder {
        private static final DomainManager INSTANCE = new DomainManager();
    }

    public static synchronized DomainManager get() {
        return DomainManagerHolder.INSTANCE;
    }

    private Api getApi() {
        // Built lazily, so the manifest URL is only read on the first request, after App has
        // started.
        if (api == null) {
            // Retrofit requires the base URL to end in "/", which UrlUtil says its value does.
            api = new Retrofit.Builder()
                    .baseUrl(UrlUtil.getURL4JalnorenManager())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    /**
     * 图片域名
     */
    public Call<DomainBean> getDomainData(String url) {
        return getApi().getDomainData(url);
    }

    /**
     * 应用logo的路径
     */
    public Call<LogoBean> getLogoData(String url, String appkey) {
        return getApi().getLogoData(url, appkey);
    }
}
