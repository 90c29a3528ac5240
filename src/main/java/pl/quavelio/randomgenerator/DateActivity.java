/*
 * Android screen that draws random calendar dates between two dates the user picks. Each date
 * field opens a picker dialog that writes into its own Calendar and shows the result as a short
 * locale date. The generate button checks the range, then draws random millisecond instants into a
 * list or a set until enough formatted dates exist, and shows them in a text view that copies
 * itself to the clipboard on tap. An interstitial ad loaded during onCreate is shown on back
 * navigation, and its dismissal or failure finishes the activity. The two chosen instants and the
 * shown result are carried across recreation through the saved-state bundle.
 */
package pl.quavelio.randomgenerator;

import android.app.DatePickerDialog;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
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

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

/**
 * Keeps the two range endpoints as mutable Calendars shared by the pickers, the generate button
 * and state saving; the picker dialogs are kept only so onStop can dismiss them.
 */
public class DateActivity extends AppCompatActivity {
    private static final String FROM_MILLIS = "fromMillis";
    private static final String TO_MILLIS = "toMillis";
    private static final String RESULT = "result";
    private Typeface face;
    private TextView dateTV;
    private Spinner dateNumberSpinner;
    private Button dateButton;
    private EditText dateRangeFrom;
    private EditText dateRangeTo;
    private CheckBox repetitionsCB;
    private DatePickerDialog datePickerFrom;
    private DatePickerDialog datePickerTo;
    private Calendar fromDate;
    private Calendar toDate;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        face = Typeface.createFromAsset(getAssets(), "NewPatagoniaRegular.otf");

