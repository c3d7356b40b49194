/*
 * Splits a wind speed and direction into a crosswind and a headwind or tailwind component for a
 * chosen runway heading, and colours each red when it is over its limit. Knob and seek bar
 * listeners write the shared static wind fields and then call refreshUI, which recomputes both
 * components from those fields. loadSettings reads the runway heading, the two limits and the two
 * gust flags from shared preferences before any listener or display work runs. Each accepted
 * dialog or menu change goes through saveSettings, which writes those values back and refreshes
 * the display. An ad banner is requested at start and placed in a container view.
 */
package com.oblaro.xwindcalc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;

import it.beppi.knoblibrary.Knob;

public class MainActivity extends AppCompatActivity {
    /**
     * These are statics, so every instance of this activity in the process shares them. wind and
     * gust are speeds in knots, runwayHdg and windDirection are degrees, and headwind is negative
     * when the wind comes from behind.
     */
    private static int headwind, crosswind, runwayHdg, xwindLimit, tailwindLimit,
                       windDirection, wind, gust;

    /**
     * When a flag is set, refreshUI computes the matching component from gust (wind plus the gust
     * increment) instead of the steady wind.
     */
    private static boolean headwindIncGust, xwindIncGust;

    private TextView textHeadWind, textCrossWind, textWind, textGust, textWindDir,
            textCrossWindTitle, textHeadWindTitle;

    private Button btnChangeRwy;
    private Knob runwayKnob, windDirKnob;
    private SeekBar seekBarWind, seekBarGust;
    private AdColonyAdView bannerAdColony;
    private LinearLayout bannerContainer;

    private static final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    private static final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

    /**
     * Version name shown in the About dialog; it stays unset if the package lookup throws.
     */
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        bannerContainer = findViewById(R.id.colony);

        AdColony.configure(this, APP_ID);

        // Each filled request replaces any banner already in the container. The new view is kept
        // in bannerAdColony so that the next fill can remove it.
        AdColony.requestAdView(ZONE_ID, new AdColonyAdViewListener() {
            @Override
            public void onRequestFilled( AdColonyAdView ad ) {
                if(bannerContainer.getChildCount() > 0) bannerContainer.removeView(bannerAdColony);

                bannerContainer.addView(ad);

                bannerAdColony = ad;
            }
        }, AdColonyAdSize.BANNER);

        windDirKnob = findViewById(R.id.windDirKnob);
        runwayKnob = findViewById(R.id.runwayKnob);

        textWind = findViewById(R.id.textWind);
        textGust = findViewById(R.id.textGust);
        textWindDir = findViewById(R.id.textWindDir);
        textCrossWind = findViewById(R.id.textCrossWind);
        textHeadWind = findViewById(R.id.textHeadWind);

        textHeadWindTitle = findViewById(R.id.textHeadWindTitle);
        textCrossWindTitle = findViewById(R.id.textCrossWindTitle);

        btnChangeRwy = findViewById(R.id.btnChangeRwy);

        seekBarWind = findViewById(R.id.seekBarWind);
        seekBarGust = findViewById(R.id.seekBarGust);

        // Must run before the knob states and refreshUI below, because they read runwayHdg, the
        // limits and the gust flags.
        loadSettings();

        /* Initialize gust progress */
        seekBarGust.setProgress(0);

        /* Initialize current state */
        gust = (wind = seekBarWind.getProgress()) + seekBarGust.getProgress();

        // Wind direction restarts at 0 on every launch, unlike the stored runway heading. Because
        // the gust bar was zeroed just above, gust starts equal to wind.
        windDirKnob.setState(0);
        windDirection = 0;
        // Each knob state is a 10 degree step, so state 9 gives a wind direction of 90.
        windDirKnob.setOnStateChanged(new Knob.OnStateChanged() {
            @Override
            public void onState(int state) {
                windDirection = state * 10;
                refreshUI();
            }
        });

        // The runway knob is set straight from the stored heading and gets no state listener here,
        // so runwayHdg changes only through the dialog below.
        runwayKnob.setState(runwayHdg);
        // First computation of the components, once all fields and views are ready.
        refreshUI();

