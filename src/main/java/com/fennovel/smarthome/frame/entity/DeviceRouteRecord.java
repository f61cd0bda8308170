/*
 * Wraps a list of route segments. Each MailageBean holds one trip's start, end and last
 * coordinates, its times and addresses, fuel, average fuel and speed, distance, running time and
 * several status strings. getMailage returns the field as is, so it is null until setMailage is
 * called. Every MailageBean accessor is a plain read or write with no conversion.
 */
package com.fennovel.smarthome.frame.entity;

import java.util.List;

public class DeviceRouteRecord {

    private List<MailageBean> mailage;

    public List<MailageBean> getMailage() {
        return mailage;
    }

    public void setMailage(List<MailageBean> mailage) {
        this.mailage = mailage;
    }

    /**
     * Declared static, so instances can be created without an enclosing DeviceRouteRecord.
     */
    public static class MailageBean {

        /**
         * Coordinates are primitive doubles, so an unset one reads as 0.0 rather than null, and a
         * missing value cannot be told apart from a real zero.
         */
        private double startLng;
        private String imei;
        /**
         * Times and addresses are typed Object, so any assigned value is kept without conversion,
         * and users must check its type before casting.
         */
        private Object startTime;
        /**
         * rapidd, rapida, speeding and stopacc are kept as strings with no parsing.
         */
        private String rapidd;
        private Object endTime;
        private double endLng;
        private double lastLng;
        private Object startAddr;
        private String atDay;
        private Object endAddr;
        private double fuel;
        /**
         * Defaults to false when never set.
         */
        private boolean endFlag;
        private Object lastGpsTime;
        private double avgFuel;
        private double avgSpeed;
        private String stopacc;
        private double endLat;
        private String rapida;
        private double lastLat;
        private double startLat;
        /**
         * For example, 3725 here means one hour, two minutes and five seconds; any conversion for
         * display is left to callers.
         */
        private int runTimeSecond;//本次ACC里单位为秒
        private String speeding;
        /**
         * distance, fuel, avgFuel and avgSpeed are doubles that default to 0.0, and no unit is
         * applied here.
         */
        private double distance;//距离

        public double getStartLat() {
            return startLat;
        }

        public void setStartLat(double startLat) {
            this.startLat = startLat;
        }

        public int getRunTimeSecond() {
            return runTimeSecond;
        }

        public void setRunTimeSecond(int runTimeSecond) {
            this.runTimeSecond = runTimeSecond;
        }

        public String getSpeeding() {
            return speeding;
        }

        public void setSpeeding(String speeding) {
            this.speeding = speeding;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public String getAtDay() {
            return atDay;
        }

        public void setAtDay(String atDay) {
            this.atDay = atDay;
        }

        /**
         * Returns the raw Object, so callers must cast it to whatever type was stored.
         */
        public Object getEndAddr() {
            return endAddr;
        }

        public void setEndAddr(Object endAddr) {
            this.endAddr = endAddr;
        }

        public double getFuel() {
            return fuel;
        }

        public void setFuel(double fuel) {
            this.fuel = fuel;
        }

        public boolean isEndFlag() {
            return endFlag;
        }

        public void setEndFlag(boolean endFlag) {
            this.endFlag = endFlag;
        }

        public Object getLastGpsTime() {
            return lastGpsTime;
        }

        public void setLastGpsTime(Object lastGpsTime) {
            this.lastGpsTime = lastGpsTime;
        }

        public double getAvgFuel() {
            return avgFuel;
        }

        public void setAvgFuel(double avgFuel) {
            this.avgFuel = avgFuel;
        }

        public double getAvgSpeed() {
            return avgSpeed;
        }

        public void setAvgSpeed(double avgSpeed) {
            this.avgSpeed = avgSpeed;
        }

        public String getStopacc() {
            return stopacc;
        }

        public void setStopacc(String stopacc) {
            this.stopacc = stopacc;
        }

        public double getEndLat() {
            return endLat;
        }

        public void setEndLat(double endLat) {
            this.endLat = endLat;
        }

        public String getRapida() {
            return rapida;
        }

        public void setRapida(String rapida) {
            this.rapida = rapida;
        }

        public double getLastLat() {
            return lastLat;
        }

        public void setLastLat(double lastLat) {
            this.lastLat = lastLat;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public Object getStartTime() {
            return startTime;
        }

        public void setStartTime(Object startTime) {
            this.startTime = startTime;
        }

        public String getRapidd() {
            return rapidd;
        }

        public void setRapidd(String rapidd) {
            this.rapidd = rapidd;
        }

        public Object getEndTime() {
            return endTime;
        }

        public void setEndTime(Object endTime) {
            this.endTime = endTime;
        }

        public double getEndLng() {
            return endLng;
        }

        public void setEndLng(double endLng) {
            this.endLng = endLng;
        }

        public double getLastLng() {
            return lastLng;
        }

        public void setLastLng(double lastLng) {
            this.lastLng = lastLng;
        }

        public double getStartLng() {
            return startLng;
        }

        public void setStartLng(double startLng) {
            this.startLng = startLng;
        }

        public Object getStartAddr() {
            return startAddr;
        }

        public void setStartAddr(Object startAddr) {
            this.startAddr = startAddr;
        }


    }
}
