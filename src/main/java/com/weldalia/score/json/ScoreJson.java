/*
 * Holds only a log tag; it has no parsing methods.
 */
package com.weldalia.score.json;

public class ScoreJson {
    private static final String TAG = ScoreJson.class.getSimpleName();
}