        btnChangeRwy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("Runway Heading");

                final EditText input = new EditText(MainActivity.this);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setText(String.valueOf(runwayHdg));
                builder.setView(input);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // -1 is outside the accepted range, so text that fails to parse (empty, or
                        // too large for an int) ends up in the invalid branch.
                        int inputHdg = -1;
                        try {
                            inputHdg = Integer.valueOf(input.getText().toString());
                        } catch (NumberFormatException e) {
                            // Empty or unparsable text is reported as invalid below
                        }
                        // Both 0 and 360 are accepted. For example, 270 is stored, shown on the
                        // knob and saved, and saveSettings then recomputes the display.
                        if (inputHdg >= 0 && inputHdg <= 360) {
                            runwayHdg = inputHdg;
                            runwayKnob.setState(runwayHdg);
                            saveSettings();
                        } else {
                            Toast.makeText(MainActivity.this, "Invalid Input!", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });

        seekBarWind.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // gust follows wind, so moving this bar also moves the gust value; wind 15 with
                // the gust bar at 5 gives gust 20.
                textWind.setText("Wind " + progress + " kt");
                wind = progress;
                gust = wind + seekBarGust.getProgress();
                textGust.setText("Wind Gust " + gust + " kt");
                refreshUI();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarGust.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The displayed gust is built from the wind bar's progress. It matches gust
                // computed from the wind field because the wind listener keeps the two equal.
                textGust.setText("Wind Gust " + (progress + seekBarWind.getProgress()) + " kt");
                gust = wind + progress;
                refreshUI();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // Check marks come from the statics loaded in onCreate, so the menu shows the saved flags.
        menu.findItem(R.id.headwindIncGust).setChecked(headwindIncGust);
        menu.findItem(R.id.xwindIncGust).setChecked(xwindIncGust);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (item.getItemId()) {
            case R.id.xwindLimit:
                builder.setTitle("Crosswind Limit");

                final EditText crosswindInput = new EditText(this);
                crosswindInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                crosswindInput.setText(String.valueOf(xwindLimit));
                builder.setView(crosswindInput);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same parse rule as the runway dialog, but the limit is restricted to 0
                        // through 99 knots.
                        int xwindLimitInput = -1;
                        try {
                            xwindLimitInput = Integer.valueOf(crosswindInput.getText().toString());
                        } catch (NumberFormatException e) {
                            // Empty or unparsable text is reported as invalid below
                        }
                        if (xwindLimitInput >= 0 && xwindLimitInput <= 99) {
                            xwindLimit = xwindLimitInput;
                            saveSettings();
                        } else {
                            Toast.makeText(MainActivity.this, "Invalid Input!", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.show();
                return true;
            case R.id.tailwindLimit:
                builder.setTitle("Tailwind Limit");

                final EditText tailwindInput = new EditText(this);
                tailwindInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                tailwindInput.setText(String.valueOf(tailwindLimit));
                builder.setView(tailwindInput);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same rule as the crosswind limit. refreshUI compares this limit only
                        // against negative headwind values.
                        int tailwindLimitInput = -1;
                        try {
                            tailwindLimitInput = Integer.valueOf(tailwindInput.getText().toString());
                        } catch (NumberFormatException e) {
                            // Empty or unparsable text is reported as invalid below
                        }
                        if (tailwindLimitInput >= 0 && tailwindLimitInput <= 99) {
                            tailwindLimit = tailwindLimitInput;
                            saveSettings();
                        } else {
                            Toast.makeText(MainActivity.this, "Invalid Input!", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.show();
                return true;
            case R.id.headwindIncGust:
                // The flag takes the opposite of the current check mark, and the item is then
                // flipped to match, so the flag and the check mark stay equal. saveSettings then
                // recomputes the headwind with or without gust.
                headwindIncGust = !item.isChecked();
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                saveSettings();
                return true;
            case R.id.xwindIncGust:
                // Same toggle as above, for the crosswind flag.
                xwindIncGust = !item.isChecked();
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                saveSettings();
                return true;
            case R.id.about:
                builder.setTitle("About");
                builder.setMessage(" v" + version);

                builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.show();

                return true;
            default:
                // Items not handled here go to the superclass.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Takes the angle as runwayHdg minus windDirection: the sine gives the crosswind, the cosine
     * the along-runway part, each rounded to whole knots. For example, runway 90 with wind from 60
     * at 20 kt gives an angle of 30, a crosswind of round(10.0) = 10 and a headwind of
     * round(17.32) = 17.
     */
    private void refreshUI() {
        /* Calculate the winds */
        if(xwindIncGust) crosswind = (int) Math.round(gust * Math.sin(Math.toRadians(runwayHdg - windDirection)));
        else crosswind = (int) Math.round(wind * Math.sin(Math.toRadians(runwayHdg - windDirection)));

        // Uses gust instead of wind only when headwindIncGust is set, independently of the
        // crosswind flag.
        if(headwindIncGust) headwind = (int) Math.round(gust * Math.cos(Math.toRadians(runwayHdg - windDirection)));
        else headwind = (int) Math.round (wind * Math.cos(Math.toRadians(runwayHdg - windDirection)));

        /* Display warnings */
        /* Crosswind */
        if(Math.abs(crosswind) > xwindLimit) textCrossWind.setTextColor(Color.RED);
        else textCrossWind.setTextColor(Color.BLACK);

        /* Headwind */
        if(headwind < 0 && Math.abs(headwind) > tailwindLimit) textHeadWind.setTextColor(Color.RED);
        else textHeadWind.setTextColor(Color.BLACK);

        // Magnitudes are shown without sign, and the sign only picks the titles below. Red needs a
        // magnitude strictly above the limit, so a crosswind equal to the limit stays black.
        textCrossWind.setText(String.valueOf(Math.abs(crosswind)) + " kt");
        textHeadWind.setText(String.valueOf(Math.abs(headwind)) + " kt");
        textWindDir.setText(String.valueOf(windDirection) + "\u00B0");

        // A positive crosswind, as in the runway 90 and wind 60 example, is labelled Left; zero
        // and negative values are labelled Right.
        if(crosswind > 0) textCrossWindTitle.setText("Left Crosswind");
        else textCrossWindTitle.setText("Right Crosswind");

        // Runway 0 with wind from 180 at 15 kt gives cos(-180) = -1 and a headwind of -15. That
        // shows as Tailwind 15 kt and turns red against the default limit of 10. A headwind of
        // exactly 0 is labelled Headwind.
        if(headwind < 0) textHeadWindTitle.setText("Tailwind");
        else textHeadWindTitle.setText("Headwind");
    }

    private void saveSettings() {
        // The file name and keys must match loadSettings.
        SharedPreferences settings = getSharedPreferences("menu_settings", MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        /* Save settings (0 - 360) */
        editor.putInt("runwayHdg", runwayHdg);

        editor.putInt("xwindLimit", xwindLimit);
        editor.putInt("tailwindLimit", tailwindLimit);

        editor.putBoolean("headwindIncGust", headwindIncGust);
        editor.putBoolean("xwindIncGust", xwindIncGust);

        // commit writes synchronously, so the values are stored before the display is refreshed.
        editor.commit();

        // This refresh is what makes a new runway heading, limit or gust flag take effect on
        // screen.
        refreshUI();
    }

    private void loadSettings() {
        SharedPreferences settings = getSharedPreferences("menu_settings", MODE_PRIVATE);

        /* Load settings (0 - 360) */
        runwayHdg = settings.getInt("runwayHdg", 0);

        // Defaults apply when nothing is stored yet: runway 0, crosswind limit 30, tailwind limit
        // 10, and both gust flags off.
        xwindLimit = settings.getInt("xwindLimit", 30);
        tailwindLimit = settings.getInt("tailwindLimit", 10);

        headwindIncGust = settings.getBoolean("headwindIncGust", false);
        xwindIncGust = settings.getBoolean("xwindIncGust", false);
    }
}
