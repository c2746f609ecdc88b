package dev.andro.edgelighting.notification.Service;

public class ColorDto {
    /**
     * Packed ARGB int; -65536 is 0xFFFF0000, and Blink keeps only the low 24 bits.
     */
    public int color = -65536;
}
