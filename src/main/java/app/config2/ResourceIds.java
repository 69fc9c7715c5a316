package app.config2;

/**
 * Holds integer identifiers grouped into nested classes. Every field is public static but not
 * final, so none is a compile-time constant. javac does not inline the values into callers, and
 * they cannot serve as switch case labels. Any code may reassign one at runtime, which changes
 * what every later reader sees. Each field name repeats its initial value, so if a value changes,
 * the name no longer matches and both must be kept in step. All values stay below
 * Integer.MAX_VALUE (2147483647), so none reads as negative.
 */
public final class ResourceIds {

    /**
     * These 29 values run without gaps from 2131034185 to 2131034213. All of them give the same
     * quotient when divided by 65536, namely 32517 (32517 × 65536 = 2131034112). Every other group
     * uses a different quotient, so a value from this group cannot equal one from another group.
     */
    public static final class ResourceGroupA {
        /**
         * The three highest values are declared before the rest. Declaration order carries no
         * meaning here, because no initializer refers to another field.
         */
        public static int resource2131034211 = 2131034211;

        public static int resource2131034212 = 2131034212;

        public static int resource2131034213 = 2131034213;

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
     * 76 values, contiguous from 2131099741 to 2131099816, with quotient 32518 by 65536.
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
         * From here the lower values 2131099741 to 2131099766 are interleaved with the upper run.
         * Reordering the lines changes nothing as long as each value stays unique within the
         * group.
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

        public static int resource2131099765 = 2131099765;

        public static int resource2131099766 = 2131099766;
    }
    /**
     * 16 contiguous values, 2131165283 to 2131165298, with quotient 32519.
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
     * These 65 values span 2131230822 to 2131231160, a range of 339 numbers, so most numbers in
     * that range are absent. Code must not step through the range expecting every value to name a
     * field here. The quotient is 32520.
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

        public static int resource2131230977 = 2131230977;

        public static int resource2131230978 = 2131230978;

        public static int resource2131230979 = 2131230979;

        public static int resource2131231033 = 2131231033;

        public static int resource2131231034 = 2131231034;

        public static int resource2131231035 = 2131231035;

        public static int resource2131231040 = 2131231040;

        public static int resource2131231055 = 2131231055;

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
         * From here the lower values 2131230822 to 2131230927 alternate with the upper ones, and
         * the gaps between them are uneven.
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

        public static int resource2131231158 = 2131231158;

        public static int resource2131230913 = 2131230913;

        public static int resource2131231159 = 2131231159;

        public static int resource2131230914 = 2131230914;

        public static int resource2131231160 = 2131231160;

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
     * Seven contiguous values, 2131427368 to 2131427374, with quotient 32523. Quotients 32521 and
     * 32522 belong to no group in this class.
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
     * 39 contiguous values, 2131492866 to 2131492904, with quotient 32524.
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
         * The lowest 26 values of the group start here, after the upper 13 were declared first.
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
     * Three values starting exactly at a multiple of 65536: 2131558400 = 32525 × 65536. The lowest
     * value therefore has remainder 0, and the next two have remainders 1 and 2.
     */
    public static final class ResourceGroupG {
        public static int resource2131558400 = 2131558400;

        public static int resource2131558401 = 2131558401;

        public static int resource2131558402 = 2131558402;
    }
    /**
     * 112 values with quotient 32526, in three runs. The first is 2131623936 to 2131623939
     * (remainders 0 to 3). The second is 2131624036 to 2131624142 (107 values, remainders 100 to
     * 206). The third is the lone 2131624154 (remainder 218). Numbers between the runs are not
     * defined here.
     */
    public static final class ResourceGroupH {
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
         * The four lowest values of the group begin here, interleaved with the middle of the
         * larger run. 2131623936 is itself 32526 × 65536.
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
         * This value breaks the step-by-one pattern of its neighbours. It is the only value in the
         * group above 2131624142.
         */
        public static int resource2131624154 = 2131624154;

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
     * 11 contiguous values, 2131689864 to 2131689874, with quotient 32527.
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
}
