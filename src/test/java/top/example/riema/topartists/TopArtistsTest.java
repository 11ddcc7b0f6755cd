/*
 * Robolectric tests that drive LoadingScreen and MainActivity against an in-memory ArtistServer on
 * port 8080, created before and stopped after every test so its votes map starts empty. Tests seed
 * server.votes, open MainActivity with a stored vote, click buttons and dialog buttons, then
 * compare list rows, toasts and the server's map. Network answers come from the services' own
 * threads, so waitUntil polls and idles the main looper to deliver their messages before
 * asserting.
 */
package top.example.riema.topartists;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.artists.riema.topartists.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.ArtistServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopArtistsTest {

    private ArtistServer server;

    @Before
    public void startServer() throws Exception {
        server = new ArtistServer(8080);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loadingScreenOpensMainActivity() {
        LoadingScreen loadingScreen = Robolectric.buildActivity(LoadingScreen.class).setup().get();
        // The two idles bracket the loading delay: the screen must still be open after 1400 ms and
        // must have started MainActivity and finished by 1600 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertFalse(loadingScreen.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(loadingScreen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loadingScreen.isFinishing());
        // Builds MainActivity from the captured intent to check its action bar title.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Top Music Artists", main.getSupportActionBar().getTitle());
    }

    @Test
    public void rankingListsArtistsInServerOrder() throws Exception {
        server.votes.put("Abba", 1);
        server.votes.put("Queen", 5);
        server.votes.put("Muse", 3);
        // The server sorts by votes, so rows read Queen 5, Muse 3, Abba 1; the stored vote Muse is
        // the only checked radio button.
        MainActivity activity = open("Muse");
        assertEquals("1 Queen 5 false", row(activity, 0));
        assertEquals("2 Muse 3 true", row(activity, 1));
        assertEquals("3 Abba 1 false", row(activity, 2));
        assertEquals("You voted for Muse", text(activity.getWindow().getDecorView(), R.id.votedFor));
    }

    @Test
    public void refreshShowsServerChanges() throws Exception {
        MainActivity activity = open("");
        // Added after loading, so only the refresh click brings Queen into the list.
        server.votes.put("Queen", 2);
        activity.findViewById(R.id.refresh).performClick();
        waitFor(null, activity);
        assertEquals("1 Queen 2 false", row(activity, 0));
    }

    @Test
    public void addingArtistCreatesItAndAsksForVote() throws Exception {
        MainActivity activity = open("");
        addArtist(activity, "Muse");
        // A 201 answer gives the created toast and then a dialog offering a vote for the new name.
        waitFor("Muse was created", activity);
        assertEquals("Do you want to vote for Muse", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(server.votes.containsKey("Muse"));
        // The same name again gets 409 from the server, shown as the exists toast.
        addArtist(activity, "Muse");
        waitFor("Muse already exist", activity);
    }

    @Test
    public void votingMovesVoteToChosenArtist() throws Exception {
        server.votes.put("Abba", 2);
        server.votes.put("Queen", 1);
        final MainActivity activity = open("Queen");
        // Row 0 is Abba with 2 votes; with Queen as previous, the server moves the counts to Abba
        // 3, Queen 0.
        clickVote(activity, "Abba");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: the toast alone does not show that the list was reloaded with
                // the new count.
                return ShadowToast.showedToast("You voted for Abba") && row(activity, 0).equals("1 Abba 3 true");
            }
        });
        assertEquals("You voted for Abba", text(activity.getWindow().getDecorView(), R.id.votedFor));
        // LinkedHashMap prints in insertion order, so Abba comes first regardless of counts.
        assertEquals("{Abba=3, Queen=0}", server.votes.toString());
        // A second vote for the stored artist is turned down in the app itself: the toast shows at
        // once and the server map is unchanged.
        clickVote(activity, "Abba");
        assertTrue(ShadowToast.showedToast("You already voted for Abba"));
        assertEquals("{Abba=3, Queen=0}", server.votes.toString());
    }

    @Test
    public void failuresShowAsToasts() throws Exception {
        server.votes.put("Abba", 0);
        MainActivity activity = open("");
        // Removed after loading, so the row still shows Abba while the server answers 404, whose
        // reason phrase ends the toast.
        server.votes.remove("Abba");
        clickVote(activity, "Abba");
        waitFor("Voting for Abba failed: Not Found", activity);
        // A failed vote must leave the stored vote untouched.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("Artist", ""));
        // With the server stopped, loading and adding both fail with IOExceptions; the refused
        // connection's message ends the add toast.
        server.stop();
        activity.findViewById(R.id.refresh).performClick();
        waitFor("Loading error..", activity);
        addArtist(activity, "Muse");
        waitFor("Adding Muse failed: Connection refused", activity);
    }

    private static MainActivity open(String votedFor) throws Exception {
        // commit writes synchronously, so the activity sees the vote when it is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("Artist", votedFor).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only after the first list load has hidden the loading view.
        waitFor(null, activity);
        return activity;
    }

    //Waits until the toast was shown and the list was loaded
    private static void waitFor(final String toast, final MainActivity activity) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null toast means only the load is awaited.
                return (toast == null || ShadowToast.showedToast(toast)) && activity.findViewById(R.id.loading).getVisibility() == View.GONE;
            }
        });
    }

    //The services answer from their own threads: the main looper takes their messages
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 100 rounds of 20 ms, about two seconds; each idle runs the messages the background
        // threads posted meanwhile.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // Checked once more so a timeout fails the test instead of passing silently.
        assertTrue(condition.call());
    }

    private static void addArtist(MainActivity activity, String name) {
        activity.findViewById(R.id.addArtist).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Add new artist!", shadowOf(dialog).getTitle());
        ((EditText) dialog.findViewById(R.id.newArtist)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    //Clicks the first row's radio button and Yes
    private static void clickVote(MainActivity activity, String artist) {
        ListView list = (ListView) activity.findViewById(R.id.artistList);
        // Builds a fresh view for row 0 from the adapter; artist only checks the dialog title, so
        // it must be the first row's name.
        list.getAdapter().getView(0, null, list).findViewById(R.id.buttonVote).performClick();
        // Idles so the click's dialog is shown before it is fetched.
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to vote for " + artist, shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the Yes click posted on the main thread; the vote itself finishes later on
        // its own thread.
        shadowOf(getMainLooper()).idle();
    }

    private static String row(MainActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.artistList);
        // Uses an adapter view instead of the on-screen child, so rows can be read without a
        // layout pass.
        View row = list.getAdapter().getView(position, null, list);
        // Joins place, name, votes and the radio state, for example "1 Queen 5 false".
        return text(row, R.id.place) + " " + text(row, R.id.artistName) + " " + text(row, R.id.artistVotes) + " " + ((RadioButton) row.findViewById(R.id.buttonVote)).isChecked();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
