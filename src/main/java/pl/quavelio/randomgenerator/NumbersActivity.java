/*
 * Draws random whole numbers from an inclusive range that the user types in. A spinner sets how
 * many numbers (1 to 100) and a checkbox sets whether repeats are allowed. The button handler
 * validates both bounds, draws the values with ThreadLocalRandom and writes them to the result
 * view, which copies its text to the clipboard when tapped. If AppController.adType allows ads, an
 * interstitial is loaded at creation. Leaving through back or up shows that ad first, and the ad's
 * dismissal or failure is what then finishes the screen. The range fields and the result text
 * survive recreation through onSaveInstanceState and onCreate.
 */
package pl.quavelio.randomgenerator;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.concurrent.ThreadLocalRandom;

public class NumbersActivity extends AppCompatActivity {

    /**
     * Bundle keys shared by onSaveInstanceState and the restore block in onCreate; changing one
     * side alone loses that value when the activity is recreated.
     */
    private static final String RESULT = "result";
    private static final String RANGE_FROM = "rangeNumberFrom";
    private static final String RANGE_TO = "rangeNumberTo";

    /**
     * Custom font shared by the toolbar title and the result view, loaded once per creation.
     */
    private Typeface face;
    private EditText rangeNumberFrom, rangeNumberTo;
    private TextView numbersResultTV;
    private Button numbersButton;
    private CheckBox repetitionsCB;
    private ArrayList<Integer> spinnerValues;
    private Spinner numbersSpinner;
    /**
     * Null until an ad finishes loading, and null again after it has been shown, so onBackPressed
     * uses it as the test for whether an ad is ready.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_numbers);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Pan rather than resize keeps the focused range field visible above the keyboard without
        // shrinking the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        face = Typeface.createFromAsset(getAssets(), "NewPatagoniaRegular.otf");

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);

            if (view instanceof TextView) {
                TextView textView = (TextView) view;

                if (textView.getText().equals(toolbar.getTitle())) {
                    textView.setTypeface(face);

                    break;
                }
            }
        }

        // UNKNOWN_AD, set when there is no consent or the lookup failed, means no ad is requested;
        // the other two values choose a personalized or a non-personalized request.
        if (AppController.adType != AppController.UNKNOWN_AD) {
            AdRequest adRequest;

            if (AppController.adType == AppController.PERSONALIZED_AD) {
                adRequest = new AdRequest.Builder().build();
            } else {
                // The "npa" extra passed through AdMobAdapter marks the request as
                // non-personalized.
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                adRequest = new AdRequest.Builder()

                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }

            // Loading is asynchronous; until onAdLoaded runs, interstitialAd stays null and back
            // navigation leaves at once.
            InterstitialAd.load(getApplicationContext(), getString(R.string.interstitial_id), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                            // Because onBackPressed shows the ad instead of finishing, these
                            // callbacks must call finish to complete the navigation. Clearing the
                            // field first means a later back press leaves normally.
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    interstitialAd = null;
                                    finish();

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    interstitialAd = null;
                                    finish();
                                }
                            });
                        }
                    });
        }

        // Spinner entries run from 1 through 100, the counts the user can pick.
        spinnerValues = new ArrayList<>();

        for (int i = 1; i <= 100; i++) {
            spinnerValues.add(i);
        }

        numbersSpinner = findViewById(R.id.numbersSpinner);
        numbersButton = findViewById(R.id.numbersButton);
        rangeNumberFrom = findViewById(R.id.rangeNumberFrom);
        rangeNumberTo = findViewById(R.id.rangeNumberTo);
        numbersResultTV = findViewById(R.id.numbersResultTV);
        numbersResultTV.setMovementMethod(new ScrollingMovementMethod());
        repetitionsCB = findViewById(R.id.repetitionsCB);
        numbersResultTV.setTypeface(face);

        // Only non-empty saved strings are restored, so fields that were empty keep their layout
        // defaults.
        if (savedInstanceState != null) {
            if (!TextUtils.isEmpty(savedInstanceState.getString(RANGE_FROM))) {
                rangeNumberFrom.setText(savedInstanceState.getString(RANGE_FROM));
            }

            if (!TextUtils.isEmpty(savedInstanceState.getString(RANGE_TO))) {
                rangeNumberTo.setText(savedInstanceState.getString(RANGE_TO));
            }

            if (!TextUtils.isEmpty(savedInstanceState.getString(RESULT))) {
                numbersResultTV.setText(savedInstanceState.getString(RESULT));
            }
        }

        ArrayAdapter<Integer> spinnerArrayAdapter = new ArrayAdapter<Integer>(this, R.layout.custom_spinner, spinnerValues);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        numbersSpinner.setAdapter(spinnerArrayAdapter);

        // Tapping a non-empty result copies the whole text, comma separators included, as plain
        // text.
        numbersResultTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TextUtils.isEmpty(numbersResultTV.getText().toString())) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied numbers", numbersResultTV.getText().toString());
                    clipboard.setPrimaryClip(clip);

                    Snackbar.make(v, getString(R.string.copied_to_clipboard), Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        // Consuming long clicks stops any default long-press handling on the result view.
        numbersResultTV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        numbersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before showing results or errors so that it does not cover
                // them.
                View v = getCurrentFocus();
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // A lone minus sign is what a signed field holds partway through typing, and
                // Long.valueOf cannot parse it, so it gets the empty-field error instead.
                if (!TextUtils.isEmpty(rangeNumberFrom.getText().toString()) && !rangeNumberFrom.getText().toString().equals("-")) {
                    if (!TextUtils.isEmpty(rangeNumberTo.getText().toString()) && !rangeNumberTo.getText().toString().equals("-")) {
                        long lowest;
                        long highest;
                        try {
                            lowest = Long.valueOf(rangeNumberFrom.getText().toString());
                            highest = Long.valueOf(rangeNumberTo.getText().toString());
                        } catch (NumberFormatException e) { //a bound with more digits than a long holds
                            Snackbar.make(numbersButton, getString(R.string.range_is_incorrect), Snackbar.LENGTH_LONG).show();
                            return;
                        }

                        // Equal bounds are rejected too: from 5 to 5 shows the error, which the To
                        // field carries.
                        if (lowest >= highest) {
                            rangeNumberTo.setError(getString(R.string.min_smaller_than_max));
                        } else {
                            // Spinner position to count: position 0 gives 1 number, and position 9
                            // gives 10.
                            int numbersCount = numbersSpinner.getSelectedItemPosition() + 1;

                            if (numbersCount == 1) { //get only one number
                                // The upper bound of nextLong is exclusive, hence highest + 1:
                                // for 1..6 it gives 1 through 6, and for -5..-1 -5 through -1.
                                long result = ThreadLocalRandom.current().nextLong(lowest, highest + 1); //formula for getting a random generated number in range
                                numbersResultTV.setText(String.valueOf(result));
                            } else {    //get more than one number
                                Collection<Long> numbers;
                                String result;

                                if (repetitionsCB.isChecked()) {    //is repetition enable
                                    // A list keeps duplicates, so exactly numbersCount draws are
                                    // made; for the range 1..3 with a count of 5, a result such as
                                    // 2, 2, 3, 1, 3 is possible.
                                    numbers = new ArrayList<>();

                                    for (int i = 1; i <= numbersCount; i++) {
                                        long generatedNumber = ThreadLocalRandom.current().nextLong(lowest, highest + 1); //formula for getting a random generated number in range
                                        numbers.add(generatedNumber);
                                    }
                                } else {    //repetitions aren't enabled
                                    // A LinkedHashSet drops repeated draws and keeps first-draw
                                    // order, so the loop below redraws until it holds numbersCount
                                    // distinct values.
                                    numbers = new LinkedHashSet<>();

                                    // The range holds highest - lowest + 1 values, and without
                                    // this check the loop below would never end. For 1..5 with a
                                    // count of 6, 5 < 6, so the message appears and the set stays
                                    // empty.
                                    if (highest - lowest + 1 < numbersCount) {
                                        Snackbar.make(numbersButton, getString(R.string.its_impossible_to_generate_for_range), Snackbar.LENGTH_LONG).show();
                                    } else {
                                        while (numbers.size() < numbersCount) {
                                            long generatedNumber = ThreadLocalRandom.current().nextLong(lowest, highest + 1); //formula for getting a random generated number in range
                                            numbers.add(generatedNumber);
                                        }
                                    }
                                }

                                // Arrays.toString gives "[3, 7, 1]", and dropping the first and
                                // last characters leaves "3, 7, 1". An empty set gives "[]", which
                                // clears the result view.
                                result = Arrays.toString(numbers.toArray());
                                numbersResultTV.setText(result.substring(1, result.length() - 1));
                                // A long earlier result may have been scrolled; resetting the
                                // scroll shows the first numbers.
                                numbersResultTV.scrollTo(0, 0);

                                // The fade plays once, for 700 ms, and only on multi-number
                                // results.
                                YoYo.with(Techniques.FadeIn)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(findViewById(R.id.numbersResultTV));
                            }
                        }
                    } else {
                        rangeNumberTo.setError(getString(R.string.you_cannot_leave_this_empty));
                    }
                } else {
                    rangeNumberFrom.setError(getString(R.string.you_cannot_leave_this_empty));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation goes through onBackPressed so that it also shows a loaded ad first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With an ad ready, the screen stays open while the ad shows; the full-screen callbacks
        // set in onCreate finish it afterwards.
        if (interstitialAd != null) {
            interstitialAd.show(NumbersActivity.this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Applies the fade whenever this screen goes to the background or closes.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops the ad reference so the destroyed activity no longer holds it.
        if (interstitialAd != null) {
            interstitialAd = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current texts under the keys that onCreate reads back.
        outState.putString(RESULT, numbersResultTV.getText().toString());
        outState.putString(RANGE_FROM, rangeNumberFrom.getText().toString());
        outState.putString(RANGE_TO, rangeNumberTo.getText().toString());

        super.onSaveInstanceState(outState);
    }
}
