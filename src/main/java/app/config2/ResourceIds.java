/*
 * Declares int ids in nested holder classes that other code reads by name; nothing here computes,
 * loads or checks anything. The nine lettered groups give each value only in its field name, while
 * the named classes give readable names. Written in hex, the values fall into blocks by their
 * upper 16 bits. Each named class shares a block with one lettered group and starts above that
 * group's highest value. No two fields in the file share a value, so a value maps back to exactly
 * one field.
 */
package app.config2;

/**
 * Only holds nested classes: it has no methods and no instance state, so callers write
 * ResourceIds.Group.field. Every field below is public static int without final, so each is a
 * plain variable, not a constant expression. Its value is read when the code runs, it cannot serve
 * as a switch case label, and an assignment from anywhere changes it for all later readers.
 */
public final class ResourceIds {

    /**
     * 29 fields covering every value from 2131034185 to 2131034213 (0x7f050049 to 0x7f050065)
     * exactly once. Declaration opens with the top three values and then climbs from the lowest;
     * declaration order does not affect any value. No other class here uses the 0x7f05 upper half.
     */
    public static final class ResourceGroupA {
        /**
         * In every lettered group a field is named resource followed by its own value, so
         * resource2131034211 holds 2131034211. A change to one side must be matched on the other,
         * or a reader going by the name gets a different number.
         */
        public static int resource2131034211 = 2131034211;

        public static int resource2131034212 = 2131034212;

        public static int resource2131034213 = 2131034213;

        /**
         * The ascending run starts here at the group's lowest value and ends at 2131034210, one
         * below the first declared field.
         */
        public static int resource2131034185 = 2131034185;

        public static int resource2131034186 = 2131034186;

        public static int resource2131034187 = 2131034187;

        public static int resource2131034188 = 2131034188;

        public static int resource2131034189 = 2131034189;

        public static int resource2131034190 = 2131034190;

        public static int resource2131034191 = 2131034191;

        public static int resource2131034192 = 2131034192;

        public static int resource2131034193 = 2131034193;

        public static int resource2131034194 = 2131034194;

        public static int resource2131034195 = 2131034195;

        public static int resource2131034196 = 2131034196;

        public static int resource2131034197 = 2131034197;

        public static int resource2131034198 = 2131034198;

        public static int resource2131034199 = 2131034199;

        public static int resource2131034200 = 2131034200;

        public static int resource2131034201 = 2131034201;

        public static int resource2131034202 = 2131034202;

        public static int resource2131034203 = 2131034203;

        public static int resource2131034204 = 2131034204;

        public static int resource2131034205 = 2131034205;

        public static int resource2131034206 = 2131034206;

        public static int resource2131034207 = 2131034207;

        public static int resource2131034208 = 2131034208;

        public static int resource2131034209 = 2131034209;

        public static int resource2131034210 = 2131034210;
    }
    /**
     * 76 fields covering 2131099741 to 2131099816 (0x7f06005d to 0x7f0600a8) with no gap and no
     * repeat. Declaration first lists 2131099767 through 2131099792 in order, then interleaves the
     * rest; no named class shares the 0x7f06 upper half.
     */
    public static final class ResourceGroupB {
        public static int resource2131099767 = 2131099767;

        public static int resource2131099768 = 2131099768;

        public static int resource2131099769 = 2131099769;

        public static int resource2131099770 = 2131099770;

        public static int resource2131099771 = 2131099771;

        public static int resource2131099772 = 2131099772;

        public static int resource2131099773 = 2131099773;

        public static int resource2131099774 = 2131099774;

        public static int resource2131099775 = 2131099775;

        public static int resource2131099776 = 2131099776;

        public static int resource2131099777 = 2131099777;

        public static int resource2131099778 = 2131099778;

        public static int resource2131099779 = 2131099779;

        public static int resource2131099780 = 2131099780;

        public static int resource2131099781 = 2131099781;

        public static int resource2131099782 = 2131099782;

        public static int resource2131099783 = 2131099783;

        public static int resource2131099784 = 2131099784;

        public static int resource2131099785 = 2131099785;

        public static int resource2131099786 = 2131099786;

