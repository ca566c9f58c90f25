package com.cyvonix.android.api.models;

/**
 * The base class for all stations
 */
public abstract class BaseStation extends ApiModel {
}
