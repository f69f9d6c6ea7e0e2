/*
 * Shows a rate-the-app popup whose panel, five star images and two buttons are sized as fractions
 * of the screen, measured against a 1080x1920 reference. The "now" button opens a store link built
 * from two string resources and waits for it to return; `onActivityResult` then moves on to
 * `COC_Users`. The "later" button and the back key both open `COC_ExitActivity` and finish this
 * screen.
 */
package com.lanleza.livegirlschatmeet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class COC_RateusActivity extends Activity {

    ImageView img_1, img_2, img_3, img_4, img_5, img_later;
    ImageView img_now;
    DisplayMetrics metrics;
    int screenheight;
    int screenwidth;
    RelativeLayout start_layout, button_layout, main, sub_main;

    @Override
    protected void onCreate(@Nullable Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.coc_rate_popup_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        main = (RelativeLayout) findViewById(R.id.main);
        sub_main = (RelativeLayout) findViewById(R.id.sub_main);
        start_layout = (RelativeLayout) findViewById(R.id.startLayout);
        button_layout = (RelativeLayout) findViewById(R.id.buttonLayout);

        img_later = (ImageView) findViewById(R.id.img_later);

        img_now = (ImageView) findViewById(R.id.img_now);
        img_1 = (ImageView) findViewById(R.id.img_1);
        img_2 = (ImageView) findViewById(R.id.img_2);
        img_3 = (ImageView) findViewById(R.id.img_3);
        img_4 = (ImageView) findViewById(R.id.img_4);
        img_5 = (ImageView) findViewById(R.id.img_5);

        // Multiplying before dividing keeps integer precision, and the division truncates. For
        // example, on a 720x1280 screen the panel becomes 720*827/1080 = 551 px wide and
        // 1280*947/1920 = 631 px tall.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) sub_main.getLayoutParams();
        param.width = screenwidth * 827 / 1080;
        param.height = screenheight * 947 / 1920;
        sub_main.setLayoutParams(param);

        // A single params object is shared by all five stars, so they all get the same size, e.g.
        // 59x58 px on a 1080x1920 screen. The cast requires the stars' parent to be a
        // `LinearLayout`.
        LinearLayout.LayoutParams param_star = (LinearLayout.LayoutParams) img_1.getLayoutParams();
        param_star.width = screenwidth * 59 / 1080;
        param_star.height = screenheight * 58 / 1920;
        param_star.gravity = Gravity.CENTER;

        img_1.setLayoutParams(param_star);
        img_2.setLayoutParams(param_star);
        img_3.setLayoutParams(param_star);
        img_4.setLayoutParams(param_star);
        img_5.setLayoutParams(param_star);

        // Both buttons share one params object, so "now" and "later" are always the same size,
        // e.g. 170x90 px at 1080x1920.
        LinearLayout.LayoutParams param_btn = (LinearLayout.LayoutParams) img_now.getLayoutParams();
        param_btn.width = screenwidth * 170 / 1080;
        param_btn.height = screenheight * 90 / 1920;
        param_btn.gravity = Gravity.CENTER;

        img_now.setLayoutParams(param_btn);
        img_later.setLayoutParams(param_btn);

        img_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // The link is the plain concatenation of the two string resources. If no
                    // installed app can handle the resulting `ACTION_VIEW` intent, the start call
                    // throws and the catch shows the store-missing toast instead.
                    Uri uri = Uri.parse(getResources().getString(R.string.rate_app_link) + getResources().getString(R.string.app_share_value));
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // Request code 1 is the value `onActivityResult` matches on.
                    startActivityForResult(goToMarket, 1);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.google_play_app), Toast.LENGTH_LONG).show();
                }
            }
        });
        img_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(COC_RateusActivity.this, COC_ExitActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked, so returning from the store page in any way, including
        // backing out, leads to `COC_Users`.
        if (requestCode == 1) {
            startActivity(new Intent(COC_RateusActivity.this, COC_Users.class));
            finish();

        }
    }

    @Override
    public void onBackPressed() {
        // The default `onBackPressed` already finishes this activity; the exit screen is then
        // started on top of it.
        super.onBackPressed();
        Intent i = new Intent(COC_RateusActivity.this, COC_ExitActivity.class);
        startActivity(i);
        finish();
    }
}
