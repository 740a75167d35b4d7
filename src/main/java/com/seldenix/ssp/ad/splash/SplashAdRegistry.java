/*
 * Keeps a static list of splash ad instances for each platform tag. Ad classes add themselves to a
 * list, and hasReadyAd reports whether any of them is currently loaded.
 */
package com.seldenix.ssp.ad.splash;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SplashAdRegistry {
   /**
    * The map is filled only in the static block; each list is a CopyOnWriteArrayList, so iterating
    * it works on a snapshot and does not throw while entries are being added.
    */
   public static final Map<String, CopyOnWriteArrayList<SplashAdBase>> registry = new HashMap();

   public static CopyOnWriteArrayList<SplashAdBase> getAdList(String platform) {
      // Returns null for any tag that was not put in the static block.
      return (CopyOnWriteArrayList<SplashAdBase>) registry.get(platform);
   }

   /**
    * Returns true as soon as one ad reports isLoaded(). It returns false for an unknown tag, an
    * empty list, or a list where no ad is loaded.
    */
   public static Boolean hasReadyAd(String platform) {
      CopyOnWriteArrayList<SplashAdBase> ads = getAdList(platform);
      if (ads != null && ads.size() != 0) {
         Iterator<SplashAdBase> iterator = ads.iterator();

         SplashAdBase ad;
         do {
            if (!iterator.hasNext()) {
               return false;
            }

            ad = iterator.next();
         } while(!ad.isLoaded());

         return true;
      } else {
         return false;
      }
   }

   static {
      registry.put("groSplash", new CopyOnWriteArrayList());
      registry.put("ksSplash", new CopyOnWriteArrayList());
      registry.put("gdtSplash", new CopyOnWriteArrayList());
      registry.put("bdSplash", new CopyOnWriteArrayList());
      registry.put("mtgSplash", new CopyOnWriteArrayList());
      registry.put("owSplash", new CopyOnWriteArrayList());
      registry.put("sigSplash", new CopyOnWriteArrayList());
      registry.put("ttSplash", new CopyOnWriteArrayList());
   }
}
