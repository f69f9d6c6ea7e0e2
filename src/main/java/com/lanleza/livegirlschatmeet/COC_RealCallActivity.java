package com.lanleza.livegirlschatmeet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The call screen for the user picked in the online list; end call closes it.
 */
public class COC_RealCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coc_activity_real_call);
        ((TextView) findViewById(R.id.callWith)).setText(COC_UserDetails.chatWith);
        findViewById(R.id.endCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
