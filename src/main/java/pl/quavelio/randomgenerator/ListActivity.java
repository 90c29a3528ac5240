/*
 * Lets the user pick one random entry from a saved list, or show the whole list in shuffled order,
 * with all lists kept as one JSON string in shared preferences. onCreate decodes that JSON into
 * the static title-to-entries map; that map and the static key of the loaded list are also read
 * and changed by ListCreatorActivity. The load dialog sets key, the choose and sort buttons act
 * only while key is non-empty, and delete or clear reset it. onResume rebuilds the loaded-list
 * label from key, so a list saved in the editor shows up on return. When an interstitial ad has
 * loaded, back press shows it first and finishes only after the ad closes or fails.
 */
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

public class ListActivity extends AppCompatActivity {

    // Tag for saving instance state
    private static final String RESULT = "result";

    // Saved lists: title -> entries
    public static LinkedHashMap<String, LinkedList<String>> hashMap;

    // View variables
    private TextView listTV;
    private TextView loadedListTV;
    private ImageButton listDeleteIcon;
    private ImageButton listEditIcon;

    private Button chooseButton;
    private Button sortButton;
    private Button loadListButton;
    private Button createNewButton;

    private Gson gson;
    private LinearLayout loadedListLayout;

    // Dialogs
    private Dialog savedListsDialog;
    private Dialog deleteDialog;

    /**
     * Index of the row selected in the saved-lists dialog; it is kept in a field because the item
     * listener and the OK listener are separate callbacks.
     */
    private int checkedList;

    // Data from preferences
    private SharedPreferences sharedPref;
    /**
     * Whole map as JSON, as read from and written back to preferences under the "hashMap" entry;
     * an empty string means nothing has been saved yet.
     */
    private String storedHashMapString;

    // Title of the currently loaded list
    static String key;

