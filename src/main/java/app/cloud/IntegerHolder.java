package app.cloud;

/**
 * 整数持有者
 */
public class IntegerHolder {
    /**
     * 价值
     */
    public Integer value = null;
}
