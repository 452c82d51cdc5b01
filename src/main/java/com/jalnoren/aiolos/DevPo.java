/*
 * Mutable bean describing a device: id, brand, device type, OS type and version, screen resolution
 * and language, all kept as Strings. No checks or defaults are applied, so every field is null
 * until set. It is package-private, so only the aiolos package can use it.
 */
package com.jalnoren.aiolos;

/**
 * 设备信息实体类
 */
class DevPo {
    private String devid;
    private String brand;
    private String devType;
    private String systemType;
    private String systemVersion;
    /**
     * Resolution is free text; its format is whatever the caller puts in.
     */
    private String resolution;
    private String language;

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