        public static int resource2131099787 = 2131099787;

        public static int resource2131099788 = 2131099788;

        public static int resource2131099789 = 2131099789;

        public static int resource2131099790 = 2131099790;

        public static int resource2131099791 = 2131099791;

        public static int resource2131099792 = 2131099792;

        /**
         * From here two runs alternate, one from 2131099741 upward and one from 2131099793 upward,
         * so the pairs go 2131099741 with 2131099793, 2131099742 with 2131099794, and so on up to
         * 2131099764 with 2131099816.
         */
        public static int resource2131099741 = 2131099741;

        public static int resource2131099793 = 2131099793;

        public static int resource2131099742 = 2131099742;

        public static int resource2131099794 = 2131099794;

        public static int resource2131099743 = 2131099743;

        public static int resource2131099795 = 2131099795;

        public static int resource2131099744 = 2131099744;

        public static int resource2131099796 = 2131099796;

        public static int resource2131099745 = 2131099745;

        public static int resource2131099797 = 2131099797;

        public static int resource2131099746 = 2131099746;

        public static int resource2131099798 = 2131099798;

        public static int resource2131099747 = 2131099747;

        public static int resource2131099799 = 2131099799;

        public static int resource2131099748 = 2131099748;

        public static int resource2131099800 = 2131099800;

        public static int resource2131099749 = 2131099749;

        public static int resource2131099801 = 2131099801;

        public static int resource2131099750 = 2131099750;

        public static int resource2131099802 = 2131099802;

        public static int resource2131099751 = 2131099751;

        public static int resource2131099803 = 2131099803;

        public static int resource2131099752 = 2131099752;

        public static int resource2131099804 = 2131099804;

        public static int resource2131099753 = 2131099753;

        public static int resource2131099805 = 2131099805;

        public static int resource2131099754 = 2131099754;

        public static int resource2131099806 = 2131099806;

        public static int resource2131099755 = 2131099755;

        public static int resource2131099807 = 2131099807;

        public static int resource2131099756 = 2131099756;

        public static int resource2131099808 = 2131099808;

        public static int resource2131099757 = 2131099757;

        public static int resource2131099809 = 2131099809;

        public static int resource2131099758 = 2131099758;

        public static int resource2131099810 = 2131099810;

        public static int resource2131099759 = 2131099759;

        public static int resource2131099811 = 2131099811;

        public static int resource2131099760 = 2131099760;

        public static int resource2131099812 = 2131099812;

        public static int resource2131099761 = 2131099761;

        public static int resource2131099813 = 2131099813;

        public static int resource2131099762 = 2131099762;

        public static int resource2131099814 = 2131099814;

        public static int resource2131099763 = 2131099763;

        public static int resource2131099815 = 2131099815;

        public static int resource2131099764 = 2131099764;

        public static int resource2131099816 = 2131099816;

        /**
         * The upper run has ended at 2131099816, so the last two lower values, 2131099765 and
         * 2131099766, stand unpaired; they complete the 26 values below the group's first declared
         * field.
         */
        public static int resource2131099765 = 2131099765;

        public static int resource2131099766 = 2131099766;
    }
    /**
     * 16 fields covering 2131165283 to 2131165298 (0x7f070063 to 0x7f070072) in order. This is the
     * block that drawable and Image use; drawable's lowest value, 2131165435, lies 137 above this
     * group's highest, and no field here holds the values between.
     */
    public static final class ResourceGroupC {
        public static int resource2131165283 = 2131165283;

        public static int resource2131165284 = 2131165284;

        public static int resource2131165285 = 2131165285;

        public static int resource2131165286 = 2131165286;

        public static int resource2131165287 = 2131165287;

        public static int resource2131165288 = 2131165288;

        public static int resource2131165289 = 2131165289;

        public static int resource2131165290 = 2131165290;

        public static int resource2131165291 = 2131165291;

        public static int resource2131165292 = 2131165292;

        public static int resource2131165293 = 2131165293;

        public static int resource2131165294 = 2131165294;

        public static int resource2131165295 = 2131165295;

        public static int resource2131165296 = 2131165296;

        public static int resource2131165297 = 2131165297;

