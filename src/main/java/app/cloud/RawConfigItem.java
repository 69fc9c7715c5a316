/*
 * BaseWsMessage used raw, with no payload type and no members of its own.
 */
package app.cloud;

public class RawConfigItem extends BaseWsMessage {

}
