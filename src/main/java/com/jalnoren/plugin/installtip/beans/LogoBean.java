/*
 * Gson target for the app-logo reply; only data.logo is mapped and status is dropped.
 */
package com.jalnoren.plugin.installtip.beans;

/**
 * 应用logo接口的返回：{"status":"1","data":{"logo":"..."}}，logo为图片域名下的路径
 */
public class LogoBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String logo;

        public String getLogo() {
            return logo;
        }
    }
}
