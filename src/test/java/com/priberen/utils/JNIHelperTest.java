package com.priberen.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Process;

import com.catchers.priberen.jrtt.ZCActivity;
import com.duoku.platform.single.DKPlatform;
import com.umeng.analytics.MobclickAgent;

import hotchemi.android.rate.AppRate;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** Each request of the native side, through the JNIHelper that ZCActivity itself created. */
@RunWith(RobolectricTestRunner.class)
public class JNIHelperTest {
    private ZCActivity activity;
    private JNIHelper jniHelper;

    @Before
    public void launch() {
        // Without this reset, the singleton left by an earlier test's activity would carry over
        // into this one.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null); // as in a new process
        activity = Robolectric.buildActivity(ZCActivity.class).setup().get();
        jniHelper = ReflectionHelpers.getField(activity, "jniHelper");
    }

    /**
     * Only the latest message is checked, so each assertion must follow right after the call it
     * checks; an empty log throws.
     */
    private static String lastNativeCall() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("native");
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * Idling after the click runs work the button listener posted before the test asserts on it.
     */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void assertOpened(String url) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be checked only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void versionComesFromTheManifest() {
        // Values from the test manifest: versionCode 1, versionName "1.0".
        assertEquals(1, jniHelper.getVersionCode());
        assertEquals("1.0", jniHelper.getVersionName());
    }

