/*
 * Models one report for Gson, with a device part and an event part that are created with the
 * report, so the getters never return null. Gson reads fields directly, so private fields without
 * getters, such as tag, eventId and label, are still written to the JSON.
 */
package com.branorio.common.bury.request;

/**
 * One report: the device it comes from and the event.
 */
public class BuryRequestParam {

    /**
     * There is no setter, so callers fill in the object the getter returns rather than replacing
     * it.
     */
    private DeviceParam buryDeviceParam = new DeviceParam();

    private EventParam buryEventParam = new EventParam();

    public DeviceParam getBuryDeviceParam() {
        return buryDeviceParam;
    }

    public EventParam getBuryEventParam() {
        return buryEventParam;
    }

    public static class DeviceParam {
        public String uuid;
        public String userIdIdentifier;
        /**
         * Preset for every report, so no caller sets it.
         */
        public String osPlatform = "android";
        public String osVersion;
        public String packageName;
        public String appVersion;
        public String deviceId;
        public String imsi;
        public String operator;
        public String netType;
        public String ip;
        public String mac;
        public String coordinate;
        /** "1" once the report has been stored to be sent again later */
        private String tag;

        /**
         * There is no getter, so the value leaves the object only through serialization. While it
         * is null, Gson's default leaves it out of the JSON.
         */
        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class EventParam {
        /**
         * eventId and label have setters only and are read back only through the JSON.
         */
        private String eventId;
        /** what the event is about, e.g. the chosen coupon's id; may be null */
        private String label;
        /** epoch milliseconds; also identifies the report in the store */
        private String createTime;

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
