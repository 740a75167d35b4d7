/*
 * Marker interface that adds no methods to AdResult.
 */
package com.seldenix.ssp.ad.callback;

import com.seldenix.ssp.ad.api.AdResult;

public interface AdInteractionListener extends AdResult {}
