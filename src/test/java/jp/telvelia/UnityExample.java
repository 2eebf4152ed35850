/*
 * Runs a call script against the plugin as Unity would. run reads the grant, apps, denied and
 * calls system properties and opens the activity. For each call, findMethod resolves the class and
 * method and convert turns the text arguments into the parameter types; fromUnity then invokes the
 * method off the UI thread and lets the main looper run. printScreen reports only what is new
 * since the previous call. It does this with the *Seen fields, which remember how many logs,
 * toasts and dialogs were already printed, the last permission request printed and the last view
 * listing printed.
 */
package jp.telvelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays Unity's part. It opens an activity, makes it UnityPlayer.currentActivity, and
 * makes the calls of -Dcalls="Class.method(arg, ...); ..." one after another, each from a thread
 * of its own as Unity's CallStatic does, letting the UI thread run after each. The device's part:
 * -Dgrant=PERMISSION,... allows permissions, -Ddenied=PERMISSION,... were denied once,
 * -Dapps=package/activity,... installs apps that take ACTION_SEND. After each call it prints what
 * Unity received, what the SDK stand-ins logged and what the plugin put on the screen (the views
 * over the content when they change).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    /**
     * Index into ShadowLog's list from which logs are still unprinted.
     */
    private int logsSeen;
    private int toastsSeen;
    private int dialogsSeen;
    /**
     * Compared by identity, so a later request for the same permissions is still printed.
     */
    private ShadowActivity.PermissionsRequest permissionSeen;
    /**
     * Starts empty, so the first non-empty view listing is always printed.
     */
    private String viewsSeen = "";

    /** Opens the activity that Unity runs in, with the permissions and share apps given. */
    public static Activity openUnityActivity(String grant, String apps) {
        // Each name gets the "android.permission." prefix, so grant=CAMERA grants
        // android.permission.CAMERA.
        for (String permission : list(grant)) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission." + permission);
        }
        for (String app : list(apps)) {
            // An entry without "/" gets "/.Main": "com.example.app" becomes component
            // com.example.app with class com.example.app.Main.
            installShareApp(ComponentName.unflattenFromString(app.contains("/") ? app : app + "/.Main"));
        }
        // setup() takes the activity through create, start, resume and visible, so its content
        // frame exists and has a size when the plugin adds views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // BaseUtils.GetActivity reads this field, so every plugin call works on this activity.
        UnityPlayer.currentActivity = activity;
        return activity;
    }

    /** Installs an app with an activity that takes ACTION_SEND of images. */
    public static void installShareApp(ComponentName component) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // ACTION_SEND with the default category and any image type; intents that the plugin builds
        // for an image share can match it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        // The activity has to be known to the package manager before a filter can be attached to
        // it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Makes one call from a thread of its own, as Unity does, then lets the UI thread run. */
    public static void fromUnity(final Runnable call) throws Exception {
        // Wraps the Runnable as a Callable that returns null, so both forms take one path.
        fromUnity(new Callable<Object>() {
            @Override
            public Object call() {
                call.run();
                return null;
            }
        });
    }

    /** Makes one call from a thread of its own, as Unity does, then lets the UI thread run. */
    public static <T> T fromUnity(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        Thread unityThread = new Thread(task, "Unity");
        // A separate thread named "Unity" means the plugin's calls arrive off the main thread, so
        // any work they post to the UI thread only runs when the looper is idled below.
        unityThread.start();
        unityThread.join();
        // Runs after join, so everything the call posted is queued; tasks delayed by up to one
        // second also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Returns the call's result; an exception thrown by the call is rethrown here wrapped in
        // an ExecutionException.
        return task.get();
    }

    @Test
    public void run() throws Exception {
        final Activity activity = openUnityActivity(System.getProperty("grant"), System.getProperty("apps"));
        // Denied permissions make shouldShowRequestPermissionRationale return true, as after one
        // refusal.
        for (String permission : list(System.getProperty("denied"))) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission." + permission, true);
        }
        // Logs written while the activity opened are skipped, so the first printScreen shows only
        // what the first call caused.
        logsSeen = ShadowLog.getLogs().size();
        // Calls are split on ';', so no argument can contain a semicolon; empty pieces, such as
        // one after a trailing ';', are skipped.
        for (String call : System.getProperty("calls", "").split(";")) {
            call = call.trim();
            if (call.isEmpty()) {
                continue;
            }
            System.out.println("> " + call);
            final Method method = findMethod(call.substring(0, call.indexOf('(')));
            // Argument text runs from the first '(' to the last ')', so a string argument may
            // contain parentheses. "AdmobModule.SetRect(rect, 10, 20, 300, 250)" gives method
            // AdmobModule.SetRect and text "rect, 10, 20, 300, 250".
            final Object[] args = convert(method.getParameterTypes(), call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')));
            Object result = fromUnity(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // Static methods only: the receiver is null.
                    return method.invoke(null, args);
                }
            });
            // Void methods give null, so only non-void results are printed.
            if (method.getReturnType() != void.class) {
                System.out.println("  returned " + result);
            }
            printScreen(activity);
        }
    }

    private void printScreen(Activity activity) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(logsSeen, logs.size())) {
            // Entries under the tag "Unity" are the messages sent to Unity and are always printed.
            // Other tags are printed only at INFO or above, which drops verbose and debug output.
            if (item.tag.equals("Unity")) {
                System.out.println("  Unity received " + item.msg);
            } else if (item.type >= Log.INFO) {
                System.out.println("  log " + item.tag + ": " + item.msg);
            }
        }
        logsSeen = logs.size();
        ShadowActivity shadowActivity = shadowOf(activity);
        ShadowActivity.PermissionsRequest permission = shadowActivity.getLastRequestedPermission();
        // The same request object comes back until a new request is made, so a request is printed
        // once.
        if (permission != null && permission != permissionSeen) {
            System.out.println("  permission asked " + Arrays.toString(permission.requestedPermissions)
                    + " requestCode=" + permission.requestCode);
            permissionSeen = permission;
        }
        // Each call removes one entry from the queue, so every started activity is printed once
        // and none is printed again after the next call.
        for (ShadowActivity.IntentForResult started; (started = shadowActivity.getNextStartedActivityForResult()) != null; ) {
            System.out.println("  activity started " + describe(started.intent) + " requestCode=" + started.requestCode);
        }
        // Only the text of the latest toast is printed, so when one call shows two toasts only the
        // second appears.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs.subList(dialogsSeen, dialogs.size())) {
            // Every shown dialog is treated as an AlertDialog; a dialog of another kind would make
            // this cast throw.
            ShadowAlertDialog alert = shadowOf((AlertDialog) dialog);
            System.out.println("  dialog title=\"" + alert.getTitle() + "\" message=\"" + alert.getMessage() + "\"");
        }
        dialogsSeen = dialogs.size();
        StringBuilder views = new StringBuilder();
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View view = content.getChildAt(i);
            String visibility = view.getVisibility() == View.VISIBLE ? "VISIBLE"
                    : view.getVisibility() == View.INVISIBLE ? "INVISIBLE" : "GONE";
            views.append("  view ").append(view.getClass().getSimpleName()).append(" ").append(visibility)
                    .append(" ").append(view.getWidth()).append("x").append(view.getHeight()).append("px at (")
                    .append(view.getX()).append(", ").append(view.getY()).append(") scale ").append(view.getScaleX())
                    .append("\n");
        }
        // The whole listing is compared with the last one printed, so it is printed only when a
        // view was added or removed or changed visibility, size, position or scale. One line reads
        // like "  view AdView VISIBLE 640x100px at (0.0, 1820.0) scale 1.0".
        if (!views.toString().equals(viewsSeen)) {
            System.out.print(views);
            viewsSeen = views.toString();
        }
    }

    /**
     * Gives "{action data=… component=… KEY=value …}". Extra keys are cut to the part after their
     * last '.', so android.intent.extra.TITLE prints as TITLE. Nested intents are described the
     * same way.
     */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder("{");
        text.append(intent.getAction());
        if (intent.getData() != null) {
            text.append(" data=").append(intent.getData());
        }
        if (intent.getComponent() != null) {
            text.append(" component=").append(intent.getComponent().flattenToShortString());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof Intent) {
                    value = describe((Intent) value);
                } else if (value instanceof Parcelable[]) {
                    // Elements of a Parcelable array are joined with no separator inside brackets,
                    // and intents among them are described recursively.
                    StringBuilder values = new StringBuilder("[");
                    for (Parcelable each : (Parcelable[]) value) {
                        values.append(each instanceof Intent ? describe((Intent) each) : each);
                    }
                    value = values.append("]");
                }
                text.append(" ").append(key.substring(key.lastIndexOf('.') + 1)).append("=").append(value);
            }
        }
        return text.append("}").toString();
    }

    /** "GameCenterModule.showLeaderboard" or a full class name; ads modules by their network. */
    private static Method findMethod(String name) throws ClassNotFoundException {
        String className = name.substring(0, name.lastIndexOf('.'));
        String methodName = name.substring(name.lastIndexOf('.') + 1);
        Class<?> type;
        // A name that already contains a dot is used as the full class name.
        if (className.contains(".")) {
            type = Class.forName(className);
        } else if (className.endsWith("Module") && !className.equals("GameCenterModule")
                && !className.equals("SNSModule") && !className.equals("TapjoyModule")) {
            // Other *Module names map to their network's package: "AdmobModule" gives network
            // "admob" and class jp.telvelia.module.ads.admob.AdmobModule. GameCenterModule,
            // SNSModule and TapjoyModule are excluded here and fall through to jp.telvelia.module.
            String network = className.substring(0, className.length() - "Module".length()).toLowerCase();
            type = Class.forName("jp.telvelia.module.ads." + network + "." + className);
        } else {
            type = Class.forName("jp.telvelia.module." + className);
        }
        // The first declared method with the name wins. With overloads, the order
        // getDeclaredMethods returns them in decides which one that is.
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(methodName)) {
                method.setAccessible(true); // Unity's CallStatic reaches methods of any access through JNI.
                return method;
            }
        }
        throw new IllegalArgumentException("no method " + name);
    }

    private static Object[] convert(Class<?>[] types, String text) {
        // The split limit keeps any commas in the last argument: for two String parameters, "Hi,
        // there, you" gives "Hi" and "there, you". With no parameters, nothing is split, since
        // splitting "" would yield one element. Too few parts makes parts[i] throw.
        String[] parts = types.length == 0 ? new String[0] : text.split(",", types.length);
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String part = parts[i].trim();
            // Booleans are true only for "true" in any case; ints and floats must parse, or a
            // NumberFormatException is thrown. Any other parameter type gets the trimmed text as a
            // String.
            args[i] = types[i] == boolean.class ? (Object) Boolean.parseBoolean(part)
                    : types[i] == int.class ? (Object) Integer.parseInt(part)
                    : types[i] == float.class ? (Object) Float.parseFloat(part)
                    : part;
        }
        return args;
    }

    private static List<String> list(String commaSeparated) {
        // Null or blank input gives an empty list; commas split the text, and the whitespace
        // around them is dropped.
        return commaSeparated == null || commaSeparated.trim().isEmpty()
                ? Arrays.<String>asList() : Arrays.asList(commaSeparated.trim().split("\\s*,\\s*"));
    }
}