        public static int resource2131165298 = 2131165298;
    }
    /**
     * 65 fields spread from 2131230822 (0x7f080066) to 2131231160 (0x7f0801b8) with gaps; for
     * example, nothing from 2131230936 to 2131230976 appears. This block also holds id and Id. id
     * starts at 2131231162, two above this group's highest, and 2131231161 belongs to no field in
     * the file.
     */
    public static final class ResourceGroupD {
        public static int resource2131230928 = 2131230928;

        public static int resource2131230929 = 2131230929;

        public static int resource2131230930 = 2131230930;

        public static int resource2131230931 = 2131230931;

        public static int resource2131230932 = 2131230932;

        public static int resource2131230933 = 2131230933;

        public static int resource2131230934 = 2131230934;

        public static int resource2131230935 = 2131230935;

        /**
         * After the first eight ascending values the group moves in short runs: 2131230977 to
         * 2131230979, 2131231033 to 2131231035, then 2131231040 and 2131231055 alone.
         */
        public static int resource2131230977 = 2131230977;

        public static int resource2131230978 = 2131230978;

        public static int resource2131230979 = 2131230979;

        public static int resource2131231033 = 2131231033;

        public static int resource2131231034 = 2131231034;

        public static int resource2131231035 = 2131231035;

        public static int resource2131231040 = 2131231040;

        public static int resource2131231055 = 2131231055;

        /**
         * Start of 2131231126 through 2131231145, twenty values in a row; from 2131231136 on they
         * alternate with much lower values.
         */
        public static int resource2131231126 = 2131231126;

        public static int resource2131231127 = 2131231127;

        public static int resource2131231128 = 2131231128;

        public static int resource2131231129 = 2131231129;

        public static int resource2131231130 = 2131231130;

        public static int resource2131231131 = 2131231131;

        public static int resource2131231132 = 2131231132;

        public static int resource2131231133 = 2131231133;

        public static int resource2131231134 = 2131231134;

        public static int resource2131231135 = 2131231135;

        /**
         * This is the lowest value in the group. From here lower values (2131230822, 2131230836,
         * 2131230871 and so on) alternate with the upper run, which rises by one at each step.
         */
        public static int resource2131230822 = 2131230822;

        public static int resource2131231136 = 2131231136;

        public static int resource2131230836 = 2131230836;

        public static int resource2131231137 = 2131231137;

        public static int resource2131230871 = 2131230871;

        public static int resource2131231138 = 2131231138;

        public static int resource2131230875 = 2131230875;

        public static int resource2131231139 = 2131231139;

        public static int resource2131230881 = 2131230881;

        public static int resource2131231140 = 2131231140;

        public static int resource2131230882 = 2131230882;

        public static int resource2131231141 = 2131231141;

        public static int resource2131230883 = 2131230883;

        public static int resource2131231142 = 2131231142;

        public static int resource2131230889 = 2131230889;

        public static int resource2131231143 = 2131231143;

        public static int resource2131230899 = 2131230899;

        public static int resource2131231144 = 2131231144;

        public static int resource2131230911 = 2131230911;

        public static int resource2131231145 = 2131231145;

        public static int resource2131230912 = 2131230912;

        /**
         * The upper run skips 2131231146 to 2131231157 and resumes here; it ends at 2131231160,
         * the group's highest value, two fields later.
         */
        public static int resource2131231158 = 2131231158;

        public static int resource2131230913 = 2131230913;

        public static int resource2131231159 = 2131231159;

        public static int resource2131230914 = 2131230914;

        public static int resource2131231160 = 2131231160;

        /**
         * From here the lower values climb without a break to 2131230927. Together with 2131230911
         * to 2131230914 above and 2131230928 to 2131230935 at the top of the class, the group
         * holds 2131230911 through 2131230935 as one unbroken stretch of 25.
         */
        public static int resource2131230915 = 2131230915;

        public static int resource2131230916 = 2131230916;

        public static int resource2131230917 = 2131230917;

        public static int resource2131230918 = 2131230918;

        public static int resource2131230919 = 2131230919;

        public static int resource2131230920 = 2131230920;

