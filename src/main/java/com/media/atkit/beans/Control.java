package com.media.atkit.beans;

import java.io.Serializable;

/**
 * Parameters of a control (visitor) play request.
 */
public class Control implements Serializable {
}
