package com.garrovia.whisper.update;

/**
 * The OnUpdateListener to subclass. Its one subclass, MyView's update check, implements every
 * callback, so none has a default here.
 */
public abstract class OnUpdateListenerAdapter implements OnUpdateListener {
}
