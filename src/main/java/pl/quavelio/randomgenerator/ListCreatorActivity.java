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

/**
 * Creates a new list or edits the one whose title arrives in the "key" extra, then saves the whole
 * map to preferences.
 */
public class ListCreatorActivity extends AppCompatActivity {

    //Tags for saving instance state
    private static final String TITLE_STRING = "title";
    private static final String ENTRY_STRING = "entry";
    private static final String LIST_STRING = "list";

    // View variables
    private EditText listTitleET;
    private EditText listEntryET;
    private RecyclerView listRV;
    private Button addButton;

    //helper variables
    private String keyString;

    //variable that holds list from hash map to be able edit it
    private LinkedList<String> list;

    private ListRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_creator);      //set xml file
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);                        //set toolbar instead of action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);   //make it with back arrow
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (getResources().getBoolean(R.bool.portrait_only)) {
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

        addButton = findViewById(R.id.addButton);
        listTitleET = findViewById(R.id.listTitleET);
        listEntryET = findViewById(R.id.listEntryET);

        keyString = getIntent().getStringExtra("key");      //get key to retrieve list to edit it

        //check if there is a saved instance of title and entry ET
        if(savedInstanceState != null) {

            if(!TextUtils.isEmpty(savedInstanceState.getString(TITLE_STRING))) {
                listTitleET.setText(savedInstanceState.getString(TITLE_STRING));
            }
            if(!TextUtils.isEmpty(savedInstanceState.getString(ENTRY_STRING))) {
                listEntryET.setText(savedInstanceState.getString(ENTRY_STRING));
            }
            //if there is previously saved saved list from array get it
            if(savedInstanceState.getStringArrayList(LIST_STRING) != null) {
                list = new LinkedList<>(savedInstanceState.getStringArrayList(LIST_STRING));
            }
        }
        else { //no saved state: load the list to edit or create a new one
            if(!TextUtils.isEmpty(keyString)) {
                // A copy of the list in ListActivity.hashMap, so adds and removes reach that map
                // only on Save, which also writes preferences.
                list = new LinkedList<>(ListActivity.hashMap.get(keyString));
            }
            else {
                list = new LinkedList<>();
            }

            listTitleET.setText(keyString);
        }

        listRV = findViewById(R.id.listRV);

        adapter = new ListRecyclerAdapter(list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);

        listRV.setHasFixedSize(true);
        listRV.setLayoutManager(layoutManager);
        listRV.setItemAnimator(new DefaultItemAnimator());
        listRV.setAdapter(adapter);

        //on click listener for add button - add entry to the list
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToTheList();
            }
        });
        listEntryET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent event) {
                // The keyboard's Go action adds the entry like the button. Returning true consumes
                // it, and other actions get default handling.
                if (id == EditorInfo.IME_ACTION_GO) {
                    addToTheList();
                    return true;
                }
                return false;
            }
        });
    }

    //add to the list button method
    public void addToTheList() {

        // Empty entries are ignored.
        if(!TextUtils.isEmpty(listEntryET.getText().toString())) {
            list.add(listEntryET.getText().toString());
            // The new entry is at the last index. For example, a size of 4 after the add means
            // position 3.
            adapter.notifyItemInserted(list.size() - 1);
            listEntryET.setText("");
            listRV.scrollToPosition(list.size()-1);
        }
    }

    //back arrow calls onBackPressed(), save option stores the list
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if(id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if(id == R.id.action_save) {
            //get shared preferences and put hash map into it
            SharedPreferences sharedPref = getSharedPreferences("pl.quavelio.randomgenerator", Context.MODE_PRIVATE);

            //check if title is empty
            if(!TextUtils.isEmpty(listTitleET.getText().toString())) {
                //Check if something is added to the list
                if (!list.isEmpty()) {
                    //if it is not empty editing is happening so remove key to put list on its place
                    if (!TextUtils.isEmpty(keyString)) {
                        // The old title is removed first, so a renamed list does not also remain
                        // under its old title. The put then re-inserts at the end of the
                        // LinkedHashMap order. A title equal to another list's title replaces that
                        // list.
                        ListActivity.hashMap.remove(keyString);
                    }

                    // ListActivity reads this in onResume to show the just-saved list.
                    ListActivity.key = listTitleET.getText().toString();         //set key

                    //put to hash map
                    ListActivity.hashMap.put(listTitleET.getText().toString(), list);

                    //serialize hash map and save it to shared preferences
                    Gson gson = new Gson();
                    String hashMapString = gson.toJson(ListActivity.hashMap);
                    SharedPreferences.Editor prefsEditor = sharedPref.edit();
                    prefsEditor.putString("hashMap", hashMapString);
                    prefsEditor.apply();

                    // Returns to ListActivity after the preferences write is queued by apply().
                    onBackPressed();
                } else {
                    Snackbar.make(listRV, getString(R.string.you_cannot_save_empty_list), Snackbar.LENGTH_SHORT).show();
                }
            }
            else {
                listTitleET.setError(getString(R.string.you_cannot_leave_this_empty));
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);

        return true;
    }

    //save instance state
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putString(TITLE_STRING, listTitleET.getText().toString());
        outState.putString(ENTRY_STRING, listEntryET.getText().toString());
        outState.putStringArrayList(LIST_STRING, new ArrayList<>(list));

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }
}
