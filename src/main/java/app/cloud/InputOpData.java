/*
 * Describes a batch of input operations for one device. InputOp gives every operation an int code
 * in one of five bands (keys, mouse, gamepad, Xinput and touch), and InputState gives each
 * operation its state. Each band is bounded by a Begin and an End marker constant, and isMouse and
 * isVirtualStick test band membership by checking that a code lies strictly between those markers.
 * A caller fills events with InputEvent2 entries and sets deviceID. Several key names share one
 * code, so two different constants can return the same value.
 */
package app.cloud;

import android.graphics.Point;

import java.util.ArrayList;

public class InputOpData {

    /**
     * Every constant carries an explicit int code, and the number to compare is value, not
     * ordinal(). Some codes repeat, and declaration order does not always follow numeric order.
     * Band edges: keys 0x0000–0x01fe, mouse 0x01ff–0x02fe, gamepad 0x02ff–0x03fe, Xinput
     * 0x03ff–0x047E, touch 0x047F–0x04E2.
     */
    public enum InputOp {
        /**
         * Start marker of the key band at code 0; the first named key after it is 0x01.
         */
        HMOneInputOPData_InputOP_OpKeyBegin(0),
        HMOneInputOPData_InputOP_OpKeyVkLbutton(0x01), // < \brief Left mouse button
        HMOneInputOPData_InputOP_OpKeyVkRbutton(0x02), // < \brief Right mouse button
        HMOneInputOPData_InputOP_OpKeyVkCancel(0x03), // < \brief Interrupt key
        HMOneInputOPData_InputOP_OpKeyVkMbutton(0x04), // < \brief mouse wheel
        HMOneInputOPData_InputOP_OpKeyVkXbutton1(0x05),
        HMOneInputOPData_InputOP_OpKeyVkXbutton2(0x06),
        /**
         * Codes 0x07, 0x0a and 0x0b have no constant, so no op carries those values.
         */
        HMOneInputOPData_InputOP_OpKeyVkBack(0x08), // < \brief Backspace
        HMOneInputOPData_InputOP_OpKeyVkTab(0x09), // < \brief Tab
        HMOneInputOPData_InputOP_OpKeyVkClear(0x0c), // < \brief Clear
        HMOneInputOPData_InputOP_OpKeyVkReturn(0x0d), // < \brief Enter
        HMOneInputOPData_InputOP_OpKeyVkShift(0x10),
        HMOneInputOPData_InputOP_OpKeyVkControl(0x11),
        HMOneInputOPData_InputOP_OpKeyVkMenu(0x12),
        HMOneInputOPData_InputOP_OpKeyVkPause(0x13),
        HMOneInputOPData_InputOP_OpKeyVkCapital(0x14),
        HMOneInputOPData_InputOP_OpKeyVkKana(0x15),
        /**
         * Hangul repeats Kana's 0x15, so these are two distinct enum constants that getValue
         * cannot tell apart; 0x16 has no constant.
         */
        HMOneInputOPData_InputOP_OpKeyVkHangul(0x15),
        HMOneInputOPData_InputOP_OpKeyVkJunja(0x17),
        HMOneInputOPData_InputOP_OpKeyVkFinal(0x18),
        HMOneInputOPData_InputOP_OpKeyVkHanja(0x19),
        /**
         * Kanji repeats Hanja's 0x19 in the same way.
         */
        HMOneInputOPData_InputOP_OpKeyVkKanji(0x19),
        HMOneInputOPData_InputOP_OpKeyVkEscape(0x1b),
        HMOneInputOPData_InputOP_OpKeyVkConvert(0x1c),
        HMOneInputOPData_InputOP_OpKeyVkNonconvert(0x1d),
        HMOneInputOPData_InputOP_OpKeyVkAccept(0x1e),
        HMOneInputOPData_InputOP_OpKeyVkModechange(0x1f),
        HMOneInputOPData_InputOP_OpKeyVkSpace(0x20), // < \brief Space bar
        HMOneInputOPData_InputOP_OpKeyVkPrior(0x21),
        HMOneInputOPData_InputOP_OpKeyVkNext(0x22),
        HMOneInputOPData_InputOP_OpKeyVkEnd(0x23),
        HMOneInputOPData_InputOP_OpKeyVkHome(0x24),
        HMOneInputOPData_InputOP_OpKeyVkLeft(0x25), // < \brief Left arrow
        HMOneInputOPData_InputOP_OpKeyVkUp(0x26), // < \brief up arrow
        HMOneInputOPData_InputOP_OpKeyVkRight(0x27), // < \brief Right arrow
        HMOneInputOPData_InputOP_OpKeyVkDown(0x28), // < \brief Lower arrow
        HMOneInputOPData_InputOP_OpKeyVkSelect(0x29),
        HMOneInputOPData_InputOP_OpKeyVkPrint(0x2a),
        HMOneInputOPData_InputOP_OpKeyVkExecute(0x2b),
        HMOneInputOPData_InputOP_OpKeyVkSnapshot(0x2c),
        HMOneInputOPData_InputOP_OpKeyVkInsert(0x2d),
        HMOneInputOPData_InputOP_OpKeyVkDelete(0x2e),
        HMOneInputOPData_InputOP_OpKeyVkHelp(0x2f),
        /**
         * Digits and letters run contiguously. Key d is 0x30 + d, so Key7 is 0x37, and letters
         * start at 0x41, so KeyC is 0x43.
         */
        HMOneInputOPData_InputOP_OpKeyKey0(0x30), // < \brief 0
        HMOneInputOPData_InputOP_OpKeyKey1(0x31), // < \brief 1
        HMOneInputOPData_InputOP_OpKeyKey2(0x32), // < \brief 2
        HMOneInputOPData_InputOP_OpKeyKey3(0x33), // < \brief 3
        HMOneInputOPData_InputOP_OpKeyKey4(0x34), // < \brief 4
        HMOneInputOPData_InputOP_OpKeyKey5(0x35), // < \brief 5
        HMOneInputOPData_InputOP_OpKeyKey6(0x36), // < \brief 6
        HMOneInputOPData_InputOP_OpKeyKey7(0x37), // < \brief 7
        HMOneInputOPData_InputOP_OpKeyKey8(0x38), // < \brief 8
        HMOneInputOPData_InputOP_OpKeyKey9(0x39), // < \brief 9
        HMOneInputOPData_InputOP_OpKeyKeyA(0x41),
        HMOneInputOPData_InputOP_OpKeyKeyB(0x42),
        HMOneInputOPData_InputOP_OpKeyKeyC(0x43),
        HMOneInputOPData_InputOP_OpKeyKeyD(0x44),
        HMOneInputOPData_InputOP_OpKeyKeyE(0x45),
        HMOneInputOPData_InputOP_OpKeyKeyF(0x46),
        HMOneInputOPData_InputOP_OpKeyKeyG(0x47),
        HMOneInputOPData_InputOP_OpKeyKeyH(0x48),
        HMOneInputOPData_InputOP_OpKeyKeyI(0x49),
        HMOneInputOPData_InputOP_OpKeyKeyJ(0x4a),
        HMOneInputOPData_InputOP_OpKeyKeyK(0x4b),
        HMOneInputOPData_InputOP_OpKeyKeyL(0x4c),
        HMOneInputOPData_InputOP_OpKeyKeyM(0x4d),
        HMOneInputOPData_InputOP_OpKeyKeyN(0x4e),
        HMOneInputOPData_InputOP_OpKeyKeyO(0x4f),
        HMOneInputOPData_InputOP_OpKeyKeyP(0x50),
        HMOneInputOPData_InputOP_OpKeyKeyQ(0x51),
        HMOneInputOPData_InputOP_OpKeyKeyR(0x52),
        HMOneInputOPData_InputOP_OpKeyKeyS(0x53),
        HMOneInputOPData_InputOP_OpKeyKeyT(0x54),
        HMOneInputOPData_InputOP_OpKeyKeyU(0x55),
        HMOneInputOPData_InputOP_OpKeyKeyV(0x56),
        HMOneInputOPData_InputOP_OpKeyKeyW(0x57),
        HMOneInputOPData_InputOP_OpKeyKeyX(0x58),
        HMOneInputOPData_InputOP_OpKeyKeyY(0x59),
        HMOneInputOPData_InputOP_OpKeyKeyZ(0x5a),
        HMOneInputOPData_InputOP_OpKeyVkLwin(0x5b),
        HMOneInputOPData_InputOP_OpKeyVkRwin(0x5c),
        HMOneInputOPData_InputOP_OpKeyVkApps(0x5d),
        HMOneInputOPData_InputOP_OpKeyVkSleep(0x5f),
        /**
         * NumpadN is 0x60 + N, so Numpad4 is 0x64.
         */
        HMOneInputOPData_InputOP_OpKeyVkNumpad0(0x60),
        HMOneInputOPData_InputOP_OpKeyVkNumpad1(0x61),
        HMOneInputOPData_InputOP_OpKeyVkNumpad2(0x62),
        HMOneInputOPData_InputOP_OpKeyVkNumpad3(0x63),
        HMOneInputOPData_InputOP_OpKeyVkNumpad4(0x64),
        HMOneInputOPData_InputOP_OpKeyVkNumpad5(0x65),
        HMOneInputOPData_InputOP_OpKeyVkNumpad6(0x66),
        HMOneInputOPData_InputOP_OpKeyVkNumpad7(0x67),
        HMOneInputOPData_InputOP_OpKeyVkNumpad8(0x68),
        HMOneInputOPData_InputOP_OpKeyVkNumpad9(0x69),
        HMOneInputOPData_InputOP_OpKeyVkMultiply(0x6a),
        HMOneInputOPData_InputOP_OpKeyVkAdd(0x6b),
        HMOneInputOPData_InputOP_OpKeyVkSeparator(0x6c),
        HMOneInputOPData_InputOP_OpKeyVkSubtract(0x6d),
        HMOneInputOPData_InputOP_OpKeyVkDecimal(0x6e),
        HMOneInputOPData_InputOP_OpKeyVkDivide(0x6f),
        HMOneInputOPData_InputOP_OpKeyVkDIVIDE(0x6f), // same code as Divide, under the name the key tables use
        /**
         * Fn is 0x6f + n, so F12 is 0x7b and F24 is 0x87.
         */
        HMOneInputOPData_InputOP_OpKeyVkF1(0x70),
        HMOneInputOPData_InputOP_OpKeyVkF2(0x71),
        HMOneInputOPData_InputOP_OpKeyVkF3(0x72),
        HMOneInputOPData_InputOP_OpKeyVkF4(0x73),
        HMOneInputOPData_InputOP_OpKeyVkF5(0x74),
        HMOneInputOPData_InputOP_OpKeyVkF6(0x75),
        HMOneInputOPData_InputOP_OpKeyVkF7(0x76),
        HMOneInputOPData_InputOP_OpKeyVkF8(0x77),
        HMOneInputOPData_InputOP_OpKeyVkF9(0x78),
        HMOneInputOPData_InputOP_OpKeyVkF10(0x79),
        HMOneInputOPData_InputOP_OpKeyVkF11(0x7a),
        HMOneInputOPData_InputOP_OpKeyVkF12(0x7b),
        HMOneInputOPData_InputOP_OpKeyVkF13(0x7c),
        HMOneInputOPData_InputOP_OpKeyVkF14(0x7d),
        HMOneInputOPData_InputOP_OpKeyVkF15(0x7e),
        HMOneInputOPData_InputOP_OpKeyVkF16(0x7f),
        HMOneInputOPData_InputOP_OpKeyVkF17(0x80),
        HMOneInputOPData_InputOP_OpKeyVkF18(0x81),
        HMOneInputOPData_InputOP_OpKeyVkF19(0x82),
        HMOneInputOPData_InputOP_OpKeyVkF20(0x83),
        HMOneInputOPData_InputOP_OpKeyVkF21(0x84),
        HMOneInputOPData_InputOP_OpKeyVkF22(0x85),
        HMOneInputOPData_InputOP_OpKeyVkF23(0x86),
        HMOneInputOPData_InputOP_OpKeyVkF24(0x87),
        HMOneInputOPData_InputOP_OpKeyVkNumlock(0x90),
        HMOneInputOPData_InputOP_OpKeyVkScroll(0x91),
        HMOneInputOPData_InputOP_OpKeyVkScrLk(0x91), // same code as Scroll
        HMOneInputOPData_InputOP_OpKeyVkLshift(0xa0),
        HMOneInputOPData_InputOP_OpKeyVkRshift(0xa1),
        HMOneInputOPData_InputOP_OpKeyVkLcontrol(0xa2),
        HMOneInputOPData_InputOP_OpKeyVkRcontrol(0xa3),
        HMOneInputOPData_InputOP_OpKeyVkLmenu(0xa4),
        HMOneInputOPData_InputOP_OpKeyVkRmenu(0xa5),
        HMOneInputOPData_InputOP_OpKeyVkBrowserBack(0xa6),
        HMOneInputOPData_InputOP_OpKeyVkBrowserForward(0xa7),
        HMOneInputOPData_InputOP_OpKeyVkBrowserRefresh(0xa8),
        HMOneInputOPData_InputOP_OpKeyVkBrowserStop(0xa9),
        HMOneInputOPData_InputOP_OpKeyVkBrowserSearch(0xaa),
        HMOneInputOPData_InputOP_OpKeyVkBrowserFavorites(0xab),
        HMOneInputOPData_InputOP_OpKeyVkBrowserHome(0xac),
        HMOneInputOPData_InputOP_OpKeyVkVolumeMut(0xad),
        HMOneInputOPData_InputOP_OpKeyVkVolumeDown(0xae),
        HMOneInputOPData_InputOP_OpKeyVkVolumeUp(0xaf),
        HMOneInputOPData_InputOP_OpKeyVkMediaNextTrack(0xb0),
        HMOneInputOPData_InputOP_OpKeyVkMediaPrevTrack(0xb1),
        HMOneInputOPData_InputOP_OpKeyVkMediaStop(0xb2),
        HMOneInputOPData_InputOP_OpKeyVkMediaPlayPause(0xb3),
        HMOneInputOPData_InputOP_OpKeyVkLaunchMail(0xb4),
        HMOneInputOPData_InputOP_OpKeyVkLaunchMediaSelect(0xb5),
        HMOneInputOPData_InputOP_OpKeyVkLaunchApp1(0xb6),
        HMOneInputOPData_InputOP_OpKeyVkLaunchApp2(0xb7),
        HMOneInputOPData_InputOP_OpKeyVkOem1(0xba),
        HMOneInputOPData_InputOP_OpKeyVkOemPlus(0xbb),
        HMOneInputOPData_InputOP_OpKeyVkOEM_PLUS(0xbb), // same code as OemPlus
        HMOneInputOPData_InputOP_OpKeyVkOemComma(0xbc),
        HMOneInputOPData_InputOP_OpKeyVkOemMinus(0xbd),
        HMOneInputOPData_InputOP_OpKeyVkOEM_MINUS(0xbd), // same code as OemMinus
        HMOneInputOPData_InputOP_OpKeyVkOemPeriod(0xbe),
        HMOneInputOPData_InputOP_OpKeyVkOem2(0xbf),
        HMOneInputOPData_InputOP_OpKeyVkOem3(0xc0),
        HMOneInputOPData_InputOP_OpKeyVkOem4(0xdb),
        HMOneInputOPData_InputOP_OpKeyVkOem5(0xdc),
        HMOneInputOPData_InputOP_OpKeyVkOem6(0xdd),
        HMOneInputOPData_InputOP_OpKeyVkOem7(0xde),
        HMOneInputOPData_InputOP_OpKeyVkOem8(0xdf),
        HMOneInputOPData_InputOP_OpKeyVkOem102(0xe2),
        /**
         * Packet (0xe7) is declared before Processkey (0xe5), so at this point ordinal() and
         * compareTo do not follow numeric order.
         */
        HMOneInputOPData_InputOP_OpKeyVkPacket(0xe7),
        HMOneInputOPData_InputOP_OpKeyVkProcesskey(0xe5),
        HMOneInputOPData_InputOP_OpKeyVkAttn(0xf6),
        HMOneInputOPData_InputOP_OpKeyVkCrsel(0xf7),
        HMOneInputOPData_InputOP_OpKeyVkExsel(0xf8),
        HMOneInputOPData_InputOP_OpKeyVkEreof(0xf9),
        HMOneInputOPData_InputOP_OpKeyVkPlay(0xfa),
        HMOneInputOPData_InputOP_OpKeyVkZoom(0xfb),
        HMOneInputOPData_InputOP_OpKeyVkNoname(0xfc),
        HMOneInputOPData_InputOP_OpKeyVkPa1(0xfd),
        HMOneInputOPData_InputOP_OpKeyVkOemClear(0xfe),

