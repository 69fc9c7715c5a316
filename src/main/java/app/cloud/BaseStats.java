package app.cloud;

/**
 * Base of the stream statistics samples.
 */
public abstract class BaseStats {

    /**
     * One sample as a single report line.
     */
    public abstract String toReportString();

    /**
     * The full report text; the report line unless a sample carries a longer one.
     */
    public String getReport() {
        return toReportString();
    }
}
