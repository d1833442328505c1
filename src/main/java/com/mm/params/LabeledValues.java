/*
 * Public holder grouping a label, a value and a String array.
 */
package com.mm.params;

public class LabeledValues {
    public String label;
    public String value;
    public String[] items;
}
