package com.torvetor.module.traveller.reason;

import java.io.Serializable;

/**
 * A reason to cancel a ride, as the user picks it.
 */
public class Reason implements Serializable {
    private static final long serialVersionUID = 1L;

    public String message;
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
