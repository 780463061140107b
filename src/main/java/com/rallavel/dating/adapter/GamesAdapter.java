package com.rallavel.dating.adapter;

/**
 * Type of the games list adapter field of GamesActivity, which never creates or calls it.
 */
public class GamesAdapter {
}
