package app.cloud;

/**
 * Only two CPU families exist here. Any other architecture has no constant.
 */
public enum CpuArch2 {
    // arm
    ARM,
    // x86
    X86;
}
