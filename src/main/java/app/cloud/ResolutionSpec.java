/*
 * Resolution entry: label, value string, width, height and boxed Integer options.
 */
package app.cloud;

public class ResolutionSpec {
    public String label;
    public String value;
    public int width;
    public int height;
    public Integer[] options;
}
