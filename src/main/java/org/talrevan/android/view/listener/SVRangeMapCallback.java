/*
 * Subclasses fix the bounds once in the constructor, and calRange converts each scale position to
 * a value in that range.
 */
package org.talrevan.android.view.listener;

/**
 * <p/> 将0~100的刻度线性映射到min~max的实际范围
 *
 */
public abstract class SVRangeMapCallback extends SVBaseCallback
{

    private int min;
    private int max;

    protected SVRangeMapCallback(int min, int max)
    {
        this.min = min;
        this.max = max;
    }

    @Override
    public int calRange(int process)
    {
        // Computes in float, then truncates toward zero: min 10, max 20, process 55 gives 15.5,
        // returned as 15.
        return (int) ((max - min) * 1f / 100 * process + min);
    }
}
