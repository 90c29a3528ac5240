/*
 * Builds the home screen: a list or grid of sixteen random-generator functions, where each entry
 * pairs a title, an icon and an Intent that opens the matching screen. onCreate fills three
 * parallel lists in the same order and hands them to RecyclerAdapter. It then starts an
 * asynchronous ad-consent check and the rate-app prompt. The consent callbacks end in one of three
 * helpers that write AppController.adType, the shared static value that NumbersActivity reads when
 * it is created. Because the consent request is asynchronous, a screen opened before it answers
 * sees whatever adType held at that moment.
 */
package pl.quavelio.randomgenerator;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import hotchemi.android.rate.AppRate;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

public class MainActivity extends AppCompatActivity {

    /**
     * Titles, icon resource ids and launch Intents, kept index-aligned: entry i of each list
     * describes the same function.
     */
    private LinkedList<String> listOfFunctions;
    private LinkedList<Integer> listOfIcons;
    private LinkedList<Intent> intents;
    private RecyclerView recyclerView;
    private RecyclerAdapter recyclerAdapter;

    /**
     * Built by requestConsent and held in a field so that showForm, called later from the load
     * callback, can reach it.
     */
    private ConsentForm form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // When the portrait_only resource is true the screen is locked to portrait; the same flag
        // later picks a single-column list instead of a grid.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Finds the toolbar's title TextView by comparing each TextView's text with the toolbar
        // title, and gives it the custom font; the loop stops at the first match, so other
        // TextViews keep their font.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);

            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                Typeface typeface = Typeface.createFromAsset(getAssets(), "NewPatagoniaRegular.otf");