        public static int resource2131230921 = 2131230921;

        public static int resource2131230922 = 2131230922;

        public static int resource2131230923 = 2131230923;

        public static int resource2131230924 = 2131230924;

        public static int resource2131230925 = 2131230925;

        public static int resource2131230926 = 2131230926;

        public static int resource2131230927 = 2131230927;
    }
    /**
     * 7 fields covering 2131427368 to 2131427374 (0x7f0b0028 to 0x7f0b002e). layout and Layout use
     * this block; layout's first value, 2131427384, is 10 above this group's highest.
     */
    public static final class ResourceGroupE {
        public static int resource2131427368 = 2131427368;

        public static int resource2131427369 = 2131427369;

        public static int resource2131427370 = 2131427370;

        public static int resource2131427371 = 2131427371;

        public static int resource2131427372 = 2131427372;

        public static int resource2131427373 = 2131427373;

        public static int resource2131427374 = 2131427374;
    }
    /**
     * 39 fields covering 2131492866 to 2131492904 (0x7f0c0002 to 0x7f0c0028) without gaps. The top
     * 13 values are declared first, followed by the ascending run from the lowest. No named class
     * uses this block, and 2131492864 and 2131492865 hold no field.
     */
    public static final class ResourceGroupF {
        public static int resource2131492892 = 2131492892;

        public static int resource2131492893 = 2131492893;

        public static int resource2131492894 = 2131492894;

        public static int resource2131492895 = 2131492895;

        public static int resource2131492896 = 2131492896;

        public static int resource2131492897 = 2131492897;

        public static int resource2131492898 = 2131492898;

        public static int resource2131492899 = 2131492899;

        public static int resource2131492900 = 2131492900;

        public static int resource2131492901 = 2131492901;

        public static int resource2131492902 = 2131492902;

        public static int resource2131492903 = 2131492903;

        public static int resource2131492904 = 2131492904;

        /**
         * Lowest value of the group; from here values climb by one to 2131492891, one below the
         * first declared field.
         */
        public static int resource2131492866 = 2131492866;

        public static int resource2131492867 = 2131492867;

        public static int resource2131492868 = 2131492868;

        public static int resource2131492869 = 2131492869;

        public static int resource2131492870 = 2131492870;

        public static int resource2131492871 = 2131492871;

        public static int resource2131492872 = 2131492872;

        public static int resource2131492873 = 2131492873;

        public static int resource2131492874 = 2131492874;

        public static int resource2131492875 = 2131492875;

        public static int resource2131492876 = 2131492876;

        public static int resource2131492877 = 2131492877;

        public static int resource2131492878 = 2131492878;

        public static int resource2131492879 = 2131492879;

        public static int resource2131492880 = 2131492880;

        public static int resource2131492881 = 2131492881;

        public static int resource2131492882 = 2131492882;

        public static int resource2131492883 = 2131492883;

        public static int resource2131492884 = 2131492884;

        public static int resource2131492885 = 2131492885;

        public static int resource2131492886 = 2131492886;

        public static int resource2131492887 = 2131492887;

        public static int resource2131492888 = 2131492888;

        public static int resource2131492889 = 2131492889;

        public static int resource2131492890 = 2131492890;

        public static int resource2131492891 = 2131492891;
    }
    /**
     * 3 fields, 2131558400 to 2131558402 (0x7f0d0000 to 0x7f0d0002). The first sits at the very
     * bottom of its block, where the lower 16 bits are zero, and no named class shares the block.
     */
    public static final class ResourceGroupG {
        public static int resource2131558400 = 2131558400;

        public static int resource2131558401 = 2131558401;

        public static int resource2131558402 = 2131558402;
    }
    /**
     * 112 fields in the block that Strings and string use: 2131623936 to 2131623939 (0x7f0e0000 to
     * 0x7f0e0003), every value from 2131624036 to 2131624142 (0x7f0e0064 to 0x7f0e00ce), and
     * 2131624154 (0x7f0e00da) alone. Strings begins at 2131624160, six above this group's highest
     * value.
     */
    public static final class ResourceGroupH {
        /**
         * Declaration alternates a run from 2131624058 with a run from 2131624110, so each pair
         * differs by 52, up to 2131624090 and 2131624142; from 2131624135 on, other values are
         * slipped in between the pairs.
         */
        public static int resource2131624058 = 2131624058;

