/*
 * Holds a labelled list of integers and a kind; kind starts at -1, outside the TYPE_0 to TYPE_3
 * constants, and setKind does not check its range.
 */
package app.cloud;

import java.util.List;

public class IntListHolder {
      public List<Integer> values;
      public String label;
      public int kind = -1;
      public String getLabel() {
        return label;
    }
  public  static final  int TYPE_0 = 0;
  public  static final  int TYPE_1 = 1;
  public  static final  int TYPE_2 = 2;
  public  static final  int TYPE_3 = 3;

  public int getKind() {
    return kind;
  }

  /**
   * Builds a bracketed, comma-separated list: 1, 2, 3 gives [1,2,3] and an empty list gives [];
   * both values and each of its elements must be non-null.
   */
  public String formatValues() {
    StringBuffer stringBuffer = new  StringBuffer();
    stringBuffer.append('[');
    for (int i = 0; i < values.size(); i++) {
      stringBuffer.append(values.get(i).intValue());
      if (i < values.size() - 1) {
        stringBuffer.append(',');
      }
    }
    stringBuffer.append(']');
    return stringBuffer.toString();
  }

  public List<Integer> getValues() {
    return values;
  }

  public void setKind(int kind) {
    this.kind = kind;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setValues(
    List<Integer> values) {
    this.values = values;
  }
}
