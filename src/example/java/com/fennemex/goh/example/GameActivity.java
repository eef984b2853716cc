/*
 * Hosts the game screen and relays Android callbacks to the SDKs. Each lifecycle step, new intent,
 * activity result and permission result goes to the publishing SDK's singleton together with this
 * Activity. Key events go first to the chat SDK, then to the customer-service SDK, and only then
 * to the Activity's own handling.
 */
package com.fennemex.goh.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import io.fennemex.oversea.chat.ChatSdk;
import io.fennemex.oversea.customer.CsSdk;
import io.fennemex.oversea.distribute.FennemexSdk;

/**
 * The game's Activity, as Unity's player Activity would be: a full screen the SDKs show their views over. It
 * forwards its lifecycle and results to the publishing SDK, and its key events to the chat and customer-service
 * SDKs (which close their screens on back), as a game does.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A single centred label on a dark green background fills the screen, and the SDKs'
        // windows are drawn over it.
        TextView game = new TextView(this);
        game.setText("GAME");
        game.setTextSize(48);
        game.setTextColor(Color.WHITE);
        game.setGravity(Gravity.CENTER);
        game.setBackgroundColor(Color.rgb(20, 60, 40));
        setContentView(game);
        // Called after setContentView, so the SDK receives an Activity whose content is already
        // set.
        FennemexSdk.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FennemexSdk.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FennemexSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // Teardown steps tell the SDK before super and setup steps tell it after super, so the SDK
        // only sees the Activity while it is set up.
        FennemexSdk.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        FennemexSdk.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        FennemexSdk.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FennemexSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FennemexSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FennemexSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The || chain stops at the first SDK that consumes the event. A back key taken by the
        // chat or customer-service screen never reaches super, so it does not finish this
        // Activity.
        return ChatSdk.dispatchKeyEvent(event) || CsSdk.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }
}
