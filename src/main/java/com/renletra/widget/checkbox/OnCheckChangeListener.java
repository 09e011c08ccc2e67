package com.renletra.widget.checkbox;

/**
 * Fires only for clicks; calling setChecked directly does not notify it.
 */
public interface OnCheckChangeListener {
    /**
     * Called after the checked state of the check box has changed.
     *
     * @param view      The check box whose state changed
     * @param isChecked The new checked state
     */
    void onCheckChanged(BaseImageCheckBox view, boolean isChecked);
}
