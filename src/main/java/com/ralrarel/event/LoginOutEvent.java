package com.ralrarel.event;

/**
 * Posted on logout; every BaseActivity finishes when it receives it.
 */
public class LoginOutEvent {
}
