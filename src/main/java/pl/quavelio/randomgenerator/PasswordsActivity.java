/*
 * Generates random passwords from the character groups the user ticks, copies the shown password
 * to the clipboard on tap, and can show an interstitial ad when leaving. onCreate wires the views,
 * restores the last password from the saved state, sets the length spinner to 4 through 35, and
 * requests an interstitial only when AppController.adType is not UNKNOWN_AD. Each button click
 * builds a character pool from the checked groups and draws every character of the password with
 * SecureRandom. Both the toolbar arrow and the back key go through onBackPressed. If an ad has
 * loaded, onBackPressed shows it, and the ad's dismiss or failure callback then finishes the
 * activity in place of the normal back step.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PasswordsActivity extends AppCompatActivity {

    /**
     * Bundle key that onSaveInstanceState writes and onCreate reads for the shown password, so
     * both must use this same constant.
     */
    private static final String PASSWORD = "password";
    /**
     * One generator is reused for every click, and each of its draws picks an index into the
     * current pool.
     */
    private final SecureRandom secureRandom = new SecureRandom();
    private Typeface face;
    private Spinner passwordsSpinner;
    private Button passwordsButton;
    private CheckBox numeralsCB;
    private CheckBox upperCaseCB;
    private CheckBox lowerCaseCB;
    private CheckBox specialSignsCB;
    private TextView passwordResultTV;
    /**
     * Items of the spinner; the selected position indexes this array to get the length, so the
     * adapter and this array must keep the same order.
     */
    private Integer[] numberOfCharacters;
    /**
     * Null until the load callback delivers an ad, and reset to null once it is dismissed or fails
     * to show; onBackPressed treats null as "no ad, go back normally".
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwords);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //for back navigation
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //checking if orientation should be locked and, if so, to what orientation
        //(if "portrait_only" is set in bools.xml to true, it is portrait; if it's false, it's not locked)
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Loaded once and reused for the result view and the toolbar title.
        face = Typeface.createFromAsset(getAssets(), "NewPatagoniaRegular.otf");

        passwordsSpinner = findViewById(R.id.passwordsSpinner);
        passwordsButton = findViewById(R.id.passwordsButton);
        numeralsCB = findViewById(R.id.numeralsCB);
        upperCaseCB = findViewById(R.id.upperCaseLettersCB);
        lowerCaseCB = findViewById(R.id.lowerCaseLettersCB);
        specialSignsCB = findViewById(R.id.specialSignsCB);

        passwordResultTV = findViewById(R.id.passwordResultTV);
        passwordResultTV.setTypeface(face);

        //restoring the generated password after rotation
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString(PASSWORD))) {
            passwordResultTV.setText(savedInstanceState.getString(PASSWORD));
        }

        //to assure that there will be no oops! moments with TextViews that show no fonts after rotating screen
        for (int z = 0; z < toolbar.getChildCount(); z++) {
            // The title view is found by comparing each TextView's text with the toolbar title;
            // only the first match gets the font, then the loop stops.
            if (toolbar.getChildAt(z) instanceof TextView) {
                TextView textView = (TextView) toolbar.getChildAt(z);
                if (textView.getText().equals(toolbar.getTitle())) {
                    textView.setTypeface(face);
                    break;
                }
            }
        }

        // With UNKNOWN_AD nothing is requested, interstitialAd stays null and back navigation is
        // plain.
        if (AppController.adType != AppController.UNKNOWN_AD) {
            AdRequest request;
            if (AppController.adType == AppController.PERSONALIZED_AD) {
                request = new AdRequest.Builder().build();
            } else {
                // A non-personalized request passes the "npa" extra set to "1" to the AdMob
                // adapter.
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                request = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }

            // Loading is asynchronous, so if the user goes back before onAdLoaded runs, no ad is
            // shown on that exit.
            InterstitialAd.load(getApplicationContext(), getString(R.string.interstitial_id), request, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            interstitialAd = ad;
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                // Both outcomes clear the field and finish the activity, so the ad
                                // stands in for the back step the user asked for.
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    interstitialAd = null;
                                    finish();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    interstitialAd = null;
                                    finish();
                                }
                            });
                        }
                    }
            );
        }
        // 32 lengths, 4 through 35; position 0 holds 4, which is why setSelection(0) makes 4 the
        // default length.
        numberOfCharacters = new Integer[]{4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
                20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35};
        final ArrayAdapter<Integer> adapter = new ArrayAdapter<>(this, R.layout.custom_spinner, numberOfCharacters);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        passwordsSpinner.setAdapter(adapter);
        passwordsSpinner.setSelection(0);

        passwordResultTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With empty text (nothing generated yet, or cleared because no group was ticked)
                // nothing is copied and no snackbar appears.
                if (!TextUtils.isEmpty(passwordResultTV.getText().toString())) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied password", passwordResultTV.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Snackbar.make(view, getString(R.string.copied_to_clipboard), Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        passwordsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The four groups are rebuilt on every click, with 10, 26, 26 and 31 characters.
                List<Character> numerals = Arrays.asList('0', '1', '2', '3', '4', '5', '6', '7', '8', '9');

                List<Character> lowerCaseLetters = Arrays.asList('a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
                        'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z');

                List<Character> upperCaseLetters = Arrays.asList('A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
                        'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z');

                List<Character> specialSigns = Arrays.asList('!', '?', ';', '\\', '/', '<', '>', '-', '+', '=', '(', ')', '*', '&',
                        '^', '%', '$', '#', '@', ':', '\"', '_', '{', '}', '~', '`', ',', '.', '\'', '[', ']');

                // The pool follows the checkbox order; with all four ticked it holds 10 + 26 + 26
                // + 31 = 93 characters.
                ArrayList<Character> finalList = new ArrayList<>();

                if (numeralsCB.isChecked()) {
                    finalList.addAll(numerals);
                }

                if (upperCaseCB.isChecked()) {
                    finalList.addAll(upperCaseLetters);
                }

                if (lowerCaseCB.isChecked()) {
                    finalList.addAll(lowerCaseLetters);
                }

                if (specialSignsCB.isChecked()) {
                    finalList.addAll(specialSigns);
                }

                // With no group ticked the old result is cleared, so the copy handler finds empty
                // text and a password from earlier settings can't be copied.
                if (finalList.isEmpty()) {
                    passwordResultTV.setText("");
                    Snackbar.make(view, getString(R.string.at_least_one_checkbox), Snackbar.LENGTH_SHORT).show();
                } else {
                    // Example: spinner position 4 reads numberOfCharacters[4] = 8, giving an
                    // 8-character password.
                    int passwordLength = numberOfCharacters[passwordsSpinner.getSelectedItemPosition()];
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < passwordLength; i++) {
                        // Each character is drawn on its own and uniformly from the whole pool, so
                        // a ticked group may not appear in a given result; numerals only at length
                        // 4 gives one of 10^4 strings.
                        int position = secureRandom.nextInt(finalList.size());
                        stringBuilder.append(finalList.get(position));
                    }
                    passwordResultTV.setText(stringBuilder.toString());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow is routed through onBackPressed, so the interstitial check applies
        // to it as well.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When an ad is ready it is shown instead of leaving; the activity then finishes from the
        // ad callback.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Sets the fade animation used for the transition as the activity leaves the foreground.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops the reference to any loaded ad when the activity is destroyed.
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves whatever is shown, even empty text; onCreate restores only non-empty text.
        outState.putString(PASSWORD, passwordResultTV.getText().toString());
        super.onSaveInstanceState(outState);
    }
}
