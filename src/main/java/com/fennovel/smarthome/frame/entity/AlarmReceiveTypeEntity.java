/*
 * Groups push-alarm settings into two lists, allAlarm and otherAlarms. Each list holds
 * PushAlarmType items carrying a group code, an alarm type, a display name and a push flag. Both
 * list getters return the field as is, so they give null until set.
 */
package com.fennovel.smarthome.frame.entity;

import java.util.List;

public class AlarmReceiveTypeEntity {
    private List<PushAlarmType> allAlarm;
    private List<PushAlarmType> otherAlarms;

    public List<PushAlarmType> getAllAlarm() {
        return allAlarm;
    }

    public void setAllAlarm(List<PushAlarmType> allAlarm) {
        this.allAlarm = allAlarm;
    }

    public List<PushAlarmType> getOtherAlarms() {
        return otherAlarms;
    }

    public void setOtherAlarms(List<PushAlarmType> otherAlarms) {
        this.otherAlarms = otherAlarms;
    }

    /**
     * Declared as a non-static inner class, so each instance belongs to an enclosing
     * AlarmReceiveTypeEntity and can only be created through one.
     */
    public class PushAlarmType{
        private String alarmGroupCode;
        private String alarmType;
        /**
         * The push flag is kept as a string and starts as "false" rather than null.
         */
        private String pushStatus="false";
        private String alarmTypeName;

        public String getAlarmGroupCode() {
            return alarmGroupCode;
        }

        public void setAlarmGroupCode(String pAlarmGroupCode) {
            alarmGroupCode = pAlarmGroupCode;
        }

        /**
         * The name accessors read and write the alarmTypeName field.
         */
        public String getAlarmName() {
            return alarmTypeName;
        }

        public void setAlarmName(String alarmName) {
            this.alarmTypeName = alarmName;
        }

        public String getAlarmType() {
            return alarmType;
        }

        public void setAlarmType(String alarmType) {
            this.alarmType = alarmType;
        }

        public String isPushStatus() {
            return pushStatus;
        }

        public void setPushStatus(String pushStatus) {
            this.pushStatus = pushStatus;
        }
    }

}
