package top.example.riema.topartists;

/*
    For checking handler messages, i declared this class as constant class
 */
public class HandlerCodes {
    /**
     * These are Message.what values switched on by MainActivity's handler. Each must stay
     * distinct, or replies are routed to the wrong case.
     */
    public static final int MESSAGE_ARTIST_LIST = 0;
    public static final int MESSAGE_ARTIST_EXISTS = 1;
    public static final int MESSAGE_VOTE_CLICKED = 2;
    public static final int MESSAGE_ARTIST_DONT_EXISTS = 3;
    public static final int MESSAGE_VOTE_SUCCESSFUL = 4;
    public static final int MESSAGE_ERROR = 5;
}
