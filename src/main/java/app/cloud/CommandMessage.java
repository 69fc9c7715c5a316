/*
 * Serializable command message holding a session id, a payload string, a timestamp and a
 * foreground flag. The action is stored as the string value of a CommandAction.
 */
package app.cloud;

import java.io.Serializable;

public class CommandMessage implements Serializable {
    public static final long serialVersionUID = 1L;

    public enum CommandAction {
        CREATE("create"),
        EXECUTE("execute"),
        CANCEL("cancel");

        public String value;

        CommandAction(String value) {
            this.value = value;
        }

        /**
         * Returns the constant's lowercase string. Passing null throws NullPointerException.
         */
        public static String getActionName(final CommandAction COMMAND_ACTION) {
            return COMMAND_ACTION.value;
        }
    }

    public String sessionId;
    public long timestamp;
    public String action;
    public String payload;
    public boolean foreground;

    public CommandMessage(String sessionId, String payload, long timestamp, boolean foreground, CommandAction action) {
        this.sessionId = sessionId;
        this.payload = payload;
        this.timestamp = timestamp;
        this.foreground = foreground;
        // Interning makes equal action strings share one instance. A null action fails here in
        // getActionName.
        this.action = CommandAction.getActionName(action).intern();
    }
}
