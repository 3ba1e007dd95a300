package io.agora.openvcall.model;

/**
 * The user's call settings held by MyApplication for the whole process. The call screens pass
 * their choices (encryption key and mode) in the intent instead, so nothing is kept here yet.
 */
public class CurrentUserSettings {
}
