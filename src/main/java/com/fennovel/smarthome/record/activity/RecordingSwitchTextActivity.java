/*
 * Shows the record_activity_recording_switc_text layout and does nothing else.
 */
package com.fennovel.smarthome.record.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fennovel.smarthome.record.R;

public class RecordingSwitchTextActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity_recording_switc_text);
    }
}
