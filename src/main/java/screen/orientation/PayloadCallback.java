package screen.orientation;

/**
 * 回调
 *
 */
public interface PayloadCallback<T> {

    /**
     * 云端通讯超时
     *
     * @param object 传输的数据
     */
    void onTimeout(T object);
}
