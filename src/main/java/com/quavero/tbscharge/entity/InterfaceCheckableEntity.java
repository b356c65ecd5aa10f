package com.quavero.tbscharge.entity;

interface InterfaceCheckableEntity {
    public boolean isChecked();

    public void updateChecked(boolean ischeaked);

    public boolean toggleChecked();
}
