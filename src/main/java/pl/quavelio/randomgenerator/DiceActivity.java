/*
 * Runs a dice roller screen: two spinners pick how many dice (1 to 10) and which die type, and the
 * roll button fills diceValues with random results. For the six-sided die the values are drawn as
 * images across up to three rows and their total is shown; for any other die a sum expression is
 * written as text and the list is discarded. The result text and the list are saved across
 * recreation, and onCreate rebuilds the images from a saved non-empty list through loadDiceLayout.
 * Tapping the result copies it to the clipboard. When an interstitial ad has loaded, back
 * navigation shows it first, and the activity finishes once the ad is dismissed or fails to show.
 */
package pl.quavelio.randomgenerator;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class DiceActivity extends AppCompatActivity {

    /**
     * Bundle keys shared by onSaveInstanceState and the restore step in onCreate, so both must use
     * these same constants.
     */
    private static final String RESULT = "result";
    private static final String DICE_VALUES_ARRAY_LIST = "diceValues";
    /**
     * Null until the load callback delivers an ad, and null again after the ad is dismissed or
     * fails to show; onBackPressed checks it to choose between showing the ad and a normal back.
     */
    private InterstitialAd interstitialAd;
    private TextView diceResultTV;
    private Spinner diceNumberSpinner, diceTypeSpinner;
    /**
     * Values of the last roll; after a six-sided roll each lies in 1..6, and after any other roll
     * it is set back to null, so a saved null or empty list means there are no images to restore.
     */
    private ArrayList<Integer> diceValues;
    private LinearLayout diceLayout1, diceLayout2, diceLayout3, diceLayoutMain;
    private Button diceButton;
    /**
     * Loaded from the asset once in onCreate and reused for both the toolbar title and the result
     * text.
     */
    private Typeface face;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dice);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The orientation lock depends on a resource boolean, so it can differ between resource
        // configurations.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        face = Typeface.createFromAsset(getAssets(), "NewPatagoniaRegular.otf");
        // The toolbar exposes no direct title view here, so its children are scanned for the
        // TextView whose text equals the title; the break stops after the first match.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTypeface(face);
                    break;
                }
            }
        }

        // While adType is still UNKNOWN_AD no ad is loaded, interstitialAd stays null and back
        // navigation acts normally.
        if (AppController.adType != AppController.UNKNOWN_AD) { // loading ad only if permission check was done
            AdRequest adRequest;
            if (AppController.adType == AppController.PERSONALIZED_AD) { // if user provided consent
                adRequest = new AdRequest.Builder().build();
            } else { // if user didn't provide consent
                // Both branches feed the same load call; only the request differs, this one
                // carrying an extras bundle for the AdMob adapter.
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }

            // Loading is asynchronous, so a back press before the callback arrives finds
            // interstitialAd null and leaves without an ad.
            InterstitialAd.load(getApplicationContext(), getString(R.string.interstitial_id), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            // Stored only on success; no failure callback is overridden, so a
                            // failed load leaves the field null.
                            interstitialAd = ad;
                            interstitialAd.setFullScreenContentCallback(
                                    new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Clearing the field before finish() keeps a later
                                            // back press from trying to show the already used ad
                                            // again.
                                            interstitialAd = null;
                                            finish();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError e) {
                                            interstitialAd = null;
                                            finish();
                                        }
                                    });
                        }
                    });
        }

        diceNumberSpinner = findViewById(R.id.diceNumberSpinner);
        diceTypeSpinner = findViewById(R.id.diceTypeSpinner);
        diceResultTV = findViewById(R.id.diceResultTV);
        diceButton = findViewById(R.id.diceButton);
        diceLayout1 = findViewById(R.id.diceLayout1);
        diceLayout2 = findViewById(R.id.diceLayout2);
        diceLayout3 = findViewById(R.id.diceLayout3);
        diceLayoutMain = findViewById(R.id.diceLayoutMain);
        diceResultTV.setTypeface(face);

        // Restore runs before the spinners and listeners are set up; the result text is reapplied
        // only when it is non-empty.
        if (savedInstanceState != null) {
            if (!TextUtils.isEmpty(savedInstanceState.getString(RESULT))) {
                diceResultTV.setText(savedInstanceState.getString(RESULT));
            }

            // Images are rebuilt only from a non-empty saved list, which exists only after a
            // six-sided roll, because every other roll nulls the list.
            if (savedInstanceState.getIntegerArrayList(DICE_VALUES_ARRAY_LIST) != null && savedInstanceState.getIntegerArrayList(DICE_VALUES_ARRAY_LIST).size() > 0) {
                diceValues = savedInstanceState.getIntegerArrayList(DICE_VALUES_ARRAY_LIST);
                loadDiceLayout();
            }
        }

        // The result text and the dice area share the same copy-on-tap behaviour; nothing is
        // copied while the result is empty, for example before the first roll.
        diceResultTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(diceResultTV.getText().toString())) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied result", diceResultTV.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Snackbar.make(v, getString(R.string.copied_to_clipboard), Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        diceLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(diceResultTV.getText().toString())) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied result", diceResultTV.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Snackbar.make(v, getString(R.string.copied_to_clipboard), Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        // Returning true consumes the long press, so it gets no further handling on these views.
        diceResultTV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        diceLayoutMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Spinner position maps directly to the count: position p means p + 1 dice, as the roll
        // loop reads it.
        Integer[] diceNumberArray = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        // Labels pair by index with diceTypeArrayWithInts in the click handler, so both arrays
        // must keep the same order and length of 16; index 3 is the six-sided entry, selected by
        // default and tested for the image path.
        String[] diceTypeArray = {"D3", "D4", "D5", getString(R.string.d6), "D7", "D8", "D10", "D12", "D14", "D16", "D20", "D24", "D30", "D48", "D50", "D100"};
        ArrayAdapter<Integer> diceNumberadapter = new ArrayAdapter<Integer>(DiceActivity.this, R.layout.custom_spinner, diceNumberArray);
        diceNumberadapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        diceNumberSpinner.setAdapter(diceNumberadapter);
        diceNumberSpinner.setSelection(0);

        ArrayAdapter<String> diceTypeadapter = new ArrayAdapter<String>(DiceActivity.this, R.layout.custom_spinner, diceTypeArray);
        diceTypeadapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        diceTypeSpinner.setAdapter(diceTypeadapter);
        diceTypeSpinner.setSelection(3);

        diceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous roll's images and hides every row before drawing, so rows a
                // smaller roll leaves empty stay hidden.
                diceLayout1.removeAllViews();
                diceLayout2.removeAllViews();
                diceLayout3.removeAllViews();
                diceLayout1.setVisibility(View.GONE);
                diceLayout2.setVisibility(View.GONE);
                diceLayout3.setVisibility(View.GONE);
                diceLayoutMain.setVisibility(View.GONE);

                Integer[] diceTypeArrayWithInts = {3, 4, 5, 6, 7, 8, 9, 12, 14, 16, 20, 24, 30, 48, 50, 100};
                // Looks up the numeric type for the selected position; only the entry 9 gets start
                // 0, so it yields 0..9, ten values, instead of 1..9.
                int diceType = diceTypeArrayWithInts[diceTypeSpinner.getSelectedItemPosition()];
                int start = (diceType == 9 ? 0 : 1);
                diceValues = new ArrayList<>();
                for (int i = 1; i <= (diceNumberSpinner.getSelectedItemPosition() + 1); i++) {
                    // The int cast floors Math.random() * (diceType - start + 1) + start into
                    // start..diceType; e.g. diceType 20, start 1: random 0.999 gives 20.98, cast
                    // to 20, and random 0 gives 1.
                    diceValues.add((int) (Math.random() * ((diceType - start) + 1) + start));
                }

                // Position 3 is D6, the default selection. Only this branch draws images, and
                // diceImages[diceValue - 1] depends on values being 1..6.
                if (diceTypeSpinner.getSelectedItemPosition() == 3) { // if D6 selected
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    int diceLayout1Max = 3, diceLayout2Max = 3;
                    int resultValue = 0;
                    int[] diceImages = {R.drawable.dice1, R.drawable.dice2, R.drawable.dice3, R.drawable.dice4, R.drawable.dice5, R.drawable.dice6};

                    // Row capacities by dice count: up to 4 dice give 2 per row (4 gives 2+2), 5
                    // or 6 give 3 then the rest (5 gives 3+2), 7 gives 3+3+1, 8 gives 4+4, 9 gives
                    // 3+3+3 and 10 gives 4+3+3.
                    if (diceValues.size() <= 4) {
                        diceLayout1Max = 2;
                        diceLayout2Max = 100; // empty layouts will not be displayed anyways;
                    } else if (diceValues.size() <= 6) {
                        diceLayout2Max = 100; // empty layouts will not be displayed anyways;
                    } else if (diceValues.size() == 7) {
                        diceLayout1Max = 3;
                        diceLayout2Max = 3;
                    } else if (diceValues.size() <= 8) {
                        diceLayout1Max = 4;
                        diceLayout2Max = 100; // empty layouts will not be displayed anyways;
                    } else if (diceValues.size() == 9) {
                        diceLayout1Max = 3; // keeping default - for the first layout
                        diceLayout2Max = 3; // keeping default - for the second layout
                    } else {
                        diceLayout1Max = 4;
                        diceLayout2Max = 3;
                    }

                    // Each die goes into the first row that still has room, so rows fill in order;
                    // the index diceValue - 1 maps a value of 1 to dice1 and 6 to dice6.
                    for (int diceValue : diceValues) {
                        resultValue = resultValue + diceValue;
                        ImageView diceImageView = new ImageView(DiceActivity.this);
                        diceImageView.setImageResource(diceImages[diceValue - 1]);
                        diceImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        diceImageView.setLayoutParams(params);
                        diceImageView.setPadding(5, 5, 5, 5);

                        if (diceLayout1.getChildCount() < diceLayout1Max) {
                            diceLayout1.addView(diceImageView);
                        } else if (diceLayout2.getChildCount() < diceLayout2Max) {
                            diceLayout2.addView(diceImageView);
                        } else {
                            diceLayout3.addView(diceImageView);
                        }
                    }

                    // Rows are shown top-down and only while non-empty; the result here is the
                    // plain total, with no sum expression.
                    if (diceLayout1.getChildCount() > 0) {
                        diceLayoutMain.setVisibility(View.VISIBLE);
                        diceLayout1.setVisibility(View.VISIBLE);
                        if (diceLayout2.getChildCount() > 0) {
                            diceLayout2.setVisibility(View.VISIBLE);
                            if (diceLayout3.getChildCount() > 0) {
                                diceLayout3.setVisibility(View.VISIBLE);
                            }
                        }
                        diceResultTV.setText(String.valueOf(resultValue));
                        YoYo.with(Techniques.FadeIn)
                                .duration(700)
                                .repeat(0)
                                .playOn(diceLayoutMain);
                        YoYo.with(Techniques.FadeIn)
                                .duration(700)
                                .repeat(0)
                                .playOn(findViewById(R.id.diceResultTV));
                    }
                } else {
                    // Builds for example "3 + 5 + 2 = 10" for three dice; a single die shows just
                    // its value with no sum.
                    String resultString = String.valueOf(diceValues.get(0));
                    if (diceValues.size() > 1) {
                        int addValue = diceValues.get(0);
                        for (int i = 1; i < diceValues.size(); i++) {
                            resultString = resultString + " + " + String.valueOf(diceValues.get(i));
                            addValue = addValue + diceValues.get(i);
                        }
                        resultString = resultString + " = " + addValue;
                    }

                    diceResultTV.setText(resultString);
                    YoYo.with(Techniques.FadeIn)
                            .duration(700)
                            .repeat(0)
                            .playOn(findViewById(R.id.diceResultTV));
                    // Dropping the list makes onSaveInstanceState store null, so recreation
                    // restores only the text and draws no images.
                    diceValues = null;
                }
            }
        });
    }

    /**
     * Rebuilds the six-sided image rows from diceValues restored in onCreate, with the same row
     * capacities, fill order and visibility as the roll handler; it expects the rows to be empty
     * and every value to lie in 1..6.
     */
    private void loadDiceLayout() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        int diceLayout1Max = 3, diceLayout2Max = 3;
        int resultValue = 0;
        int[] diceImages = {R.drawable.dice1, R.drawable.dice2, R.drawable.dice3, R.drawable.dice4, R.drawable.dice5, R.drawable.dice6};

        if (diceValues.size() <= 4) {
            diceLayout1Max = 2;
            diceLayout2Max = 100; // empty layouts will not be displayed anyways;
        } else if (diceValues.size() <= 6) {
            diceLayout2Max = 100; // empty layouts will not be displayed anyways;
        } else if (diceValues.size() == 7) {
            diceLayout1Max = 3;
            diceLayout2Max = 3;
        } else if (diceValues.size() <= 8) {
            diceLayout1Max = 4;
            diceLayout2Max = 100; // empty layouts will not be displayed anyways;
        } else if (diceValues.size() == 9) {
            diceLayout1Max = 3; // keeping default - for the first layout
            diceLayout2Max = 3; // keeping default - for the second layout
        } else {
            diceLayout1Max = 4;
            diceLayout2Max = 3;
        }

        for (int diceValue : diceValues) {
            resultValue = resultValue + diceValue;
            ImageView diceImageView = new ImageView(DiceActivity.this);
            diceImageView.setImageResource(diceImages[diceValue - 1]);
            diceImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            diceImageView.setLayoutParams(params);
            diceImageView.setPadding(5, 5, 5, 5);

            if (diceLayout1.getChildCount() < diceLayout1Max) {
                diceLayout1.addView(diceImageView);
            } else if (diceLayout2.getChildCount() < diceLayout2Max) {
                diceLayout2.addView(diceImageView);
            } else {
                diceLayout3.addView(diceImageView);
            }
        }

        if (diceLayout1.getChildCount() > 0) {
            diceLayoutMain.setVisibility(View.VISIBLE);
            diceLayout1.setVisibility(View.VISIBLE);
            if (diceLayout2.getChildCount() > 0) {
                diceLayout2.setVisibility(View.VISIBLE);
                if (diceLayout3.getChildCount() > 0) {
                    diceLayout3.setVisibility(View.VISIBLE);
                }
            }
            diceResultTV.setText(String.valueOf(resultValue));
            YoYo.with(Techniques.FadeIn)
                    .duration(700)
                    .repeat(0)
                    .playOn(diceLayoutMain);
            YoYo.with(Techniques.FadeIn)
                    .duration(700)
                    .repeat(0)
                    .playOn(findViewById(R.id.diceResultTV));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so it too shows a loaded ad before
        // leaving.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While an ad is held, back shows it instead of leaving; the full-screen callback then
        // finishes the activity after dismissal or after a failed show.
        if (interstitialAd != null) {
            interstitialAd.show(DiceActivity.this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Sets fade animations for the activity transition when this screen is paused, as happens
        // when the user leaves it.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops the reference to any loaded ad that was never shown.
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        // Saves the visible text and the list; the list is null unless the last roll used the
        // six-sided die, and the restore step skips a null list.
        outState.putString(RESULT, diceResultTV.getText().toString());
        outState.putIntegerArrayList(DICE_VALUES_ARRAY_LIST, diceValues);
        super.onSaveInstanceState(outState);
    }
}
