/*
 * Picks rock, paper or scissors at random and shows its image and name with short animations,
 * alongside a banner and an interstitial ad. When AppController.adType is known, one request,
 * either personalized or carrying "npa" set to "1", loads both the banner and the interstitial;
 * otherwise the banner and its progress bar are hidden. The banner's visibility moves between
 * three helpers. A successful load shows it, a failure while it is still loading hides both views,
 * and onResume reloads a hidden banner. The last answer is saved across recreation, and back
 * navigation shows a loaded interstitial first, finishing when it closes.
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

public class RPSActivity extends AppCompatActivity {

    private static final String ANSWER_STRING = "answer";
    /**
     * Drawn answer: 0 rock, 1 paper, 2 scissors; -1 means nothing drawn yet, and a restored -1
     * matches no branch, so nothing is shown.
     */
    private int answer = -1;
    private Typeface face;

    private ImageView gestureImage;
    private TextView resultTV;
    private Button gestureButton;

    private AdView adView;
    private ProgressBar adProgressBar;
    /**
     * Kept as a field so onResume can reload the banner with the same request; it stays null when
     * ads are off.
     */
    private AdRequest request;
    /**
     * Null until the load callback delivers an ad and reset to null after it closes or fails;
     * onBackPressed shows it only when non-null.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rps);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //for back navigation
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //checking if orientation should be locked and, if so, to what orientation
        //(if "portrait_only" is set in bools.xml to true, it is portrait; if it's false, it's not locked)
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        face = Typeface.createFromAsset(getAssets(), "NewPatagoniaRegular.otf");

        //to assure that there will be no oops! moments with TextViews that show no fonts after rotating screen
        for (int z = 0; z < toolbar.getChildCount(); z++) {
            if (toolbar.getChildAt(z) instanceof TextView) {
                TextView textView = (TextView) toolbar.getChildAt(z);
                if (textView.getText().equals(toolbar.getTitle())) {
                    textView.setTypeface(face);
                    break;
                }
            }
        }

        adView = findViewById(R.id.adView);
        adProgressBar = findViewById(R.id.adProgressBar);

        // With UNKNOWN_AD nothing loads, request stays null and the banner area takes no space.
        if (AppController.adType == AppController.UNKNOWN_AD) {
            setAdViewAndProgressBarToGone();
        } else {
            if (AppController.adType == AppController.PERSONALIZED_AD) {
                request = new AdRequest.Builder().build();
            } else {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                request = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }

            // The listener is set before loadAd so the result of the first load is caught.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    setAdViewToVisible();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Hides the views only while the banner is still in its loading state
                    // (INVISIBLE); a banner that is already VISIBLE keeps showing.
                    if (adView.getVisibility() == View.INVISIBLE) {
                        setAdViewAndProgressBarToGone();
                    }
                }
            }); //to be sure when to set view visibility and remove progress bar
            adView.loadAd(request);

            // The interstitial reuses the banner's request, so it has the same personalization
            // setting.
            InterstitialAd.load(getApplicationContext(), getString(R.string.interstitial_id), request, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            interstitialAd = ad;
                            // Both outcomes clear the field and finish the activity, so the ad
                            // replaces the plain back step.
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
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

        resultTV = findViewById(R.id.resultTV);
        gestureImage = findViewById(R.id.gestureImage);
        gestureButton = findViewById(R.id.gestureButton);

        resultTV.setTypeface(face);

        // Restores only the image and text, without animation.
        if (savedInstanceState != null) {
            answer = savedInstanceState.getInt(ANSWER_STRING);
            if (answer == 0) {
                gestureImage.setImageResource(R.drawable.rock);
                resultTV.setText(getString(R.string.rock));
            } else if (answer == 1) {
                gestureImage.setImageResource(R.drawable.paper);
                resultTV.setText(getString(R.string.paper));
            } else if (answer == 2) {
                gestureImage.setImageResource(R.drawable.scissors);
                resultTV.setText(getString(R.string.scissors));
            }
        }

        gestureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Math.random() is in [0, 1), so multiplying by 3 and truncating gives 0, 1 or 2
                // with equal chance; for example 0.7 * 3 = 2.1 becomes 2, scissors.
                answer = (int) (Math.random() * 3);

                if (answer == 0) {
                    gestureImage.setImageResource(R.drawable.rock);
                    // The image bounces in over 500 ms while the name fades in over 700 ms; the
                    // other two branches do the same.
                    YoYo.with(Techniques.BounceIn)
                            .duration(500)
                            .repeat(0)
                            .playOn(gestureImage);
                    resultTV.setText(getString(R.string.rock));
                    YoYo.with(Techniques.FadeIn)
                            .duration(700)
                            .repeat(0)
                            .playOn(resultTV);
                } else if (answer == 1) {
                    gestureImage.setImageResource(R.drawable.paper);
                    YoYo.with(Techniques.BounceIn)
                            .duration(500)
                            .repeat(0)
                            .playOn(gestureImage);
                    resultTV.setText(getString(R.string.paper));
                    YoYo.with(Techniques.FadeIn)
                            .duration(700)
                            .repeat(0)
                            .playOn(resultTV);
                } else {
                    gestureImage.setImageResource(R.drawable.scissors);
                    YoYo.with(Techniques.BounceIn)
                            .duration(500)
                            .repeat(0)
                            .playOn(gestureImage);
                    resultTV.setText(getString(R.string.scissors));
                    YoYo.with(Techniques.FadeIn)
                            .duration(700)
                            .repeat(0)
                            .playOn(resultTV);
                }
            }
        });
    }

    /**
     * Used when ads are off or a load fails while the banner is loading; GONE also frees the
     * layout space.
     */
    private void setAdViewAndProgressBarToGone() {
        adView.setVisibility(View.GONE);
        adProgressBar.setVisibility(View.GONE);
    }

    /**
     * The progress bar is made INVISIBLE, not GONE, so it keeps its space in the layout.
     */
    private void setAdViewToVisible() {
        adView.setVisibility(View.VISIBLE);
        adProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Loading state: the banner is hidden but still laid out while the progress bar shows;
     * onAdFailedToLoad checks for this INVISIBLE state.
     */
    private void setAdViewToInvisible() {
        adView.setVisibility(View.INVISIBLE);
        adProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, so the interstitial check applies to it
        // too.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When an ad is ready it is shown instead of leaving; the activity finishes from the ad
        // callback.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Coming back, a banner that had collapsed is retried with the stored request and the progress
     * bar shows again; a shown or loading banner is resumed. With ads off the request is null, so
     * nothing is retried.
     */
    @Override
    protected void onResume() {
        if (adView != null) {
            if (adView.getVisibility() == View.GONE) {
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
        // The banner is paused while the activity is not in the foreground, and onResume resumes
        // or reloads it.
        if (adView != null) {
            adView.pause();
        }
        // Sets the fade animation for the transition as the activity leaves the foreground.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner when the activity is destroyed, and any loaded interstitial
        // reference is dropped.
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
        // Saved even when it is -1; onCreate then shows nothing for it.
        outState.putInt(ANSWER_STRING, answer);
        super.onSaveInstanceState(outState);
    }
}
