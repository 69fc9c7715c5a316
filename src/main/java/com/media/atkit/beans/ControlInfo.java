/*
 * Plain serializable holder for a player token, a device ID and a position. The copy constructor
 * duplicates an existing instance field by field, and toString prints all three in a readable
 * key='value' form.
 */
package com.media.atkit.beans;

import java.io.Serializable;

public class ControlInfo implements Serializable {

    public String playerToken;
    public String deviceID;
    public int position;

    public ControlInfo() {

    }

    @Override
    public String toString() {
        return "ControlInfo{" +
                "playerToken='" + playerToken + '\'' +
                ", deviceID='" + deviceID + '\'' +
                ", position=" + position +
                '}';
    }

    /**
     * Copies each field from data into the new instance; data must not be null or this throws
     * NullPointerException, and the two strings are shared references, which is harmless because
     * strings are immutable.
     */
    public ControlInfo(ControlInfo data) {
        this.playerToken = data.playerToken;
        this.deviceID = data.deviceID;
        this.position = data.position;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getPlayerToken() {
        return playerToken;
    }

    public int getPosition() {
        return position;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setPlayerToken(String playerToken) {
        this.playerToken = playerToken;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
