/*
 * Turns one joystick direction into an InputOpData: one static method per direction (eight
 * directions plus center), plus a lookup from an InputOp value back to its enum constant. Each
 * direction method switches on the key type. The two key layouts each add four events: first Down
 * for the key or keys of that direction, then Up for the others, so one call both presses the new
 * direction and sends Up for every key a previous direction may have pressed. Any other type adds
 * one OpXinputButtons event, built from a static resetDirectionMap call followed by calStickValue
 * on KeyConstants. The class keeps no fields, so the direction methods can be called in any order.
 */
package com.media.atkit.utils;

import com.privilio.keyboard.sa.KeyInfo;
import app.cloud.InputOpData;
import com.privilio.keyboard.sa.constants.KeyConstants;

/**
 * Builds the op lists sent for each joystick direction. The layout depends on KeyInfo.getType():
 * "kb-rock-letter" maps to W/A/S/D, "kb-rock-arrow" maps to the four arrow keys, and any other
 * type maps to a single stick entry. Every direction method builds a new InputOpData, so the
 * caller owns the result.
 */
public class HMInputOpDataUtils {
    /**
     * Finds the InputOp constant whose getValue equals value by scanning values() in declaration
     * order and returning the first match. Every caller here passes a constant's own getValue(),
     * so the result is that constant, or an earlier-declared constant that has the same value.
     */
    public static InputOpData.InputOp getInputOp(int value) {
        // values() gives a fresh array on each call, so each lookup is a linear scan over every
        // constant; with eight direction methods making up to four lookups each, this cost is paid
        // on every joystick update.
        for (InputOpData.InputOp keyInfo : InputOpData.InputOp.values()) {
            if (keyInfo.getValue() == value) return keyInfo;
        }
        // Reached only when no constant carries the value; the event's op is then null, and
        // nothing in this class checks for that.
        return null;
    }

    /**
     * Builds the events for pushing straight up. For "kb-rock-letter" the list is W Down, then A,
     * S and D Up; for "kb-rock-arrow" it is Up Down, then Left, Right and Down Up; any other type
     * gets one stick event built from direction code 1.
     */
    public static InputOpData directionUp(KeyInfo info) {
        InputOpData opData = new InputOpData();
        // A Java switch on a String uses equals, so matching is exact and case-sensitive, and a
        // type such as "KB-ROCK-LETTER" or an empty string falls to default. A null type throws
        // NullPointerException here, before any event is built, as does a null info.
        switch (info.getType()) {
            case "kb-rock-letter":
                // The pressed key goes into the list first. Every letter and arrow case in this
                // class adds its Down events before its Up events, so anything reading events in
                // order sees the new key pressed before the others are released.
                InputOpData.InputEvent2 wData = new InputOpData.InputEvent2();
                wData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                wData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyW.getValue());
                opData.events.add(wData);

                // Each of the other three keys is sent Up even if it was not held. This lets the
                // caller skip tracking which key the previous direction pressed; the cost is that
                // every update always carries four events.
                InputOpData.InputEvent2 aData = new InputOpData.InputEvent2();
                aData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                aData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyA.getValue());
                opData.events.add(aData);

