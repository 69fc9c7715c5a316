package stream;

/**
 * A stream session a GamePlayer creates on request (GamePlayer.createSession). No caller reads
 * anything from it.
 */
public interface StreamSession {
}
