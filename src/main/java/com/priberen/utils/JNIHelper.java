/*
 * Connects a Cocos2d-x native game layer to Android. Native code calls the public methods here,
 * and results go back through the native methods, most of which take back the long callbackID that
 * came with the request. init must run first: it stores the activity that the activity-facing
 * methods use, shows the splash dialog and calls initActivity. View work is posted with
 * runOnUiThread, so dialog-driven callbacks such as dialogResult and playAdCallback run on the UI
 * thread. purchaseResult runs on whichever thread DKPlatform calls its callback on. init creates
 * the splash dialog field and discardSplashDialog clears it once its fade ends.
 */
package com.priberen.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.animation.Animation;

import com.catchers.priberen.jrtt.ZCActivity;
import com.catchers.priberen.jrtt.ZCNotificationService;
import com.catchers.priberen.jrtt.ZCSplashDialog;
import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import hotchemi.android.rate.AppRate;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class JNIHelper {
    private static final String TAG = "ZCActivity";

    private ZCSplashDialog splashDialog;
    /**
     * Set to true only by quitApplication, just before the activity is finished.
     */
    private boolean killNative = false;
    /**
     * Starts true and nothing in this class changes it, so hasWritePermission returns true on
     * every API level.
     */
    private boolean permissionsGranted = true;
    private ZCActivity targetActivity;
    private static final boolean mDebugLogEnabled = false;
    /**
     * Pixel height filled in by calculateStatusBarHeight during init; it reads 0 before init has
     * run.
     */
    private int statusBarHeight = 0;
    /**
     * These identifiers start as empty strings and are only read by their getters; no code here
     * assigns them, so each getter returns "".
     */
    private String mAndroidID = "";
    private String mImei = "";
    private String mMacAddress = "";
    private String mIP = "";

    static {
        // Runs once, when the class is initialized and before any instance exists; if the fmod
        // library cannot be loaded, the class itself fails to load.
        System.loadLibrary("fmod");
    }

    /**
     * Shows the splash before calling the native initActivity, so the splash is on screen during
     * native startup; the status-bar height is measured last.
     */
    public void init(ZCActivity _targetActivity){
        targetActivity = _targetActivity;
        splashDialog = new ZCSplashDialog(targetActivity);
        splashDialog.show();
        initActivity();
        calculateStatusBarHeight(targetActivity);
    }

    public native void initActivity();

    public boolean isAutoLoginEnabled() {
        return true;
    }

    public native void nativeCallbackBool(boolean callbackData, long callbackID);

    public native void initSDKState(String[] names, boolean loggedIn);

    /**
     * Posted to the UI thread because AppRate shows a dialog; AppRate's own conditions decide
     * whether the dialog appears at all.
     */
    public void ShowRateDialogIfMeetsConditions() {
        Log.d(TAG, "ShowRateDialogIfMeetsConditions");
        targetActivity.runOnUiThread(new Runnable() {
            public void run() {
                AppRate.showRateDialogIfMeetsConditions(targetActivity);
            }
        });
    }

    /**
     * Returns 0 when the package lookup fails; compairVersion then treats any positive version as
     * newer and prompts for an update.
     */
    public int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = targetActivity.getPackageManager().getPackageInfo(targetActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {}
        return versionCode;
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            versionName = targetActivity.getPackageManager().getPackageInfo(targetActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {}
        return versionName;
    }

    /**
     * System.gc runs on the caller's thread. millis is handed to fadeOut, and the dialog is
     * discarded only in onAnimationEnd, so a call made after that finds the field null and does
     * nothing.
     */
    public void discardSplashDialog(int millis){
        System.gc();
        if( splashDialog != null){
            targetActivity.runOnUiThread(new Runnable() {
                public void run() {
                    splashDialog.fadeOut(millis, new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation animation) {
                            // Clearing the field releases the dialog and turns later
                            // discardSplashDialog calls into no-ops.
                            splashDialog.discard();
                            splashDialog = null;
                        }
                        public void onAnimationRepeat(Animation animation) {}
                        public void onAnimationStart(Animation animation) { }
                    });
                }
            });
        }
    }

    public native void nativeCallback(long callbackID);

    /**
     * Value holder for one store item; an array of these is the products argument of the native
     * queryResult.
     */
    private class Product {

        public Product(String productId, String title, String desc, String priceString, float price, String unit, boolean owned, String purchaseToken ) {
            this.productId = productId;
            this.title = title;
            this.desc = desc;
            this.priceString = priceString;
            this.price = price;
            this.unit = unit;
            this.owned =owned;
            this.purchaseToken = purchaseToken;
        }

        public String productId;
        public String title;
        public String desc;
        public String priceString;
        public float price;
        public String unit;
        public boolean owned;
        public String purchaseToken;
    }

    public void signIn(long callbackID) {
    }

    public void signOut() {
    }

    public void connectStore(long callbackID) {
    }

    public void queryInventory(String[] skus, long callbackID) {
    }

    public void consume(String[] purchaseTokens) {
    }

    public boolean isSignedIn() {
        return false;
    }

    public String getPlayerId() {
        return "0";
    }

    public void unlockAchievement(String achievementId, long callbackID) {
    }

    public void incrementAchievement(String achievementId, int steps, long callbackID) {
    }

    public void setAchievementSteps(String achievementId, int steps, long callbackID) {
    }

    public void showAchievements(long callbackID) {

    }

    public void getPlayerScoreOnLeaderboard(String leaderboardID, long callbackID) {
    }

    public native void playAdCallback(int result, long callbackID);

    public void showLeaderboard(String leaderboardID, long callbackID) {
     
    }

    public void submitScore(String leaderboardID, int score, long callbackID) {
    }

    /**
     * Native result entry points; each one receives the callbackID that came with the original
     * request.
     */
    public native void signInResult(boolean signedIn, String errorCodeStr, long callbackID);
    public native void queryResult(boolean success, Product[] products, String errorCode, long callbackID);
    public native void purchaseResult(boolean success, boolean cancelled, String token, String errorCode, long callbackID);
    public native void dialogResult(int button, long callbackID);
    public native void connectionResult(boolean success, String error, long callbackID);
    public native void loadSnapshotCallback(boolean success, byte[] content, long callbackID);
    public native void getPlayerScoreResult(long score, long callbackID);
    public native void submitScoreResult(boolean success, long callbackID);
    public native void unlockResult(boolean success, long callbackID);
    public native void verifyCallback(int result, long callbackID);
    public native void sdkLoginCallback(boolean success, String userName, String password, String userUin, long callbackID);
    public native void sdkLogoutCallback(long callbackID);
    public native void preloadDictionaryCallback(boolean success,String lang,long callbackID);
    public native void adNoRefreshCallback(long callbackID);


    /**
     * cancelButtonTitle labels the positive button and otherButtonTitle the negative one.
     * dialogResult therefore receives BUTTON_POSITIVE (-1) for the cancel title and
     * BUTTON_NEGATIVE (-2) for the other; cancelling the dialog (back key or a touch outside it)
     * reports BUTTON_POSITIVE as the cancel title does. A null cancelButtonTitle throws when the
     * dialog is built.
     */
    public void showDialog( String title,  String message,  String cancelButtonTitle,  String otherButtonTitle, final long callbackID) {
        // A single listener serves both buttons and forwards the platform button code unchanged.
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {
                dialogResult(button, callbackID);
            }
        };
        targetActivity.runOnUiThread(new Runnable() {
            public void run() {
                // When the activity is finishing no dialog is built, and dialogResult is never
                // called for this callbackID.
                if(!targetActivity.isFinishing())
                    new AlertDialog.Builder(targetActivity)
                    .setTitle(title)
                        .setMessage(message)
                        .setCancelable(!cancelButtonTitle.isEmpty() )
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            // An empty cancel title makes the dialog non-cancelable, so this
                            // listener runs only when cancelButtonTitle is non-empty.
                            public void onCancel(DialogInterface dialog) {
                                dialogResult(DialogInterface.BUTTON_POSITIVE, callbackID);
                            }
                        })
                        .setNegativeButton(otherButtonTitle, listener)
                        .setPositiveButton(cancelButtonTitle, listener)
                        .create()
                        .show();
            }
        });
    }


    /**
     * Finds a string resource by name at run time and falls back to the key itself when
     * getIdentifier returns 0. A doubled percent is collapsed, so a resource reading "50%% off"
     * comes back as "50% off".
     */
    public String getLocalizedString(String key) {
        int resId = targetActivity.getResources().getIdentifier(key, "string", targetActivity.getPackageName());
        return (resId > 0) ? targetActivity.getString(resId).replace("%%", "%") : key;
    }

    /**
     * Returns the language code only, so a pt_BR default yields "pt".
     */
    public String getDefaultLocale() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * "pt" is widened to pt-BR; any other value becomes a language-only locale. A null argument
     * throws NullPointerException at equals.
     */
    public void setDefaultLocale(String locale) {
        Locale loc;
        if( locale.equals("pt") )
            loc = new Locale("pt", "BR");
        else
            loc= new Locale(locale);
        Locale.setDefault(loc);
        Resources res = targetActivity.getResources();
        Configuration config = res.getConfiguration();
        // Writing the locale into the activity's resource configuration makes later
        // getLocalizedString lookups resolve in the new language, not just the JVM default.
        config.locale = loc;
        res.updateConfiguration(config, res.getDisplayMetrics());

    }


    /**
     * Only finishes the activity; unlike exit, it does not kill the process.
     */
    public void quitApplication() {
        killNative = true;
        targetActivity.finish();
    }



    /**
     * Hashes the UTF-8 bytes of message and returns the digest as 64 lowercase hex digits. It
     * returns "" only when SHA-256 or UTF-8 is unavailable. A null message throws.
     */
    public String getSHA256(String message) {

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(message.getBytes("UTF-8"));
            byte[] digest = md.digest();
            // Signum 1 reads the digest as unsigned. The %064x pattern restores leading zero
            // digits that the number drops, so a digest starting with byte 0x0a still prints
            // starting "0a".
            BigInteger hash = new BigInteger(1, digest);
            return String.format("%064x", hash);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e.toString());
        }catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }

        return "";
    }

    public void openUrl(String url) {
        Cocos2dxHelper.openURL(url);
    }



    public void scheduleNotification(int seconds, String message, String action, String soundName, boolean repeat, int notificationId) {
        ZCNotificationService.scheduleNotification(targetActivity,
                 seconds, message, action,
                 soundName, notificationId);
    }

    public void cancelAllNotifications() {
        ZCNotificationService.cancelAll(targetActivity);
    }

    private void showPermissionDialog ()
    {
        
    }
    public void registerForRemoteNotifications(){
    }

    /**
     * Runtime permissions exist only from API 23 (M), so older devices get true and newer ones get
     * permissionsGranted.
     */
    public boolean hasWritePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? permissionsGranted : true;
    }

    public String getDeviceId() {
        return mAndroidID;
    }

    public String getDeviceName() {
        // Manufacturer and model joined by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getIMEI() {
        return mImei;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public String getIP() {
        return mIP;
    }

    /**
     * Uses the application context for the system service. Reports true only when the active
     * network is both connected and in state CONNECTED. A missing service or no active network
     * gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) targetActivity.getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()
                    && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    public void zcRegister( String userUin, boolean exist){

    }

    /**
     * An empty map string sends a bare event; any other value is passed as the event's label. A
     * null map throws at isEmpty.
     */
    public void uploadUMCustomEvent(String id, String map) {
        if( map.isEmpty() ) {
            MobclickAgent.onEvent(this.targetActivity, id);
        } else {
            MobclickAgent.onEvent(this.targetActivity, id, map);
        }
    }

    public void setPlayerLevel(int level){
        UMGameAgent.setPlayerLevel(level);
    }

    public void playerConsume(String itemid, int amount, double price){
        // Records the item id, amount and unit price with UMGameAgent.buy.
        UMGameAgent.buy(itemid, amount, price);
    }

    public boolean openAccount(){

        return false;
    }

    public void openCommunity(){
    }

    /**
     * Prompts only when the given version is strictly greater than the installed versionCode. For
     * example, 12 against an installed 11 prompts, and 11 against 11 does not. The positive button
     * opens the download page and the negative one just closes the dialog.
     */
    public void compairVersion(int version) {
        Log.e(TAG, "compairVersion: "+getVersionCode());
        if( version > getVersionCode()) {
            targetActivity.runOnUiThread(new Runnable() {
                public void run() {
                    new AlertDialog.Builder( targetActivity)
                            .setMessage("哎呀！游戏有新版本了！\n点击更新进行更新")
                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int which)
                                {
                                    showDownloadUrl();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener () {
                                         public void onClick(DialogInterface dialog,int which) {

                                         }
                                     }
                            )
                            .create()
                            .show();
                }
            });
        }
    }

    private void showDownloadUrl() {
        // startActivity throws ActivityNotFoundException when no installed app handles ACTION_VIEW
        // for this URI.
        Uri uri = Uri.parse("https://ic.snssdk.com/game_channel/detail/94345951352");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        targetActivity.startActivity(intent);
    }


    /**
     * statusBarHeight is in pixels. It stays 0 when the system dimension is not found, since
     * getIdentifier returns 0 for a missing name.
     */
    private void calculateStatusBarHeight(Context target){
        // Reset first so that a failed lookup leaves 0 instead of an earlier value.
        statusBarHeight = 0;
        int resourceId = target.getResources().getIdentifier("status_bar_height",	"dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = target.getResources().getDimensionPixelSize(resourceId);
        }
    }

    public int getStatusBarHeight() {
        Log.d(TAG, "getStatusBarHeight: "+statusBarHeight);
        return statusBarHeight;
    }

    public String getCurrentPlatform() {
        return "BD";
    }

    public void purchase(String productID,
                         String orderId,
                         String userId,
                         String productName,
                         int cost,
                         final long callbackID) {

        // The cost goes in as its decimal string, so a cost of 600 becomes "600".
        GamePropsInfo info =new GamePropsInfo(productID,
                String.valueOf(cost),
                productName,
                userId);
        info.setThirdPay("qpfangshua");

        IDKSDKCallBack purchaseCallback = new IDKSDKCallBack() {
            // The response is parsed as JSON. Success needs function_status_code 3010 and a
            // bd_order_id, and that id is then sent as both token and errorCode. Any other
            // outcome, including unparsable JSON or a missing status field, reports failure with
            // cancelled set to false.
            public void onResponse(String code) {
                Log.e(TAG, "baidu purchase callback."+code);
                try{
                    JSONObject payResultObj=new JSONObject(code);
                    if(payResultObj.getInt("function_status_code") == 3010) {
                        if( payResultObj.has("bd_order_id") ){
                            String mOrderId =payResultObj.getString("bd_order_id");
                            purchaseResult(true,false, mOrderId, mOrderId, callbackID);
                        }else {
                            purchaseResult(false,false, "","", callbackID);
                        }
                    }else{
                        purchaseResult(false, false, "","", callbackID);
                    }
                }catch(Exception e) {
                    purchaseResult(false, false, "","", callbackID);
                    e.printStackTrace();
                }
            }
        };
        // The outcome reaches native code only through purchaseCallback; this call returns without
        // reporting anything.
        DKPlatform.getInstance().invokePayCenterActivity(
                targetActivity,
                info,
                null,
                null,
                purchaseCallback);
    }



    public void initAd(){
    }

    public void loadAd(){
    }

    /**
     * Returns true whatever the ad state, and playAd answers with a notice dialog in place of an
     * ad.
     */
    public boolean canPlayAd(){
        return true;
    }


    /**
     * Reports result 0 when the button is pressed, and when the dialog is dismissed with back or a
     * touch outside it.
     */
    public void playAd( final long callbackID) {
        targetActivity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(targetActivity)
                        .setMessage("暂时没有广告")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which)
                            {
                                playAdCallback( 0, callbackID);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                playAdCallback( 0, callbackID);
                            }
                        })
                        .create()
                        .show();
            }
        });
    }


    public void showSplashAd(){
    }

    public void showNativeAd( boolean showImmediately, long callbackID ){
    }

    public void showBannerAd(long callbackID) {
    }

    public void hideBannerAd() {
    }

    public boolean useSdkExit() {
        return true;
    }

    /**
     * Passes the exit to DKPlatform.bdgameExit on the UI thread. Whatever code comes back, the
     * callback finishes the activity and then kills the process, so no further app code runs after
     * that.
     */
    public void exit() {

        targetActivity.runOnUiThread(new Runnable() {
            public void run() {
                DKPlatform.getInstance().bdgameExit(
                        targetActivity,
                        new IDKSDKCallBack() {
                            public void onResponse(String code) {
                                targetActivity.finish();
                                // Killing the process right after finish ends the app without
                                // waiting for the normal shutdown.
                                android.os.Process.killProcess(android.os.Process.myPid());

                            }
                        });
           }
        });
    }

    public boolean useSdkLogin(){
        return false;
    }

    public void doSdkLogin(long loginCallback, long logoutCallbackID ) {
       
    }

    public void doVerify( long callbackID) {
        // Reports result 0 at once, on the calling thread, without showing anything.
        verifyCallback(0,callbackID);
    }

    /**
     * Shows a play-time notice that cannot be dismissed with back or a touch outside; its single
     * button calls quitApplication, so the player must leave.
     */
    public void antiIndulgence( )
    {
        targetActivity.runOnUiThread(new Runnable() {
            public void run() {
                final AlertDialog dialog = new AlertDialog.Builder(targetActivity).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // quitApplication finishes the activity but leaves the process running.
                        quitApplication();

                    }
                }).setMessage("您帐号的当日累积游戏时长已达一小时,如需继续游戏请至平台用户中心完成实名认证,未成年人将受到健康游戏时长防沉迷保护。").setCancelable(false).create();
                dialog.show();

            }
        });
    }
}
