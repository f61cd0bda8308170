/*
 * Shows the fee layout and nothing else; unlike the other device screens here, it extends
 * AppCompatActivity directly rather than BaseActivity.
 */
package com.fennovel.smarthome.beibao.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fennovel.smarthome.beibao.R;

public class KnapsackFeeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beibao_activity_knapsack_fee);
    }
}
