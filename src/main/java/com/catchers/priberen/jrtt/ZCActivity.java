package com.catchers.priberen.jrtt;

import android.os.Bundle;

import com.priberen.utils.JNIHelper;
import com.umeng.analytics.game.UMGameAgent;

import hotchemi.android.rate.AppRate;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity. It creates the JNIHelper that the native side calls and starts
 * what those calls rely on: android-rate's launch count and Umeng's game analytics.
 */
public class ZCActivity extends Cocos2dxActivity {
    private JNIHelper jniHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jniHelper = new JNIHelper();
        jniHelper.init(this);
        AppRate.with(this).monitor();
        UMGameAgent.init(this);
    }
}
