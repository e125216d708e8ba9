/*
 * Empty event type for the event bus; it carries no fields, so its type alone is the signal.
 */
package com.garrovia.whisper.my.event;

import com.bin.common.eventbus.EventInterface;

public class UpdateVoiceLive implements EventInterface {
}
