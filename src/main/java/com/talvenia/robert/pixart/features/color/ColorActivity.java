/*
 * A color picker that edits one color, stored as an alpha byte plus hue, saturation and value
 * floats. It reads the starting color and a transparency flag from the intent extras. It then
 * shows the color in a hex field, four numeric fields, four seek bars and a tinted preview. Each
 * input listener writes the state fields and then refreshes the other views, and the shared
 * updating flag keeps those writes from firing further listeners. Choosing a menu item returns the
 * color as the activity result, and the state fields are saved and restored across recreation.
 */
package com.talvenia.robert.pixart.features.color;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talvenia.robert.pixart.R;

import app.consent2.ConsentManager;

public class ColorActivity extends AppCompatActivity {

    private EditText hexEditText;

    private EditText alphaEditText;

    private EditText hueEditText;

    private EditText saturationEditText;

    private EditText valueEditText;

    private ImageView thumbnailImageView;

    private SeekBar alphaSeekBar;

    private SeekBar hueSeekBar;

    private SeekBar saturationSeekBar;

    private SeekBar valueSeekBar;

    /**
     * Re-entrancy guard: set by every listener, and by onCreate, while it pushes values into
     * views, so the resulting setText and setProgress callbacks do not overwrite the state with
     * rounded values.
     */
    private boolean updating = false;

    private AdView adView;

    /**
     * When false, the hex field takes six digits (RRGGBB) and the alpha row is hidden.
     */
    private boolean transparency = true;

    /**
     * Alpha 0..255, the top byte of an ARGB color int; hue is in degrees below 360, saturation and
     * value are in 0..1, the ranges used by Color.HSVToColor.
     */
    private int alpha = 255;

    private float hue = 0f;

    private float saturation = 1f;

    private float value = 1f;

