/*
 * Shows a leave-or-stay prompt: yes finishes this activity and every one below it in the same
 * task, while no starts the home menu and finishes this prompt.
 */
package com.lanleza.livegirlschatmeet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Asks whether to leave: yes closes every screen of the app, no returns to the home menu.
 */
public class COC_ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coc_activity_exit);
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(COC_ExitActivity.this, COC_intermediateActivity.class));
                // Finishing here keeps a later back press on the menu from landing on this prompt
                // again.
                finish();
            }
        });
    }
}
