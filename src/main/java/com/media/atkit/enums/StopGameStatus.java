/*
 * Three stop states, StopGameDefault, StopGameIng and StopGameEnding, with no extra data.
 */
package com.media.atkit.enums;

public enum StopGameStatus {

   StopGameDefault,
   StopGameIng,
   StopGameEnding
}
