package com.garrovia.whisper.user.event;

/**
 * Posted after a login has been saved.
 */
public class LoginSuccessEvent {
}
