package control;

/**
 * Who operates an X86 cloud game, as the control permits assign it. Views that are not on X86,
 * or have no permit yet, report NONE.
 */
public enum OperateType {
    NONE
}
