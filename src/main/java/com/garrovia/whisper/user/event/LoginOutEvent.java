package com.garrovia.whisper.user.event;

/**
 * Posted after the stored login has been deleted.
 */
public class LoginOutEvent {
}
