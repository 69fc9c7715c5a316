/*
 * Defines integer error codes as constants of a source-retained annotation type, grouped by
 * letters A through Z. Every letter has variants suffixed _LOWER and numbered variants 0 to 2, and
 * letters D to Z also have a bare-letter code. Being compile-time constants, the values are copied
 * into callers when they compile, so changing one here needs every user recompiled.
 */
package app.media;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention drops the annotation from class files, yet the constants stay reachable as
 * ErrorCodes fields because members declared in an annotation type are implicitly public static
 * final.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ErrorCodes {


    /**
     * Letters A to Q carry four _LOWER codes numbered 0 to 3, while R to Z carry only 0 to 2; the
     * *3_LOWER codes rise by one per letter from 13574 for A to 13590 for Q.
     */
    public static final int ERROR_A0_LOWER = 10033;
    /**
     * The *1_LOWER codes do not form one run: A is 13461, B to D are 13470 to 13472, and X to Z
     * are 13641 to 13643.
     */
    public static final int ERROR_A1_LOWER = 13461;
    /**
     * The *2_LOWER codes form a single run one apart per letter, from 13522 for A to 13547 for Z.
     */
    public static final int ERROR_A2_LOWER = 13522;
    public static final int ERROR_A3_LOWER = 13574;

    /**
     * The *0 codes step by one from 13256 for A through 13266 for K, then spread out, and step by
     * one again from U (13455) to Z (13460).
     */
    public static final int ERROR_A0 = 13256;
    public static final int ERROR_A1 = 13644;
    /**
     * The *2 codes also run one apart per letter, from 13548 for A to 13573 for Z.
     */
    public static final int ERROR_A2 = 13548;

    /**
     * A0_LOWER, B0_LOWER and C0_LOWER (10033, 10050, 12185) sit apart from the other *0_LOWER
     * codes, which run from 13215 for D to 13255 for Z.
     */
    public static final int ERROR_B0_LOWER = 10050;
    public static final int ERROR_B1_LOWER = 13470;
    public static final int ERROR_B2_LOWER = 13523;
    public static final int ERROR_B3_LOWER = 13575;

    public static final int ERROR_B0 = 13257;
    public static final int ERROR_B1 = 13645;
    public static final int ERROR_B2 = 13549;

    public static final int ERROR_C0_LOWER = 12185;
    public static final int ERROR_C1_LOWER = 13471;
    public static final int ERROR_C2_LOWER = 13524;
    public static final int ERROR_C3_LOWER = 13576;

    public static final int ERROR_C0 = 13258;
    public static final int ERROR_C1 = 16003;
    public static final int ERROR_C2 = 13550;

    public static final int ERROR_D0_LOWER = 13215;
    public static final int ERROR_D1_LOWER = 13472;
    public static final int ERROR_D2_LOWER = 13525;
    public static final int ERROR_D3_LOWER = 13577;

    /**
     * ERROR_D and ERROR_E hold the same value, 13401, so a comparison against one also matches the
     * other and a switch cannot list both as case labels.
     */
    public static final int ERROR_D = 13401;
    public static final int ERROR_D0 = 13259;
    public static final int ERROR_D1 = 16006;
    public static final int ERROR_D2 = 13551;

    public static final int ERROR_E0_LOWER = 13216;
    public static final int ERROR_E1_LOWER = 13480;
    public static final int ERROR_E2_LOWER = 13526;
    public static final int ERROR_E3_LOWER = 13578;

    public static final int ERROR_E = 13401;
    public static final int ERROR_E0 = 13260;
    public static final int ERROR_E1 = 16005;
    public static final int ERROR_E2 = 13552;

    public static final int ERROR_F0_LOWER = 13217;
    public static final int ERROR_F1_LOWER = 13481;
    public static final int ERROR_F2_LOWER = 13527;
    public static final int ERROR_F3_LOWER = 13579;

    /**
     * Bare-letter codes rise by one per letter from F (13402) to X (13420); Y is 13430 and Z is
     * 12200, outside that run.
     */
    public static final int ERROR_F = 13402;
    public static final int ERROR_F0 = 13261;
    public static final int ERROR_F1 = 13499;
    public static final int ERROR_F2 = 13553;

    public static final int ERROR_G0_LOWER = 13220;
    public static final int ERROR_G1_LOWER = 13482;
    public static final int ERROR_G2_LOWER = 13528;
    public static final int ERROR_G3_LOWER = 13580;

    public static final int ERROR_G = 13403;
    public static final int ERROR_G0 = 13262;
    public static final int ERROR_G1 = 13751;
    public static final int ERROR_G2 = 13554;

    public static final int ERROR_H0_LOWER = 13221;
    public static final int ERROR_H1_LOWER = 13483;
    public static final int ERROR_H2_LOWER = 13529;
    public static final int ERROR_H3_LOWER = 13581;

    public static final int ERROR_H = 13404;
    public static final int ERROR_H0 = 13263;
    public static final int ERROR_H1 = 13752;
    public static final int ERROR_H2 = 13555;

    public static final int ERROR_I0_LOWER = 13222;
    /**
     * I1_LOWER and J1_LOWER (13496, 13497) follow V1_LOWER (13495) out of letter order, and the
     * run from E1_LOWER at 13480 skips them.
     */
    public static final int ERROR_I1_LOWER = 13496;
    public static final int ERROR_I2_LOWER = 13530;
    public static final int ERROR_I3_LOWER = 13582;

    public static final int ERROR_I = 13405;
    public static final int ERROR_I0 = 13264;
    /**
     * ERROR_I1 is 13428, between ERROR_X and ERROR_Y rather than near the other *1 codes.
     */
    public static final int ERROR_I1 = 13428;
    public static final int ERROR_I2 = 13556;

    public static final int ERROR_J0_LOWER = 13223;
    public static final int ERROR_J1_LOWER = 13497;
    public static final int ERROR_J2_LOWER = 13531;
    public static final int ERROR_J3_LOWER = 13583;

    public static final int ERROR_J = 13406;
    public static final int ERROR_J0 = 13265;
    public static final int ERROR_J1 = 13753;
    public static final int ERROR_J2 = 13557;

    public static final int ERROR_K0_LOWER = 13224;
    public static final int ERROR_K1_LOWER = 13484;
    public static final int ERROR_K2_LOWER = 13532;
    public static final int ERROR_K3_LOWER = 13584;

    public static final int ERROR_K = 13407;
    public static final int ERROR_K0 = 13266;
    public static final int ERROR_K1 = 13754;
    public static final int ERROR_K2 = 13558;

    public static final int ERROR_L0_LOWER = 13225;
    public static final int ERROR_L1_LOWER = 13485;
    public static final int ERROR_L2_LOWER = 13533;
    public static final int ERROR_L3_LOWER = 13585;

    public static final int ERROR_L = 13408;
    public static final int ERROR_L0 = 13268;
    public static final int ERROR_L1 = 13755;
    public static final int ERROR_L2 = 13559;

    public static final int ERROR_M0_LOWER = 13226;
    public static final int ERROR_M1_LOWER = 13486;
    public static final int ERROR_M2_LOWER = 13534;
    public static final int ERROR_M3_LOWER = 13586;

    public static final int ERROR_M = 13409;
    public static final int ERROR_M0 = 13269;
    public static final int ERROR_M1 = 13756;
    public static final int ERROR_M2 = 13560;

    public static final int ERROR_N0_LOWER = 13228;
    public static final int ERROR_N1_LOWER = 13487;
    public static final int ERROR_N2_LOWER = 13535;
    public static final int ERROR_N3_LOWER = 13587;

    public static final int ERROR_N = 13410;
    public static final int ERROR_N0 = 13270;
    public static final int ERROR_N1 = 13757;
    public static final int ERROR_N2 = 13561;

    public static final int ERROR_O0_LOWER = 13229;
    public static final int ERROR_O1_LOWER = 13488;
    public static final int ERROR_O2_LOWER = 13536;
    public static final int ERROR_O3_LOWER = 13588;

    public static final int ERROR_O = 13411;
    public static final int ERROR_O0 = 13283;
    public static final int ERROR_O1 = 13758;
    public static final int ERROR_O2 = 13562;

    public static final int ERROR_P0_LOWER = 13230;
    public static final int ERROR_P1_LOWER = 13489;
    public static final int ERROR_P2_LOWER = 13537;
    public static final int ERROR_P3_LOWER = 13589;

    public static final int ERROR_P = 13412;
    public static final int ERROR_P0 = 13320;
    public static final int ERROR_P1 = 13759;
    public static final int ERROR_P2 = 13563;

    public static final int ERROR_Q0_LOWER = 13231;
    public static final int ERROR_Q1_LOWER = 13490;
    public static final int ERROR_Q2_LOWER = 13538;
    public static final int ERROR_Q3_LOWER = 13590;

    public static final int ERROR_Q = 13413;
    public static final int ERROR_Q0 = 13339;
    public static final int ERROR_Q1 = 13760;
    public static final int ERROR_Q2 = 13564;

    public static final int ERROR_R0_LOWER = 13232;
    public static final int ERROR_R1_LOWER = 13491;
    public static final int ERROR_R2_LOWER = 13539;

    public static final int ERROR_R = 13414;
    public static final int ERROR_R0 = 13450;
    public static final int ERROR_R1 = 13761;
    public static final int ERROR_R2 = 13565;

    public static final int ERROR_S0_LOWER = 13234;
    public static final int ERROR_S1_LOWER = 13492;
    public static final int ERROR_S2_LOWER = 13540;

    public static final int ERROR_S = 13415;
    public static final int ERROR_S0 = 13451;
    public static final int ERROR_S1 = 13763;
    public static final int ERROR_S2 = 13566;

    public static final int ERROR_T0_LOWER = 13241;
    public static final int ERROR_T1_LOWER = 13493;
    public static final int ERROR_T2_LOWER = 13541;

    public static final int ERROR_T = 13416;
    public static final int ERROR_T0 = 13452;
    public static final int ERROR_T1 = 13764;
    public static final int ERROR_T2 = 13567;

    public static final int ERROR_U0_LOWER = 13242;
    public static final int ERROR_U1_LOWER = 13494;
    public static final int ERROR_U2_LOWER = 13542;

    public static final int ERROR_U = 13417;
    public static final int ERROR_U0 = 13455;
    public static final int ERROR_U1 = 13765;
    public static final int ERROR_U2 = 13568;

    public static final int ERROR_V0_LOWER = 13245;
    public static final int ERROR_V1_LOWER = 13495;
    public static final int ERROR_V2_LOWER = 13543;

    public static final int ERROR_V = 13418;
    public static final int ERROR_V0 = 13456;
    public static final int ERROR_V1 = 13766;
    public static final int ERROR_V2 = 13569;

    public static final int ERROR_W0_LOWER = 13248;
    public static final int ERROR_W1_LOWER = 13498;
    public static final int ERROR_W2_LOWER = 13544;

    public static final int ERROR_W = 13419;
    public static final int ERROR_W0 = 13457;
    public static final int ERROR_W1 = 13770;
    public static final int ERROR_W2 = 13570;

    public static final int ERROR_X0_LOWER = 13249;
    public static final int ERROR_X1_LOWER = 13641;
    public static final int ERROR_X2_LOWER = 13545;

    public static final int ERROR_X = 13420;
    public static final int ERROR_X0 = 13458;
    public static final int ERROR_X1 = 16004;
    public static final int ERROR_X2 = 13571;

    public static final int ERROR_Y0_LOWER = 13254;
    public static final int ERROR_Y1_LOWER = 13642;
    public static final int ERROR_Y2_LOWER = 13546;

    public static final int ERROR_Y = 13430;
    public static final int ERROR_Y0 = 13459;
    public static final int ERROR_Y1 = 13520;
    public static final int ERROR_Y2 = 13572;

    public static final int ERROR_Z0_LOWER = 13255;
    public static final int ERROR_Z1_LOWER = 13643;
    public static final int ERROR_Z2_LOWER = 13547;

    /**
     * ERROR_Z is the only bare-letter code below 13000.
     */
    public static final int ERROR_Z = 12200;
    public static final int ERROR_Z0 = 13460;
    public static final int ERROR_Z1 = 13521;
    public static final int ERROR_Z2 = 13573;
}