    //Admob
    private InterstitialAd interstitialAd;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);             //set xml file
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);                       //set toolbar instead of action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);   //make it with back arrow
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The resource flag lets layout qualifiers decide per device whether orientation is
        // locked.
        if(getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   //lock portrait mode on smartphones
        }

        //change font for toolbar title
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            View child = toolbar.getChildAt(i);

            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                Typeface typeface = Typeface.createFromAsset(getAssets(), "NewPatagoniaRegular.otf");

                if (textView.getText().equals(toolbar.getTitle())) {
                    textView.setTypeface(typeface);
                    break;
                }
            }
        }

        //Admob
        if(AppController.adType != AppController.UNKNOWN_AD) {
            AdRequest interstitialAdRequest;

            if(AppController.adType == AppController.PERSONALIZED_AD) {
                interstitialAdRequest = new AdRequest.Builder()
                        .build();

            } else {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                interstitialAdRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }

            InterstitialAd.load(getApplicationContext(), getString(R.string.interstitial_id),
                    interstitialAdRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                            // Both callbacks clear the field and call finish, because
                            // onBackPressed skips the normal back handling when an ad is shown;
                            // without finish the screen would stay open after the ad.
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
                    });
        }

        gson = new Gson();

        // Same preferences file and "hashMap" entry that ListCreatorActivity writes, so a save
        // there is read back here the next time this activity is created.
        sharedPref = getSharedPreferences("pl.quavelio.randomgenerator", Context.MODE_PRIVATE);
        storedHashMapString = sharedPref.getString("hashMap","");

        //Gson object type to retrieve from preferences
        Type gsonType= new TypeToken<LinkedHashMap<String, LinkedList<String>>>(){}.getType();

        // The static map is replaced from the stored JSON on every creation; a missing or empty
        // entry yields an empty map instead of null.
        if(!TextUtils.isEmpty(storedHashMapString)) {
            hashMap = gson.fromJson(storedHashMapString, gsonType);
        } else {
            hashMap = new LinkedHashMap<>();
        }

        sortButton = findViewById(R.id.sortButton);
        chooseButton = findViewById(R.id.chooseButton);
        loadListButton = findViewById(R.id.loadListButton);
        createNewButton = findViewById(R.id.createNewButton);
        listTV = findViewById(R.id.listTV);
        listTV.setMovementMethod(new ScrollingMovementMethod());

        loadedListTV = findViewById(R.id.loadedListTV);

        listDeleteIcon = findViewById(R.id.listDeleteIcon);
        listEditIcon = findViewById(R.id.listEditIcon);
        loadedListLayout = findViewById(R.id.loadedListLayout);

        //check if there is a saved instance of the result TV
        if(savedInstanceState != null) {
            if(!TextUtils.isEmpty(savedInstanceState.getString(RESULT))) {
                listTV.setText(savedInstanceState.getString(RESULT));
            }
        }

        //On click listenere for list TV - copy to clipboard
        listTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(listTV.getText().toString())) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied list", listTV.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Snackbar.make(v, getString(R.string.copied_to_clipboard), Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        //this listener is consuming long click event
        listTV.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning true marks the long press as handled, so nothing further is done with it.
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        listDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();     //show are you sure you want to delete dialog
            }
        });

        listEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor gets the loaded title under "key" and copies that list; on Save it
                // replaces the entry and sets key to the title typed there.
                Intent intent = new Intent(ListActivity.this, ListCreatorActivity.class);
                intent.putExtra("key", key);     //variable with loaded list name
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                startActivity(intent);
            }
        });

        createNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListActivity.this, ListCreatorActivity.class);
                // An empty key tells ListCreatorActivity to start from an empty list with no old
                // entry to remove on save.
                intent.putExtra("key", "");     //empty key because we want to create new list
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                startActivity(intent);
            }
        });

        loadListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built from the map's keys, so with no saved lists a snackbar is
                // shown instead of an empty dialog.
                if(!hashMap.isEmpty()) {
                    showListsDialog();          //show dialog with retrieved keys (list titles)
                }
                else {
                    Snackbar.make(loadListButton, getString(R.string.no_saved_lists), Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!TextUtils.isEmpty(key)) {
                    // Copying to an ArrayList gives constant-time index access; the stored
                    // LinkedList is left as it is.
                    List<String> tempList = new ArrayList<>();
                    tempList.addAll(hashMap.get(key));

                    // Math.random is in [0, 1), so the index runs from 0 to size - 1; for 3
                    // entries and 0.7 it is (int) 2.1 = 2, the last entry.
                    int randomNumber = (int) (Math.random() * tempList.size());
                    listTV.setText(tempList.get(randomNumber));
                    listTV.scrollTo(0, 0);              //scroll to top

                    YoYo.with(Techniques.FadeIn)
                            .duration(700)
                            .repeat(0)
                            .playOn(findViewById(R.id.listTV));
                }
            }
        });

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!TextUtils.isEmpty(key)) {
                    List<String> tempList = new ArrayList<>();
                    tempList.addAll(hashMap.get(key));

                    // Shuffling the copy leaves the saved order in the map and in preferences
                    // unchanged.
                    Collections.shuffle(tempList);          //shuffle list with builtin function
                    String resultString = "";

                    for (String entry : tempList) {
                        // Each entry is followed by two line breaks, so entries a and b give
                        // "a\n\nb\n\n", with a blank line between entries and after the last.
                        resultString += entry + "\n\n";
                    }

                    listTV.setText(resultString);
                    listTV.scrollTo(0, 0);              //scroll to top

                    YoYo.with(Techniques.FadeIn)
                            .duration(700)
                            .repeat(0)
                            .playOn(findViewById(R.id.listTV));
                }
            }
        });
    }

    //on options item selected for clear option
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Clearing only resets the screen and key; the list stays in the map and preferences, and
        // choose and sort do nothing until a list is loaded again.
        if (id == R.id.action_clear) {
            loadedListLayout.setVisibility(View.GONE);      //make list linear layout gone (TV and delete, edit icons)
            listTV.setText("");                             //clears result
            key = "";                                       //clear key
            return true;
        }
        if(id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //Are you sure you want to delete dialog
    private void showDeleteDialog() {
        // On OK the loaded list is removed from the map and the whole map is written back as JSON,
        // replacing the stored string.
        AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(this);
        deleteDialogBuilder.setTitle(getString(R.string.delete));

        deleteDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                loadedListTV.setText("");
                loadedListLayout.setVisibility(View.GONE);
                listTV.setText("");

                // Removal uses key before it is cleared on the next line, so these two steps must
                // stay in this order.
                hashMap.remove(key);        //remove from hash map
                key = "";

                //save hash map after deleting to preferences
                storedHashMapString = gson.toJson(hashMap);
                SharedPreferences.Editor prefsEditor = sharedPref.edit();
                prefsEditor.putString("hashMap", storedHashMapString);
                prefsEditor.apply();

                dialogInterface.dismiss();
            }
        });

        deleteDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        deleteDialog = deleteDialogBuilder.create();

        // The dialog is shown only while the activity is not finishing.
        if(!ListActivity.this.isFinishing()) {
            deleteDialog.show();
        }
    }

    //show loading dialog
    private void showListsDialog() {

        AlertDialog.Builder savedListsDialogBuilder = new AlertDialog.Builder(this);
        savedListsDialogBuilder.setTitle(getString(R.string.saved_lists));
        // Back press and outside taps do not close it; only OK or Cancel does.
        savedListsDialogBuilder.setCancelable(false);

        // Keys come in the map's insertion order; the editor removes and re-puts an edited list,
        // so that title moves to the end.
        final String keys[] = hashMap.keySet().toArray(new String[0]);

        // Reset to 0 to match the preselected row passed to setSingleChoiceItems, so OK without a
        // tap loads the first title.
        checkedList = 0;        //default checked option on list

        //dialog with list of saved lists
        savedListsDialogBuilder.setSingleChoiceItems(keys, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                checkedList = i;
            }
        }).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                key = keys[checkedList];
                String listString = hashMap.get(key).toString();
                loadedListLayout.setVisibility(View.VISIBLE);
                // LinkedList.toString gives "[a, b]" and the substring drops the brackets, so a
                // list titled Fruits shows as "Fruits : a, b".
                loadedListTV.setText(key + " : " + listString.substring(1, listString.length() - 1));

                dialogInterface.dismiss();
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        savedListsDialog = savedListsDialogBuilder.create();

        if(!ListActivity.this.isFinishing()) {
            savedListsDialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clear, menu);
        return true;
    }

    @Override
    protected void onResume() {

        // Runs after returning from the editor, which may have set key to a new title; the label
        // is rebuilt here so it shows the saved entries, and an empty map skips it.
        if(!TextUtils.isEmpty(key) && !hashMap.isEmpty()) {
            String resultString = hashMap.get(key).toString();
            loadedListTV.setText(key + " : " + resultString.substring(1, resultString.length() - 1));
            loadedListLayout.setVisibility(View.VISIBLE);
        }

        super.onResume();
    }

    //dismiss the dialogs if they are open
    @Override
    protected void onStop() {
        // Either field is null until its dialog is first built, so each is dismissed only if it
        // exists.
        if(savedListsDialog != null){
            savedListsDialog.dismiss();
        }
        if(deleteDialog != null){
            deleteDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        //Check if interstitial ad is ready to show
        if(interstitialAd != null) {
            interstitialAd.show(ListActivity.this);  //Show ad then finish() in full screen content callback.
        } else {
            super.onBackPressed();   //finish activity
        }
    }

    @Override
    protected void onPause() {
        // Fade transitions are set on every pause, covering both starting the editor and leaving
        // this screen.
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

    //save instance state
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Only the displayed result survives recreation; key is static and is not saved in the
        // bundle.
        outState.putString(RESULT, listTV.getText().toString());
        super.onSaveInstanceState(outState);
    }
}
