/*
 * Names a pair of ParamGroup objects, left and right; all three are set only by the constructor
 * and exposed through getters.
 */
package com.mm.params;

public class ParamPair {
    private ParamGroup left;
    private ParamGroup right;
    private String name;

    public ParamPair(String name, ParamGroup left, ParamGroup right) {
        this.name = name;
        this.left = left;
        this.right = right;
    }

    public ParamGroup getLeft() {
        return left;
    }

    public ParamGroup getRight() {
        return right;
    }

    public String getName() {
        return name;
    }
}
