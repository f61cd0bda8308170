package com.fennovel.smarthome.record.activity;

/**
 * 声控设置, opened from the pen's settings with its recordStateBean: the same screen.
 */
public class VoiceControlStikeActivity extends VoiceControlActivity {
}
