/*
 * Edits a named list of entries, either new or opened by title, and saves all lists as JSON in
 * shared preferences. onCreate takes its starting list from the "key" intent extra (a copy of that
 * entry in TeamsActivity.playersHashMap), or starts an empty list for a new one, or takes it from
 * the saved bundle after recreation, and binds it to a ListRecyclerAdapter. Entries are added by
 * the button or the keyboard's Go action, both through addToTheList. Saving from the menu moves
 * the list to the current title in the shared map, sets TeamsActivity.teamsKey, writes the whole
 * map under "hashMap" and goes back.
 */
package pl.quavelio.randomgenerator;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;

public class PlayersListCreatorActivity extends AppCompatActivity {

    /**
     * Title the list was opened with, from the "key" extra; null or empty for a new list. Saving
     * removes the entry under this title, so a renamed list doesn't stay under its old name.
     */
    private String keyString;
    /**
     * The adapter holds this same instance: addToTheList changes it directly and then only
     * notifies the adapter.
     */
    private LinkedList<String> list;
    private ListRecyclerAdapter adapter;

    private EditText listTitleET;
    private EditText listEntryET;
    private Button addButton;
    private RecyclerView listRV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_creator);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //for back navigation
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //checking if orientation should be locked and, if so, to what orientation
        //(if "portrait_only" is set in bools.xml to true, it is portrait; if it's false, it's not locked)
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Typeface face;

        //to assure that there will be no oops! moments with TextViews that show no fonts after rotating screen
        for (int z = 0; z < toolbar.getChildCount(); z++) {
            if (toolbar.getChildAt(z) instanceof TextView) {
                TextView textView = (TextView) toolbar.getChildAt(z);
                face = Typeface.createFromAsset(getAssets(), "NewPatagoniaRegular.otf");
                // Only the TextView whose text matches the toolbar title gets the font.
                if (textView.getText().equals(toolbar.getTitle())) {
                    textView.setTypeface(face);
                    break;
                }
            }
        }

        addButton = findViewById(R.id.addButton);
        listTitleET = findViewById(R.id.listTitleET);
        listEntryET = findViewById(R.id.listEntryET);

        keyString = getIntent().getStringExtra("key");

        // A fresh start reads from the intent; a recreation reads the saved bundle instead, so
        // entries not yet saved survive rotation.
        if (savedInstanceState == null) {
            if (!TextUtils.isEmpty(keyString)) { //if keyString has been passed from the previous activity, we are viewing list from database that is in the app already
                list = new LinkedList<>(TeamsActivity.playersHashMap.get(keyString)); //a copy, so only saving changes the stored list
            } else { //keyString is null, we are creating new list
                list = new LinkedList<>();
            }
            // For a new list keyString is null, and TextView shows a null text as empty, so the
            // title field starts blank.
            listTitleET.setText(keyString);
        } else {
            if (!TextUtils.isEmpty(savedInstanceState.getString("title"))) {
                listTitleET.setText(savedInstanceState.getString("title"));
            }
            if (!TextUtils.isEmpty(savedInstanceState.getString("entry"))) {
                listEntryET.setText(savedInstanceState.getString("entry"));
            }
            if (savedInstanceState.getStringArrayList("list") != null) {
                list = new LinkedList<>(savedInstanceState.getStringArrayList("list"));
            }
        }

        listRV = findViewById(R.id.listRV);

        // The adapter is given the list object itself, so later list.add calls show up once
        // notified.
        adapter = new ListRecyclerAdapter(list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        listRV.setHasFixedSize(true);
        listRV.setLayoutManager(layoutManager);
        listRV.setItemAnimator(new DefaultItemAnimator());
        listRV.setAdapter(adapter);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToTheList();
            }
        });

        listEntryET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the Go action adds an entry; other editor actions return false and are left
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    addToTheList();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Blank input is ignored. Otherwise the entry goes to the end, the adapter is told about that
     * one position, the field is cleared and the view scrolls to it. For example, with 3 entries
     * the new one lands at position 3. Duplicates are accepted.
     */
    public void addToTheList() {
        if (!TextUtils.isEmpty(listEntryET.getText().toString())) {
            list.add(listEntryET.getText().toString());
            adapter.notifyItemInserted(list.size() - 1);
            listEntryET.setText("");
            listRV.scrollToPosition(list.size() - 1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.action_save) {
            // All lists live in one preferences file, stored together as a single JSON string.
            SharedPreferences sharedPreferences = getSharedPreferences("pl.quavelio.randomgenerator", Context.MODE_PRIVATE);
            // The title must be non-empty and the list must have at least one entry; otherwise an
            // error or snackbar is shown and the activity stays open.
            if (!TextUtils.isEmpty(listTitleET.getText().toString())) {
                if (!list.isEmpty()) {
                    if (!TextUtils.isEmpty(keyString)) {
                        // Removing the old title first and then putting under the current one
                        // handles renaming. If the new title matches another stored list, put
                        // replaces that list.
                        TeamsActivity.playersHashMap.remove(keyString);
                    }
                    TeamsActivity.teamsKey = listTitleET.getText().toString();
                    TeamsActivity.playersHashMap.put(listTitleET.getText().toString(), list);

                    Gson gson = new Gson();
                    // The whole map is serialized, not just this list, and overwrites the previous
                    // "hashMap" value.
                    String hashMapToString = gson.toJson(TeamsActivity.playersHashMap);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("hashMap", hashMapToString);
                    // apply returns at once and writes to disk in the background.
                    editor.apply();
                    onBackPressed();
                } else {
                    Snackbar.make(listRV, getString(R.string.you_cannot_save_empty_list), Snackbar.LENGTH_SHORT).show();
                }
            } else {
                listTitleET.setError(getString(R.string.you_cannot_leave_this_empty));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save item in menu_save is handled as R.id.action_save in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    protected void onPause() {
        // Sets the fade animation for the transition as the activity leaves the foreground.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("title", listTitleET.getText().toString());
        outState.putString("entry", listEntryET.getText().toString());
        // The LinkedList is copied into an ArrayList because putStringArrayList takes an
        // ArrayList; onCreate turns it back into a LinkedList.
        outState.putStringArrayList("list", new ArrayList<>(list));
        super.onSaveInstanceState(outState);
    }
}
