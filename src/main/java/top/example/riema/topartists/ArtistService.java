/*
 * Reaches the server named by the server_url string resource: each public method starts a new
 * thread, makes one HTTP request and reports the outcome by posting a Message, whose obj is a
 * String, to the Handler given to the constructor. getAllArtists posts the raw response text under
 * MESSAGE_ARTIST_LIST. createArtist maps 201 and 409 to two codes, and any other status or an
 * IOException to MESSAGE_ERROR with a readable text. request and sendMessage are static and
 * package-visible so VoteService reuses them.
 */
package top.example.riema.topartists;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.artists.riema.topartists.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import static top.example.riema.topartists.HandlerCodes.MESSAGE_ARTIST_DONT_EXISTS;
import static top.example.riema.topartists.HandlerCodes.MESSAGE_ARTIST_EXISTS;
import static top.example.riema.topartists.HandlerCodes.MESSAGE_ARTIST_LIST;
import static top.example.riema.topartists.HandlerCodes.MESSAGE_ERROR;

public class ArtistService {

    private Context context;
    private Handler handler;

    public ArtistService(Context context, Handler handler){
        this.context = context;
        this.handler = handler;
    }

    //Loads the JSON list of artists; an empty text when it can't be had
    public void getAllArtists(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String artists = "";
                try {
                    // A null form leaves output off, so the request stays a GET.
                    HttpURLConnection connection = request(context, "artists", null);
                    if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                        // The \A delimiter matches only at the start of input, so next() returns
                        // the whole body as one token; an empty body yields no token, hence the
                        // hasNext check.
                        Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                        artists = scanner.hasNext() ? scanner.next() : "";
                    }
                } catch (IOException e) {
                    //The empty text tells MainActivity that loading failed
                }
                // Posted after a non-200 status or an IOException too, with "" as the text, so the
                // handler still hears back.
                sendMessage(handler, MESSAGE_ARTIST_LIST, artists);
            }
        }).start();
    }

    public void createArtist(final String name){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Encoding keeps a name holding & or = from breaking the form; "AC/DC" is sent
                    // as name=AC%2FDC.
                    HttpURLConnection connection = request(context, "artists", "name=" + URLEncoder.encode(name, "UTF-8"));
                    if(connection.getResponseCode() == HttpURLConnection.HTTP_CREATED){
                        sendMessage(handler, MESSAGE_ARTIST_DONT_EXISTS, name);
                    }else if(connection.getResponseCode() == HttpURLConnection.HTTP_CONFLICT){
                        sendMessage(handler, MESSAGE_ARTIST_EXISTS, name);
                    }else{
                        // getResponseMessage is the status reason phrase, such as "Not Found".
                        sendMessage(handler, MESSAGE_ERROR, "Adding " + name + " failed: " + connection.getResponseMessage());
                    }
                } catch (IOException e) {
                    sendMessage(handler, MESSAGE_ERROR, "Adding " + name + " failed: " + e.getMessage());
                }
            }
        }).start();
    }

    //Sends a request to the server at server_url; a POST of the form when there is one
    static HttpURLConnection request(Context context, String path, String form) throws IOException {
        // path is appended directly, so server_url must end with a slash for "artists" to become
        // its own path segment.
        URL url = new URL(context.getString(R.string.server_url) + path);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        if(form != null){
            // setDoOutput switches HttpURLConnection from GET to POST; writing and closing the
            // body sends the request, and the caller's getResponseCode reads the answer.
            connection.setDoOutput(true);
            OutputStream body = connection.getOutputStream();
            body.write(form.getBytes("UTF-8"));
            body.close();
        }
        return connection;
    }

    static void sendMessage(Handler handler, final int message_code, final String info){
        Message msg = new Message();
        msg.what = message_code;
        msg.obj = info;
        handler.sendMessage(msg);
    }
}
