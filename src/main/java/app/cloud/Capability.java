/*
 * Wraps a float that isValid accepts only when present and between 0.01 and 1 inclusive.
 */
package app.cloud;

public class Capability {
    public float value;
    public Capability(){
        // This default of 0 fails isValid.
        this.value = 0;
    }
    public  static  boolean isValid(Capability cap){
        if(null == cap)
            return false;
        else if (cap.value < (float)0.01)
            return  false;
        else
            return !(cap.value > 1);
    }
    @Override
    public String toString() {
        return "cap:"+value;
    }
}
