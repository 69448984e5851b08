package com.cymevel.vcobol;

import java.util.GregorianCalendar;

/**
 * The source of the current date and time for the date/time routines.
 */
public class Clock {

    /**
     * A new calendar on every call, in the default time zone and locale.
     */
    public GregorianCalendar now() {
        return new GregorianCalendar();
    }
}
