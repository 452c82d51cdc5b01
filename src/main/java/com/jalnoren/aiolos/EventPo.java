/*
 * Bean for one recorded event: its id plus type, value and extra, all as Strings. Nothing here
 * sets or checks them, so unset fields read back as null.
 */
package com.jalnoren.aiolos;

/**
 * 事件实体类
 */
class EventPo {
    private String eventid;
    private String eventType;
    private String eventValue;
    private String eventExtra;

    public String getEventid() {
        return eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public String getEventExtra() {
        return eventExtra;
    }

    public void setEventExtra(String eventExtra) {
        this.eventExtra = eventExtra;
    }
}
