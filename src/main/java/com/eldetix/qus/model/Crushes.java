/*
 * Track stored in the "crushes" table, with no fields of its own.
 */
package com.eldetix.qus.model;

import com.eldetix.qus.store.annotations.Table;

@Table(name = "crushes")
public class Crushes extends Track {
}
