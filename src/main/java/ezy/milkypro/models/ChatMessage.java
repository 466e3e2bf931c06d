package ezy.milkypro.models;

/**
 * A worker's day of entries as read from Firebase: list and paymentlist are JSON arrays of
 * UserModel and extradata is one UserModel, each kept as a JSON string.
 */
public class ChatMessage {
    public String list;
    public String paymentlist;
    public String extradata;
}
