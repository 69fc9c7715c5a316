/*
 * Holds static int constants grouped into nested classes by kind, plus five int arrays inside
 * Styleable. The class has no methods, so the numbers matter only to code that reads them. In
 * every group except Styleable the values rise from value1 upward, but with gaps, so no entry can
 * be computed from another. The fields are static but not final. They are therefore not
 * compile-time constants: each use reads the field at run time, and any code can reassign a value
 * or change an array element.
 */
package app.resource;

public final class Resources2 {

    /**
     * The names value1 to value12 are positions only, and the numbers skip ahead in places, as
     * from value1 to value2. Refer to each value by its field.
     */
    public static final class Attr {
        public static int value1 = 2130903089;
        public static int value2 = 2130903302;
        public static int value3 = 2130903304;
        public static int value4 = 2130903305;
        public static int value5 = 2130903306;
        public static int value6 = 2130903307;
        public static int value7 = 2130903308;
        public static int value8 = 2130903309;
        public static int value9 = 2130903311;
        public static int value10 = 2130903312;
        public static int value11 = 2130903313;
        public static int value12 = 2130903723;
    }

    public static final class Bool {
        public static int value1 = 2131034229;
        public static int value2 = 2131034230;
        public static int value3 = 2131034244;
        public static int value4 = 2131034246;
    }

    public static final class Color2 {
        public static int value1 = 2131099729;
        public static int value2 = 2131099730;
        public static int value3 = 2131099731;
        public static int value4 = 2131099732;
        public static int value5 = 2131099733;
        public static int value6 = 2131099734;
        public static int value7 = 2131099735;
        public static int value8 = 2131099827;
        public static int value9 = 2131099828;
        public static int value10 = 2131099829;
        public static int value11 = 2131099830;
        public static int value12 = 2131099831;
        public static int value13 = 2131099832;
        public static int value14 = 2131099833;
        public static int value15 = 2131099834;
        public static int value16 = 2131099835;
        public static int value17 = 2131099836;
        public static int value18 = 2131099837;
        public static int value19 = 2131099838;
        public static int value20 = 2131099839;
        public static int value21 = 2131099840;
        public static int value22 = 2131099841;
    }

    /**
     * value8 to value9 skips one number, so entries here cannot be derived from value1 plus an
     * offset.
     */
    public static final class Dimen {
        public static int value1 = 2131165343;
        public static int value2 = 2131165344;
        public static int value3 = 2131165345;
        public static int value4 = 2131165346;
        public static int value5 = 2131165347;
        public static int value6 = 2131165348;
        public static int value7 = 2131165349;
        public static int value8 = 2131165350;
        public static int value9 = 2131165352;
        public static int value10 = 2131165353;
        public static int value11 = 2131165354;
        public static int value12 = 2131165355;
    }

    public static final class Drawable2 {
        public static int value1 = 2131230774;
        public static int value2 = 2131230776;
        public static int value3 = 2131230777;
        public static int value4 = 2131230783;
        public static int value5 = 2131230784;
        public static int value6 = 2131230801;
        public static int value7 = 2131230811;
        public static int value8 = 2131230830;
        public static int value9 = 2131230886;
        public static int value10 = 2131230904;
        public static int value11 = 2131230906;
        public static int value12 = 2131230941;
        public static int value13 = 2131230943;
        public static int value14 = 2131230972;
        public static int value15 = 2131230973;
        public static int value16 = 2131230998;
        public static int value17 = 2131231000;
        public static int value18 = 2131231001;
        public static int value19 = 2131231002;
        public static int value20 = 2131231031;
        public static int value21 = 2131231032;
        public static int value22 = 2131231101;
        public static int value23 = 2131231102;
        public static int value24 = 2131231103;
        public static int value25 = 2131231105;
        public static int value26 = 2131231106;
        public static int value27 = 2131231110;
        public static int value28 = 2131231111;
    }

    /**
     * Id has a single entry.
     */
    public static final class Id {
        public static int value1 = 2131296350;
    }

    public static final class Layout {
        public static int value1 = 2131427378;
        public static int value2 = 2131427379;
        public static int value3 = 2131427380;
        public static int value4 = 2131427381;
        public static int value5 = 2131427382;
        public static int value6 = 2131427383;
    }

    public static final class Str {
        public static int value1 = 2131624150;
        public static int value2 = 2131624151;
        public static int value3 = 2131624152;
        public static int value4 = 2131624157;
    }

    public static final class Style {
        public static int value1 = 2131689747;
        public static int value2 = 2131689748;
        public static int value3 = 2131689749;
        public static int value4 = 2131689750;
        public static int value5 = 2131689751;
        public static int value6 = 2131689859;
        public static int value7 = 2131689860;
    }

    /**
     * The small ints form runs that match the attrs arrays in length. value1 to value5 (0 to 4)
     * match attrs1's five elements, and value6 to value12 (0 to 6) match attrs2's seven. value13
     * to value22 (0 to 9) match attrs3's ten, value23 to value34 (0 to 11) match attrs4's twelve,
     * and value35 to value36 (0 to 1) match attrs5's two. Each value is therefore a valid position
     * in its array.
     */
    public static final class Styleable {
        /**
         * value1 has no initializer, so Java sets it to 0. value6, value13, value23 and value35
         * start their runs the same way.
         */
        public static int value1;

        public static int value2 = 1;

        public static int value3 = 2;

        public static int value4 = 3;

        public static int value5 = 4;

        public static int value6;

        public static int value7 = 1;

        public static int value8 = 2;

        public static int value9 = 3;

        public static int value10 = 4;

        public static int value11 = 5;

        public static int value12 = 6;

        public static int value13;

        public static int value14 = 1;

        public static int value15 = 2;

        public static int value16 = 3;

        public static int value17 = 4;

        public static int value18 = 5;

        public static int value19 = 6;

        public static int value20 = 7;

        public static int value21 = 8;

        public static int value22 = 9;

        public static int value23;

        public static int value24 = 1;

        public static int value25 = 2;

        public static int value26 = 3;

        public static int value27 = 4;

        public static int value28 = 5;

        public static int value29 = 6;

        public static int value30 = 7;

        public static int value31 = 8;

        public static int value32 = 9;

        public static int value33 = 10;

        public static int value34 = 11;

        public static int value35;

        public static int value36 = 1;

        /**
         * The order of each array fixes the positions its run counts through. Adding or removing
         * an element shifts every later position, and the matching run must change with it to stay
         * in bounds.
         */
        public static int[] attrs1 = new int[]{
                0x010101a5, 0x0101031f, 0x01010647, 0x7f030031, 0x7f030131
        };
        public static int[] attrs2 = new int[]{
                0x7f030108, 0x7f030109, 0x7f03010a, 0x7f03010b, 0x7f03010c,
                0x7f03010d, 0x7f03010e
        };
        public static int[] attrs3 = new int[]{
                0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570,
                0x7f030106, 0x7f03010f, 0x7f030110, 0x7f030111, 0x7f0302ab
        };
        public static int[] attrs4 = new int[]{
                0x0101019d, 0x0101019e, 0x010101a0, 0x010101a1, 0x010101a2,
                0x010101a3, 0x01010201, 0x0101020b, 0x01010510, 0x01010511,
                0x01010512, 0x01010513
        };
        public static int[] attrs5 = new int[]{
                0x010101a5, 0x01010514
        };
    }
}
