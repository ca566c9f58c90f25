/*
 * Track stored in the "history" table, otherwise identical to Track.
 */
package com.eldetix.qus.model;

import com.eldetix.qus.store.annotations.Table;

@Table(name = "history")
public class History extends Track {
}