        public static int resource2131624110 = 2131624110;

        public static int resource2131624059 = 2131624059;

        public static int resource2131624111 = 2131624111;

        public static int resource2131624060 = 2131624060;

        public static int resource2131624112 = 2131624112;

        public static int resource2131624061 = 2131624061;

        public static int resource2131624113 = 2131624113;

        public static int resource2131624062 = 2131624062;

        public static int resource2131624114 = 2131624114;

        public static int resource2131624063 = 2131624063;

        public static int resource2131624115 = 2131624115;

        public static int resource2131624064 = 2131624064;

        public static int resource2131624116 = 2131624116;

        public static int resource2131624065 = 2131624065;

        public static int resource2131624117 = 2131624117;

        public static int resource2131624066 = 2131624066;

        public static int resource2131624118 = 2131624118;

        public static int resource2131624067 = 2131624067;

        public static int resource2131624119 = 2131624119;

        public static int resource2131624068 = 2131624068;

        public static int resource2131624120 = 2131624120;

        public static int resource2131624069 = 2131624069;

        public static int resource2131624121 = 2131624121;

        public static int resource2131624070 = 2131624070;

        public static int resource2131624122 = 2131624122;

        public static int resource2131624071 = 2131624071;

        public static int resource2131624123 = 2131624123;

        public static int resource2131624072 = 2131624072;

        public static int resource2131624124 = 2131624124;

        public static int resource2131624073 = 2131624073;

        public static int resource2131624125 = 2131624125;

        public static int resource2131624074 = 2131624074;

        public static int resource2131624126 = 2131624126;

        public static int resource2131624075 = 2131624075;

        public static int resource2131624127 = 2131624127;

        public static int resource2131624076 = 2131624076;

        public static int resource2131624128 = 2131624128;

        public static int resource2131624077 = 2131624077;

        public static int resource2131624129 = 2131624129;

        public static int resource2131624078 = 2131624078;

        public static int resource2131624130 = 2131624130;

        public static int resource2131624079 = 2131624079;

        public static int resource2131624131 = 2131624131;

        public static int resource2131624080 = 2131624080;

        public static int resource2131624132 = 2131624132;

        public static int resource2131624081 = 2131624081;

        public static int resource2131624133 = 2131624133;

        public static int resource2131624082 = 2131624082;

        public static int resource2131624134 = 2131624134;

        public static int resource2131624083 = 2131624083;

        public static int resource2131624135 = 2131624135;

        /**
         * The four lowest values, 2131623936 to 2131623939, enter here one after each pair, and
         * 2131624036 to 2131624039 then enter the same way.
         */
        public static int resource2131623936 = 2131623936;

        public static int resource2131624084 = 2131624084;

        public static int resource2131624136 = 2131624136;

        public static int resource2131623937 = 2131623937;

        public static int resource2131624085 = 2131624085;

        public static int resource2131624137 = 2131624137;

        public static int resource2131623938 = 2131623938;

        public static int resource2131624086 = 2131624086;

        public static int resource2131624138 = 2131624138;

        public static int resource2131623939 = 2131623939;

        public static int resource2131624087 = 2131624087;

        public static int resource2131624139 = 2131624139;

        public static int resource2131624036 = 2131624036;

        public static int resource2131624088 = 2131624088;

        public static int resource2131624140 = 2131624140;

        public static int resource2131624037 = 2131624037;

        public static int resource2131624089 = 2131624089;

        public static int resource2131624141 = 2131624141;

        public static int resource2131624038 = 2131624038;

        public static int resource2131624090 = 2131624090;

        public static int resource2131624142 = 2131624142;

        public static int resource2131624039 = 2131624039;

        public static int resource2131624091 = 2131624091;

        /**
         * 2131624154 is the group's highest value and stands apart: no field in the group holds
         * anything from 2131624143 to 2131624153.
         */
        public static int resource2131624154 = 2131624154;

