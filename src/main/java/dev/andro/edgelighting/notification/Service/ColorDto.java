package dev.andro.edgelighting.notification.Service;

import android.graphics.Color;

public class ColorDto {
    /**
     * Packed ARGB int; Blink keeps only the low 24 bits.
     */
    public int color = Color.RED;
}
