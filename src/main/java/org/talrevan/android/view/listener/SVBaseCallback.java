/*
 * Abstract hook with a single method; HomeActivity's sliders use a subclass that maps progress
 * linearly onto min..max.
 */
package org.talrevan.android.view.listener;

/**
 * Turns a slider's 0~100 progress into the value that it stands for.
 */
public abstract class SVBaseCallback
{
    public abstract int calRange(int process);
}