    @Test
    public void updatePromptOnlyForAHigherVersionAndItsButtonOpensTheDownloadPage() {
        // A version equal to the installed 1 shows nothing; only 2, which is higher, opens the
        // prompt.
        jniHelper.compairVersion(1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        jniHelper.compairVersion(2);
        assertEquals("哎呀！游戏有新版本了！\n点击更新进行更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertOpened("https://ic.snssdk.com/game_channel/detail/94345951352");
    }

    @Test
    public void nativeDialogReportsEachButtonWithItsCallbackID() {
        jniHelper.showDialog("Title", "Message", "OK", "Other", 7);
        ShadowAlertDialog shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Title", shown.getTitle());
        assertEquals("Message", shown.getMessage());
        assertTrue(shown.isCancelable());
        press(AlertDialog.BUTTON_POSITIVE);
        // -1 is the value of BUTTON_POSITIVE, passed on together with callback id 7.
        assertEquals("dialogResult(-1, 7)", lastNativeCall());
        jniHelper.showDialog("Title", "Message", "OK", "Other", 9);
        ShadowAlertDialog.getLatestAlertDialog().cancel(); // back key or a touch outside
        shadowOf(getMainLooper()).idle();
        // Cancelling reports -1, the same as the positive button.
        assertEquals("dialogResult(-1, 9)", lastNativeCall());
        // An empty first-button text gives a dialog that cannot be cancelled; -2 is the value of
        // BUTTON_NEGATIVE.
        jniHelper.showDialog("Title", "Message", "", "Other", 8);
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("dialogResult(-2, 8)", lastNativeCall());
    }

    @Test
    public void localizedStringIsTheResourceElseTheKey() {
        assertEquals("Priberen", jniHelper.getLocalizedString("app_name"));
        // A key with no string resource comes back unchanged.
        assertEquals("no_such_key", jniHelper.getLocalizedString("no_such_key"));
    }

    @Test
    public void ptSetsBrazilianPortugueseOtherCodesTheLanguageOnly() {
        // "pt" becomes pt_BR in both the default Locale and the resource configuration, yet
        // getDefaultLocale reports only the language.
        jniHelper.setDefaultLocale("pt");
        assertEquals(new Locale("pt", "BR"), Locale.getDefault());
        assertEquals(new Locale("pt", "BR"), activity.getResources().getConfiguration().locale);
        assertEquals("pt", jniHelper.getDefaultLocale());
        // Any other code sets just a language, with no country.
        jniHelper.setDefaultLocale("zh");
        assertEquals(new Locale("zh"), Locale.getDefault());
        assertEquals(new Locale("zh"), activity.getResources().getConfiguration().locale);
    }

    @Test
    public void quitFinishesTheActivity() {
        jniHelper.quitApplication();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sha256KeepsLeadingZeros() {
        // The hash of "286" begins with a zero byte, so a hex conversion that drops leading zeros
        // would give 62 characters instead of 64.
        assertEquals("00328ce57bbc14b33bd6695bc8eb32cdf2fb5f3a7d89ec14a42825e15d39df60", jniHelper.getSHA256("286"));
    }

    @Test
    public void openUrlOpensTheBrowser() {
        jniHelper.openUrl("https://example.com/news");
        assertOpened("https://example.com/news");
    }

    @Test
    public void deviceAndNetwork() {
        // The device name is the manufacturer and model joined by one space.
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, jniHelper.getDeviceName());
        assertTrue(jniHelper.hasWritePermission());
        assertEquals("BD", jniHelper.getCurrentPlatform());
        assertTrue(jniHelper.isNetworkAvailable());
        // With no active network info, the network counts as unavailable.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(jniHelper.isNetworkAvailable());
    }

    @Test
    public void analyticsReachUmeng() {
        jniHelper.uploadUMCustomEvent("open_chest", "");
        jniHelper.uploadUMCustomEvent("buy_gold", "gold");
        jniHelper.setPlayerLevel(5);
        jniHelper.playerConsume("sword", 2, 6.0);
        // Counters are read from Umeng's own preferences file, with "ekvc" at 2 for the two custom
        // events, "gkvc" at 1, and the level stored as the string "5".
        MobclickAgent.onKillProcess(activity); // Umeng writes its event counters when the process ends
        SharedPreferences umeng = activity.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
        assertEquals(2, umeng.getInt("ekvc", 0));
        assertEquals(1, umeng.getInt("gkvc", 0));
        assertEquals("5", umeng.getString("userlevel", null));
    }

    @Test
    public void purchaseAnswersUnpaidUnlessThePayCenterIsSetToPay() {
        jniHelper.purchase("gold", "order1", "player1", "Gold", 600, 9);
        // The stub answers UNPAID with no bd_order_id, so both order fields come back empty.
        assertEquals("purchaseResult(false, false, , , 9)", lastNativeCall());
        DKPlatform.getInstance().setPaying(true);
        try {
            jniHelper.purchase("gold", "order2", "player1", "Gold", 600, 10);
        } finally {
            DKPlatform.getInstance().setPaying(false);
        }
        // The stub builds the order id as BD-propsId-price-userData: gold, 600, player1 give
        // BD-gold-600-player1, which appears in both order fields.
        assertEquals("purchaseResult(true, false, BD-gold-600-player1, BD-gold-600-player1, 10)", lastNativeCall());
    }

    @Test
    public void adDialogReportsNoAd() {
        assertTrue(jniHelper.canPlayAd());
        jniHelper.playAd(11);
        assertEquals("暂时没有广告", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        // 0 is reported whether the button is pressed or the dialog is cancelled.
        assertEquals("playAdCallback(0, 11)", lastNativeCall());
        jniHelper.playAd(12);
        ShadowAlertDialog.getLatestAlertDialog().cancel(); // back key or a touch outside
        shadowOf(getMainLooper()).idle();
        assertEquals("playAdCallback(0, 12)", lastNativeCall());
    }

    @Test
    public void sdkExitFinishesAndEndsTheProcess() {
        assertTrue(jniHelper.useSdkExit());
        jniHelper.exit();
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill of the current pid instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void verifyAnswersAtOnce() {
        jniHelper.doVerify(12);
        // The answer arrives synchronously, with no looper idle needed.
        assertEquals("verifyCallback(0, 12)", lastNativeCall());
    }

    @Test
    public void playTimeLimitCannotBeCancelledAndQuits() {
        jniHelper.antiIndulgence();
        // The time-limit dialog cannot be cancelled, and the activity finishes only after its
        // button is pressed.
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        assertFalse(activity.isFinishing());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogOnceItsConditionsAreMet() {
        // Right after the first launch the conditions are not met, so no dialog appears.
        jniHelper.ShowRateDialogIfMeetsConditions();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Backdates the install by 11 days and sets 10 launches; commit writes synchronously, so
        // the next call reads these values.
        activity.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 11L * 24 * 60 * 60 * 1000)
                .putInt("android_rate_launch_times", 10).commit();
        jniHelper.ShowRateDialogIfMeetsConditions();
        assertEquals("Rate this app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