        /**
         * From here two runs alternate to the end, 2131624040 to 2131624057 and 2131624092 to
         * 2131624109, eighteen values each and again 52 apart.
         */
        public static int resource2131624040 = 2131624040;

        public static int resource2131624092 = 2131624092;

        public static int resource2131624041 = 2131624041;

        public static int resource2131624093 = 2131624093;

        public static int resource2131624042 = 2131624042;

        public static int resource2131624094 = 2131624094;

        public static int resource2131624043 = 2131624043;

        public static int resource2131624095 = 2131624095;

        public static int resource2131624044 = 2131624044;

        public static int resource2131624096 = 2131624096;

        public static int resource2131624045 = 2131624045;

        public static int resource2131624097 = 2131624097;

        public static int resource2131624046 = 2131624046;

        public static int resource2131624098 = 2131624098;

        public static int resource2131624047 = 2131624047;

        public static int resource2131624099 = 2131624099;

        public static int resource2131624048 = 2131624048;

        public static int resource2131624100 = 2131624100;

        public static int resource2131624049 = 2131624049;

        public static int resource2131624101 = 2131624101;

        public static int resource2131624050 = 2131624050;

        public static int resource2131624102 = 2131624102;

        public static int resource2131624051 = 2131624051;

        public static int resource2131624103 = 2131624103;

        public static int resource2131624052 = 2131624052;

        public static int resource2131624104 = 2131624104;

        public static int resource2131624053 = 2131624053;

        public static int resource2131624105 = 2131624105;

        public static int resource2131624054 = 2131624054;

        public static int resource2131624106 = 2131624106;

        public static int resource2131624055 = 2131624055;

        public static int resource2131624107 = 2131624107;

        public static int resource2131624056 = 2131624056;

        public static int resource2131624108 = 2131624108;

        public static int resource2131624057 = 2131624057;

        public static int resource2131624109 = 2131624109;
    }
    /**
     * 11 fields covering 2131689864 to 2131689874 (0x7f0f0188 to 0x7f0f0192). The single value in
     * style, 2131689875, is the next number after this group's highest, so the two classes form
     * one run.
     */
    public static final class ResourceGroupI {
        public static int resource2131689864 = 2131689864;

        public static int resource2131689865 = 2131689865;

        public static int resource2131689866 = 2131689866;

        public static int resource2131689867 = 2131689867;

        public static int resource2131689868 = 2131689868;

        public static int resource2131689869 = 2131689869;

        public static int resource2131689870 = 2131689870;

        public static int resource2131689871 = 2131689871;

        public static int resource2131689872 = 2131689872;

        public static int resource2131689873 = 2131689873;

        public static int resource2131689874 = 2131689874;
    }
    /**
     * 14 string ids, 2131624160 to 2131624173 (0x7f0e00e0 to 0x7f0e00ed), placed after the highest
     * string id of the shared resource table. The resources themselves are not in this class.
     */
    public static final class Strings {
        /**
         * Names here are in alphabetical order and each value is one above the one before, so name
         * order and value order agree. ResourceIds.Strings and ResourceIds.string differ only in
         * case, which Java treats as two separate classes.
         */
        public static int dataReportDisabled = 2131624160;

        public static int defaultProtocol = 2131624161;

        public static int initDisabled = 2131624162;

        public static int initIncomplete = 2131624163;

        public static int invalidParameter = 2131624164;

        public static int keyPeakBitRate = 2131624165;

        public static int keyResolutionId = 2131624166;

        public static int keySwitchResult = 2131624167;

        public static int msgConnectTimeout = 2131624168;

        public static int port7681Protocol = 2131624169;

        public static int reconnectTip = 2131624170;

        public static int sendFailed = 2131624171;

        public static int statusInitResolution = 2131624172;

        public static int statusSwitchResolutionSuccess = 2131624173;
    }
    /**
     * 14 string ids, 2131624174 to 2131624187 (0x7f0e00ee to 0x7f0e00fb), placed after the highest
     * string id of the shared resource table. The resources themselves are not in this class.
     */
    public static final class string {
        /**
         * Strings ends at 2131624173 and this class starts at 2131624174, so the two classes hold
         * 28 consecutive values. The lowest value above both that no field in the file holds is
         * 2131624188.
         */
        public static int string_mode_close = 2131624174;

