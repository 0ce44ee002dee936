package com.ralvelor.adapter;

/**
 * The type of ActivityQp3Download's list adapter field; nothing calls a member of it.
 */
public class CustomListViewAdapter {
}
