/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.beltavia.karaoke.recording.main;

public abstract class AbstractRecordingMain {
}
