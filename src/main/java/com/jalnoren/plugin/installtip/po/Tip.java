/*
 * One row of the installtip table. Every column is held as a String, including id and tiptime,
 * which the table stores as integers. Nothing here converts or checks them.
 */
package com.jalnoren.plugin.installtip.po;

/**
 * installtip表的一行
 */
public class Tip {
    private String id;
    private String appkey;
    private String appname;
    private String sourcetype;
    private String apkdir;
    private String tiptime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }

    public String getApkdir() {
        return apkdir;
    }

    public void setApkdir(String apkdir) {
        this.apkdir = apkdir;
    }

    public String getTiptime() {
        return tiptime;
    }

    public void setTiptime(String tiptime) {
        this.tiptime = tiptime;
    }
}
