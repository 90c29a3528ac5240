/*
 * Runs a coin-flip screen where each button press picks heads or tails at random, sets the
 * matching image and label, and animates both. The single answer field holds the result;
 * onSaveInstanceState saves it, and onCreate redraws it without animation. The banner and
 * interstitial load only when AppController.adType is known. Back or toolbar home shows a loaded
 * interstitial, whose callbacks then finish the activity.
 */
package pl.quavelio.randomgenerator;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class CoinActivity extends AppCompatActivity {
    /**
     * Bundle key shared by onSaveInstanceState and the restore branch of onCreate.
     */
    private static final String ANSWER_STRING = "answer";

    private TextView resultTV;
    private Button coinButton;
    private ImageView coinImage;
    private AdView adView;
    private AdRequest request;
    private Typeface face;

    private InterstitialAd interstitialAd;
    private ProgressBar adProgressBar;

    /**
     * 0 is tails, 1 is heads and -1 means no flip yet; restore draws nothing for -1 because it
     * matches only 0 and 1.
     */
    private int answer = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // enable home button
        getSupportActionBar().setDisplayShowHomeEnabled(true); // enable home icon

        if(getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        face = Typeface.createFromAsset(getAssets(), "NewPatagoniaRegular.otf");
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View toolbarChild = toolbar.getChildAt(i);
            if (toolbarChild instanceof TextView && ((TextView) toolbarChild).getText().equals(toolbar.getTitle())) {
                ((TextView) toolbarChild).setTypeface(face);
                break;
            }
        }

        adView = findViewById(R.id.adView);
        adProgressBar = findViewById(R.id.adProgressBar);
        // With UNKNOWN_AD both ad views are collapsed and request stays null, so onResume never
        // tries to load a banner.
        if (AppController.adType != AppController.UNKNOWN_AD) {
            if (AppController.adType == AppController.PERSONALIZED_AD) {
                request = new AdRequest.Builder().build();
            } else {
                // Any known type other than PERSONALIZED_AD adds an "npa" extra for the AdMob
                // adapter; the same request then serves both the banner and the interstitial.
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                request = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    setAdViewToVisible();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // A failure collapses the banner only from the INVISIBLE loading state that
                    // setAdViewToInvisible sets.
                    if(adView.getVisibility() == View.INVISIBLE) {
                        setAdViewAndProgressBarToGone();
                    }
                }
            });
            adView.loadAd(request);

            // interstitialAd stays null until this load succeeds, so before that back works
            // normally.
            InterstitialAd.load(getApplicationContext(), getString(R.string.interstitial_id), request, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitial) {
                    interstitialAd = interstitial;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Dismissal and show failure both clear the reference and finish,
                            // because onBackPressed handed closing the screen over to the ad.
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
        } else {
            setAdViewAndProgressBarToGone();
        }


        resultTV = findViewById(R.id.resultTV);
        coinImage = findViewById(R.id.coinImage);
        coinButton = findViewById(R.id.coinButton);

        resultTV.setTypeface(face);

        // The saved result is redrawn without the flip and fade animations.
        if (savedInstanceState != null) {
            answer = savedInstanceState.getInt(ANSWER_STRING);
            if (answer == 0) {
                coinImage.setImageResource(R.drawable.tails);
                resultTV.setText(getString(R.string.tails));
            } else if (answer == 1) {
                coinImage.setImageResource(R.drawable.heads);
                resultTV.setText(getString(R.string.heads));
            }
        }

        coinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Math.random returns a value from 0 up to but not including 1, so doubling and
                // truncating gives 0 or 1 with equal chance. For example, 0.73 becomes 1.46, which
                // truncates to 1 (heads), and 0.2 becomes 0.4, which truncates to 0 (tails).
                answer = (int) (Math.random() * 2);
                if (answer == 0) {
                    coinImage.setImageResource(R.drawable.tails);
                    YoYo.with(Techniques.FlipInY)
                            .duration(700)
                            .repeat(0)
                            .playOn(findViewById(R.id.coinImage));
                    resultTV.setText(getString(R.string.tails));
                    YoYo.with(Techniques.FadeIn)
                            .duration(700)
                            .repeat(0)
                            .playOn(findViewById(R.id.resultTV));
                } else {
                    coinImage.setImageResource(R.drawable.heads);
                    YoYo.with(Techniques.FlipInY)
                            .duration(700)
                            .repeat(0)
                            .playOn(findViewById(R.id.coinImage));
                    resultTV.setText(getString(R.string.heads));
                    YoYo.with(Techniques.FadeIn)
                            .duration(700)
                            .repeat(0)
                            .playOn(findViewById(R.id.resultTV));
                }
            }
        });
    }

    /**
     * The three helpers set the ad states: GONE hides both views, VISIBLE shows a loaded banner,
     * and INVISIBLE keeps the banner's space while the progress bar shows loading.
     */
    private void setAdViewAndProgressBarToGone() {
        adView.setVisibility(View.GONE);
        adProgressBar.setVisibility(View.GONE);
    }
    private void setAdViewToVisible() {
        adView.setVisibility(View.VISIBLE);
        adProgressBar.setVisibility(View.INVISIBLE);
    }
    private void setAdViewToInvisible() {
        adView.setVisibility(View.INVISIBLE);
        adProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button goes through onBackPressed, so the interstitial is shown
                // on that path too.
                onBackPressed();  // close activity on back button (toolbar) pressed
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When an interstitial is loaded, the default back is skipped; the ad's callback finishes
        // the activity instead.
        if (interstitialAd != null) {
            interstitialAd.show(CoinActivity.this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        if(adView != null) {
            // A GONE banner is reloaded on every resume with the progress bar showing. A visible or
            // loading banner is only resumed.
            if(adView.getVisibility() == View.GONE) {
                if (request != null) {
                    setAdViewToInvisible();
                    adView.loadAd(request);
                }
            } else {
                adView.resume();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The banner is paused here and resumed or reloaded in onResume.
        if (adView != null) {
            adView.pause();
        }
        // Applies a fade transition when the screen is left or covered.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed and the interstitial reference dropped together with the
        // activity.
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // -1 is saved when no flip has happened, and the restore step then leaves the image and
        // label unchanged.
        outState.putInt(ANSWER_STRING, answer);
        super.onSaveInstanceState(outState);
    }
}
