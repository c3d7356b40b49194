/*
 * Drives MainActivity under Robolectric and checks what its views, menu and dialogs show after
 * simulated input. Each test begins with a fresh activity built by launch(). Helpers read label
 * text, text colour and a knob's private state field. They turn the wind knob by taps, set the
 * wind and gust seek bars, and open a menu item or the runway button to capture the dialog it
 * raises. Dialog helpers type into the dialog's EditText, click a button and idle the main looper
 * before assertions run. Settings entered in one test are read back after a second launch() to
 * check they persist.
 */
package com.oblaro.xwindcalc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.adcolony.sdk.AdColonyAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Runs each job from MainActivity as the launcher starts it, through its views, menu and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Replaced on every launch(); the persistence test calls launch() again mid-test and from then
     * on reads the second instance.
     */
    private MainActivity activity;

    @Before
    public void launch() {
        // Android gives null here if the package declares no launcher activity.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.oblaro.xwindcalc");
        // setup() runs create, start, postCreate, resume and visible, so views and listeners are
        // ready before any test step.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private int knobState(int id) throws Exception {
        // getDeclaredField looks only at the view's own runtime class, not its superclasses, so
        // this works only where that class declares an int field named state; otherwise it throws
        // NoSuchFieldException.
        Field state = activity.findViewById(id).getClass().getDeclaredField("state");
        state.setAccessible(true);
        return state.getInt(activity.findViewById(id));
    }

    /** Taps the wind knob: each tap turns it 10 degrees on from 0, where every launch sets it. */
    private void turn(int taps) {
        // turn(9) gives 90 degrees, turn(18) gives 180 and turn(27) gives 270.
        for (int i = 0; i < taps; i++) activity.findViewById(R.id.windDirKnob).performClick();
    }

    /**
     * gustIncrement is an amount added on top of the wind, not a total: wind(20, 5) is expected to
     * label the gust 25 kt.
     */
    private void wind(int wind, int gustIncrement) {
        ((SeekBar) activity.findViewById(R.id.seekBarWind)).setProgress(wind);
        ((SeekBar) activity.findViewById(R.id.seekBarGust)).setProgress(gustIncrement);
    }

    private Menu menu() {
        // A new menu is filled by the activity on each call, so checked states reflect the
        // activity's current settings rather than a cached menu.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    private AlertDialog select(int id) {
        activity.onOptionsItemSelected(menu().findItem(id));
        // Returns whatever dialog was shown last, so for items that raise no dialog the result is
        // stale and callers ignore it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private AlertDialog runwayDialog() {
        activity.findViewById(R.id.btnChangeRwy).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String input(AlertDialog dialog) {
        // The dialog's custom view must itself be the EditText, or this cast fails.
        return ((EditText) shadowOf(dialog).getView()).getText().toString();
    }

    private static void press(AlertDialog dialog, String value, int button) {
        ((EditText) shadowOf(dialog).getView()).setText(value);
        // Buttons exist only once the dialog has been shown, which happens before select or
        // runwayDialog return it.
        dialog.getButton(button).performClick();
        // Runs work the click posted to the main looper before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private static void enter(AlertDialog dialog, String value) {
        press(dialog, value, AlertDialog.BUTTON_POSITIVE);
    }

    private static void assertRefused(AlertDialog dialog, String value) {
        // Clearing earlier toasts makes the assertion see only a toast raised by this entry.
        ShadowToast.reset();
        enter(dialog, value);
        assertEquals("Invalid Input!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startShowsTheFirstRunSettingsAndComponents() throws Exception {
        // Printed to the test log for reading only; no assertion depends on it.
        System.out.println("First screen: " + text(R.id.textWind) + " | " + text(R.id.textGust) + " | "
                + text(R.id.textWindDir) + " | " + text(R.id.textCrossWindTitle) + " " + text(R.id.textCrossWind)
                + " | " + text(R.id.textHeadWindTitle) + " " + text(R.id.textHeadWind));
        assertEquals("Wind 0 kt", text(R.id.textWind));
        assertEquals("0 kt", text(R.id.textCrossWind));
        assertEquals("0 kt", text(R.id.textHeadWind));
        // On first run both knobs sit at state 0: wind from 0 degrees and runway heading 0.
        assertEquals(0, knobState(R.id.windDirKnob));
        assertEquals(0, knobState(R.id.runwayKnob));
        // The limit dialogs prefill their field with the stored limit, so reading the field gives
        // the current setting.
        assertEquals("30", input(select(R.id.xwindLimit)));
        assertEquals("10", input(select(R.id.tailwindLimit)));
        assertFalse(menu().findItem(R.id.headwindIncGust).isChecked());
        assertFalse(menu().findItem(R.id.xwindIncGust).isChecked());
    }

    @Test
    public void windSpeedShowsAndRecomputes() {
        // Wind 90 degrees off runway heading 0 puts the whole 20 kt across the runway and none
        // along it.
        turn(9);
        wind(20, 0);
        assertEquals("Wind 20 kt", text(R.id.textWind));
        assertEquals("20 kt", text(R.id.textCrossWind));
        assertEquals("0 kt", text(R.id.textHeadWind));
    }

    @Test
    public void gustLabelShowsWindPlusIncrement() {
        wind(20, 5);
        assertEquals("Wind Gust 25 kt", text(R.id.textGust));
        wind(10, 5);
        assertEquals("Wind Gust 15 kt", text(R.id.textGust));
    }

    @Test
    public void windDirectionSetsComponentsAndTitles() {
        wind(20, 0);
        turn(9);
        assertEquals("90\u00B0", text(R.id.textWindDir));
        assertEquals("Right Crosswind", text(R.id.textCrossWindTitle));
        assertEquals("Headwind", text(R.id.textHeadWindTitle));
        // At 180 degrees the along-runway part is labelled Tailwind and takes all 20 kt. At 270
        // the wind comes from the left.
        turn(9);
        assertEquals("Tailwind", text(R.id.textHeadWindTitle));
        assertEquals("20 kt", text(R.id.textHeadWind));
        turn(9);
        assertEquals("270\u00B0", text(R.id.textWindDir));
        assertEquals("Left Crosswind", text(R.id.textCrossWindTitle));
        assertEquals("20 kt", text(R.id.textCrossWind));
    }

    @Test
    public void runwayHeadingSetsKnobAndComponents() throws Exception {
        turn(9);
        wind(20, 0);
        AlertDialog dialog = runwayDialog();
        assertEquals("Runway Heading", shadowOf(dialog).getTitle().toString());
        // A runway of 90 matches the 90 degree wind, so all 20 kt becomes headwind.
        enter(dialog, "90");
        assertEquals(90, knobState(R.id.runwayKnob));
        assertEquals("20 kt", text(R.id.textHeadWind));
        assertEquals("0 kt", text(R.id.textCrossWind));
    }

    @Test
    public void invalidInputOrCancelLeavesSettings() throws Exception {
        // The toast text is the only sign of refusal checked. Empty and 361 are refused for the
        // runway, and 100 for either limit.
        assertRefused(runwayDialog(), "");
        assertRefused(runwayDialog(), "361");
        assertRefused(select(R.id.xwindLimit), "100");
        assertRefused(select(R.id.tailwindLimit), "100");
        // Cancel must not store a value even when it is valid.
        press(select(R.id.xwindLimit), "5", AlertDialog.BUTTON_NEGATIVE);
        // Every setting is still at the first-run value checked at startup.
        assertEquals(0, knobState(R.id.runwayKnob));
        assertEquals("0", input(runwayDialog()));
        assertEquals("30", input(select(R.id.xwindLimit)));
        assertEquals("10", input(select(R.id.tailwindLimit)));
    }

    @Test
    public void crosswindPastItsLimitIsRed() {
        turn(9);
        wind(20, 0);
        AlertDialog dialog = select(R.id.xwindLimit);
        assertEquals("Crosswind Limit", shadowOf(dialog).getTitle().toString());
        // A crosswind equal to its limit (20 at 20) stays black; it turns red only once past the
        // limit, as at 19.
        enter(dialog, "20");
        assertEquals(Color.BLACK, color(R.id.textCrossWind));
        enter(select(R.id.xwindLimit), "19");
        assertEquals(Color.RED, color(R.id.textCrossWind));
    }

    @Test
    public void tailwindPastItsLimitIsRedAndHeadwindNever() {
        // Ten degrees off the nose, a 10 kt wind gives about 9.8 kt of headwind. That is above the
        // 9 kt tailwind limit, yet it stays black because headwind is never coloured.
        turn(1);
        wind(10, 0);
        AlertDialog dialog = select(R.id.tailwindLimit);
        assertEquals("Tailwind Limit", shadowOf(dialog).getTitle().toString());
        enter(dialog, "9");
        assertEquals(Color.BLACK, color(R.id.textHeadWind));
        // Seventeen more taps reach 180 degrees, a 10 kt tailwind past the 9 kt limit.
        turn(17);
        assertEquals(Color.RED, color(R.id.textHeadWind));
        // A limit of 10 makes the tailwind equal to the limit, which does not count as past it.
        enter(select(R.id.tailwindLimit), "10");
        assertEquals(Color.BLACK, color(R.id.textHeadWind));
    }

    /** Wind 10 kt gusting 20 from 30 degrees off runway 0: headwind 9 or 17, crosswind 5 or 10. */
    @Test
    public void headwindIncludesGustOnlyForHeadwind() {
        turn(3);
        wind(10, 10);
        // Selecting the checkable item toggles it, and the second selection below turns it back
        // off.
        select(R.id.headwindIncGust);
        assertTrue(menu().findItem(R.id.headwindIncGust).isChecked());
        // 17 is 20 times cos 30 (17.3) and 9 is 10 times cos 30 (8.66), so components are rounded
        // to the nearest knot.
        assertEquals("17 kt", text(R.id.textHeadWind));
        assertEquals("5 kt", text(R.id.textCrossWind));
        select(R.id.headwindIncGust);
        assertFalse(menu().findItem(R.id.headwindIncGust).isChecked());
        assertEquals("9 kt", text(R.id.textHeadWind));
    }

    @Test
    public void crosswindIncludesGustOnlyForCrosswind() {
        turn(3);
        wind(10, 10);
        select(R.id.xwindIncGust);
        assertTrue(menu().findItem(R.id.xwindIncGust).isChecked());
        assertEquals("10 kt", text(R.id.textCrossWind));
        // Headwind stays on the steady wind because only the crosswind option is on.
        assertEquals("9 kt", text(R.id.textHeadWind));
        select(R.id.xwindIncGust);
        assertFalse(menu().findItem(R.id.xwindIncGust).isChecked());
        assertEquals("5 kt", text(R.id.textCrossWind));
    }

    @Test
    public void aboutShowsTheVersionName() {
        // The expected text is tied to the build's version name and must change with it.
        assertEquals(" v1.10", shadowOf(select(R.id.about)).getMessage().toString());
    }

    @Test
    public void settingsLastToTheNextStart() throws Exception {
        enter(runwayDialog(), "90");
        enter(select(R.id.xwindLimit), "15");
        enter(select(R.id.tailwindLimit), "5");
        select(R.id.headwindIncGust);
        select(R.id.xwindIncGust);
        // The new activity shares the test's storage, so only settings the first one saved
        // persistently show up here.
        launch();
        assertEquals(90, knobState(R.id.runwayKnob));
        assertEquals("15", input(select(R.id.xwindLimit)));
        assertEquals("5", input(select(R.id.tailwindLimit)));
        assertTrue(menu().findItem(R.id.headwindIncGust).isChecked());
        assertTrue(menu().findItem(R.id.xwindIncGust).isChecked());
    }

    @Test
    public void adBannerLandsInTheColonyContainer() {
        LinearLayout colony = activity.findViewById(R.id.colony);
        // The banner request fills synchronously here, so exactly one ad view is present right
        // after setup.
        assertEquals(1, colony.getChildCount());
        assertTrue(colony.getChildAt(0) instanceof AdColonyAdView);
    }
}
