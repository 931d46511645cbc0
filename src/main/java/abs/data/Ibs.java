package abs.data;

/**
 * A server answer: a result code and message around the data.
 */
public interface Ibs<T> {
    boolean success();

    boolean empty();

    T data();

    int code();

    String msg();
}