        /**
         * These two codes are above 0xff but still inside the key band, which runs up to OpKeyEnd
         * at 0x01fe.
         */
        HMOneInputOPData_InputOP_OpKeyVkNumpadReturn(0x0100),
        HMOneInputOPData_InputOP_OpKeyVkPlaceholder(0x0101),
        /**
         * This marker sits one below OpMouseBegin, so the key and mouse bands meet with no gap
         * between them.
         */
        HMOneInputOPData_InputOP_OpKeyEnd(0x01fe),
        /**
         * isMouse excludes this marker itself because its test is strict.
         */
        HMOneInputOPData_InputOP_OpMouseBegin(0x01ff),
        HMOneInputOPData_InputOP_OpMouseButtonLeft(0x0200), // < \brief Left mouse button
        HMOneInputOPData_InputOP_OpMouseButtonMiddle(0x0201),
        HMOneInputOPData_InputOP_OpMouseButtonRight(0x0202),
        /**
         * Wheel and move are separate ops next to the three buttons, and all five pass isMouse.
         */
        HMOneInputOPData_InputOP_OpMouseWheel(0x0203),
        HMOneInputOPData_InputOP_OpMouseMov(0x0204),
        HMOneInputOPData_InputOP_OpMouseEnd(0x02fe),
        /**
         * Gamepad buttons occupy 0x0300–0x030e and axes 0x030f–0x0313. None of these codes passes
         * isMouse or isVirtualStick.
         */
        HMOneInputOPData_InputOP_OpGamepadBegin(0x02ff),
        HMOneInputOPData_InputOP_OpGamepadBtnA(0x0300),
        HMOneInputOPData_InputOP_OpGamepadBtnB(0x0301),
        HMOneInputOPData_InputOP_OpGamepadBtnC(0x0302),
        HMOneInputOPData_InputOP_OpGamepadBtnD(0x0303),
        HMOneInputOPData_InputOP_OpGamepadBtnL1(0x0304),
        HMOneInputOPData_InputOP_OpGamepadBtnR1(0x0305),
        HMOneInputOPData_InputOP_OpGamepadBtnL2(0x0306),
        HMOneInputOPData_InputOP_OpGamepadBtnR2(0x0307),
        HMOneInputOPData_InputOP_OpGamepadBtnSelect(0x0308),
        HMOneInputOPData_InputOP_OpGamepadBtnStart(0x0309),
        HMOneInputOPData_InputOP_OpGamepadBtnLa(0x030a),
        HMOneInputOPData_InputOP_OpGamepadBtnRa(0x030b),
        HMOneInputOPData_InputOP_OpGamepadBtnMode(0x030c),
        HMOneInputOPData_InputOP_OpGamepadBtnTurbo(0x030d),
        HMOneInputOPData_InputOP_OpGamepadBtnClear(0x030e),
        HMOneInputOPData_InputOP_OpGaempadAxisPov0(0x030f),
        HMOneInputOPData_InputOP_OpGamepadAxisX(0x0310),
        HMOneInputOPData_InputOP_OpGamepadAxisY(0x0311),
        HMOneInputOPData_InputOP_OpGamepadAxisZ(0x0312),
        HMOneInputOPData_InputOP_OpGamepadAxisZRotation(0x0313),
        HMOneInputOPData_InputOP_OpGamepadEnd(0x03fe),
        /**
         * Only codes 0x0400 to 0x0407 lie strictly inside this band, so these are the only codes
         * isVirtualStick accepts.
         */
        HMOneInputOPData_InputOP_OpXinputBegin(0x03ff),
        HMOneInputOPData_InputOP_OpXinputButtons(0x0400),
        HMOneInputOPData_InputOP_OpXinputLeftTrigger(0x0401),
        HMOneInputOPData_InputOP_OpXinputRightTrigger(0x0402),
        HMOneInputOPData_InputOP_OpXinputThumbLx(0x0403),
        HMOneInputOPData_InputOP_OpXinputThumbLy(0x0404),
        HMOneInputOPData_InputOP_OpXinputThumbRx(0x0405),
        HMOneInputOPData_InputOP_OpXinputThumbRy(0x0406),
        HMOneInputOPData_InputOP_OpXinputAButton(0x0407),
        HMOneInputOPData_InputOP_OpXinputEnd(0x047E),

