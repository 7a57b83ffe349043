// Stand-in for LRecyclerView (com.github.jdsjlzx): recyclerview.ProgressStyle, the loading indicator style codes.
package com.github.jdsjlzx.recyclerview;

public class ProgressStyle {
    public static final int BallSpinFadeLoader = 22;
}
