/*
 * Holds one row of the artist ranking as display-ready values: the place and the vote count are
 * kept as strings, and a flag marks the artist this device voted for. Setters allow an item to be
 * changed after it is built.
 */
package top.example.riema.topartists;

public class ArtistItem {
    private String place;
    private String name;
    private String votes;
    /**
     * This is a boxed flag, and ListAdapter calls equals on it, so it must not be null when a row
     * is drawn.
     */
    private Boolean voted;


    public ArtistItem(String place, String name, String votes, Boolean voted) {

        this.place = place;
        this.name = name;
        this.votes = votes;
        this.voted = voted;
    }

    public String getPlace() {
        return place;
    }

    public String getName() {
        return name;
    }

    public String getVotes() {
        return votes;
    }

    public Boolean getVoted() {
        return voted;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public void setVoted(Boolean voted) {
        this.voted = voted;
    }
}
