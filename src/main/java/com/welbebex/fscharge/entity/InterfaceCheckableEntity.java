/*
 * Declares a checked flag that implementers can read, set directly or toggle.
 */
package com.welbebex.fscharge.entity;

interface InterfaceCheckableEntity {
    public boolean isChecked();

    public void updateChecked(boolean ischeaked);

    public boolean toggleChecked();
}
