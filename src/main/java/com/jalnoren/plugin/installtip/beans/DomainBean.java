/*
 * Gson target for the image-domain reply; only data.domain is mapped and status is dropped.
 */
package com.jalnoren.plugin.installtip.beans;

/**
 * 图片域名接口的返回：{"status":"1","data":{"domain":"..."}}
 */
public class DomainBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String domain;

        public String getDomain() {
            return domain;
        }
    }
}
