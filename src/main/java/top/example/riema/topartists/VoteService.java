/*
 * Sends one vote on a new thread through ArtistService's request helper: a POST to votes naming
 * both the chosen artist and the previous one. On 200 it saves the artist under the preference key
 * "Artist" and posts MESSAGE_VOTE_SUCCESSFUL with the name. Any other status or an IOException
 * posts MESSAGE_ERROR with a readable text.
 */
package top.example.riema.topartists;

import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import static top.example.riema.topartists.ArtistService.request;
import static top.example.riema.topartists.ArtistService.sendMessage;
import static top.example.riema.topartists.HandlerCodes.MESSAGE_ERROR;
import static top.example.riema.topartists.HandlerCodes.MESSAGE_VOTE_SUCCESSFUL;

public class VoteService {

    private Context context;
    private Handler handler;

    public VoteService(Context context, Handler handler){
        this.context = context;
        this.handler = handler;
    }

    //Adds a vote to artist, takes back the vote given to previous and remembers artist as this user's vote
    public void voteArtist(final String artist, final String previous){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // previous must not be null, since URLEncoder.encode would throw a
                    // NullPointerException, which the IOException catch does not take.
                    HttpURLConnection connection = request(context, "votes", "artist=" + URLEncoder.encode(artist, "UTF-8") + "&previous=" + URLEncoder.encode(previous, "UTF-8"));
                    if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                        // Saved before posting, so code handling the message already reads the new
                        // vote; apply updates memory at once and writes to disk later.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Artist", artist).apply();
                        sendMessage(handler, MESSAGE_VOTE_SUCCESSFUL, artist);
                    }else{
                        sendMessage(handler, MESSAGE_ERROR, "Voting for " + artist + " failed: " + connection.getResponseMessage());
                    }
                } catch (IOException e) {
                    sendMessage(handler, MESSAGE_ERROR, "Voting for " + artist + " failed: " + e.getMessage());
                }
            }
        }).start();
    }
}
