/*
 * Shares a message and an image file to Facebook, Twitter, Instagram or LINE through Android
 * intents, opens a Facebook page, and reports the share outcome back to Unity. Each public share
 * method passes a fixed lower-case app name to shareImage, which requires READ_EXTERNAL_STORAGE
 * and then hands off to share on the UI thread. share picks target activities by matching that
 * name against the package and activity names of installed handlers. Once it has started an
 * activity or shown a not-found toast, it calls OnShared with true or false. Some paths end with
 * no OnShared call at all: a permission request, an empty path, or no handler for image/jpeg.
 */
package jp.telvelia.module;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.telvelia.otplugin.R;
import jp.telvelia.utils.BaseUtils;
import jp.telvelia.utils.RepeatSafeToast;

public class SNSModule {
    private static final String TAG = SNSModule.class.getSimpleName();

    /**
     * Request code that identifies the storage-permission request in the activity's permission
     * result callback.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 591;
    /**
     * Lower-case names that share matches as substrings of lower-cased package and activity names;
     * they also select the LINE path and the not-found message.
     */
    private static final String APP_NAME_FACEBOOK = "facebook";
    private static final String APP_NAME_TWITER = "twitter";
    private static final String APP_NAME_INSTAGRAM = "instagram";
    private static final String APP_NAME_LINE  = "line";
    private static final String FOLDER_APP_CACHE = "/com.telvelia.module/";
    private static final String FILE_NAME_SCREENSHOT = "screenshot.jpg";
    static private Activity getCurrentActivity(){
        return BaseUtils.GetActivity();
    }

    public static void shareImageToFacebook(String message,String pathImage){
        Log.d(TAG,"shareImageToFacebook: " + pathImage);
        shareImage(APP_NAME_FACEBOOK,message, pathImage);
    }

    public static void shareImageToTwiter(String message,String pathImage){
        Log.d(TAG,"shareImageToTwiter: " + pathImage);
        shareImage(APP_NAME_TWITER,message, pathImage);
    }

    public static void shareImageToInstagram(String message, String pathImage){
        Log.d(TAG,"shareImageToInstagram: " + pathImage);
        shareImage(APP_NAME_INSTAGRAM,message, pathImage);
    }

    public static void shareImageToLine(String message, String pathImage){
        Log.d(TAG,"shareImageToLine: " + pathImage);
        shareImage(APP_NAME_LINE, message, pathImage);
    }