        /**
         * Touch codes start right after OpXinputEnd. No helper here tests the touch band, and
         * 0x47F fails isVirtualStick because it is not below 0x047E.
         */
        HMOneInputOPData_InputOP_OpTouchBegin(0x47F),
        HMOneInputOPData_InputOP_OpTouchMove(0x480),
        HMOneInputOPData_InputOP_OpTouchPoint(0x481),
        HMOneInputOPData_InputOP_OpTouchCancel(0x482),
        HMOneInputOPData_InputOP_OpTouchEnd(0x04E2);

        /**
         * The code the constant was built with; getValue returns it.
         */
        public int value;

        private InputOp(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * True for the codes strictly inside the mouse band (OpMouseBegin 0x01ff .. OpMouseEnd 0x02fe).
         */
        public boolean isMouse() {
            // Example: OpMouseWheel 0x0203 is above 0x01ff and below 0x02fe, so the result is
            // true. OpMouseBegin, OpMouseEnd and OpKeyEnd (0x01fe) give false.
            return value > HMOneInputOPData_InputOP_OpMouseBegin.value && value < HMOneInputOPData_InputOP_OpMouseEnd.value;
        }

        /**
         * True for the codes strictly inside the Xinput band (OpXinputBegin 0x03ff .. OpXinputEnd 0x047E),
         * which the virtual stick and gamepads send.
         */
        public boolean isVirtualStick() {
            // Example: OpXinputThumbLx 0x0403 gives true, while OpGamepadBtnA 0x0300, OpTouchBegin
            // 0x047F and both markers give false.
            return value > HMOneInputOPData_InputOP_OpXinputBegin.value && value < HMOneInputOPData_InputOP_OpXinputEnd.value;
        }
    }

    /**
     * Codes run from 1 to 5, and no state has code 0.
     */
    public enum InputState {
        HMOneInputOPData_InputState_OpStateDefault(1),

        HMOneInputOPData_InputState_OpStateDown(2),

        HMOneInputOPData_InputState_OpStateUp(3),

        HMOneInputOPData_InputState_OpVkUntoggled(4),

        HMOneInputOPData_InputState_OpVkToggled(5);

        /**
         * The constructor overwrites this initializer, so every constant holds its listed code.
         */
        public int value = 0;

        private InputState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * One input operation. op and state stay null until set, and nothing here checks that they are
     * filled.
     */
    public static class InputEvent2 {
        public InputOp op = null;
        public InputState state = null;
        /**
         * amount, startPoint and endPoint remain 0 and null unless the caller sets them; this
         * class does not tie them to particular ops.
         */
        public int amount = 0;
        public Point startPoint = null;
        public Point endPoint = null;
    }

    /**
     * Created empty with each object, and it keeps events in the order they are added.
     */
    public ArrayList<InputEvent2> events = new ArrayList<>();

    /**
     * Gamepad index the ops belong to; 0 for the first device.
     */
    public int deviceID = 0;
}
