package com.bruce.pickerview;

/**
 * Stand-in for the wheel picker library's selection listener (not served by any registry):
 * onItemSelect(picker, item) reports the item that a LoopView settled on after the user turned it.
 */
public interface LoopListener {

    void onItemSelect(LoopView picker, int item);
}
