package com.fennovel.map;

public final class R {
	public static final class id {
		public static final int view_marker_text = 0x7f0f055b;
	}
	public static final class drawable {
		public static final int device_home_mark_bg_location = 0x7f020068;
	}
	public static final class layout {
		public static final int view_home_location_marker = 0x7f030163;
	}
	
	public static final class color {
		public static final int common_mark_location =  0x7f0d001b;
	}
}
