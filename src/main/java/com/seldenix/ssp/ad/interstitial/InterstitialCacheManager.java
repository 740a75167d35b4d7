/*
 * Keeps a list of interstitial adapters under each of nine ad-network keys and answers whether any
 * adapter under a key has finished loading. The map and all nine lists are created once in the
 * static block, so lookups with these keys never return null.
 */
package com.seldenix.ssp.ad.interstitial;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class InterstitialCacheManager {
    /**
     * A plain HashMap filled only in the static block; the copy-on-write lists can be iterated
     * while they change.
     */
    public static final Map<String, CopyOnWriteArrayList<AbstractAdAdapter>> cacheMap = new HashMap<>();
    static {
        CopyOnWriteArrayList<AbstractAdAdapter> GroList = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<AbstractAdAdapter> KSList = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<AbstractAdAdapter> KSFullList = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<AbstractAdAdapter> GDTList = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<AbstractAdAdapter> GDTFullList = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<AbstractAdAdapter> BDList = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<AbstractAdAdapter> MTGList = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<AbstractAdAdapter> SIGList = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<AbstractAdAdapter> TTList = new CopyOnWriteArrayList<>();
        cacheMap.put("groInter", GroList);
        cacheMap.put("ksInter", KSList);
        cacheMap.put("ksFullInter", KSFullList);
        cacheMap.put("gdtInter", GDTList);
        cacheMap.put("gdtFullInter", GDTFullList);
        cacheMap.put("bdInter", BDList);
        cacheMap.put("mtgInter", MTGList);
        cacheMap.put("sigInter", SIGList);
        cacheMap.put("ttInter", TTList);
    }



    /**
     * Returns null for any key that the static block did not put, such as a misspelled type.
     */
    public static CopyOnWriteArrayList<AbstractAdAdapter> getCacheList(String adType) {
        return cacheMap.get(adType);
    }

    /**
     * Returns false for an unknown key or an empty list, and true as soon as one adapter reports
     * isLoadFinished; the copy-on-write list is iterated over a snapshot.
     */
    public static Boolean hasReadyAd(String adType) {
        CopyOnWriteArrayList<AbstractAdAdapter> ads = getCacheList(adType);
        if (ads == null || ads.size() == 0) {
            return false;
        }
        for (AbstractAdAdapter ad : ads) {
            if(ad.isLoadFinished()){
                return true;
            }
        }
        return false;
    }

}
