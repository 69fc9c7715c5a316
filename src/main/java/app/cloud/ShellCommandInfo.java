/*
 * Shell command with a millisecond timeout and its output, tagged ShellCommandR.
 */
package app.cloud;

public class ShellCommandInfo {
    public static final String SHELL_COMMAND_TAG = "ShellCommandR";

    public String command; // 需执行的Shell命令

    public int timeoutMs; // 执行命令超时时间，毫秒

    public String output; // 命令执行结果
}
