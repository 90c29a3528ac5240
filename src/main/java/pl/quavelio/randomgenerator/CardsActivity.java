/*
 * Runs a card-drawing screen where a spinner picks one of six deck sizes, and each button press
 * deals the top card of a shuffled copy of that deck without putting it back. The card is coloured
 * and added to a running history. onCreate builds a 56-card master list once and slices the other
 * decks from it. The spinner and button listeners share the chosenDeck, previousCard and
 * pickedCard fields, which onSaveInstanceState writes out with the spinner position and onCreate
 * reads back after recreation. Banner and interstitial ads load only when AppController.adType is
 * known; once the interstitial is loaded, leaving the screen shows it, and its callbacks finish
 * the activity.
 */
package pl.quavelio.randomgenerator;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class CardsActivity extends AppCompatActivity {
    /**
     * Bundle keys shared by onSaveInstanceState and the restore branch of onCreate; renaming one
     * side alone loses that piece of state on recreation.
     */
    private static final String CARD_ID_STRING = "cardId";
    private static final String PREVIOUS_CARD_STRING = "previousCard";
    private static final String CHOSEN_DECK = "chosenDeck";
    private static final String SPINNER_INDEX = "spinnerIndex";

    private TextView cardsTV;
    private TextView previousCardTV;
    private Spinner deckTypeSpinner;
    private Button cardsButton;
    private AdView adView;
    private AdRequest request;
    private Typeface face;

    private InterstitialAd interstitialAd;
    private ProgressBar adProgressBar;

    /**
     * Index into the master fullDeck of the card on display, or -1 when none is shown; the restore
     * step redraws a card only when the saved value is 0 or more.
     */
    private int pickedCard = -1;
    /**
     * Running history in which each drawn card is followed by ", "; null means nothing has been
     * drawn since the last reshuffle or deck change.
     */
    private String previousCard;
    /**
     * Cards left in the current deck, in shuffled order; index 0 is the next card dealt and is
     * removed right after it is shown.
     */
    private ArrayList<String> chosenDeck = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // enable home button
        getSupportActionBar().setDisplayShowHomeEnabled(true); // enable home icon

        if(getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        face = Typeface.createFromAsset(getAssets(), "NewPatagoniaRegular.otf");
        // Finds the toolbar's title TextView by matching its text against the toolbar title; only
        // the first match gets the custom font.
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
                // adapter; this one request then serves both the banner and the interstitial.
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
                    // A failure collapses the banner only when it is in the INVISIBLE loading
                    // state that setAdViewToInvisible sets; any other visibility is left as it is.
                    if(adView.getVisibility() == View.INVISIBLE) {
                        setAdViewAndProgressBarToGone();
                    }
                }
            });
            adView.loadAd(request);

            // interstitialAd is assigned only when this load succeeds, so until then onBackPressed
            // falls through to the normal back behaviour.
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
        deckTypeSpinner = findViewById(R.id.deckTypeSpinner);
        cardsTV = findViewById(R.id.cardsTV);
        cardsButton = findViewById(R.id.cardsButton);
        previousCardTV = findViewById(R.id.previousCardsTV);

        cardsTV.setTypeface(face);

        // These labels must stay in the same order as allDecks below, because the spinner position
        // is used directly as an index into allDecks.
        String[] decks = {getString(R.string.deck52), getString(R.string.deck54), getString(R.string.deck56), "36(6 - A)", "32(7 - A)", "24(9 - A)"};
        String[] cardValues = {"2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A"};

        // The master list is ordered by value, and each value comes in suit order hearts, spades,
        // diamonds, clubs, so a card sits at 4 × value index + suit index. For example, "6" is
        // value index 4 and starts at 16. Four jokers at 52 to 55 make 56 entries.
        LinkedList<String> fullDeck = new LinkedList<>();
        for (int i = 0; i < 13; i++) {
            fullDeck.add(cardValues[i] + getString(R.string.hearts));
            fullDeck.add(cardValues[i] + getString(R.string.spades));
            fullDeck.add(cardValues[i] + getString(R.string.diamonds));
            fullDeck.add(cardValues[i] + getString(R.string.clubs));
        }
        fullDeck.add(getString(R.string.joker));
        fullDeck.add(getString(R.string.joker));
        fullDeck.add(getString(R.string.joker));
        fullDeck.add(getString(R.string.joker));

        // The 52-card deck is indexes 0 to 51 and the 54-card deck adds two jokers. Starting at 16
        // takes sixes to aces (36 cards), 20 takes sevens up (32) and 28 takes nines up (24).
        final LinkedList<String> deck52Chosen = new LinkedList<>(fullDeck.subList(0, 52));
        final LinkedList<String> deck54Chosen = new LinkedList<>(fullDeck.subList(0, 54));
        final LinkedList<String> deck36Chosen = new LinkedList<>(fullDeck.subList(16, 52));
        final LinkedList<String> deck32Chosen = new LinkedList<>(fullDeck.subList(20, 52));
        final LinkedList<String> deck24Chosen = new LinkedList<>(fullDeck.subList(28, 52));
        final LinkedList<LinkedList<String>> allDecks = new LinkedList<>();

        // The order here is 52, 54, 56, 36, 32, 24, matching the decks labels by position.
        allDecks.add(deck52Chosen);
        allDecks.add(deck54Chosen);
        allDecks.add(fullDeck);
        allDecks.add(deck36Chosen);
        allDecks.add(deck32Chosen);
        allDecks.add(deck24Chosen);

        final ArrayAdapter<String> decksAdapter = new ArrayAdapter<>(this, R.layout.custom_spinner, decks);
        decksAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        deckTypeSpinner.setAdapter(decksAdapter);

        if (savedInstanceState != null) {
            if (savedInstanceState.getInt(CARD_ID_STRING) >= 0) {
                pickedCard = savedInstanceState.getInt(CARD_ID_STRING);
                cardsTV.setText(fullDeck.get(pickedCard));
                // An even master index means hearts or diamonds (suit 0 or 2), shown in red; an
                // odd index means spades or clubs, shown in black. Jokers at 52 and 54 count as
                // red, and those at 53 and 55 as black.
                if (pickedCard == 0 || pickedCard % 2 == 0) {
                    cardsTV.setTextColor(Color.RED);
                } else {
                    cardsTV.setTextColor(Color.BLACK);
                }
            }
            // An empty saved deck is rebuilt, shuffled, from the saved spinner position (the
            // spinner itself is set only below).
            if (!savedInstanceState.getStringArrayList(CHOSEN_DECK).isEmpty()) {
                chosenDeck = savedInstanceState.getStringArrayList(CHOSEN_DECK);
            } else {
                chosenDeck = new ArrayList<>(allDecks.get(savedInstanceState.getInt(SPINNER_INDEX)));
                Collections.shuffle(chosenDeck);
            }
            // The history is restored only when the saved text is non-empty; otherwise
            // previousCard stays null.
            if (!TextUtils.isEmpty(savedInstanceState.getString(PREVIOUS_CARD_STRING))) {
                previousCard = savedInstanceState.getString(PREVIOUS_CARD_STRING);
                previousCardTV.setText(previousCard);
            }
            // The saved spinner position is applied before the selection listener below is
            // attached.
            deckTypeSpinner.setSelection(savedInstanceState.getInt(SPINNER_INDEX), false);
        }

        deckTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a deck throws away the remaining cards and the history, clears the
                // display, and starts from a fresh shuffled copy of that deck.
                chosenDeck = new ArrayList<>(allDecks.get(position));
                Collections.shuffle(chosenDeck);
                previousCard = null;
                previousCardTV.setText("");
                cardsTV.setText("");
                pickedCard = -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        cardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the deck runs out, the next press reshuffles a full copy of the selected
                // deck and clears the history, so the press still deals a card.
                if (chosenDeck.isEmpty()) {
                    chosenDeck = new ArrayList<>(allDecks.get(deckTypeSpinner.getSelectedItemPosition()));
                    Collections.shuffle(chosenDeck);
                    previousCard = null;
                    previousCardTV.setText("");
                }
                // Because the copy is shuffled, index 0 is a random remaining card, and its master
                // index drives the colour. All jokers share one string, so indexOf returns 52 for
                // any joker, which is even and therefore red.
                pickedCard = fullDeck.indexOf(chosenDeck.get(0));
                cardsTV.setText(chosenDeck.get(0));
                YoYo.with(Techniques.FadeIn)
                        .duration(700)
                        .repeat(0)
                        .playOn(findViewById(R.id.cardsTV));

                // Entries are appended in draw order: after drawing A and then B, the text reads
                // "A, B, ".
                if (previousCard != null) {
                    previousCard = previousCard + chosenDeck.get(0) + ", ";
                } else {
                    previousCard = chosenDeck.get(0) + ", ";
                }
                previousCardTV.setText(previousCard);

                if (pickedCard == 0 || pickedCard % 2 == 0) {
                    cardsTV.setTextColor(Color.RED);
                } else {
                    cardsTV.setTextColor(Color.BLACK);
                }
                // The card is removed only after it has been shown and logged, so each card is
                // dealt once per shuffle.
                chosenDeck.remove(0);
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
            // The toolbar home button goes through onBackPressed, so the interstitial is shown on
            // that path too.
            case android.R.id.home:
                onBackPressed();  // close activity on back button (toolbar) pressed
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When an interstitial is loaded, the default back is skipped; the ad's dismiss or failure
        // callback finishes the activity instead.
        if (interstitialAd != null) {
            interstitialAd.show(CardsActivity.this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // A banner that is GONE (it failed or never loaded) is retried on every resume while a
        // request exists, with the progress bar shown meanwhile. A visible or loading banner is
        // only resumed.
        if(adView != null) {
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
        // The banner is paused on every pause and resumed or reloaded in onResume.
        if (adView != null) {
            adView.pause();
        }
        // Applies a fade transition when the screen is left or covered.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            // The banner is destroyed and the interstitial reference dropped together with the
            // activity.
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // pickedCard is saved even when it is -1, and the restore step then skips the card.
        // chosenDeck is empty after the last card is dealt, which makes the restore step rebuild
        // it.
        outState.putInt(CARD_ID_STRING, pickedCard);
        outState.putString(PREVIOUS_CARD_STRING, previousCard);
        outState.putStringArrayList(CHOSEN_DECK, chosenDeck);
        outState.putInt(SPINNER_INDEX, deckTypeSpinner.getSelectedItemPosition());
        super.onSaveInstanceState(outState);
    }
}
