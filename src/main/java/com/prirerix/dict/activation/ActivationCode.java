package com.prirerix.dict.activation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The terms of an activation code, from its decrypted text: "permanent", or "days=N" for N days
 * of use, with an optional "until=yyyy-MM-dd", the last day on which the code may be entered.
 */
public class ActivationCode {

    private boolean permanent;
    private long day;
    private long until = Long.MAX_VALUE;

    /** The terms of text, or null when it holds none. */
    public static ActivationCode create(String text) throws ParseException {
        ActivationCode code = new ActivationCode();
        for (String term : text.trim().split("[\\s;]+")) {
            if (term.equals("permanent")) {
                code.permanent = true;
            } else if (term.startsWith("days=")) {
                code.day = Long.parseLong(term.substring(5));
            } else if (term.startsWith("until=")) {
                code.until = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(term.substring(6)).getTime()
                        + 24 * 3600 * 1000L;
            }
        }
        return code.permanent || code.day > 0 ? code : null;
    }

    public boolean isPermanent() {
        return permanent;
    }

    public boolean isExpire() {
        return System.currentTimeMillis() >= until;
    }

    public long getDay() {
        return day;
    }
}
