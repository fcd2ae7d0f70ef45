/*
 * Runs once per process before any activity. It starts the feedback, crash-reporting, push and
 * analytics libraries. It also opens a private preferences file and keeps its handle in a static
 * field that other classes can use.
 */
package com.calreto.gosexyandroidlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.onesignal.OneSignal;
import com.uservoice.uservoicesdk.Config;
import com.uservoice.uservoicesdk.UserVoice;

import io.fabric.sdk.android.Fabric;

public class Application extends android.app.Application {

    /**
     * Preference key names shared as constants; only PrefName is read here, as the name of the
     * preferences file.
     */
    public static final String PrefName = "ForHelpPreferences";
    public static final String GoSexy = "GoSexy";
    public static final String GoFx = "GoFx";
    public static final String GoCheek = "GoCheek";
    public static final String GoLipsy = "GoLipsy";
    public static final String GoNose = "GoNose";
    public static final String GoTall = "GoTall";
    public static final String GoTan = "GoTan";
    public static final String GoSlim = "GoSlim";
    public static final String Rotate = "Rotate";
    public static final String Crop= "Crop";

    /**
     * Null until onCreate runs, then assigned once per process from the file named by PrefName.
     */
    public static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();

        UserVoice.init(new Config("helpdesk.example"), this);
        Fabric.with(this, new Crashlytics());
        OneSignal.startInit(this)
                .init();

        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = getApplicationContext().getSharedPreferences(PrefName, Context.MODE_PRIVATE);
        preferences.edit();

        //init Flurry Analytics
        FlurryAgent.init(this, getString(R.string.flurry_api_key));
        Log.e("Preferencess","calisma katsayisi");
    }
}
