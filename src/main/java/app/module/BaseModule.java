package app.module;

/** A part of the live screen that the screen hands out by kind (LiveActivity.d() gives the chat's). */
public class BaseModule {
}
