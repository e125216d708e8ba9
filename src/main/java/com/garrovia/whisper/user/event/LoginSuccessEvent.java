package com.garrovia.whisper.user.event;

/**
 * Posted by LoginActivity after the logged-in user is saved.
 */
public class LoginSuccessEvent {
}