                InputOpData.InputEvent2 sData = new InputOpData.InputEvent2();
                sData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                sData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyS.getValue());
                opData.events.add(sData);

                InputOpData.InputEvent2 dData = new InputOpData.InputEvent2();
                dData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                dData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyD.getValue());
                opData.events.add(dData);
                // Without this break, control would fall through into the arrow case and append
                // four more events, giving eight events with two conflicting Down keys.
                break;
            case "kb-rock-arrow":
                // The arrow layout mirrors the letter layout one for one: VkUp takes W's place,
                // VkLeft takes A's, VkDown takes S's and VkRight takes D's.
                InputOpData.InputEvent2 upData = new InputOpData.InputEvent2();
                upData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                upData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkUp.getValue());
                opData.events.add(upData);

                InputOpData.InputEvent2 leftData = new InputOpData.InputEvent2();
                leftData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                leftData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkLeft.getValue());
                opData.events.add(leftData);

                InputOpData.InputEvent2 rightData = new InputOpData.InputEvent2();
                rightData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkRight.getValue());
                opData.events.add(rightData);

                InputOpData.InputEvent2 downData = new InputOpData.InputEvent2();
                downData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                downData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkDown.getValue());
                opData.events.add(downData);
                break;
            default:
                // any other key type drives the virtual stick; direction bits: up 1, down 2, left 4, right 8
                InputOpData.InputEvent2 xS = new InputOpData.InputEvent2();
                // Only op and amount are set on the stick event; its state field is left at
                // whatever InputEvent2 starts with, unlike the key events, which always get an
                // explicit state.
                xS.op = InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputButtons;
                // calStickValue takes no argument, so the direction code passed to
                // resetDirectionMap just before it is the only per-call input on this path. The
                // two calls must stay in this order and adjacent. Code 1 is the up bit alone.
                KeyConstants.resetDirectionMap(1);
                xS.amount = KeyConstants.calStickValue();
                opData.events.add(xS);
                break;
        }
        // The returned list is never empty for a non-null type: it holds four key events for
        // either known layout and one stick event otherwise.
        return opData;
    }

    /**
     * Builds the events for pushing straight down. For "kb-rock-letter" the list is S Down, then
     * A, W and D Up; for "kb-rock-arrow" it is VkDown Down, then VkLeft, VkRight and VkUp Up; any
     * other type gets one stick event from code 2. The local variable names in both cases do not
     * follow the keys; each event's key is whatever its op line sets.
     */
    public static InputOpData directionDown(KeyInfo info) {
        InputOpData opData = new InputOpData();
        switch (info.getType()) {
            case "kb-rock-letter":
                // S is the down key in the letter layout, so it is the single Down event here; the
                // next three events release A, W and D.
                InputOpData.InputEvent2 upData = new InputOpData.InputEvent2();
                upData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                upData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyS.getValue());
                opData.events.add(upData);

                InputOpData.InputEvent2 leftData = new InputOpData.InputEvent2();
                leftData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                leftData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyA.getValue());
                opData.events.add(leftData);

                InputOpData.InputEvent2 rightData = new InputOpData.InputEvent2();
                rightData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyW.getValue());
                opData.events.add(rightData);

                InputOpData.InputEvent2 downData = new InputOpData.InputEvent2();
                downData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                downData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyD.getValue());
                opData.events.add(downData);
                break;
            case "kb-rock-arrow":
                // In the arrow case, the first event presses VkDown even though its variable is
                // named upData1. The VkUp release comes last, in downData1.
                InputOpData.InputEvent2 upData1 = new InputOpData.InputEvent2();
                upData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                upData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkDown.getValue());
                opData.events.add(upData1);

                InputOpData.InputEvent2 leftData1 = new InputOpData.InputEvent2();
                leftData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                leftData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkLeft.getValue());
                opData.events.add(leftData1);

                InputOpData.InputEvent2 rightData1 = new InputOpData.InputEvent2();
                rightData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkRight.getValue());
                opData.events.add(rightData1);

                InputOpData.InputEvent2 downData1 = new InputOpData.InputEvent2();
                downData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                downData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkUp.getValue());
                opData.events.add(downData1);
                break;
            default:
                InputOpData.InputEvent2 xS = new InputOpData.InputEvent2();
                xS.op = InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputButtons;
                // Code 2 is the down bit alone. Up (1) and down (2) are never combined in any code
                // this class passes, because no method presses opposite directions together.
                KeyConstants.resetDirectionMap(2);
                xS.amount = KeyConstants.calStickValue();
                opData.events.add(xS);
                break;
        }
        return opData;
    }

    /**
     * Builds the events for pushing straight left. For "kb-rock-letter" the list is A Down, then
     * W, S and D Up; for "kb-rock-arrow" it is VkLeft Down, then VkUp, VkRight and VkDown Up; any
     * other type gets one stick event from code 4.
     */
    public static InputOpData directionLeft(KeyInfo info) {
        InputOpData opData = new InputOpData();
        switch (info.getType()) {
            case "kb-rock-letter":
                // The A press sits in the first slot, so the release order differs from
                // directionUp's: the other keys follow as W, S, D rather than A, S, D. Only the
                // set of Up keys matters for the final state, not their order.
                InputOpData.InputEvent2 upData = new InputOpData.InputEvent2();
                upData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                upData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyA.getValue());
                opData.events.add(upData);

                InputOpData.InputEvent2 leftData = new InputOpData.InputEvent2();
                leftData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                leftData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyW.getValue());
                opData.events.add(leftData);

                InputOpData.InputEvent2 rightData = new InputOpData.InputEvent2();
                rightData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyS.getValue());
                opData.events.add(rightData);

                InputOpData.InputEvent2 downData = new InputOpData.InputEvent2();
                downData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                downData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyD.getValue());
                opData.events.add(downData);
                break;
            case "kb-rock-arrow":
                // The arrow case keeps the same pattern: the pressed arrow comes first, and the
                // three Up events cover every arrow except VkLeft.
                InputOpData.InputEvent2 upData1 = new InputOpData.InputEvent2();
                upData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                upData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkLeft.getValue());
                opData.events.add(upData1);

                InputOpData.InputEvent2 leftData1 = new InputOpData.InputEvent2();
                leftData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                leftData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkUp.getValue());
                opData.events.add(leftData1);

                InputOpData.InputEvent2 rightData1 = new InputOpData.InputEvent2();
                rightData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkRight.getValue());
                opData.events.add(rightData1);

                InputOpData.InputEvent2 downData1 = new InputOpData.InputEvent2();
                downData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                downData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkDown.getValue());
                opData.events.add(downData1);
                break;
            default:
                InputOpData.InputEvent2 xS = new InputOpData.InputEvent2();
                xS.op = InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputButtons;
                // Code 4 is the left bit alone, so the stick amount reflects pure left with no
                // vertical part.
                KeyConstants.resetDirectionMap(4);
                xS.amount = KeyConstants.calStickValue();
                opData.events.add(xS);
                break;
        }
        return opData;
    }

    /**
     * Builds the events for pushing straight right. For "kb-rock-letter" the list is D Down, then
     * A, S and W Up; for "kb-rock-arrow" it is VkRight Down, then VkLeft, VkUp and VkDown Up; any
     * other type gets one stick event from code 8.
     */
    public static InputOpData directionRight(KeyInfo info) {
        InputOpData opData = new InputOpData();
        switch (info.getType()) {
            case "kb-rock-letter":
                // D is the single Down event. W is released last, in the slot named downData, so
                // all four letter keys still get exactly one state each.
                InputOpData.InputEvent2 upData = new InputOpData.InputEvent2();
                upData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                upData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyD.getValue());
                opData.events.add(upData);

                InputOpData.InputEvent2 leftData = new InputOpData.InputEvent2();
                leftData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                leftData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyA.getValue());
                opData.events.add(leftData);

                InputOpData.InputEvent2 rightData = new InputOpData.InputEvent2();
                rightData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyS.getValue());
                opData.events.add(rightData);

                InputOpData.InputEvent2 downData = new InputOpData.InputEvent2();
                downData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                downData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyW.getValue());
                opData.events.add(downData);
                break;
            case "kb-rock-arrow":
                // In the arrow case VkRight is pressed, and VkLeft, VkUp and VkDown are each
                // released once; no arrow appears twice in the list.
                InputOpData.InputEvent2 upData1 = new InputOpData.InputEvent2();
                upData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                upData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkRight.getValue());
                opData.events.add(upData1);

                InputOpData.InputEvent2 leftData1 = new InputOpData.InputEvent2();
                leftData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                leftData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkLeft.getValue());
                opData.events.add(leftData1);

                InputOpData.InputEvent2 rightData1 = new InputOpData.InputEvent2();
                rightData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkUp.getValue());
                opData.events.add(rightData1);

                InputOpData.InputEvent2 downData1 = new InputOpData.InputEvent2();
                downData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                downData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkDown.getValue());
                opData.events.add(downData1);
                break;
            default:
                InputOpData.InputEvent2 xS = new InputOpData.InputEvent2();
                xS.op = InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputButtons;
                // Code 8 is the right bit alone, the highest of the four single-direction codes.
                KeyConstants.resetDirectionMap(8);
                xS.amount = KeyConstants.calStickValue();
                opData.events.add(xS);
                break;
        }
        return opData;
    }

    /**
     * Builds the events for the up-left diagonal. Two keys are pressed together: A and W for
     * "kb-rock-letter", VkLeft and VkUp for "kb-rock-arrow"; the other two keys are sent Up. Any
     * other type gets one stick event from code 5.
     */
    public static InputOpData directionUpLeft(KeyInfo info) {
        InputOpData opData = new InputOpData();
        switch (info.getType()) {
            case "kb-rock-letter":
                // Both Down events come before both Up events. For this letter case the list is A
                // Down, W Down, S Up, D Up, so moving here from straight up presses A and
                // re-presses W while releasing S and D.
                InputOpData.InputEvent2 upData = new InputOpData.InputEvent2();
                upData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                upData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyA.getValue());
                opData.events.add(upData);

                InputOpData.InputEvent2 leftData = new InputOpData.InputEvent2();
                leftData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                leftData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyW.getValue());
                opData.events.add(leftData);

                InputOpData.InputEvent2 rightData = new InputOpData.InputEvent2();
                rightData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyS.getValue());
                opData.events.add(rightData);

                InputOpData.InputEvent2 downData = new InputOpData.InputEvent2();
                downData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                downData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyD.getValue());
                opData.events.add(downData);
                break;
            case "kb-rock-arrow":
                // Arrow equivalent: VkLeft Down, VkUp Down, VkRight Up, VkDown Up, which covers
                // each arrow exactly once.
                InputOpData.InputEvent2 upData1 = new InputOpData.InputEvent2();
                upData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                upData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkLeft.getValue());
                opData.events.add(upData1);

                InputOpData.InputEvent2 leftData1 = new InputOpData.InputEvent2();
                leftData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                leftData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkUp.getValue());
                opData.events.add(leftData1);

                InputOpData.InputEvent2 rightData1 = new InputOpData.InputEvent2();
                rightData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkRight.getValue());
                opData.events.add(rightData1);

                InputOpData.InputEvent2 downData1 = new InputOpData.InputEvent2();
                downData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                downData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkDown.getValue());
                opData.events.add(downData1);
                break;
            default:
                InputOpData.InputEvent2 xS = new InputOpData.InputEvent2();
                xS.op = InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputButtons;
                // The diagonal code is the bitwise OR of its two single-direction bits: up 1 |
                // left 4 = 5. A new diagonal must follow the same rule, or calStickValue will get
                // a combination the single directions do not produce.
                KeyConstants.resetDirectionMap(5);
                xS.amount = KeyConstants.calStickValue();
                opData.events.add(xS);
                break;
        }
        return opData;
    }

    /**
     * Builds the events for the up-right diagonal. D and W are pressed for "kb-rock-letter", and
     * VkRight and VkUp for "kb-rock-arrow"; the remaining two keys are released. Any other type
     * gets one stick event from code 9.
     */
    public static InputOpData directionUpRight(KeyInfo info) {
        InputOpData opData = new InputOpData();
        switch (info.getType()) {
            case "kb-rock-letter":
                // The letter list is D Down, W Down, S Up, A Up. Compared with up-left, only the
                // horizontal key changes from A to D, and A moves into the release group.
                InputOpData.InputEvent2 upData = new InputOpData.InputEvent2();
                upData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                upData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyD.getValue());
                opData.events.add(upData);

                InputOpData.InputEvent2 leftData = new InputOpData.InputEvent2();
                leftData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                leftData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyW.getValue());
                opData.events.add(leftData);

                InputOpData.InputEvent2 rightData = new InputOpData.InputEvent2();
                rightData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyS.getValue());
                opData.events.add(rightData);

                InputOpData.InputEvent2 downData = new InputOpData.InputEvent2();
                downData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                downData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyA.getValue());
                opData.events.add(downData);
                break;
            case "kb-rock-arrow":
                // Arrow list: VkRight Down, VkUp Down, VkLeft Up, VkDown Up.
                InputOpData.InputEvent2 upData1 = new InputOpData.InputEvent2();
                upData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                upData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkRight.getValue());
                opData.events.add(upData1);

                InputOpData.InputEvent2 leftData1 = new InputOpData.InputEvent2();
                leftData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                leftData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkUp.getValue());
                opData.events.add(leftData1);

                InputOpData.InputEvent2 rightData1 = new InputOpData.InputEvent2();
                rightData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkLeft.getValue());
                opData.events.add(rightData1);

                InputOpData.InputEvent2 downData1 = new InputOpData.InputEvent2();
                downData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                downData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkDown.getValue());
                opData.events.add(downData1);
                break;
            default:
                InputOpData.InputEvent2 xS = new InputOpData.InputEvent2();
                xS.op = InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputButtons;
                // Worked code: up 1 | right 8 = 9. Bits 1 and 8 do not overlap, so adding them
                // gives the same result as OR.
                KeyConstants.resetDirectionMap(9);
                xS.amount = KeyConstants.calStickValue();
                opData.events.add(xS);
                break;
        }
        return opData;
    }

    /**
     * Builds the events for the down-left diagonal. S and A are pressed for "kb-rock-letter", and
     * VkDown and VkLeft for "kb-rock-arrow"; the other two keys are released. Any other type gets
     * one stick event from code 6.
     */
    public static InputOpData directionDownLeft(KeyInfo info) {
        InputOpData opData = new InputOpData();
        switch (info.getType()) {
            case "kb-rock-letter":
                // The letter list is S Down, A Down, W Up, D Up. The vertical key is pressed first
                // and the horizontal key second, the reverse of the up-left and up-right cases,
                // which press the horizontal key first.
                InputOpData.InputEvent2 upData = new InputOpData.InputEvent2();
                upData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                upData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyS.getValue());
                opData.events.add(upData);

                InputOpData.InputEvent2 leftData = new InputOpData.InputEvent2();
                leftData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                leftData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyA.getValue());
                opData.events.add(leftData);

                InputOpData.InputEvent2 rightData = new InputOpData.InputEvent2();
                rightData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyW.getValue());
                opData.events.add(rightData);

                InputOpData.InputEvent2 downData = new InputOpData.InputEvent2();
                downData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                downData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyD.getValue());
                opData.events.add(downData);
                break;
            case "kb-rock-arrow":
                // Arrow list: VkDown Down, VkLeft Down, VkRight Up, VkUp Up.
                InputOpData.InputEvent2 upData1 = new InputOpData.InputEvent2();
                upData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                upData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkDown.getValue());
                opData.events.add(upData1);

                InputOpData.InputEvent2 leftData1 = new InputOpData.InputEvent2();
                leftData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                leftData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkLeft.getValue());
                opData.events.add(leftData1);

                InputOpData.InputEvent2 rightData1 = new InputOpData.InputEvent2();
                rightData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkRight.getValue());
                opData.events.add(rightData1);

                InputOpData.InputEvent2 downData1 = new InputOpData.InputEvent2();
                downData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                downData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkUp.getValue());
                opData.events.add(downData1);
                break;
            default:
                InputOpData.InputEvent2 xS = new InputOpData.InputEvent2();
                xS.op = InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputButtons;
                // Worked code: down 2 | left 4 = 6.
                KeyConstants.resetDirectionMap(6);
                xS.amount = KeyConstants.calStickValue();
                opData.events.add(xS);
                break;
        }
        return opData;
    }

    /**
     * Builds the events for the down-right diagonal. S and D are pressed for "kb-rock-letter", and
     * VkDown and VkRight for "kb-rock-arrow"; W/A or VkLeft/VkUp are released. Any other type gets
     * one stick event from code 10.
     */
    public static InputOpData directionDownRight(KeyInfo info) {
        InputOpData opData = new InputOpData();
        switch (info.getType()) {
            case "kb-rock-letter":
                // The letter list is S Down, D Down, W Up, A Up. Each of the four letter keys
                // still appears exactly once, which keeps the four-event shape shared by every key
                // case in the class.
                InputOpData.InputEvent2 upData = new InputOpData.InputEvent2();
                upData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                upData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyS.getValue());
                opData.events.add(upData);

                InputOpData.InputEvent2 leftData = new InputOpData.InputEvent2();
                leftData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                leftData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyD.getValue());
                opData.events.add(leftData);

                InputOpData.InputEvent2 rightData = new InputOpData.InputEvent2();
                rightData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyW.getValue());
                opData.events.add(rightData);

                InputOpData.InputEvent2 downData = new InputOpData.InputEvent2();
                downData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                downData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyA.getValue());
                opData.events.add(downData);
                break;
            case "kb-rock-arrow":
                // Arrow list: VkDown Down, VkRight Down, VkLeft Up, VkUp Up.
                InputOpData.InputEvent2 upData1 = new InputOpData.InputEvent2();
                upData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                upData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkDown.getValue());
                opData.events.add(upData1);

                InputOpData.InputEvent2 leftData1 = new InputOpData.InputEvent2();
                leftData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateDown;
                leftData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkRight.getValue());
                opData.events.add(leftData1);

                InputOpData.InputEvent2 rightData1 = new InputOpData.InputEvent2();
                rightData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkLeft.getValue());
                opData.events.add(rightData1);

                InputOpData.InputEvent2 downData1 = new InputOpData.InputEvent2();
                downData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                downData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkUp.getValue());
                opData.events.add(downData1);
                break;
            default:
                InputOpData.InputEvent2 xS = new InputOpData.InputEvent2();
                xS.op = InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputButtons;
                // Worked code: down 2 | right 8 = 10. This is the largest code passed here; the
                // only other diagonal above 8 is up-right at 9.
                KeyConstants.resetDirectionMap(10);
                xS.amount = KeyConstants.calStickValue();
                opData.events.add(xS);
                break;
        }
        return opData;
    }

    /**
     * Builds the events for returning the stick to center: no key is pressed. Both key layouts
     * send Up for all four of their keys, in W, A, S, D or VkUp, VkLeft, VkRight, VkDown order,
     * and any other type gets one stick event from code 0.
     */
    public static InputOpData directionDownCenter(KeyInfo info) {
        InputOpData opData = new InputOpData();
        switch (info.getType()) {
            case "kb-rock-letter":
                // This is the only key case in the class with no Down event, so a caller can use
                // it to release every key of the layout whatever direction was held before.
                InputOpData.InputEvent2 upData = new InputOpData.InputEvent2();
                upData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                upData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyW.getValue());
                opData.events.add(upData);

                InputOpData.InputEvent2 leftData = new InputOpData.InputEvent2();
                leftData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                leftData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyA.getValue());
                opData.events.add(leftData);

                InputOpData.InputEvent2 rightData = new InputOpData.InputEvent2();
                rightData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyS.getValue());
                opData.events.add(rightData);

                InputOpData.InputEvent2 downData = new InputOpData.InputEvent2();
                downData.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                downData.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyKeyD.getValue());
                opData.events.add(downData);
                break;
            case "kb-rock-arrow":

                // The arrow release order matches directionUp's arrow order (Up, Left, Right,
                // Down), with every state set to Up.
                InputOpData.InputEvent2 upData1 = new InputOpData.InputEvent2();
                upData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                upData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkUp.getValue());
                opData.events.add(upData1);

                InputOpData.InputEvent2 leftData1 = new InputOpData.InputEvent2();
                leftData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                leftData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkLeft.getValue());
                opData.events.add(leftData1);

                InputOpData.InputEvent2 rightData1 = new InputOpData.InputEvent2();
                rightData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                rightData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkRight.getValue());
                opData.events.add(rightData1);

                InputOpData.InputEvent2 downData1 = new InputOpData.InputEvent2();
                downData1.state = InputOpData.InputState.HMOneInputOPData_InputState_OpStateUp;
                downData1.op = getInputOp(InputOpData.InputOp.HMOneInputOPData_InputOP_OpKeyVkDown.getValue());
                opData.events.add(downData1);
                break;
            default:
                InputOpData.InputEvent2 xS = new InputOpData.InputEvent2();
                xS.op = InputOpData.InputOp.HMOneInputOPData_InputOP_OpXinputButtons;
                // Code 0 has no direction bit set, the value the single-direction bits 1, 2, 4 and
                // 8 combine to when none is held. Skipping this call would leave calStickValue
                // working from whatever code the previous direction method passed.
                KeyConstants.resetDirectionMap(0);
                xS.amount = KeyConstants.calStickValue();
                opData.events.add(xS);
                break;
        }
        return opData;
    }
}
