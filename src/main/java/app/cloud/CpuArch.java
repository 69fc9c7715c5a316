/*
 * Two-value enum, ARM or X86, used as the game platform type.
 */
package app.cloud;

/**
 * CPU架构，游戏平台类型
 */
public enum CpuArch {
    ARM,
    X86
}