        public static int string_mode_qwerty = 2131624175;

        public static int string_mode_set = 2131624176;

        public static int string_mode_symbol = 2131624177;

        public static int string_qwerty_backspace = 2131624178;

        public static int string_symbol_backspace = 2131624179;

        public static int string_symbol_capslock = 2131624180;

        public static int string_symbol_enter = 2131624181;

        public static int string_symbol_fn = 2131624182;

        public static int string_symbol_space = 2131624183;

        public static int string_symbol_tab = 2131624184;

        /**
         * The last three names break the alphabetical order of the fields above, though their
         * values still rise by one.
         */
        public static int caps_lock = 2131624185;

        public static int caps_lock_off = 2131624186;

        public static int caps_lock_on = 2131624187;
    }
    /**
     * 44 id ids, 2131231162 to 2131231205 (0x7f0801ba to 0x7f0801e5), placed after the highest id id
     * of the shared resource table. The resources themselves are not in this class.
     */
    public static final class id {
        /**
         * Names are in plain character order (btn_ before fl_ before iv_ and so on) and values
         * rise by one per field, so 44 names map to 44 consecutive numbers. id and Id are distinct
         * classes in Java. Id starts at 2131231206, one above view_pager, so the two cover
         * 2131231162 to 2131231218 as one run.
         */
        public static int btn_a = 2131231162;

        public static int btn_b = 2131231163;

        public static int btn_direction = 2131231164;

        public static int btn_lb = 2131231165;

        public static int btn_left_rocker = 2131231166;

        public static int btn_ls = 2131231167;

        public static int btn_lt = 2131231168;

        public static int btn_rb = 2131231169;

        public static int btn_right_rocker = 2131231170;

        public static int btn_rs = 2131231171;

        public static int btn_rt = 2131231172;

        public static int btn_select = 2131231173;

        public static int btn_start = 2131231174;

        public static int btn_x = 2131231175;

        public static int btn_y = 2131231176;

        public static int fl_slot_1 = 2131231177;

        public static int fl_slot_2 = 2131231178;

        public static int fl_slot_3 = 2131231179;

        public static int iv_arrows = 2131231180;

        public static int iv_mouse_left = 2131231181;

        public static int iv_mouse_middle = 2131231182;

        public static int iv_mouse_right = 2131231183;

        public static int iv_slot_delete_1 = 2131231184;

        public static int iv_slot_delete_2 = 2131231185;

        public static int iv_slot_delete_3 = 2131231186;

        public static int iv_wasd = 2131231187;

        public static int iv_wheel_down = 2131231188;

        public static int iv_wheel_up = 2131231189;

        public static int keyboard_layout = 2131231190;

        public static int layout_combo = 2131231191;

        public static int layout_tabs = 2131231192;

        public static int tv_back = 2131231193;

        public static int tv_cancel = 2131231194;

        public static int tv_clear = 2131231195;

        public static int tv_confirm = 2131231196;

        public static int tv_message = 2131231197;

        public static int tv_slot_1 = 2131231198;

        public static int tv_slot_2 = 2131231199;

        public static int tv_slot_3 = 2131231200;

        public static int tv_tab_first = 2131231201;

        public static int tv_tab_second = 2131231202;

        public static int tv_tab_third = 2131231203;

        public static int view_indicator = 2131231204;

        public static int view_pager = 2131231205;
    }
    /**
     * 13 id ids, 2131231206 to 2131231218 (0x7f0801e6 to 0x7f0801f2), placed after the highest id id
     * of the shared resource table. The resources themselves are not in this class.
     */
    public static final class Id {
        /**
         * Names are in alphabetical order with values rising by one; the lowest value above id and
         * Id that no field in the file holds is 2131231219.
         */
        public static int addKeyButton = 2131231206;

        public static int deleteButton = 2131231207;

        public static int editKeyButton = 2131231208;

        public static int editPanel = 2131231209;

        public static int exitButton = 2131231210;

        public static int hintText = 2131231211;

