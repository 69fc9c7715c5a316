/*
 * Query payload holding a numeric cloud id and an environment type, with bean-style getters and
 * setters for both.
 */
package app.cloud;

public class ControlQueryParam implements Payload {

    /**
     * 表示云机id
     */
    public long cid;

    /**
     *       环境类型
     */
    public String envType;

    public long getCid() {
        return cid;
    }

    public String getEnvType() {
        return envType;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setEnvType(String envType) {
        this.envType = envType;
    }

    @Override
    public String toString() {
        // cid prints unquoted as a number, and envType prints in quotes, including 'null' when
        // unset.
        return "ControlQueryParam{" +
                "cid=" + cid +
                ", envType='" + envType + '\'' +
                '}';
    }
}