    private final TextWatcher hexWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!updating) {
                updating = true;
                String hex = String.valueOf(hexEditText.getText());
                // Only a complete string of 8 digits (or 6 without transparency) is parsed;
                // partial typing leaves the state unchanged, and the hex field itself is never
                // rewritten here, so the user's text is not disturbed.
                if ((transparency && hex.length() == 8) || (!transparency && hex.length() == 6)) {
                    try {
                        int intColor = Color.parseColor("#" + hex);
                        float[] hsv = new float[3];
                        Color.colorToHSV(intColor, hsv);
                        // Taken from the top byte because colorToHSV drops alpha; "80FF0000" gives
                        // alpha 128 with hue 0, saturation 1 and value 1, while a six-digit string
                        // parses as opaque.
                        alpha = (intColor >> 24) & 0xff;
                        hue = hsv[0];
                        saturation = hsv[1];
                        value = hsv[2];
                    } catch (NumberFormatException e) {
                        showInvalidValueToast();
                    }
                }
                updatePreview();
                updateSeekBars();
                updateValueTexts();
                updating = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    private final TextWatcher alphaWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!updating) {
                updating = true;
                String alphaString = String.valueOf(alphaEditText.getText());
                // An empty field or a lone "." counts as 0, so clearing the field gives full
                // transparency instead of a toast; an out-of-range number shows a toast and keeps
                // the previous alpha. "0.5" gives round(127.5) = 128.
                if (alphaString.length() > 0 && !alphaString.equals(".")) {
                    try {
                        float alphaFloat = Float.parseFloat(alphaString);
                        if (alphaFloat >= 0f && alphaFloat <= 1f) {
                            alpha = Math.round(255f * alphaFloat);
                        } else {
                            showInvalidValueToast();
                        }
                    } catch (NumberFormatException e) {
                        showInvalidValueToast();
                    }
                } else {
                    alpha = 0;
                }
                updatePreview();
                // Text watchers refresh the hex field and seek bars but not the value texts, so
                // the field being typed into is not reformatted while it is edited.
                updateHexText();
                updateSeekBars();
                updating = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    private final TextWatcher hueWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!updating) {
                updating = true;
                String hueString = String.valueOf(hueEditText.getText());
                if (hueString.length() > 0 && !hueString.equals(".")) {
                    try {
                        float hueFloat = Float.parseFloat(hueString);
                        // 360 is rejected because hue must stay below it; 0 and 360 are the same
                        // hue.
                        if (hueFloat >= 0 && hueFloat < 360) {
                            hue = hueFloat;
                        } else {
                            showInvalidValueToast();
                        }
                    } catch (NumberFormatException e) {
                        showInvalidValueToast();
                    }
                } else {
                    hue = 0f;
                }
                updatePreview();
                updateHexText();
                updateSeekBars();
                updating = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    private final TextWatcher saturationWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!updating) {
                updating = true;
                String saturationString = String.valueOf(saturationEditText.getText());
                if (saturationString.length() > 0 && !saturationString.equals(".")) {
                    try {
                        float saturationFloat = Float.parseFloat(saturationString);
                        if (saturationFloat >= 0f && saturationFloat <= 1f) {
                            saturation = saturationFloat;
                        } else {
                            showInvalidValueToast();
                        }
                    } catch (NumberFormatException e) {
                        showInvalidValueToast();
                    }
                } else {
                    saturation = 0f;
                }
                updatePreview();
                updateHexText();
                updateSeekBars();
                updating = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    private final TextWatcher valueWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!updating) {
                updating = true;
                String valueString = String.valueOf(valueEditText.getText());
                if (valueString.length() > 0 && !valueString.equals(".")) {
                    try {
                        float valueFloat = Float.parseFloat(valueString);
                        if (valueFloat >= 0f && valueFloat <= 1f) {
                            value = valueFloat;
                        } else {
                            showInvalidValueToast();
                        }
                    } catch (NumberFormatException e) {
                        showInvalidValueToast();
                    }
                } else {
                    value = 0f;
                }
                updatePreview();
                updateHexText();
                updateSeekBars();
                updating = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    private final SeekBar.OnSeekBarChangeListener alphaSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!updating) {
                updating = true;
                // Alpha seek bar progress is the raw 0..255 byte; seek bar listeners refresh the
                // texts but not the seek bars, since the bar being dragged is the source.
                alpha = alphaSeekBar.getProgress();
                updatePreview();
                updateHexText();
                updateValueTexts();
                updating = false;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    };

    private final SeekBar.OnSeekBarChangeListener hueSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!updating) {
                updating = true;
                // Progress is in tenths of a degree: 1800 gives hue 180.0.
                hue = hueSeekBar.getProgress() / 10f;
                updatePreview();
                updateHexText();
                updateValueTexts();
                updating = false;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    };

    private final SeekBar.OnSeekBarChangeListener saturationSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!updating) {
                updating = true;
                // Progress is in thousandths: 500 gives saturation 0.5; the value bar below uses
                // the same scale.
                saturation = saturationSeekBar.getProgress() / 1000f;
                updatePreview();
                updateHexText();
                updateValueTexts();
                updating = false;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    };

    private final SeekBar.OnSeekBarChangeListener valueSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!updating) {
                updating = true;
                value = valueSeekBar.getProgress() / 1000f;
                updatePreview();
                updateHexText();
                updateValueTexts();
                updating = false;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    };

    private void updatePreview() {
        // The preview image is tinted with the current color, including its alpha.
        thumbnailImageView.setColorFilter(Color.HSVToColor(alpha, new float[]{hue, saturation, value}));
    }

    private void updateHexText() {
        // %08X prints the color as eight hex digits, negative ints included; opaque red 0xFFFF0000
        // gives "FFFF0000", and without transparency substring(2) drops the alpha pair, giving
        // "FF0000".
        hexEditText.setText(String.format("%08X", Color.HSVToColor(alpha, new float[]{hue, saturation, value})).
                substring(transparency ? 0 : 2));
    }

    private void updateValueTexts() {
        // alpha 0..255 shown as 0..1 with three decimals
        alphaEditText.setText(String.valueOf(Math.round(alpha * 3.9216) / 1000f));
        // Rounded to the same precision as the seek bars (tenths for hue, thousandths for the
        // others), so text and bar agree.
        hueEditText.setText(String.valueOf(Math.round(hue * 10f) / 10f));
        saturationEditText.setText(String.valueOf(Math.round(saturation * 1000f) / 1000f));
        valueEditText.setText(String.valueOf(Math.round(value * 1000f) / 1000f));
    }

    private void updateSeekBars() {
        alphaSeekBar.setProgress(alpha);
        // Scaled to the same progress units the seek bar listeners divide by.
        hueSeekBar.setProgress(Math.round(hue * 10f));
        saturationSeekBar.setProgress(Math.round(saturation * 1000f));
        valueSeekBar.setProgress(Math.round(value * 1000f));
    }

    private void showInvalidValueToast() {
        Toast.makeText(this, "Invalid value", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color);
        // The ad is loaded only when the consent manager reports ads as initialized; otherwise
        // adView stays null, which onPause, onResume and onDestroy check.
        if (ConsentManager.Companion.getAdsInitialized()) {
            adView = findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // getBoolean returns false if the key is missing. With null extras the fields keep
            // their defaults, which describe opaque red.
            transparency = extras.getBoolean("transparency");
            int intColor = extras.getInt("color");
            alpha = (intColor >> 24) & 0xff;
            float[] hsv = new float[3];
            Color.colorToHSV(intColor, hsv);
            hue = hsv[0];
            saturation = hsv[1];
            value = hsv[2];
        } else {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Null extras"));
        }
        thumbnailImageView = findViewById(R.id.thumbnailImageView);
        hexEditText = findViewById(R.id.editText0);
        alphaSeekBar = findViewById(R.id.seekBar1);
        hueSeekBar = findViewById(R.id.seekBar2);
        saturationSeekBar = findViewById(R.id.seekBar3);
        valueSeekBar = findViewById(R.id.seekBar4);
        alphaEditText = findViewById(R.id.editText1);
        hueEditText = findViewById(R.id.editText2);
        saturationEditText = findViewById(R.id.editText3);
        valueEditText = findViewById(R.id.editText4);
        // The alpha row is shown only in transparency mode, and the hex hint shows which digit
        // layout is expected.
        findViewById(R.id.linearLayout1).setVisibility(transparency ? View.VISIBLE : View.GONE);
        hexEditText.setHint(transparency ? "AARRGGBB" : "RRGGBB");
        // The hue bar's background runs red, yellow, green, cyan, blue, magenta and back to red,
        // spread evenly across the bar.
        hueSeekBar.setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xffff0000, 0xffffff00,
                0xff00ff00, 0xff00ffff, 0xff0000ff, 0xffff00ff, 0xffff0000}));
        hexEditText.addTextChangedListener(hexWatcher);
        alphaEditText.addTextChangedListener(alphaWatcher);
        hueEditText.addTextChangedListener(hueWatcher);
        saturationEditText.addTextChangedListener(saturationWatcher);
        valueEditText.addTextChangedListener(valueWatcher);
        alphaSeekBar.setOnSeekBarChangeListener(alphaSeekBarListener);
        hueSeekBar.setOnSeekBarChangeListener(hueSeekBarListener);
        saturationSeekBar.setOnSeekBarChangeListener(saturationSeekBarListener);
        valueSeekBar.setOnSeekBarChangeListener(valueSeekBarListener);
        // The listeners are already attached, so the guard is set around the first fill to stop
        // their callbacks from changing the state read from the extras.
        updating = true;
        updatePreview();
        updateHexText();
        updateSeekBars();
        updateValueTexts();
        updating = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.color_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item ends the activity the same way, building the color int from the current
        // state and returning it with RESULT_OK.
        Intent data = new Intent();
        data.putExtra("color", Color.HSVToColor(alpha, new float[]{hue, saturation, value}));
        setResult(RESULT_OK, data);
        finish();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        transparency = savedInstanceState.getBoolean("transparency");
        alpha = savedInstanceState.getInt("alpha");
        hue = savedInstanceState.getFloat("hue");
        saturation = savedInstanceState.getFloat("saturation");
        value = savedInstanceState.getFloat("value");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("transparency", transparency);
        outState.putInt("alpha", alpha);
        outState.putFloat("hue", hue);
        outState.putFloat("saturation", saturation);
        outState.putFloat("value", value);
    }

}