    /**
     * Runs on the caller's thread and needs a current activity; without the storage permission it
     * only asks for it and returns, so the caller must call again once the user grants it.
     */
    static private void shareImage(String nameApp, String message, String pathImage){
        Activity activity = getCurrentActivity();

        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {

                // No explanation is shown; the permission is asked for again.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        } else {
            // A null or empty path skips sharing with no OnShared callback, even for LINE, which
            // does not use the path.
            if (pathImage != null && pathImage.length()!= 0) {
                share(nameApp,pathImage,message);
            }
        }


    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * True when any activity that accepts a generic ACTION_SEND has a class name containing
     * "line"; the match is case-sensitive and checks only the activity name, not the package.
     */
    static private boolean CheckExistLine() {
        boolean ret = false;

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("*/*");

        share.putExtra(android.content.Intent.EXTRA_TEXT, "");

        final PackageManager pm = getCurrentActivity().getPackageManager();
        //get a list of apps that handle the share intent.
        List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);
        int len = activityList.size();
        for (int i = 0; i < len; i++) {
            ResolveInfo app = activityList.get(i);
            if (app.activityInfo.name.contains(APP_NAME_LINE)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    @SuppressLint("DefaultLocale")
    private static void share(String nameApp, String imagePath, String message) {
        // Final copies let the anonymous Runnable capture the arguments.
        final String nameAppShare = nameApp;
        final String imagePathShare = imagePath;
        final String message2Share = message;

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The LINE branch sends only the message, encoded into the URI; the image
                    // path is ignored.
                    if (nameAppShare.compareTo(APP_NAME_LINE) == 0) {
                        if (CheckExistLine()) {
                            // Uri.encode percent-escapes the message so that it stays one path
                            // segment, e.g. "hi there" becomes hi%20there.
                            String url = "line://msg/text/" + Uri.encode(message2Share);
                            Uri uri = Uri.parse(url);
                            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            getCurrentActivity().startActivity(intent);
                            OnShared(true);
                        } else {
                            RepeatSafeToast.show(getCurrentActivity(), "Line not install");
                            OnShared(false);
                        }

                    }
                    else {
                        // Queries image/jpeg handlers, then keeps one explicit intent for each
                        // handler whose lower-cased package or activity name contains the app
                        // name.
                        List<Intent> targetedShareIntents = new ArrayList<Intent>();
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("image/jpeg");

                        Activity appActivity = getCurrentActivity();
                        List<ResolveInfo> resInfo =appActivity.getPackageManager()
                                         .queryIntentActivities(share, 0);
                        if(!resInfo.isEmpty()){
                            for (ResolveInfo info : resInfo) {
                                Intent targetedShare = new Intent(Intent.ACTION_SEND);
                                targetedShare.setType("image/jpg");

                                if (info.activityInfo.packageName.toLowerCase().contains(nameAppShare) ||
                                        info.activityInfo.name.toLowerCase().contains(nameAppShare) ) {
                                    targetedShare.putExtra(Intent.EXTRA_TEXT, message2Share);
                                    targetedShare.putExtra(Intent.EXTRA_TITLE, message2Share);
                                    // The image is passed as a file URI built from the raw path,
                                    // and the message is set as both the text and the title.
                                    targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePathShare)));
                                    targetedShare.setPackage(info.activityInfo.packageName);

                                    ActivityInfo activity = info.activityInfo;
                                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                                    // Setting the component sends each intent straight to that one
                                    // activity instead of letting the system resolve it.
                                    targetedShare.setComponent(name);

                                    targetedShareIntents.add(targetedShare);
                                }
                            }
                            if (targetedShareIntents.size() > 0) {
                                // The first match becomes the chooser's base intent and the rest
                                // are added as initial intents, so with three matches the chooser
                                // gets the base plus two extras, and with one match it gets an
                                // empty extra list.
                                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),
                                        appActivity.getString(R.string.ot__sns_module__title_share_popup));
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                                appActivity.startActivity(chooserIntent);
                                OnShared(true);
                            }
                            else {
                                int idStrAlert;
                                // Chooses the not-found message by app name; any name other than
                                // facebook, twitter or instagram gets the LINE message.
                                if( nameAppShare.compareTo(APP_NAME_FACEBOOK) == 0) {
                                    idStrAlert = R.string.ot__snsmodule__app_activity_alert_not_found_facebook_application;
                                }
                                else if( nameAppShare.compareTo(APP_NAME_TWITER) == 0) {
                                    idStrAlert = R.string.ot__snsmodule__app_activity_alert_not_found_twitter_application;
                                }
                                else if( nameAppShare.compareTo(APP_NAME_INSTAGRAM) == 0) {
                                    idStrAlert = R.string.ot__snsmodule__app_activity_alert_not_found_instagram_application;
                                }
                                else {
                                    idStrAlert = R.string.ot__snsmodule__app_activity_alert_not_found_line_application;
                                }
                                RepeatSafeToast.show(appActivity,idStrAlert);
                                OnShared(false);
                            }

                        }
                    }
                }
                catch (final Exception e) {
                    // Any failure while building or starting the intents is logged and reported to
                    // Unity as false.
                    Log.v("VM","Exception while sending image on" + nameAppShare + " " +  e.getMessage());
                    OnShared(false);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and opens the page in the Facebook app when the
     * com.facebook.katana package is installed and enabled, otherwise at the web page address; a
     * missing package only prints the NameNotFoundException and leaves info null, which takes the
     * web path.
     */
    public static void OpenFacebookPage(String facebookId) {
        Activity activity = getCurrentActivity();
        Intent intent;

        PackageInfo info = null;

        try {
            info = activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (info != null && info.applicationInfo.enabled) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + facebookId));
        }
        else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + facebookId));
        }
        activity.startActivity(intent);
    }

    /**
     * Sends "true" or "false" to the OnShared method of the Unity GameObject named SNSListener,
     * which must exist in the loaded scene for the message to arrive.
     */
    public static void OnShared(boolean isSuccess) {
        UnityPlayer.UnitySendMessage("SNSListener", "OnShared", ((isSuccess) ? "true" : "false"));
    }
}
