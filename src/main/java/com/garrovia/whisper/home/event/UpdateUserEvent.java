/*
 * Marker event with no fields, so only its type carries meaning.
 */
package com.garrovia.whisper.home.event;

import com.bin.common.eventbus.EventInterface;

public class UpdateUserEvent implements EventInterface {
}
