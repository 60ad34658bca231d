package com.bruce.pickerview;

/**
 * Stand-in for the wheel picker library's selection listener (not served by any registry):
 * a(picker, item) reports the item that a LoopView settled on after the user turned it.
 */
public interface a_2 {

    void a(LoopView picker, int item);
}