        public static int infoText = 2131231212;

        public static int keyNameDivider = 2131231213;

        public static int keyNameInput = 2131231214;

        public static int resetButton = 2131231215;

        public static int saveButton = 2131231216;

        public static int scaleSeekBar = 2131231217;

        public static int scaleText = 2131231218;
    }
    /**
     * 24 drawable ids: 2131165435 to 2131165456 (0x7f0700fb to 0x7f070110), placed after the highest
     * drawable id of the shared resource table, and 2131165459, 2131165460 (0x7f070113, 0x7f070114)
     * after Image's two. The resources themselves are not in this class.
     */
    public static final class drawable {
        /**
         * bg_slot and bg_slot_active take the first two values. From the next field on, names
         * follow character order up to button_start_pressed.
         */
        public static int bg_slot = 2131165435;

        public static int bg_slot_active = 2131165436;

        /**
         * Character order is why button_arrows10 to button_arrows12 come before button_arrows8 and
         * button_arrows9: '1' sorts before '8'. From here each button name has a _normal field and
         * a _pressed field one value apart, normal first.
         */
        public static int button_arrows10_normal = 2131165437;

        public static int button_arrows10_pressed = 2131165438;

        public static int button_arrows11_normal = 2131165439;

        public static int button_arrows11_pressed = 2131165440;

        public static int button_arrows12_normal = 2131165441;

        public static int button_arrows12_pressed = 2131165442;

        public static int button_arrows8_normal = 2131165443;

        public static int button_arrows8_pressed = 2131165444;

        public static int button_arrows9_normal = 2131165445;

        public static int button_arrows9_pressed = 2131165446;

        public static int button_lb_normal = 2131165447;

        public static int button_lb_pressed = 2131165448;

        public static int button_lt_normal = 2131165449;

        public static int button_lt_pressed = 2131165450;

        public static int button_normal = 2131165451;

        public static int button_pressed = 2131165452;

        public static int button_select_normal = 2131165453;

        public static int button_select_pressed = 2131165454;

        public static int button_start_normal = 2131165455;

        public static int button_start_pressed = 2131165456;

        /**
         * These two names fall out of the character order above. The lowest value above drawable
         * and Image that no field in the file holds is 2131165461.
         */
        public static int keyboard_key_bg = 2131165459;

        public static int full_keyboard_key_bg = 2131165460;
    }
    /**
     * 2 drawable ids, 2131165457 to 2131165458 (0x7f070111 to 0x7f070112), placed after the highest
     * drawable id of the shared resource table. The resources themselves are not in this class.
     */
    public static final class Image {
        /**
         * collapseArrow and expandArrow sit between drawable's button_start_pressed (2131165456)
         * and keyboard_key_bg (2131165459), so drawable and Image together fill 2131165435 to
         * 2131165460 with no gap.
         */
        public static int collapseArrow = 2131165457;

        public static int expandArrow = 2131165458;
    }
    /**
     * 4 layout ids, 2131427384 to 2131427387 (0x7f0b0038 to 0x7f0b003b), placed after the highest
     * layout id of the shared resource table. The resources themselves are not in this class.
     */
    public static final class layout {
        /**
         * Names are in character order with values rising by one. Layout's only value, 2131427388,
         * follows page_special_keys directly, so the two classes form one run.
         */
        public static int dialog_gamepad = 2131427384;

        public static int dialog_keyboard = 2131427385;

        public static int dialog_message = 2131427386;

        public static int page_special_keys = 2131427387;
    }
    /**
     * One layout id, 2131427388 (0x7f0b003c), placed after the highest layout id of the shared
     * resource table.
     */
    public static final class Layout {
        /**
         * The lowest value above layout and Layout that no field in the file holds is 2131427389.
         */
        public static int operatorPanel = 2131427388;
    }
    /**
     * One style id, 2131689875 (0x7f0f0193), placed after the highest style id of the shared resource
     * table.
     */
    public static final class style {
        /**
         * dialog_theme is one above ResourceGroupI's highest value, 2131689874; the next value in
         * this block that no field here holds is 2131689876.
         */
        public static int dialog_theme = 2131689875;
    }
}
