/*
 * Base type that dispatch-layer ads extend to become AdResult values.
 */
package com.seldenix.ssp.ad.dispatch;

import com.seldenix.ssp.ad.api.AdResult;

public abstract class AbstractAd implements AdResult {

}
