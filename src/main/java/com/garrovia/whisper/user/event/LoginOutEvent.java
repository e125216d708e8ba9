package com.garrovia.whisper.user.event;

/**
 * Posted by SettingActivity after the stored login is cleared.
 */
public class LoginOutEvent {
}
