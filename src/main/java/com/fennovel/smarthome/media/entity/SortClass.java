/*
 * Orders audio entities by the absolute value of their numeric timestamp strings, smallest first.
 */
package com.fennovel.smarthome.media.entity;

import com.fennovel.smarthome.frame.entity.AudioEntity;

import java.util.Comparator;

public class SortClass implements Comparator<AudioEntity> {
    
    public int compare(AudioEntity o1, AudioEntity o2) {
        // Both timestamps are parsed as longs, so a non-numeric string throws; "-5" against "3"
        // gives 5 - 3 = 2, which returns 1.
        long diff = Math.abs(Long.parseLong(o1.getTimestamps())) - Math.abs(Long.parseLong(o2.getTimestamps()));
        if(diff >0)
        {
        	return 1; 
        }
        if(diff == 0)
        {
        	return 0;
        }
        	return -1;
    }
            
}
