/** Stand-in for yinglan AlphaTabs' tab listener (not served); the spelling is the library's. */
package com.yinglan.alphatabs;

public interface OnTabChangedListner {
    void onTabSelected(int tabNum);
}
