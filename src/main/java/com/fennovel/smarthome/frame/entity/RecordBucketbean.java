/*
 * Wraps a single timeBucket string with a getter and setter; it reads null until set.
 */
package com.fennovel.smarthome.frame.entity;

public class RecordBucketbean {

    private String timeBucket;

    public String getTimeBucket() {
        return timeBucket;
    }

    public void setTimeBucket(String timeBucket) {
        this.timeBucket = timeBucket;
    }
}
