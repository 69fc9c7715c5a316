/*
 * Counts starts and ends separately; isBalanced is true when both counts are equal.
 */
package app.cloud2;

public class PairedCounter {

    public int startCount;
    public int endCount;

    public boolean isBalanced() {
        return startCount == endCount;
    }

    public void incrementStart(){
        ++startCount;
    }

    public void incrementEnd(){
        ++endCount;
    }
}
