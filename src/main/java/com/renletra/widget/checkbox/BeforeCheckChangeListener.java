package com.renletra.widget.checkbox;

/**
 * Asked on every click, before the touchable check, so it is consulted even while the box ignores
 * touches.
 */
public interface BeforeCheckChangeListener {
    /**
     * Called before the checked state of the check box is toggled.
     *
     * @param view      The check box about to be toggled
     * @param isChecked The current checked state
     * @return Returns true to allow the change, false to cancel it
     */
    boolean onBeforeCheckChange(BaseImageCheckBox view, boolean isChecked);
}
