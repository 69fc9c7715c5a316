/*
 * Frame with no fields; only its type tells it apart.
 */
package app.message2;

public class EmptyResult extends Frame {
}
