/*
 * Feedback attached to an event: a numeric vote and a text message.
 */
package com.garnelix.circle.data.network.history.models;

import b7.a_2;
import b7.c_2;

public class Feedback {

    @a_2 @c_2("vote")
    public int vote;

    @a_2 @c_2("message")
    public String message;
}