        // Applies the custom font to the toolbar title by finding the child TextView whose text
        // equals the toolbar title; the loop stops at the first match.
        for(int i=0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                if(t.getText().equals(toolbar.getTitle())) {
                    t.setTypeface(face);
                    break;
                }
            }
        }

        // With an unknown ad type no ad is requested, so interstitialAd stays null and back
        // navigation behaves normally.
        if(AppController.adType != AppController.UNKNOWN_AD) {
            AdRequest interstitialAdRequest;
            if(AppController.adType == AppController.PERSONALIZED_AD) {
                interstitialAdRequest = new AdRequest.Builder().build();
            }
            else {
                // The "npa" = "1" network extra is the AdMob convention for asking for a
                // non-personalized ad.
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                interstitialAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }

            InterstitialAd.load(getApplicationContext(), getString(R.string.interstitial_id),
                    interstitialAdRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The ad is only stored here once loading succeeds; until then
                            // onBackPressed sees null and leaves at once.
                            DateActivity.this.interstitialAd = interstitialAd;
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // onBackPressed showed the ad instead of leaving, so the
                                    // activity is finished here once the ad is closed or cannot be
                                    // shown.
                                    DateActivity.this.interstitialAd = null;
                                    DateActivity.this.finish();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    DateActivity.this.interstitialAd = null;
                                    DateActivity.this.finish();
                                }
                            });
                        }
                    });
        }

        dateTV = findViewById(R.id.dateTV);
        dateTV.setMovementMethod(new ScrollingMovementMethod());

        dateNumberSpinner = findViewById(R.id.dateNumberSpinner);
        dateButton = findViewById(R.id.dateButton);
        dateRangeFrom = findViewById(R.id.dateRangeFrom);
        dateRangeTo = findViewById(R.id.dateRangeTo);
        repetitionsCB = findViewById(R.id.repetitionsCB);
        // The range fields cannot take typed input; their text is only set by the picker callbacks
        // or by restored state.
        dateRangeFrom.setFocusable(false);
        dateRangeTo.setFocusable(false);

        dateTV.setTypeface(face);
        dateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is copied and no Snackbar appears while no dates have been generated
                // yet.
                if(!TextUtils.isEmpty(dateTV.getText().toString())) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied dates", dateTV.getText().toString());
                    clipboard.setPrimaryClip(clip);

                    Snackbar.make(view, getString(R.string.copied_to_clipboard), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        dateTV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long press means no tap, and so no copy, follows it.
                return true;
            }
        });

        // Spinner positions 0 to 4 stand for 1 to 5 dates, so the code adds 1 to the selected
        // position wherever it needs the count.
        Integer[] numbers = new Integer[]{1, 2, 3, 4, 5};
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(this,R.layout.custom_spinner, numbers);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        dateNumberSpinner.setAdapter(adapter);

        // Default range is today from 00:00 to 23:59; seconds and milliseconds keep their current
        // values. That span is just under 86,400,000 ms, so generating without picking dates
        // reports the range as too small even for one date.
        fromDate = Calendar.getInstance();
        fromDate.set(Calendar.HOUR_OF_DAY, 0);
        fromDate.set(Calendar.MINUTE, 0);
        toDate = Calendar.getInstance();
        toDate.set(Calendar.HOUR_OF_DAY, 23);
        toDate.set(Calendar.MINUTE, 59);

        // onSaveInstanceState always writes both millis keys, using -1 for an empty field, so a
        // negative value here leaves that field and its Calendar at the defaults.
        if(savedInstanceState != null) {
            if(savedInstanceState.getLong(FROM_MILLIS) >= 0) {
                fromDate.setTimeInMillis(savedInstanceState.getLong(FROM_MILLIS));
                String fromDateString = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
                        .format(fromDate.getTimeInMillis());
                dateRangeFrom.setText(fromDateString);
            }

            if(savedInstanceState.getLong(TO_MILLIS) >= 0) {
                toDate.setTimeInMillis(savedInstanceState.getLong(TO_MILLIS));
                String toDateString = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
                        .format(toDate.getTimeInMillis());
                dateRangeTo.setText(toDateString);
            }

            if(!TextUtils.isEmpty(savedInstanceState.getString(RESULT))) {
                String result = savedInstanceState.getString(RESULT);
                dateTV.setText(result);
            }
        }

        dateRangeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerFrom = new DatePickerDialog(DateActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // Only year, month and day change, so the start keeps its hour and minute
                        // (00:00 by default) and the picked range covers whole days.
                        fromDate.set(Calendar.MONTH, month);
                        fromDate.set(Calendar.DATE, dayOfMonth);
                        fromDate.set(Calendar.YEAR, year);
                        String fromDateString = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
                                .format(fromDate.getTimeInMillis());
                        dateRangeFrom.setText(fromDateString);
                    }
                }, fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DATE));
                datePickerFrom.show();
            }
        });

        dateRangeTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerTo = new DatePickerDialog(DateActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // As with the start date, the end date keeps its time of day (23:59 by
                        // default), so a picked end day is included almost entirely.
                        toDate.set(Calendar.MONTH, month);
                        toDate.set(Calendar.DATE, dayOfMonth);
                        toDate.set(Calendar.YEAR, year);
                        String toDateString = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
                                .format(toDate.getTimeInMillis());
                        dateRangeTo.setText(toDateString);
                    }
                }, toDate.get(Calendar.YEAR), toDate.get(Calendar.MONTH), toDate.get(Calendar.DATE));

                datePickerTo.show();
            }
        });

        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An end that is equal to or earlier than the start is rejected with the
                // "incorrect" message.
                if(fromDate.getTimeInMillis() < toDate.getTimeInMillis()) {
                    // With repetitions allowed, the size check uses a fixed count of 2 rather than
                    // the spinner value.
                    int dateCount = repetitionsCB.isChecked() ? 2 : dateNumberSpinner.getSelectedItemPosition() + 1;
                    long difference = toDate.getTimeInMillis() - fromDate.getTimeInMillis();
                    // The span must exceed one day per requested date; for 3 dates it must be more
                    // than 259,200,000 ms. With the int constant the largest product, 5 days, is
                    // 432,000,000, which fits in an int.
                    if(difference > (86400000 * dateCount)) {
                        Collection<String> datesSet;
                        // An ArrayList keeps duplicates in draw order; a HashSet drops repeated
                        // date strings, so the loop below keeps drawing until that many distinct
                        // days exist, and its output order is the set's iteration order rather
                        // than draw order.
                        if(repetitionsCB.isChecked()) {
                            datesSet = new ArrayList<>();
                        }
                        else {
                            datesSet = new HashSet<>();
                        }

                        long randomDate;
                        // The size check counts formatted strings, so two instants that fall on
                        // the same day count once when no repetitions are allowed.
                        while(datesSet.size() < dateNumberSpinner.getSelectedItemPosition() + 1) {
                            // Math.random() is in [0, 1). Scaling by span + 1 and truncating gives
                            // an offset from 0 to span inclusive, so either endpoint instant can
                            // be drawn. Example: from = 0 and to = 9 gives offsets 0 to 9.
                            randomDate = (long) (Math.random() * (toDate.getTimeInMillis() - fromDate.getTimeInMillis() + 1))
                                    + fromDate.getTimeInMillis();
                            String randomDateString = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
                                    .format(randomDate);
                            datesSet.add(randomDateString);
                        }

                        // Each date is followed by a newline, so the text ends with a trailing
                        // line break.
                        String randomDates = "";
                        for(String date : datesSet) {
                            randomDates += date + "\n";
                        }

                        dateTV.setText(randomDates);
                        YoYo.with(Techniques.FadeIn)
                                .duration(700)
                                .repeat(0)
                                .playOn(findViewById(R.id.dateTV));
                    }
                    else {
                        Snackbar.make(dateButton, getString(R.string.range_is_too_small), Snackbar.LENGTH_SHORT).show();
                    }
                }
                else {
                    Snackbar.make(dateButton, getString(R.string.range_is_incorrect), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar Up arrow goes through onBackPressed, so it also shows the interstitial
            // when one is loaded.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // The dialogs are dismissed so neither stays open while the activity is stopped; the
        // fields stay null until a field has been clicked once.
        if(datePickerFrom != null) {
            datePickerFrom.dismiss();
        }
        if(datePickerTo != null) {
            datePickerTo.dismiss();
        }

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // When an ad is loaded, the back press is consumed by showing it, and the ad callback
        // finishes the activity later.
        if(interstitialAd != null) {
            interstitialAd.show(DateActivity.this);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Applies a fade for the screen transition each time the activity pauses.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if(interstitialAd != null) {
            interstitialAd = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The -1 values stand for a field left empty, so onCreate can tell which endpoints the
        // user actually picked. An empty field saves -1 even though its Calendar holds today.
        long fromDateMillis = -1;
        if(!TextUtils.isEmpty(dateRangeFrom.getText().toString())) {
            fromDateMillis = fromDate.getTimeInMillis();
        }
        long toDateMillis = -1;
        if(!TextUtils.isEmpty(dateRangeTo.getText().toString())) {
            toDateMillis = toDate.getTimeInMillis();
        }

        outState.putLong(FROM_MILLIS, fromDateMillis);
        outState.putLong(TO_MILLIS, toDateMillis);
        // The current result text is saved even when empty; onCreate skips restoring empty text.
        outState.putString(RESULT, dateTV.getText().toString());

        super.onSaveInstanceState(outState);
    }
}
