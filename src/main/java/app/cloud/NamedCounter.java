package app.cloud;

public class NamedCounter {
	/**
	 * Public fields with no checks. count starts at 0.
	 */
	public String name; // 计数器名称
	public int count; // 计数结果
}
