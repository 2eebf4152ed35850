/*
 * Exercises SNSModule's sharing. An image share needs READ_EXTERNAL_STORAGE and goes to the apps
 * installed with installShareApp, whose handlers are offered in a chooser. Each attempt reports to
 * Unity through the "Unity" log as SNSListener.OnShared(true) or OnShared(false), or not at all
 * while permission is being asked. When no app is found, a toast is shown through RepeatSafeToast.
 * The tests also cover LINE's message URI and opening a Facebook page in the app or on the web.
 */
package jp.telvelia.module;

import static jp.telvelia.UnityExample.fromUnity;
import static jp.telvelia.UnityExample.installShareApp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Parcelable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import jp.telvelia.PluginTest;
import jp.telvelia.otplugin.R;
import jp.telvelia.utils.RepeatSafeToast;

public class SNSModuleTest extends PluginTest {
    public SNSModuleTest() {
        // RepeatSafeToast's static state is reset, so a toast shown in one test can't suppress one
        // in the next.
        super(RepeatSafeToast.class);
    }

    private void allowStorage() {
        // Granted at the application level, which is where the module's permission check looks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private Intent nextStarted() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The intent only, or null once no started activity is left.
        return started == null ? null : started.intent;
    }

    @Test
    public void withoutStorageNothingIsSharedAndThePermissionIsAskedFor() throws Exception {
        // Twitter is installed, so only the missing permission stops the share.
        installShareApp(new ComponentName("com.twitter.android", "com.twitter.android.ComposerActivity"));
        fromUnity(() -> SNSModule.shareImageToTwiter("score", "/sdcard/shot.jpg"));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The request code the module asks with. Robolectric also records the request as a started
        // activity with action REQUEST_PERMISSIONS, and since nothing follows it, no chooser was
        // started.
        assertEquals(591, request.requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        assertNull(nextStarted());

        // Denied once: the system now asks for a rationale, and the permission is asked for again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        fromUnity(() -> SNSModule.shareImageToTwiter("score", "/sdcard/shot.jpg"));
        // A new request object: the permission was asked for a second time, not just left from the
        // first attempt.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(591, shadowOf(activity).getLastRequestedPermission().requestCode);
        // While the permission is being asked for, neither attempt reports anything to Unity.
        assertEquals(Collections.emptyList(), logged("Unity"));
    }

    @Test
    public void theChooserHoldsOnlyTheAppsHandlers() throws Exception {
        allowStorage();
        // Three apps take image shares. The gallery's handler is left out, while both the activity
        // in the Twitter package and an activity named TwitterBridge in another package are kept.
        installShareApp(new ComponentName("com.example.gallery", "com.example.gallery.Send"));
        installShareApp(new ComponentName("com.twitter.android", "com.twitter.android.ComposerActivity"));
        installShareApp(new ComponentName("com.example.mail", "com.example.mail.TwitterBridge"));
        fromUnity(() -> SNSModule.shareImageToTwiter("My score", "/sdcard/shot.jpg"));

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.ot__sns_module__title_share_popup), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // The first handler is the chooser's EXTRA_INTENT and the rest go in
        // EXTRA_INITIAL_INTENTS, so two handlers leave one there. Sets are compared because which
        // handler comes first isn't fixed.
        assertEquals(1, others.length);
        assertEquals(new HashSet<String>(Arrays.asList("com.twitter.android/.ComposerActivity", "com.example.mail/.TwitterBridge")),
                new HashSet<String>(Arrays.asList(first.getComponent().flattenToShortString(),
                        ((Intent) others[0]).getComponent().flattenToShortString())));
        // Each handler's intent carries the text as both text and title, and the image as a file
        // URI.
        for (Intent share : Arrays.asList(first, (Intent) others[0])) {
            assertEquals("My score", share.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals("My score", share.getStringExtra(Intent.EXTRA_TITLE));
            assertEquals(Uri.fromFile(new File("/sdcard/shot.jpg")), share.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // Starting the chooser counts as a successful share.
        assertEquals(Collections.singletonList("SNSListener.OnShared(true)"), logged("Unity"));
    }

    @Test
    public void withoutTheAppTheNotFoundToastIsNotRepeatedWithinFourSeconds() throws Exception {
        allowStorage();
        installShareApp(new ComponentName("com.example.gallery", "com.example.gallery.Send"));
        // Only the gallery takes image shares, so neither Facebook nor Twitter is found.
        fromUnity(() -> SNSModule.shareImageToFacebook("score", "/sdcard/shot.jpg"));
        fromUnity(() -> SNSModule.shareImageToFacebook("score", "/sdcard/shot.jpg"));
        fromUnity(() -> SNSModule.shareImageToTwiter("score", "/sdcard/shot.jpg"));

        assertNull(nextStarted());
        // The first Facebook toast and the Twitter toast are shown. The repeated Facebook toast,
        // about one second later because fromUnity idles for a second, is not.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.ot__snsmodule__app_activity_alert_not_found_twitter_application),
                ShadowToast.getTextOfLatestToast());
        // Even when its toast is suppressed, every failed attempt reports false to Unity.
        assertEquals(Collections.nCopies(3, "SNSListener.OnShared(false)"), logged("Unity"));
    }

    @Test
    public void lineOpensTheMessageOnlyWithAHandler() throws Exception {
        allowStorage();
        fromUnity(() -> SNSModule.shareImageToLine("Hello", "/sdcard/shot.jpg"));
        // Without a LINE handler a toast is shown and OnShared(false) is reported.
        assertEquals("Line not install", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        installShareApp(new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.SelectChatActivity"));
        // The text holds '#', '%' and '?', and its path segments decode back to it unchanged, so
        // the text is encoded into the URI. The URI has authority "msg" and path text/<message>.
        fromUnity(() -> SNSModule.shareImageToLine("Top #1 100% win?", "/sdcard/shot.jpg"));
        Uri message = nextStarted().getData();
        assertEquals("msg", message.getAuthority());
        assertEquals(Arrays.asList("text", "Top #1 100% win?"), message.getPathSegments());
        assertEquals(Arrays.asList("SNSListener.OnShared(false)", "SNSListener.OnShared(true)"), logged("Unity"));
    }

    @Test
    public void aFacebookPageOpensInTheAppOnlyWhenItIsInstalledAndEnabled() throws Exception {
        fromUnity(() -> SNSModule.OpenFacebookPage("12345"));
        // With no Facebook package installed, the page opens on the web.
        assertEquals(Uri.parse("https://www.facebook.com/12345"), nextStarted().getData());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        fromUnity(() -> SNSModule.OpenFacebookPage("12345"));
        assertEquals(Uri.parse("fb://page/12345"), nextStarted().getData());

        // A disabled app counts as absent, so the web URL is used again.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.facebook.katana").applicationInfo.enabled = false;
        fromUnity(() -> SNSModule.OpenFacebookPage("12345"));
        assertEquals(Uri.parse("https://www.facebook.com/12345"), nextStarted().getData());
    }
}
