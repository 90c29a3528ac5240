package pl.quavelio.randomgenerator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class TeamsActivity extends AppCompatActivity {

    private Spinner teamsSpinner;
    private TextView teamsTV;
    private Button teamsButton, loadListButton, createNewButton;

    //TextView and ImageButtons for loaded list
    private TextView loadedListTV;
    private ImageButton listDeleteIcon, listEditIcon;
    private LinearLayout loadedListLayout;

    //shared preferences
    private SharedPreferences sharedPref;
    private Gson gson;
    private String storedHashMapString;

    private int checkedList;
    private Dialog savedListsDialog, deleteDialog;

    //key for storing list's string inside hashmap
    static String teamsKey;

    //Saving TextView key
    private static final String RESULT = "result";

    //HashMap used to hold a map of keys and values. Keys refer to the user's selected names for their
    //various players lists and values refer to the lists of players themselves.
    public static LinkedHashMap<String, LinkedList<String>> playersHashMap;

    //the Interstitial Ad that will be presented to the user upon exiting the activity.
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teams);

        //setting toolbar as actionbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //back navigation button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //if bool.xml value = true make activity portrait, when bool.xml value = false activity can be
        //rotated
        if(getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //loop for setting custom font on ToolBar
        for (int j = 0; j < toolbar.getChildCount(); j++) {
            View view = toolbar.getChildAt(j);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                Typeface titleFont = Typeface.createFromAsset(this.getAssets(),
                        "NewPatagoniaRegular.otf");
                // Only the TextView whose text equals the toolbar title gets the font, and the
                // loop stops at the first match.
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTypeface(titleFont);
                    break;
                }
            }
        }

        //initialize objects related to storing data using SharedPreferences
        gson = new Gson();
        sharedPref = getSharedPreferences("pl.quavelio.randomgenerator", Context.MODE_PRIVATE);
        // The "hashMap" key must match the one written in showDeleteDialog. An empty string means
        // nothing has been saved yet.
        storedHashMapString = sharedPref.getString("hashMap", "");
        Type typeMap = new TypeToken<LinkedHashMap<String, LinkedList<String>>>() {}.getType();

        //check if HashMap exists in SharedPreferences. If true get the HashMap
        if (!TextUtils.isEmpty(storedHashMapString)) {
            playersHashMap = gson.fromJson(storedHashMapString, typeMap);
        } else {
            playersHashMap = new LinkedHashMap<>();
        }

        //make an ad request based on user's consent choices
        if (AppController.adType != AppController.UNKNOWN_AD) {
            AdRequest adRequest;
            if (AppController.adType == AppController.PERSONALIZED_AD) {
                adRequest = new AdRequest.Builder().build();
            } else {
                Bundle extras = new Bundle();
                // The "npa" extra set to "1" asks AdMob for non-personalized ads.
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }

            //load interstitial ad with the ad unit id and then set the callback on it.
            InterstitialAd.load(getApplicationContext(),
                    getString(R.string.interstitial_id),
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            interstitialAd = ad;
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Because onBackPressed skips super when the ad is shown,
                                    // these callbacks are the only place the activity closes after
                                    // an ad.
                                    interstitialAd = null;
                                    //dismiss activity
                                    finish();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    interstitialAd = null;
                                    //dismiss activity
                                    finish();
                                }
                            });
                        }
                    });
        }

        //initialize views
        teamsSpinner = findViewById(R.id.teamsSpinner);
        teamsTV = findViewById(R.id.teamsTV);
        teamsButton = findViewById(R.id.teamsButton);
        loadListButton = findViewById(R.id.loadListButton);
        createNewButton = findViewById(R.id.createNewButton);

        //loaded lists
        loadedListTV = findViewById(R.id.loadedListTV);
        listDeleteIcon = findViewById(R.id.listDeleteIcon);
        listEditIcon = findViewById(R.id.listEditIcon);
        loadedListLayout = findViewById(R.id.loadedListLayout);

        teamsTV.setMovementMethod(new ScrollingMovementMethod());

        //Spinners need an array of data to function. In this case the array serves as a drop-down
        //menu for the user to select from.
        final Integer[] teamsArr = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        //Wire up the Spinner and its Adapter
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(
                this, R.layout.custom_spinner, teamsArr);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        teamsSpinner.setAdapter(adapter);
        // Position 0 is the first entry in teamsArr, so two teams are selected by default.
        teamsSpinner.setSelection(0);

        //restoring generated teams
        if (savedInstanceState != null) {
            String result = savedInstanceState.getString(RESULT);
            if (!TextUtils.isEmpty(result)) {
                teamsTV.setText(result);
            }
        }

        //copying result to clipboard when clicked on teamsTV text
        teamsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //get string from teamsTV text
                String copied = teamsTV.getText().toString();
                //check if string isn't empty
                if (!TextUtils.isEmpty(copied)) {
                    //copy string to clipboard
                    ClipboardManager clipboard = (ClipboardManager)
                            getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied list", teamsTV.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    //show snackbar to inform user
                    Snackbar.make(v, getString(R.string.copied_to_clipboard), Snackbar.LENGTH_SHORT)
                            .show();
                }
            }
        });

        //doing nothing of longClick on TextView (when not doing that it shows popup window with
        //selected text on screen)
        teamsTV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long click, which stops the text selection popup.
                return true;
            }
        });

        listDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //showing deleteDialog
                showDeleteDialog();
            }
        });

        listEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //starting PlayersListCreatorActivity using intent
                Intent listIntent = new Intent(TeamsActivity.this,
                        PlayersListCreatorActivity.class);
                //putting key to this intent
                listIntent.putExtra("key", teamsKey);
                //using simple fading effect to change activities
                TeamsActivity.this.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                //starting intent and activity
                startActivity(listIntent);
            }
        });

        createNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if createNewButton is pressed, start activity with empty key
                Intent listIntent = new Intent(TeamsActivity.this, PlayersListCreatorActivity.class);
                //putting empty key to intent
                listIntent.putExtra("key", "");
                //using simple fading effect to change activities
                TeamsActivity.this.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                //starting intent and activity
                startActivity(listIntent);
            }
        });

        loadListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check if there are saved lists
                if (!playersHashMap.isEmpty()) {
                    //show saved lists dialog
                    showListsDialog();
                } else {
                    //if hashMap is empty, show snackbar
                    Snackbar.make(loadListButton, getString(R.string.no_saved_lists),
                            Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        teamsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //close keyboard
                if (TeamsActivity.this.getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            TeamsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(TeamsActivity.this.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                //checked number of teams
                final int checkedNumber = teamsArr[teamsSpinner.getSelectedItemPosition()];

                //checks if there's correct list loaded
                if (!TextUtils.isEmpty(teamsKey)) {
                    List<String> namesList = new ArrayList<>();
                    //getting LinkedList from HashMap and adding it to normal List
                    namesList.addAll(playersHashMap.get(teamsKey));

                    //checks if list have elements
                    if (namesList.size() > 0) {
                        //checks if number of players isn't smaller than number of teams
                        if (namesList.size() >= checkedNumber) {
                            //shuffling list of names
                            Collections.shuffle(namesList);

                            //creating array of Strings to hold teams
                            String[] teamsStringArray = new String[checkedNumber];
                            // Each entry starts with the team label and its 1-based number. Names
                            // are appended to it below.
                            for (int team = 0; team < checkedNumber; team++) {
                                teamsStringArray[team] = getString(R.string.team) + " " +
                                        (String.valueOf(team + 1) + " : ");
                            }
                            // Shuffled names are dealt round-robin, so name i goes to team i mod
                            // checkedNumber. For example, 7 names into 3 teams gives sizes 3, 2,
                            // 2, and team sizes never differ by more than one.
                            int numberOfTeam = 0;
                            for (int i = 0; i < namesList.size(); i++) {
                                teamsStringArray[numberOfTeam] += namesList.get(i) + ", ";
                                //checks if team number doesn't exceed number of teams
                                if (numberOfTeam < checkedNumber - 1) {
                                    numberOfTeam++;
                                } else {
                                    numberOfTeam = 0;
                                }
                            }
                            //sending teams to TextView
                            String result = "";
                            // Teams appear in order, each followed by a blank line. Every name,
                            // including the last one in a team, is followed by ", ".
                            for (int i = 0; i < checkedNumber; i++) {
                                result += teamsStringArray[i] + "\n" + "\n";
                            }
                            teamsTV.setText(result);

                            //scrolling to top of text if long
                            teamsTV.scrollTo(0, 0);

                            //simple fade in animation on TextView
                            YoYo.with(Techniques.FadeIn)
                                    .duration(700)
                                    .repeat(0)
                                    .playOn(findViewById(R.id.teamsTV));
                        } else {
                            //show snackbar if number of players is smaller than number of teams
                            Snackbar.make(teamsButton, getString(R.string.number_of_players_must_be_smaller),
                                    Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        //show snackbar if list is empty
                        Snackbar.make(teamsButton, getString(R.string.list_is_empty),
                                Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_clear, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_clear) {
            //hiding loadedListLayout, clearing teams and unloading the list
            loadedListLayout.setVisibility(View.GONE);
            teamsTV.setText("");
            teamsKey = "";
            return true;
        }
        //back navigation button
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        //show the interstitial ad upon ending the activity back navigation.
        //If the ad has not been loaded, do not prevent the user from exiting the activity.
        if (interstitialAd != null) {
            // Showing the ad replaces the normal back handling. The activity finishes from the
            // ad's dismiss or failure callback.
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        //using simple fade animation to fade out this class and fade in background class
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        //drop the reference to the ad before ending the activity.
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        super.onDestroy();
    }

    private void showListsDialog() {
        //declaring builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //dialog title
        builder.setTitle(getString(R.string.saved_lists));
        //setting that dialog can't be canceled accidentally
        builder.setCancelable(false);

        //setting list of dialog from LinkedHashMap keys set
        final String[] keys = playersHashMap.keySet().toArray(new String[0]);
        //variable for selected item of list
        checkedList = 0;
        builder.setSingleChoiceItems(keys, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkedList = which;
            }
        });

        //positive button click
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //getting value of chosen hashkey
                teamsKey = keys[checkedList];
                String listString = playersHashMap.get(teamsKey).toString();

                //making loadedLayout visible and setting text of loaded list
                loadedListLayout.setVisibility(View.VISIBLE);
                // LinkedList.toString() wraps the names in brackets, and substring removes them,
                // so "[Ann, Bob]" becomes "Ann, Bob".
                loadedListTV.setText(teamsKey + " : " + listString.substring(1, listString.length() - 1));

                //closing dialog
                dialog.dismiss();
            }
        });
        //negative button click
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //closing dialog
                dialog.dismiss();
            }
        });

        //showing final dialog unless the activity is finishing
        savedListsDialog = builder.create();
        if (!this.isFinishing()) {
            savedListsDialog.show();
        }
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.delete));

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //clearing text from loadedListTV TextView and hiding loadedListLayout
                loadedListTV.setText("");
                loadedListLayout.setVisibility(View.GONE);
                teamsTV.setText("");

                //removing selected list from HashMap, restoring default value of tag key and
                //updating hashMap in SharedPreferences
                playersHashMap.remove(teamsKey);
                teamsKey = "";
                storedHashMapString = gson.toJson(playersHashMap);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("hashMap", storedHashMapString);
                // apply() writes to disk asynchronously, while the in-memory map is already
                // updated.
                editor.apply();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //closing dialog
                dialog.dismiss();
            }
        });

        //showing final dialog unless the activity is finishing
        deleteDialog = builder.create();
        if (!this.isFinishing()) {
            deleteDialog.show();
        }
    }

    @Override
    protected void onResume() {
        //check if any list is loaded currently and if so set it to loadedList layout
        if (!TextUtils.isEmpty(teamsKey) && !playersHashMap.isEmpty()) {
            // The text is rebuilt on every resume, so it reflects the map's current contents for
            // the loaded key. Brackets are stripped the same way as in showListsDialog.
            String listString = playersHashMap.get(teamsKey).toString();
            loadedListTV.setText(teamsKey + " : " + listString.substring(1, listString.length() - 1));
            loadedListLayout.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        //dismiss dialogs so they don't leak the window
        if (savedListsDialog != null) {
            savedListsDialog.dismiss();
        }

        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        //saving teamsTV
        savedInstanceState.putString(RESULT, teamsTV.getText().toString());
        super.onSaveInstanceState(savedInstanceState);
    }
}
