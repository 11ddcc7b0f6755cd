/*
 * Binds ArtistItem rows to the artist layout. A tap on a row's vote button becomes a
 * MESSAGE_VOTE_CLICKED message, carrying the artist's name, which is posted to the handler given
 * at construction. The adapter renders the same List the caller filled, so the caller keeps
 * control of its contents.
 */
package top.example.riema.topartists;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.artists.riema.topartists.R;

import java.util.List;

import static top.example.riema.topartists.HandlerCodes.MESSAGE_VOTE_CLICKED;

public class ListAdapter extends ArrayAdapter<ArtistItem> {

    private Context context;
    private int resource;
    private List<ArtistItem> artistList;
    private RadioButton btnVote;
    private Handler handler;

    public ListAdapter(Context context, int resource, List<ArtistItem> artistList, Handler handler){
        super(context,resource,artistList);
        this.context = context;
        this.resource = resource;
        this.artistList = artistList;
        this.handler = handler;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh row is inflated on every call and convertView is not reused, so btnVote ends up
        // holding only the button of the latest row drawn.
        View rowView = inflater.inflate(R.layout.artist,null,false);

        final ArtistItem artist = artistList.get(position);
        TextView place,name,votes;

        place = (TextView)rowView.findViewById(R.id.place);
        name = (TextView)rowView.findViewById(R.id.artistName);
        votes = (TextView)rowView.findViewById(R.id.artistVotes);
        btnVote = (RadioButton)rowView.findViewById(R.id.buttonVote);

        place.setText(artist.getPlace());
        name.setText(artist.getName());
        votes.setText(artist.getVotes());

        // The checked state is set on both branches, so the button always mirrors the item's flag.
        if(artist.getVoted().equals(true)){
            btnVote.setChecked(true);
        }else{
            btnVote.setChecked(false);
        }

        // artist is final, so the listener keeps the item for this position. The click only posts
        // a message, and the receiving handler decides what a vote does.
        btnVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(MESSAGE_VOTE_CLICKED,artist.getName());
            }
        });

        return rowView;
    }

    @Override
    public int getCount() {
        return artistList.size();
    }

    private void sendMessage(final int message_code, final String info){
        Message msg = new Message();
        msg.what = message_code;
        msg.obj = info;
        handler.sendMessage(msg);
    }
}
