/*
 * Base for the module tests, run under Robolectric: before each test it resets the static state of
 * the classes a subclass passes in, then opens a new activity through
 * UnityExample.openUnityActivity, which also makes it UnityPlayer.currentActivity. Tests then make
 * their calls through UnityExample.fromUnity. They check the results with helpers that read
 * messages logged under a tag, the window's hardware-acceleration flag and the views placed in the
 * activity's content frame.
 */
package jp.telvelia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Each test starts as a new game would: the modules' static state is cleared and a new activity is
 * the one Unity runs in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
    protected Activity activity;
    private final Class<?>[] classesWithState;

    /**
     * Subclasses name the classes whose static fields hold state; with no arguments nothing is
     * reset.
     */
    protected PluginTest(Class<?>... classesWithState) {
        this.classesWithState = classesWithState;
    }

    @Before
    public void startGame() throws Exception {
        for (Class<?> type : classesWithState) {
            for (Field field : type.getDeclaredFields()) {
                // Instance fields and synthetic fields are skipped, so only static fields declared
                // in the class's source are touched.
                if (!Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                // Maps are emptied in place, which also works for final maps. Other non-final
                // statics go back to false when boolean, since a primitive field can't take null,
                // and to null otherwise. Final fields that aren't maps keep their value.
                if (field.get(null) instanceof Map) {
                    ((Map<?, ?>) field.get(null)).clear();
                } else if (!Modifier.isFinal(field.getModifiers())) {
                    field.set(null, field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        // Null grant and apps mean no permissions are granted and no share apps are installed;
        // tests add them as they need them.
        activity = UnityExample.openUnityActivity(null, null);
    }

    protected static List<String> logged(String tag) {
        List<String> messages = new ArrayList<String>();
        // Returns the messages in the order they were logged. A tag that was never used gives an
        // empty list.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The window's hardware-acceleration flag, which rectangle ads turn on. */
    protected int hardwareAccelerated() {
        // Masks out every other window flag, so the result is 0 when the flag is off and the
        // flag's value when it is on.
        return activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
    }

    /** The views laid over the activity's content. */
    protected List<View> overlays() {
        // Children come back in the order they were added, so index 0 is the first overlay the
        // plugin added.
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < content.getChildCount(); i++) {
            views.add(content.getChildAt(i));
        }
        return views;
    }
}
