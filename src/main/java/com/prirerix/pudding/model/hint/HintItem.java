package com.prirerix.pudding.model.hint;

/**
 * A section of an idiom page (explanation, source, example...), with whether it shows and
 * whether the user may move or switch it.
 */
public class HintItem {

    int id;
    String name;
    boolean enabled = true;
    boolean movable = true;
    boolean switchable = true;

    HintItem(int id, String name, boolean fixed) {
        this.id = id;
        this.name = name;
        movable = switchable = !fixed;
    }

    HintItem(HintItem item) {
        this(item.id, item.name, false);
        enabled = item.enabled;
        movable = item.movable;
        switchable = item.switchable;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isMovable() {
        return movable;
    }

    public boolean isSwitchable() {
        return switchable;
    }
}
