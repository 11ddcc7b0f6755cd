/*
 * Main screen that lists artists with their vote counts and lets the user add an artist and vote.
 * A single Handler, built in listenToHandler, is shared with ArtistService, VoteService and
 * ListAdapter, and every reaction to their messages runs in its switch. Each load asks
 * artistService for all artists, shows the spinner and rereads the stored "Artist" preference. A
 * MESSAGE_ARTIST_LIST reply is parsed from JSON and rebuilds the list, marking the artist saved in
 * that preference as voted.
 */
package top.example.riema.topartists;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.artists.riema.topartists.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import static top.example.riema.topartists.HandlerCodes.MESSAGE_ARTIST_DONT_EXISTS;
import static top.example.riema.topartists.HandlerCodes.MESSAGE_ARTIST_EXISTS;
import static top.example.riema.topartists.HandlerCodes.MESSAGE_ARTIST_LIST;
import static top.example.riema.topartists.HandlerCodes.MESSAGE_ERROR;
import static top.example.riema.topartists.HandlerCodes.MESSAGE_VOTE_CLICKED;
import static top.example.riema.topartists.HandlerCodes.MESSAGE_VOTE_SUCCESSFUL;

public class MainActivity extends AppCompatActivity{

    /**
     * Created in listenToHandler. The services and the adapter send messages on it, so it must
     * exist before either is built.
     */
    Handler myHandler;
    ArtistService artistService;
    VoteService voteService;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private TextView votedArtist;
    private List<Artist> listArtistInput;
    private List<ArtistItem> artistList;
    private ListView listView;
    private ListAdapter adapter;
    private ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // setToolbar must come first: besides the toolbar, it finds the spinner, creates the
        // handler and services, and starts the first load.
        setToolbar();
        refresh();
        addArtist();
    }

    //Create toolbar and title
    private void setToolbar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("Top Music Artists");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Looked up before listenToHandler because that call ends in loadList, which sets this
        // spinner's visibility.
        loading = (ProgressBar)findViewById(R.id.loading);
        listenToHandler();
    }

    //This methods creates Handlers and all actions to be performed according to the handler message.
    @SuppressLint("HandlerLeak")
    protected void listenToHandler(){
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every case except MESSAGE_ARTIST_LIST calls msg.obj.toString() without a null
                // check, so those messages need a non-null obj. The exists and not-exists replies
                // both lead into the same vote dialog for the named artist.
                switch (msg.what) {
                    case MESSAGE_ARTIST_LIST:
                        if(msg.obj != null){
                            loading.setVisibility(View.GONE);
                            createList(msg.obj.toString());
                        }
                        break;
                    case MESSAGE_ARTIST_EXISTS:
                        Toast.makeText(getApplicationContext(),msg.obj.toString() +" already exist",Toast.LENGTH_LONG).show();
                        voteArtist(msg.obj.toString());
                        break;
                    case MESSAGE_VOTE_CLICKED:
                        voteArtist(msg.obj.toString());
                        break;
                    case MESSAGE_ARTIST_DONT_EXISTS:
                        Toast.makeText(getApplicationContext(),msg.obj.toString()+" was created",Toast.LENGTH_LONG).show();
                        voteArtist(msg.obj.toString());
                        break;
                    case MESSAGE_VOTE_SUCCESSFUL:
                        loadList();
                        Toast.makeText(getApplicationContext(),"You voted for "+msg.obj.toString(),Toast.LENGTH_LONG).show();
                        break;
                    // On error the spinner is hidden first, then loadList shows it again and sends
                    // a fresh request.
                    case MESSAGE_ERROR:
                        Toast.makeText(getApplicationContext(),msg.obj.toString(),Toast.LENGTH_LONG).show();
                        loading.setVisibility(View.GONE);
                        loadList();
                        break;
                    default:
                        break;
                }
            }
        };
        // Built after the handler is assigned so each service receives it, and before loadList,
        // which needs artistService.
        artistService = new ArtistService(this,myHandler);
        voteService = new VoteService(this,myHandler);
        loadList();
    }

    /**
     * The spinner shown here is hidden only by a MESSAGE_ARTIST_LIST with a non-null obj or by
     * MESSAGE_ERROR.
     */
    private void loadList(){
        artistService.getAllArtists();
        loading.setVisibility(View.VISIBLE);
        initSP();
    }

    /**
     * Runs on each load, so the "You voted for" label follows the current "Artist" preference. It
     * also sets preferences, which checkIfVotedFor reads while the list is built.
     */
    private void initSP(){
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        votedArtist = (TextView)findViewById(R.id.votedFor);
        votedArtist.setText("You voted for " +preferences.getString("Artist",""));
    }

    private void createList(final String jsonResponse){

        Gson gson = new Gson();
        // An anonymous TypeToken subclass keeps the generic type ArrayList<Artist>, which erasure
        // would drop, so Gson builds Artist objects rather than maps.
        Type type = new TypeToken<ArrayList<Artist>>(){}.getType();
        listArtistInput = gson.fromJson(jsonResponse,type);
        initList();
    }

    /**
     * A new list, adapter and ListView binding are created on every reply instead of updating the
     * old ones. The adapter keeps a reference to artistList, which setArtistList fills right
     * after.
     */
    private void initList(){
        artistList = new ArrayList<>();
        listView = (ListView)findViewById(R.id.artistList);
        adapter = new ListAdapter(this,R.layout.artist,artistList, myHandler);
        listView.setAdapter(adapter);
        setArtistList();
    }

    private void setArtistList(){
        // A null parse result shows a loading error and leaves the new list empty.
        if (listArtistInput != null) {
            for (int i = 0; i < listArtistInput.size(); i++) {
                // Place is the 1-based index in response order: the first entry with 12 votes
                // becomes ArtistItem("1", name, "12", voted).
                artistList.add(new ArtistItem(String.valueOf(i+1), listArtistInput.get(i).getName(),String.valueOf(listArtistInput.get(i).getVotes()),checkIfVotedFor(listArtistInput.get(i).getName())));
            }
        } else {
            Toast.makeText(this, "Loading error..", Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * The check is an exact, case-sensitive match against the single stored name, so only entries
     * with exactly that name are marked.
     */
    private Boolean checkIfVotedFor(final String artist){
        if(preferences.getString("Artist","").equals(artist)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Wires the add icon to a dialog whose Add button passes the typed text, unchanged and
     * possibly blank, to artistService.createArtist.
     */
    private void addArtist(){
        ImageView addArtist = (ImageView)findViewById(R.id.addArtist);
        addArtist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                View dialogView = inflater.inflate(R.layout.add_artist_dialog,null);
                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                dialog.setView(dialogView);
                final EditText artist = (EditText)dialogView.findViewById(R.id.newArtist);
                dialog.setTitle("Add new artist!");
                dialog.setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    @SuppressLint("HandlerLeak")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        artistService.createArtist(artist.getText().toString());
                    }
                });
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dialog.create().show();
            }
        });

    }

    /**
     * Asks the user to confirm a vote; voteService receives both the chosen artist and the
     * previously stored one. Every button reloads the list, which redraws each radio button from
     * the stored preference, so a tapped button shows the preference again rather than the tap.
     */
    private void voteArtist(final String artist){
        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
        dialog.setTitle("Do you want to vote for " + artist);
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Voting again for the stored artist skips the service call and only shows a
                // toast.
                if(!preferences.getString("Artist","").equals(artist)){
                    voteService.voteArtist(artist,preferences.getString("Artist",""));
                    loadList();
                }else{
                    Toast.makeText(MainActivity.this,"You already voted for "+artist,Toast.LENGTH_SHORT).show();
                    loadList();
                }
            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                loadList();
            }
        });
        dialog.create().show();
    }

    /**
     * The refresh icon only repeats loadList, giving the same request, spinner and label update.
     */
    private void refresh(){
        ImageView refresh = (ImageView)findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadList();
            }
        });
    }

}
