/*
 * Holds a Segment list with public totals: time, avgSpeed, distance and avgFuel.
 */
package com.fennovel.smarthome.frame.entity;

import java.util.List;

public class Segments {
   public List<Segment> segment;
   public long time;
   public double avgSpeed;
   public double distance;
   public double avgFuel;

}