                if (textView.getText().equals(toolbar.getTitle())) {
                    textView.setTypeface(typeface);

                    break;
                }
            }
        }

        listOfFunctions = new LinkedList<>();
        listOfIcons = new LinkedList<>();
        intents = new LinkedList<>();

        // The order of these three blocks must match: the fifth intent, the fifth title and the
        // fifth icon all belong to the dice screen. Adding, removing or reordering an entry in one
        // list needs the same change in the other two.
        intents.add(new Intent(this, NumbersActivity.class));
        intents.add(new Intent(this, YesOrNoActivity.class));
        intents.add(new Intent(this, CoinActivity.class));
        intents.add(new Intent(this, RPSActivity.class));
        intents.add(new Intent(this, DiceActivity.class));
        intents.add(new Intent(this, ColorActivity.class));
        intents.add(new Intent(this, LettersActivity.class));
        intents.add(new Intent(this, TeamsActivity.class));
        intents.add(new Intent(this, ListActivity.class));
        intents.add(new Intent(this, CardsActivity.class));
        intents.add(new Intent(this, CountriesActivity.class));
        intents.add(new Intent(this, StatesActivity.class));
        intents.add(new Intent(this, DateActivity.class));
        intents.add(new Intent(this, TimeActivity.class));
        intents.add(new Intent(this, BallActivity.class));
        intents.add(new Intent(this, PasswordsActivity.class));

        listOfFunctions.add(getString(R.string.title_activity_numbers));
        listOfFunctions.add(getString(R.string.title_activity_yes_or_no));
        listOfFunctions.add(getString(R.string.title_activity_coin));
        listOfFunctions.add(getString(R.string.title_activity_rps));
        listOfFunctions.add(getString(R.string.title_activity_dice));
        listOfFunctions.add(getString(R.string.title_activity_color));
        listOfFunctions.add(getString(R.string.title_activity_letters));
        listOfFunctions.add(getString(R.string.title_activity_teams));
        listOfFunctions.add(getString(R.string.title_activity_list));
        listOfFunctions.add(getString(R.string.title_activity_cards));
        listOfFunctions.add(getString(R.string.title_activity_countries));
        listOfFunctions.add(getString(R.string.title_activity_states));
        listOfFunctions.add(getString(R.string.title_activity_date));
        listOfFunctions.add(getString(R.string.title_activity_time));
        listOfFunctions.add(getString(R.string.title_activity_ball));
        listOfFunctions.add(getString(R.string.title_activity_passwords));

        listOfIcons.add(R.mipmap.numbers);
        listOfIcons.add(R.mipmap.brain);
        listOfIcons.add(R.mipmap.coin);
        listOfIcons.add(R.mipmap.rps);
        listOfIcons.add(R.mipmap.dice);
        listOfIcons.add(R.mipmap.color);
        listOfIcons.add(R.mipmap.letters);
        listOfIcons.add(R.mipmap.team);
        listOfIcons.add(R.mipmap.list);
        listOfIcons.add(R.mipmap.cards);
        listOfIcons.add(R.mipmap.country);
        listOfIcons.add(R.mipmap.states);
        listOfIcons.add(R.mipmap.calendar);
        listOfIcons.add(R.mipmap.clock);
        listOfIcons.add(R.mipmap.ball);
        listOfIcons.add(R.mipmap.password);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerAdapter = new RecyclerAdapter(listOfFunctions, listOfIcons, intents);
        // Declares that the RecyclerView's own size does not depend on adapter contents, so it
        // need not re-measure itself when they change.
        recyclerView.setHasFixedSize(true);

        // Without the portrait lock, the column count follows the orientation at creation time: 4
        // columns in landscape and 2 in portrait, so the 16 items fill 4 or 8 rows.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            int orientation = this.getResources().getConfiguration().orientation;

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
                recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
                recyclerView.setLayoutManager(gridLayoutManager);
            }
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
        }

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerAdapter);

        // Starts the asynchronous consent lookup; its answer arrives later through the listener
        // and sets AppController.adType.
        checkForConsent();

        // monitor records this launch before the check below. The dialog then appears only once
        // the app has been installed at least 3 days and launched at least 3 times, and after the
        // later button it waits 2 days before asking again.
        AppRate.with(this)
                .setInstallDays(3)
                .setLaunchTimes(3)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setDebug(false)
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Requests the current consent status and maps the answer onto an ad type. A known choice is
     * applied directly. An unknown status shows the consent form only when the request location is
     * in the EEA or cannot be determined, and elsewhere personalized ads are used. A failed lookup
     * turns ads off.
     */
    private void checkForConsent() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.addTestDevice(getString(R.string.test_device_id));
        consentInformation.addTestDevice(getString(R.string.test_device_id2));
        String[] publisherID = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherID, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                switch (consentStatus) {
                    case PERSONALIZED:
                        showPersonalizedAds();
                        break;
                    case NON_PERSONALIZED:
                        showNonPersonalizedAds();
                        break;
                    case UNKNOWN:
                        ConsentInformation consentInformation = ConsentInformation.getInstance(getBaseContext());
                        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                            requestConsent();
                        } else {
                            showPersonalizedAds();
                        }
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // UNKNOWN_AD is the value NumbersActivity checks before it skips loading an
                // interstitial, so a failed lookup means no ad.
                doNotShowAds();
            }
        });
    }

    /**
     * Builds the consent form with a non-personalized option and loads it. Loading is
     * asynchronous, and show is called only from onConsentFormLoaded, so it never runs on a form
     * that has not finished loading.
     */
    private void requestConsent() {
        URL privacyUrl = null;

        try {
            privacyUrl = new URL("https://privacy-policy.example/");
        } catch (MalformedURLException e) {
        }

        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        showForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    // The ad-free flag is not used, since the builder offers no ad-free option.
                    // The chosen status sets adType, and a form closed without a choice turns ads
                    // off.
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        switch (consentStatus) {
                            case PERSONALIZED:
                                showPersonalizedAds();
                                break;
                            case NON_PERSONALIZED:
                                showNonPersonalizedAds();
                                break;
                            case UNKNOWN:
                                doNotShowAds();
                                break;
                        }
                    }

                    // A form that fails to load or show turns ads off rather than assuming
                    // consent.
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        doNotShowAds();
                    }
                })
                .withNonPersonalizedAdsOption()
                .build();

        form.load();
    }

    /**
     * The load callback may arrive after the user has left this screen; skipping show while the
     * activity is finishing keeps the dialog from attaching to a closing window.
     */
    private void showForm() {
        if (form != null && !isFinishing()) {
            form.show();
        }
    }

    /**
     * These three helpers only record the choice in AppController.adType; the ad itself is loaded
     * in NumbersActivity.onCreate.
     */
    private void showPersonalizedAds() {
        AppController.adType = AppController.PERSONALIZED_AD;
    }

    private void showNonPersonalizedAds() {
        AppController.adType = AppController.NON_PERSONALIZED_AD;
    }

    private void doNotShowAds() {
        AppController.adType = AppController.UNKNOWN_AD;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both menu actions use a fade in place of the default transition.
        if (id == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            return true;
        } else if (id == R.id.action_rate) {
            AppRate.with(this)
                    .showRateDialog(this);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Setting the fade in onPause applies it to whatever screen this one gives way to, such as
        // a function opened from the list.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        super.onPause();
    }
}
