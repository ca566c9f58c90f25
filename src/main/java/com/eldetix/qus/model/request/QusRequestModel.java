/*
 * Empty common supertype for request bodies such as QusGenericTrackPayload and QusSocialAccount.
 */
package com.eldetix.qus.model.request;

public class QusRequestModel
{
}
