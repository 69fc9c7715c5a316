/*
 * BaseWsMessage whose data is a String, with no members of its own.
 */
package app.cloud;

public class StringConfigItem extends BaseWsMessage<String> {
}
