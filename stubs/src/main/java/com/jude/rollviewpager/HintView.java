// Stand-in for part of the com.jude.rollviewpager library, written for this project: the page
// indicator contract that RollPagerView drives.
package com.jude.rollviewpager;

public interface HintView {
    /**
     * Builds one mark per page; gravity 0 is left, 1 centre, 2 right.
     */
    void initView(int length, int gravity);

    void setCurrent(int current);
}
