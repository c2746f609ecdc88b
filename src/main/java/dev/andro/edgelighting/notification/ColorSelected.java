/*
 * Callback that receives a chosen color as a ColorDto value.
 */
package dev.andro.edgelighting.notification;

import dev.andro.edgelighting.notification.Service.ColorDto;

public interface ColorSelected {
    void onSelect(ColorDto colorDto);
}
