/*
 * Singleton with no state or behaviour beyond its lazily created instance; get returns the same
 * object on every call.
 */
package com.jalnoren.aiolos;

/**
 * 功能事件,用户行为次数事件
 */
class EventCountLogic {

    private EventCountLogic(){

    }

    private static class EventCountLogicHolder {
        private static final EventCountLogic INSTANCE = new EventCountLogic();
    }

    public static synchronized EventCountLogic get() {
        return EventCountLogicHolder.INSTANCE;
    }
}
