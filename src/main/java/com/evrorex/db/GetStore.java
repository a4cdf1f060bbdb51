package com.evrorex.db;

/**
 * A store entry; only its type is used so far.
 */
public class GetStore {
}
