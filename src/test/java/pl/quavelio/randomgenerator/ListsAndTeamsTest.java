/*
 * Walks list screens through create, load, edit, delete and clear, with editors started the way
 * the app starts them: a helper presses the screen's button, stops the screen, builds the editor
 * from the intent it sent, and after a save restarts the screen so it reloads. Saved lists end up
 * as one JSON string in shared preferences, read back directly to check what was stored. Team
 * tests save a players list, reload it, split it and check team sizes and that every player
 * appears once.
 */
package pl.quavelio.randomgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.quavelio.randomgenerator.Screens.click;
import static pl.quavelio.randomgenerator.Screens.menu;
import static pl.quavelio.randomgenerator.Screens.select;
import static pl.quavelio.randomgenerator.Screens.snackbar;
import static pl.quavelio.randomgenerator.Screens.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Saved lists with ListActivity and ListCreatorActivity, players lists and teams with TeamsActivity
 * and PlayersListCreatorActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsAndTeamsTest {

    @Before
    public void startWithNoListLoaded() {
        // A new process starts with no loaded list; the statics outlive a test here.
        ListActivity.key = null;
        TeamsActivity.teamsKey = null;
    }

    /**
     * Presses "create new", starts the editor the way the screen asked for it, types a title and
     * entries (the last one with the keyboard's Go action) and saves it from the menu.
     */
    private static Activity saveList(ActivityController<? extends Activity> screen,
                                     Class<? extends Activity> editorClass, String title, String... entries) {
        click(screen.get(), R.id.createNewButton);
        // Pausing and stopping mirrors the screen going behind the editor, so restart and resume
        // later replay a real return.
        screen.pause().stop();
        // getNextStartedActivity also takes the intent off the queue, so each call sees only the
        // latest start.
        Intent intent = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(editorClass.getName(), intent.getComponent().getClassName());
        // Building from the same intent hands the editor any extras the screen put in it.
        Activity editor = Robolectric.buildActivity(editorClass, intent).setup().get();
        if (title != null) {
            ((EditText) editor.findViewById(R.id.listTitleET)).setText(title);
        }
        EditText entry = editor.findViewById(R.id.listEntryET);
        for (int i = 0; i < entries.length; i++) {
            entry.setText(entries[i]);
            // The last entry is added with the Go action instead of addButton, so both ways of
            // adding are exercised; with no entries neither runs.
            if (i == entries.length - 1) {
                entry.onEditorAction(EditorInfo.IME_ACTION_GO);
            } else {
                click(editor, R.id.addButton);
            }
        }
        menu(editor, R.id.action_save);
        // The screen only comes back when the editor accepted the save and finished; on a rejected
        // save both stay as they are for the caller to check.
        if (editor.isFinishing()) {
            screen.restart().resume();
        }
        return editor;
    }

    private static void pickFirstSavedList(Activity activity) {
        click(activity, R.id.loadListButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.saved_lists), shadowOf(dialog).getTitle().toString());
        // OK is pressed without touching the selection, so whatever the dialog has selected at
        // first is loaded.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Opens the loaded list in its editor, adds an entry and goes back without saving.
     */
    private static void addAndLeaveUnsaved(ActivityController<? extends Activity> screen,
                                           Class<? extends Activity> editorClass, String entry) {
        click(screen.get(), R.id.listEditIcon);
        screen.pause().stop();
        Activity editor = Robolectric.buildActivity(editorClass,
                shadowOf(screen.get()).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.listEntryET)).setText(entry);
        click(editor, R.id.addButton);
        // Leaving by back must discard the added entry; the restart then lets the screen reload
        // its list.
        editor.onBackPressed();
        screen.restart().resume();
    }

    private static String savedLists(Activity activity) {
        // Returns the raw stored text, or "" when nothing was ever written.
        return activity.getSharedPreferences("pl.quavelio.randomgenerator", Context.MODE_PRIVATE)
                .getString("hashMap", "");
    }

    @Test
    public void listsAreCreatedChosenShuffledReloadedEditedDeletedAndCleared() {
        ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class).setup();
        assertTrue(saveList(controller, ListCreatorActivity.class, "Fruits", "apple", "pear", "plum").isFinishing());
        // The loaded list shows as the title, " : " and the entries joined by ", ".
        assertEquals("Fruits : apple, pear, plum", text(controller.get(), R.id.loadedListTV));

        List<String> fruits = Arrays.asList("apple", "pear", "plum");
        click(controller.get(), R.id.chooseButton);
        assertTrue(fruits.contains(text(controller.get(), R.id.listTV)));
        click(controller.get(), R.id.sortButton);
        // The shuffled list separates entries with a blank line; same set and same size mean
        // nothing was lost or doubled.
        List<String> shuffled = Arrays.asList(text(controller.get(), R.id.listTV).split("\n\n"));
        assertEquals(new HashSet<>(fruits), new HashSet<>(shuffled));
        assertEquals(3, shuffled.size());

        menu(controller.get(), R.id.action_clear);
        assertEquals(View.GONE, controller.get().findViewById(R.id.loadedListLayout).getVisibility());
        assertEquals("", text(controller.get(), R.id.listTV));
        // With no list loaded, choosing shows nothing.
        click(controller.get(), R.id.chooseButton);
        assertEquals("", text(controller.get(), R.id.listTV));

        // After recreation the list is loaded again through the saved-lists dialog.
        controller.recreate();
        pickFirstSavedList(controller.get());
        assertEquals("Fruits : apple, pear, plum", text(controller.get(), R.id.loadedListTV));

        click(controller.get(), R.id.listEditIcon);
        controller.pause().stop();
        Intent edit = shadowOf(controller.get()).getNextStartedActivity();
        // The edit intent carries the list title under "key".
        assertEquals("Fruits", edit.getStringExtra("key"));
        ListCreatorActivity editor = Robolectric.buildActivity(ListCreatorActivity.class, edit).setup().get();
        RecyclerView rows = editor.findViewById(R.id.listRV);
        // Under Robolectric the RecyclerView needs a measure and layout before any view holder
        // exists.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Position 1 is "pear", the middle entry.
        click(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.deleteIcon));
        menu(editor, R.id.action_save);
        controller.restart().resume();
        assertEquals("Fruits : apple, plum", text(controller.get(), R.id.loadedListTV));
        // The stored JSON must hold the edited entries as an array.
        assertTrue(savedLists(editor).contains("[\"apple\",\"plum\"]"));
        addAndLeaveUnsaved(controller, ListCreatorActivity.class, "fig");
        assertEquals("Fruits : apple, plum", text(controller.get(), R.id.loadedListTV));

        click(controller.get(), R.id.listDeleteIcon);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(View.GONE, controller.get().findViewById(R.id.loadedListLayout).getVisibility());
        // Deleting the only list leaves an empty JSON object, not an absent value.
        assertEquals("{}", savedLists(controller.get()));
        click(controller.get(), R.id.loadListButton);
        assertEquals(controller.get().getString(R.string.no_saved_lists), snackbar(controller.get()));
    }

    @Test
    public void listsNeedATitleAndEntries() {
        ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class).setup();
        // A missing title keeps the editor open and puts the error on the title field.
        Activity editor = saveList(controller, ListCreatorActivity.class, null, "apple");
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.you_cannot_leave_this_empty),
                ((EditText) editor.findViewById(R.id.listTitleET)).getError().toString());

        editor = saveList(controller, ListCreatorActivity.class, "Empty");
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.you_cannot_save_empty_list), snackbar(editor));
        // "" shows nothing was ever written, since neither attempt saved.
        assertEquals("", savedLists(editor));
    }

    @Test
    public void teamsSplitALoadedPlayersListEvenly() {
        ActivityController<TeamsActivity> controller = Robolectric.buildActivity(TeamsActivity.class).setup();
        List<String> players = Arrays.asList("Ann", "Bob", "Cid", "Dan", "Eve", "Fay", "Gus");
        saveList(controller, PlayersListCreatorActivity.class, "Club", players.toArray(new String[0]));
        // Clearing forces the players list to come from the saved-lists dialog.
        menu(controller.get(), R.id.action_clear);

        TeamsActivity activity = controller.get();
        pickFirstSavedList(activity);
        assertEquals("Club : Ann, Bob, Cid, Dan, Eve, Fay, Gus", text(activity, R.id.loadedListTV));
        // An unsaved added player must not reach the loaded list.
        addAndLeaveUnsaved(controller, PlayersListCreatorActivity.class, "Hal");
        assertEquals("Club : Ann, Bob, Cid, Dan, Eve, Fay, Gus", text(activity, R.id.loadedListTV));
        // Position 1 must mean three teams for the checks below.
        select(activity, R.id.teamsSpinner, 1);
        click(activity, R.id.teamsButton);

        String[] teams = text(activity, R.id.teamsTV).split("\n\n");
        assertEquals(3, teams.length);
        List<String> everyone = new ArrayList<>();
        int[] sizes = new int[3];
        for (int t = 0; t < 3; t++) {
            assertTrue(teams[t], teams[t].startsWith("Team " + (t + 1) + " : "));
            String[] names = teams[t].substring(teams[t].indexOf(" : ") + 3).split(", ");
            sizes[t] = names.length;
            everyone.addAll(Arrays.asList(names));
        }
        // Seven players over three teams: 7 / 3 is 2 with 1 left over, and the extra player lands
        // in the first team, giving 3, 2, 2.
        assertEquals("[3, 2, 2]", Arrays.toString(sizes));
        Collections.sort(everyone);
        // The input is already alphabetical, so sorting the split names and comparing shows every
        // player appears exactly once.
        assertEquals(players, everyone);

        select(activity, R.id.teamsSpinner, 6);
        click(activity, R.id.teamsButton);
        // The test expects position 6 to be rejected for seven players with the must-be-smaller
        // message.
        assertEquals(activity.getString(R.string.number_of_players_must_be_smaller), snackbar(activity));
    }
}
