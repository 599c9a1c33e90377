package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.veara.lock.screen.ios11.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/**
 * The tutorial overlay is driven by broadcasts named after TutorialAction values.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void overlayShowsEachStepsProgressAndClosesOnDisable() {
        // Flags 0 and start id 1; starting the service adds the overlay window that windows()
        // returns first.
        OverlayService service = Robolectric.buildService(OverlayService.class).create().startCommand(0, 1).get();
        TextView progress = windows().get(0).findViewById(R.id.overlay_service_progress);
        // Steps are sent in this order, each paired with the progress text it must show.
        String[][] steps = {{"SYSTEM_SETTINGS", "20%"}, {"NOTIFICATIONS", "44%"}, {"MUSIC", "71%"},
                {"LOCATION", "84%"}, {"CAMERA", "92%"}};
        for (String[] step : steps) {
            send(TutorialAction.valueOf(step[0]));
            // The step name is the assertion message, so a failure names the step.
            assertEquals(step[0], step[1], progress.getText().toString());
        }

        // DISABLE removes the overlay, stops the service and reopens settings.
        send(TutorialAction.DISABLE);
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownStepClosesWithoutOpeningSettings() {
        OverlayService service = Robolectric.buildService(OverlayService.class).create().startCommand(0, 1).get();
        // An unknown step closes the same way but starts no activity.
        send(TutorialAction.UNKNOWN);
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void introAnimatesOnlyTheDialogShown_andStopsWhenClosed() {
        ActivityController<TutorialAutomaticActivity> intro = Robolectric.buildActivity(TutorialAutomaticActivity.class).setup();
        View start = intro.get().findViewById(R.id.a_tutorial_auto_starts);
        // Opening, dismissing and reopening the dialog checks that only the dialog now shown gets
        // animated.
        start.performClick();
        ShadowDialog.getLatestDialog().dismiss();
        start.performClick();
        ImageView steps = ShadowDialog.getLatestDialog().findViewById(R.id.image_view_instructions);
        // After 2.5 s the instructions image has moved on to step 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(R.drawable.instruction_step_2, shadowOf(steps.getDrawable()).getCreatedFromResId());
        // Destroying the activity must stop the animation, so a further 2.5 s leaves step 2
        // showing.
        intro.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500)); // closed, it no longer animates
        assertEquals(R.drawable.instruction_step_2, shadowOf(steps.getDrawable()).getCreatedFromResId());
    }

    private void send(TutorialAction action) {
        // The action string is the enum name, and the broadcast is handled on the main looper.
        app.sendBroadcast(new Intent(action.name()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> windows() {
        // Windows added through the window manager, in the order they were added.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }
}
