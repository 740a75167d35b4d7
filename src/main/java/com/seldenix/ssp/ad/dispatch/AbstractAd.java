package com.seldenix.ssp.ad.dispatch;

import com.seldenix.ssp.ad.base.AdResult;

public abstract class AbstractAd implements AdResult {

}
