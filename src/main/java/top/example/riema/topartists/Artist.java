/*
 * Holds one artist's name and vote count, exposed only through getters.
 */
package top.example.riema.topartists;

public class Artist {
    private String name;
    private int votes;

    public String getName() {
        return name;
    }

    public int getVotes() {
        return votes;
    }
}
