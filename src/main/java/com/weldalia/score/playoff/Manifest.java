/*
 * Declares the name string of a custom send-mail permission as a constant.
 */
package com.weldalia.score.playoff;

public final class Manifest {
    public static final class permission {
        public static final String SENDMAIL="oem.permission.SENDMAIL";
    }
}
