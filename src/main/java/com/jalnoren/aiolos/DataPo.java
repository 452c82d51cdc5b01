/*
 * Plain holder that groups device info, app info and the event list into one upload payload; it
 * checks nothing, so any part may be null.
 */
package com.jalnoren.aiolos;

import java.util.List;

/**
 * 数据上传的封装实体类
 */
class DataPo {
    private DevPo dev;
    private AppPo app;
    private List<EventPo> events;

    public DevPo getDev() {
        return dev;
    }

    public void setDev(DevPo dev) {
        this.dev = dev;
    }

    public AppPo getApp() {
        return app;
    }

    public void setApp(AppPo app) {
        this.app = app;
    }

    public List<EventPo> getEvents() {
        return events;
    }

    public void setEvents(List<EventPo> events) {
        this.events = events;
    }
}
