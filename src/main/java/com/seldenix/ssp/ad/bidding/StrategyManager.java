/*
 * Builds, for one ad position, the list of ad sources to request, skipping strategy units whose
 * play limits are used up, and maps server error codes to SDK errors. loadAdData copies the units
 * cached in AdDispatcher.strategyUnitMap and filters the copy through checkLimits. checkLimits
 * reads and rewrites each unit's counters in the "adStrategy_Limit" shared preferences. loadAdData
 * then splits the remaining units into parallel platform id, origin id and price lists, which
 * buildSdkInfos turns into Sdkinfo entries on a single SAAllianceAdData. It also writes the first
 * remaining unit's fields, or "-1" when none remain, into static BidDispatcher fields, so those
 * fields show the latest load for any position.
 */
package com.seldenix.ssp.ad.bidding;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.seldenix.ssp.ad.api.AdBase;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceAdStrategyUnitData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no per-call state. The instance is created once when the class loads, and buildSdkInfos
 * and checkLimits are static, so they can be called without it.
 */
public class StrategyManager {
    /**
     * Public and not final, so any code can replace it; getInstance returns whatever is stored
     * here at the moment of the call.
     */
    public static StrategyManager instance;

    static {
        instance = new StrategyManager();
    }

    public static StrategyManager getInstance() {
        return instance;
    }

    /**
     *  构建广告源列表
     */
    public static void buildSdkInfos(List<String> platformIdList, List<SAAllianceAdStrategyUnitData> AdStrategyDataList, List<String> Originid, List<String> sortPriceList, SAAllianceAdData allianceAdData, int mloadtype) {
        // Walks platformIdList by index and treats index i of every list as the same source.
        // sortPriceList and Originid must therefore have at least as many entries as
        // platformIdList, and AdStrategyDataList must be non-null whenever platformIdList is
        // non-empty, or get or size throws. Ids outside the ten handled below add nothing. Each
        // Sdkinfo added also adds exactly one origin id, so allianceAdData.sdkinfo and
        // allianceAdData.originIds grow together and stay aligned by index.
        for (int i = 0; i < platformIdList.size(); i++) {

            // sortPriceList is read only here, for the log line; the price stored on each Sdkinfo
            // comes from the strategy unit instead.
            KLog.logInfo("ADallianceLog", "temp_platformIdList_date  " + platformIdList.get(i) + " price " + sortPriceList.get(i));
             // The platform id and the sdk id sent on differ for some sources: 10004 becomes
             // 10002, 10002 becomes 10001 and 10005 becomes 10004, while 10003 and 10006 through
             // 10011 keep their own id.
             if (platformIdList.get(i).equals("10003")) {
                    Sdkinfo sdkinfo = new Sdkinfo();
                    sdkinfo.setSdkid("10003");
                     // For load types 1, 3, 5 and 6, the tag id comes only from unit i, and
                     // without that unit the entry is dropped by setting sdkinfo to null. A load
                     // type outside 1 and 3 to 6 matches no branch, so the entry is still added
                     // with its tag id never set.
                     if (mloadtype == 1) {
                         if (i < AdStrategyDataList.size()) {
                             sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                         }
                         else{
                             sdkinfo = null;
                         }
                    }
                     else if (mloadtype == 4){
                         if (i < AdStrategyDataList.size()) {
                             sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                         }else{
                             sdkinfo.setNtagid("945744937");
                         }
                    }
                     else if (mloadtype == 3) {
                         if (i < AdStrategyDataList.size()) {
                             sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                         }
                         else{
                             sdkinfo = null;
                         }
                    }
                     else if (mloadtype == 5) {
                         if (i < AdStrategyDataList.size()) {
                             sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                         }
                         else{
                             sdkinfo = null;
                         }
                    }
                     else if (mloadtype == 6) {
                         if (i < AdStrategyDataList.size()) {
                             sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                         }
                         else{
                             sdkinfo = null;
                         }
                     }

                     // The Sdkinfo is added to the list before its fields are filled; the list
                     // holds the same object, so the later assignments still show up through it.
                     if (sdkinfo != null) {
                         allianceAdData.sdkinfo.add(sdkinfo);
                         if (i < AdStrategyDataList.size()) {
                             sdkinfo.setheadBiddingStatus(AdStrategyDataList.get(i).getHeadBiddingStatus());
                             sdkinfo.setrenderType(AdStrategyDataList.get(i).getrenderType());
                             sdkinfo.posId=AdStrategyDataList.get(i).getposId();
                             sdkinfo.groupId=AdStrategyDataList.get(i).getgroupId();
                             sdkinfo.platformId= AdStrategyDataList.get(i).getplatformId();
                             sdkinfo.sortPrice= AdStrategyDataList.get(i).getsortPrice();
                             sdkinfo.random= AdStrategyDataList.get(i).getRandom();
                             sdkinfo.fullScreen = AdStrategyDataList.get(i).getScreen();
                         } else {
                             // Without a unit, slot i of the caller's Originid list is overwritten
                             // with the tag id, so the caller sees the changed entry after this
                             // returns.
                             Originid.set(i, sdkinfo.getNtagid());
                         }
                         // The origin id comes from the Originid list, not from the unit.
                         // loadAdData fills that list from each unit's getoriginId, so the two
                         // match unless slot i was replaced just above.
                         sdkinfo.setOriginid(Originid.get(i));
                         allianceAdData.originIds.add(Originid.get(i));
                     }
            } else if (platformIdList.get(i).equals("10004")) {
                    Sdkinfo sdkinfo = new Sdkinfo();
                    sdkinfo.setSdkid("10002");
                    if (mloadtype == 1) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 4) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo.setNtagid("945744937");
                        }
                    } else if (mloadtype == 3) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 5) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 6) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    }
                if (sdkinfo != null) {
                    allianceAdData.sdkinfo.add(sdkinfo);
                    if (i < AdStrategyDataList.size()) {
                        sdkinfo.setheadBiddingStatus(AdStrategyDataList.get(i).getHeadBiddingStatus());
                        sdkinfo.setrenderType(AdStrategyDataList.get(i).getrenderType());
                        sdkinfo.posId=AdStrategyDataList.get(i).getposId();
                        sdkinfo.groupId=AdStrategyDataList.get(i).getgroupId();
                        sdkinfo.platformId= AdStrategyDataList.get(i).getplatformId();
                        sdkinfo.sortPrice= AdStrategyDataList.get(i).getsortPrice();
                        sdkinfo.random= AdStrategyDataList.get(i).getRandom();
                        sdkinfo.fullScreen = AdStrategyDataList.get(i).getScreen();
                    } else {
                        Originid.set(i, sdkinfo.getNtagid());
                    }
                    sdkinfo.setOriginid(Originid.get(i));
                    allianceAdData.originIds.add(Originid.get(i));
                }
            }
              else if (platformIdList.get(i).equals("10002")) {
                    Sdkinfo sdkinfo = new Sdkinfo();
                    sdkinfo.setSdkid("10001");
                    if (mloadtype == 1) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 4) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo.setNtagid("945744937");
                        }
                    } else if (mloadtype == 3) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 5) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 6) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    }
                    if (sdkinfo != null) {
                        allianceAdData.sdkinfo.add(sdkinfo);
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setheadBiddingStatus(AdStrategyDataList.get(i).getHeadBiddingStatus());
                            sdkinfo.setrenderType(AdStrategyDataList.get(i).getrenderType());
                            sdkinfo.posId=AdStrategyDataList.get(i).getposId();
                            sdkinfo.groupId=AdStrategyDataList.get(i).getgroupId();
                            sdkinfo.platformId= AdStrategyDataList.get(i).getplatformId();
                            sdkinfo.sortPrice= AdStrategyDataList.get(i).getsortPrice();
                            sdkinfo.random= AdStrategyDataList.get(i).getRandom();
                            sdkinfo.fullScreen = AdStrategyDataList.get(i).getScreen();
                        } else {
                            Originid.set(i, sdkinfo.getNtagid());
                        }
                        sdkinfo.setOriginid(Originid.get(i));
                        allianceAdData.originIds.add(Originid.get(i));
                    }
            }else if (platformIdList.get(i).equals("10005")){
                Sdkinfo sdkinfo = new Sdkinfo();
                sdkinfo.setSdkid("10004");
                if (mloadtype == 1) {
                    if (i < AdStrategyDataList.size()) {
                        sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                    } else {
                        sdkinfo = null;
                    }
                } else if (mloadtype == 4) {
                    // A missing unit under load type 4 also drops the entry here; only the 10003,
                    // 10004 and 10002 branches fall back to a fixed tag.
                    if (i < AdStrategyDataList.size()) {
                        sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                    }else {
                        sdkinfo = null;
                    }
                } else if (mloadtype == 3) {
                    if (i < AdStrategyDataList.size()) {
                        sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                    } else {
                        sdkinfo = null;
                    }
                } else if (mloadtype == 5) {
                    if (i < AdStrategyDataList.size()) {
                        sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                    } else {
                        sdkinfo = null;
                    }
                } else if (mloadtype == 6) {
                    if (i < AdStrategyDataList.size()) {
                        sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                    } else {
                        sdkinfo = null;
                    }
                }
                if (sdkinfo != null) {
                    allianceAdData.sdkinfo.add(sdkinfo);
                    if (i < AdStrategyDataList.size()) {
                        sdkinfo.setheadBiddingStatus(AdStrategyDataList.get(i).getHeadBiddingStatus());
                        sdkinfo.setrenderType(AdStrategyDataList.get(i).getrenderType());
                        sdkinfo.posId=AdStrategyDataList.get(i).getposId();
                        sdkinfo.groupId=AdStrategyDataList.get(i).getgroupId();
                        sdkinfo.platformId= AdStrategyDataList.get(i).getplatformId();
                        sdkinfo.sortPrice= AdStrategyDataList.get(i).getsortPrice();
                        sdkinfo.random= AdStrategyDataList.get(i).getRandom();
                        sdkinfo.fullScreen = AdStrategyDataList.get(i).getScreen();
                    } else {
                        Originid.set(i, sdkinfo.getNtagid());
                    }
                    sdkinfo.setOriginid(Originid.get(i));
                    allianceAdData.originIds.add(Originid.get(i));
                }
            }else if (platformIdList.get(i).equals("10007")){
                    Sdkinfo sdkinfo = new Sdkinfo();
                    sdkinfo.setSdkid("10007");
                    if (mloadtype == 1) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 4) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 3) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 5) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 6) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    }

                    if (sdkinfo != null) {
                        allianceAdData.sdkinfo.add(sdkinfo);
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setheadBiddingStatus(AdStrategyDataList.get(i).getHeadBiddingStatus());
                            sdkinfo.setrenderType(AdStrategyDataList.get(i).getrenderType());
                            sdkinfo.posId=AdStrategyDataList.get(i).getposId();
                            sdkinfo.groupId=AdStrategyDataList.get(i).getgroupId();
                            sdkinfo.platformId= AdStrategyDataList.get(i).getplatformId();
                            sdkinfo.sortPrice= AdStrategyDataList.get(i).getsortPrice();
                            sdkinfo.random= AdStrategyDataList.get(i).getRandom();
                            sdkinfo.fullScreen = AdStrategyDataList.get(i).getScreen();
                        } else {
                            Originid.set(i, sdkinfo.getNtagid());
                        }
                        sdkinfo.setOriginid(Originid.get(i));
                        allianceAdData.originIds.add(Originid.get(i));
                    }
            }  else if (platformIdList.get(i).equals("10006")) {
                    Sdkinfo sdkinfo = new Sdkinfo();
                    sdkinfo.setSdkid("10006");
                    if (mloadtype == 1) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 4) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 3) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 5) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 6) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    }
                    if (sdkinfo != null) {
                        allianceAdData.sdkinfo.add(sdkinfo);
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setheadBiddingStatus(AdStrategyDataList.get(i).getHeadBiddingStatus());
                            sdkinfo.setrenderType(AdStrategyDataList.get(i).getrenderType());
                            sdkinfo.posId=AdStrategyDataList.get(i).getposId();
                            sdkinfo.groupId=AdStrategyDataList.get(i).getgroupId();
                            sdkinfo.platformId= AdStrategyDataList.get(i).getplatformId();
                            sdkinfo.sortPrice= AdStrategyDataList.get(i).getsortPrice();
                            sdkinfo.random = AdStrategyDataList.get(i).getRandom();
                            sdkinfo.fullScreen = AdStrategyDataList.get(i).getScreen();
                        } else {
                            Originid.set(i, sdkinfo.getNtagid());
                        }
                        sdkinfo.setOriginid(Originid.get(i));
                        allianceAdData.originIds.add(Originid.get(i));
                    }
                }else if (platformIdList.get(i).equals("10009")){
                    Sdkinfo sdkinfo = new Sdkinfo();
                    sdkinfo.setSdkid("10009");
                    if (mloadtype == 1) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 4) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 3) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 5) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 6) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    }
                    if (sdkinfo != null) {
                        allianceAdData.sdkinfo.add(sdkinfo);
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setheadBiddingStatus(AdStrategyDataList.get(i).getHeadBiddingStatus());
                            sdkinfo.setrenderType(AdStrategyDataList.get(i).getrenderType());
                            sdkinfo.posId=AdStrategyDataList.get(i).getposId();
                            sdkinfo.groupId=AdStrategyDataList.get(i).getgroupId();
                            sdkinfo.platformId= AdStrategyDataList.get(i).getplatformId();
                            sdkinfo.sortPrice= AdStrategyDataList.get(i).getsortPrice();
                            sdkinfo.random= AdStrategyDataList.get(i).getRandom();
                            sdkinfo.fullScreen = AdStrategyDataList.get(i).getScreen();
                        } else {
                            Originid.set(i, sdkinfo.getNtagid());
                        }
                        sdkinfo.setOriginid(Originid.get(i));
                        allianceAdData.originIds.add(Originid.get(i));
                    }
                }else if (platformIdList.get(i).equals("10010")){
                    Sdkinfo sdkinfo = new Sdkinfo();
                    sdkinfo.setSdkid("10010");
                    if (mloadtype == 1) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 4) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 3) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 5) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 6) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    }
                    if (sdkinfo != null) {
                        allianceAdData.sdkinfo.add(sdkinfo);
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setheadBiddingStatus(AdStrategyDataList.get(i).getHeadBiddingStatus());
                            sdkinfo.setrenderType(AdStrategyDataList.get(i).getrenderType());
                            sdkinfo.posId=AdStrategyDataList.get(i).getposId();
                            sdkinfo.groupId=AdStrategyDataList.get(i).getgroupId();
                            sdkinfo.platformId= AdStrategyDataList.get(i).getplatformId();
                            sdkinfo.sortPrice= AdStrategyDataList.get(i).getsortPrice();
                            sdkinfo.random= AdStrategyDataList.get(i).getRandom();
                            sdkinfo.fullScreen = AdStrategyDataList.get(i).getScreen();
                        } else {
                            Originid.set(i, sdkinfo.getNtagid());
                        }
                        sdkinfo.setOriginid(Originid.get(i));
                        allianceAdData.originIds.add(Originid.get(i));
                    }
                }else if (platformIdList.get(i).equals("10011")){
                    Sdkinfo sdkinfo = new Sdkinfo();
                    sdkinfo.setSdkid("10011");
                    if (mloadtype == 1) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 4) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 3) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 5) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 6) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    }
                    if (sdkinfo != null) {
                        allianceAdData.sdkinfo.add(sdkinfo);
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setheadBiddingStatus(AdStrategyDataList.get(i).getHeadBiddingStatus());
                            sdkinfo.setrenderType(AdStrategyDataList.get(i).getrenderType());
                            sdkinfo.posId=AdStrategyDataList.get(i).getposId();
                            sdkinfo.groupId=AdStrategyDataList.get(i).getgroupId();
                            sdkinfo.platformId= AdStrategyDataList.get(i).getplatformId();
                            sdkinfo.sortPrice= AdStrategyDataList.get(i).getsortPrice();
                            // Only this branch copies the platform app id from the unit onto the
                            // Sdkinfo.
                            sdkinfo.platformAppId=AdStrategyDataList.get(i).getplatformAppId();
                            sdkinfo.random=AdStrategyDataList.get(i).getRandom();
                            sdkinfo.fullScreen = AdStrategyDataList.get(i).getScreen();
                        } else {
                            Originid.set(i, sdkinfo.getNtagid());
                        }
                        sdkinfo.setOriginid(Originid.get(i));
                        allianceAdData.originIds.add(Originid.get(i));
                    }
                }else if (platformIdList.get(i).equals("10008")){
                    Sdkinfo sdkinfo = new Sdkinfo();
                    sdkinfo.setSdkid("10008");
                    if (mloadtype == 1) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 4) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 3) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 5) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    } else if (mloadtype == 6) {
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setNtagid(AdStrategyDataList.get(i).getcodeId());
                        } else {
                            sdkinfo = null;
                        }
                    }
                    if (sdkinfo != null) {
                        allianceAdData.sdkinfo.add(sdkinfo);
                        // No random value is copied in this branch, so sdkinfo.random keeps the
                        // value a new Sdkinfo starts with.
                        if (i < AdStrategyDataList.size()) {
                            sdkinfo.setheadBiddingStatus(AdStrategyDataList.get(i).getHeadBiddingStatus());
                            sdkinfo.setrenderType(AdStrategyDataList.get(i).getrenderType());
                            sdkinfo.posId=AdStrategyDataList.get(i).getposId();
                            sdkinfo.groupId=AdStrategyDataList.get(i).getgroupId();
                            sdkinfo.platformId= AdStrategyDataList.get(i).getplatformId();
                            sdkinfo.sortPrice= AdStrategyDataList.get(i).getsortPrice();
                            sdkinfo.fullScreen = AdStrategyDataList.get(i).getScreen();
                        } else {
                            Originid.set(i, sdkinfo.getNtagid());
                        }
                        sdkinfo.setOriginid(Originid.get(i));
                        allianceAdData.originIds.add(Originid.get(i));
                    }
                }



        }
    }

    /**
     * Always returns a list with exactly one SAAllianceAdData for mposid. Its sdkinfo list is
     * empty when nothing is cached or every unit hit a limit. mloadtype decides how buildSdkInfos
     * treats units and is stored as spostype. It goes into BidDispatcher.spostType as text only
     * when at least one unit remains.
     */
    public List<SAAllianceAdData> loadAdData(int mloadtype, String mposid){
        List<SAAllianceAdData> AdDataList = new ArrayList<>();
        List<String> platformIdList = new ArrayList<>();
        List<String> Originid = new ArrayList<>();
        List<String> sortPrice = new ArrayList<>();//排序价格
        List<String> Ecpm = new ArrayList<>();
        // This may be null when nothing is cached for mposid. Every use below checks for null
        // first. A copy is filtered, so a source over its limit now stays in the cache.
        List<SAAllianceAdStrategyUnitData> AdStrategyDataList = AdDispatcher.strategyUnitMap.get(mposid) == null ? null : new ArrayList<>(AdDispatcher.strategyUnitMap.get(mposid));//获取缓存数据
        KLog.logInfo("ADallianceLog", "Sposid " + mposid + " adStrategyDataListMap_get " + String.valueOf(AdDispatcher.strategyUnitMap.get(mposid)));
        // One millisecond timestamp is shared by every limit check in this load, so all units are
        // judged against the same moment.
        long nowtime = System.currentTimeMillis();
        // All limit counters for every position live in this one preference file, keyed per unit.
        // The editor is shared across the loop, so each commit inside checkLimits also writes any
        // puts still pending from earlier units.
        SharedPreferences limitpre = AdSdkManager.getInstance().getAppContext().getSharedPreferences("adStrategy_Limit", Context.MODE_PRIVATE);
        SharedPreferences.Editor limiteditor = limitpre.edit();


        if (AdStrategyDataList != null && AdStrategyDataList.size() > 0) {  //取出根据限制
            // Entries are removed through the iterator, so removing during the loop does not throw
            // ConcurrentModificationException. The removal applies to this load's copy only.
            Iterator<SAAllianceAdStrategyUnitData> iterActor = AdStrategyDataList.iterator();
            while (iterActor.hasNext()) {
                SAAllianceAdStrategyUnitData current = iterActor.next();
                // checkLimits both decides and writes back the day and hour counters for the
                // limits it reaches. Those writes happen for a unit whether it is kept or removed.
                if (!checkLimits(current, limitpre, limiteditor, nowtime)) {
                    iterActor.remove();  //根据限制规则，将超过限制的数据移除
                }
            }
        }

        //判断有没有缓存策略
        if (AdStrategyDataList != null&& AdStrategyDataList.size() != 0) {
            KLog.logInfo("ADallianceLog", "使用下发本地缓存策略");
        } else {
            Log.e("ADallianceLog", "本地缓存没有策略或者广告源被限制,请查看平台配置");
            // With no usable unit, only defaultPrice is changed. The other BidDispatcher fields
            // keep whatever an earlier load set.
            BidDispatcher.defaultPrice="-1";
        }


        //获取到数据拆分

        if (AdStrategyDataList != null && AdStrategyDataList.size() > 0) {
            // The first unit in cache order, after filtering, supplies all BidDispatcher values.
            // The loop fills the three index-aligned lists that buildSdkInfos reads in parallel.
            SAAllianceAdStrategyUnitData AdStrategy = AdStrategyDataList.get(0);
            for (int i = 0; i < AdStrategyDataList.size(); i++) {
                platformIdList.add(AdStrategyDataList.get(i).getplatformId());
                Originid.add(AdStrategyDataList.get(i).getoriginId());
                sortPrice.add(AdStrategyDataList.get(i).getsortPrice());
            }
            // These are static fields shared by every position, so a later load for another mposid
            // overwrites what this load sets. defaultPrice receives the first unit's group id.
            BidDispatcher.defaultPrice=AdStrategy.getgroupId();
            BidDispatcher.platformId=AdStrategy.getplatformId();
            BidDispatcher.originId=AdStrategy.getoriginId();
            BidDispatcher.spostType=""+mloadtype;
            BidDispatcher.sortPrice=AdStrategy.getsortPrice();
            BidDispatcher.posId=AdStrategy.getposId();
            BidDispatcher.screen=AdStrategy.getScreen();
        }

        // loadtype 0 and restype 5 are fixed for every result built here; only spostype varies
        // with the call.
        SAAllianceAdData allianceAdData = new SAAllianceAdData();
        allianceAdData.spostype = mloadtype;
        allianceAdData.loadtype = 0;
        allianceAdData.restype = 5;
        allianceAdData.sdkinfo = new ArrayList<>();
        allianceAdData.originIds = new ArrayList<>();

        // When AdStrategyDataList is null the id lists are empty, so buildSdkInfos loops zero
        // times and never touches the null list. Otherwise platformIdList is built from the same
        // units, so index i always has a unit. From this caller the no-unit branches there do not
        // run and Originid is not rewritten.
        buildSdkInfos( platformIdList,AdStrategyDataList,Originid,sortPrice, allianceAdData, mloadtype);
        AdDataList.add(allianceAdData);


        return AdDataList;
    }


    /**
     * Returns false once any configured limit for the unit is reached. Counters are keyed by
     * origin id followed directly by group id. The interval and hour checks run only while the
     * unit still passes, so a failed day check leaves the hour window untouched. A limit string
     * that is not an integer makes parseInt throw NumberFormatException, which passes out through
     * loadAdData.
     */
    public static boolean checkLimits(SAAllianceAdStrategyUnitData strategyUnitData, SharedPreferences limitpre, SharedPreferences.Editor limiteditor, long nowtime) {
        boolean playStatus = true;
        String mediaId = strategyUnitData.getoriginId();
        String adId = strategyUnitData.getgroupId();
        //判断天数次数限制
        Calendar myCal = Calendar.getInstance();
        // Daily cap. This method only reads the stored count and resets it on a new day; it never
        // raises it. So it blocks only when the stored count is already at or above limitTimes.
        if (strategyUnitData.getlimitTimes() != null && !strategyUnitData.getlimitTimes().equals("")) {
            int limitTimes = Integer.parseInt(strategyUnitData.getlimitTimes());
            String countDay = limitpre.getString(mediaId + adId + "limitTimes_countDay", "");
            int playcount = Integer.parseInt(limitpre.getString(mediaId + adId + "limitTimes_playcount", "0"));
            // The day key joins year, month plus one (Calendar months start at zero) and day of
            // month without padding; month 3 day 7 appends "37" to the year. Any difference from
            // the stored key starts a new day with count zero.
            String date = String.valueOf(myCal.get(Calendar.YEAR)) + String.valueOf(myCal.get(Calendar.MONTH) + 1) + String.valueOf(myCal.get(Calendar.DAY_OF_MONTH));
            if (countDay.equals("") || !(date.equals(countDay))) {
                countDay = date;
                playcount = 0;
            }
            if (playcount >= limitTimes) {
                Log.e("ADallianceLog", "天数次数限制不播了广告源Id" + mediaId + " " + adId);
                playStatus = false;
            }
            // Both values are written back even when the unit is blocked, so the reset at a new
            // day is saved on that day's first check.
            limiteditor.putString(mediaId + adId + "limitTimes_countDay", countDay);
            limiteditor.putString(mediaId + adId + "limitTimes_playcount", "" + playcount);
        }


        //判断时间间隔限制
        if (strategyUnitData.getlimitInterval() != null && !strategyUnitData.getlimitInterval().equals("") && playStatus) {
            int limitInterval = Integer.parseInt(strategyUnitData.getlimitInterval());
            // The interval start is stored in whole seconds, while the hour window below stores
            // milliseconds. The default 0 means no start is recorded, and the check passes.
            int countTime = Integer.parseInt(limitpre.getString(mediaId + adId + "limitInterval_countTime", "0"));
            if (countTime != 0) {
                int timeInterval = (int) (nowtime / 1000) - countTime;
                // Example: limitInterval 60 and a stored start 45 seconds before now give 60 > 45,
                // so the unit is blocked; at exactly 60 seconds it passes. Nothing in this method
                // records a new start time.
                if (limitInterval > timeInterval) {
                    Log.e("ADallianceLog", "时间间隔限制不播了广告源Id" + mediaId + " " + adId);
                    playStatus = false;
                }
            }
        }

        //判断小时次数限制

        if (strategyUnitData.getlimitHour() != null && !strategyUnitData.getlimitHour().equals("") && playStatus) {
            int limitHour = Integer.parseInt(strategyUnitData.getlimitHour());
            String countHour = limitpre.getString(mediaId + adId + "limitHour_countHour", "");
            int playcount = Integer.parseInt(limitpre.getString(mediaId + adId + "limitHour_playcount", "0"));
            // The hour limit uses a fixed window counted from its stored start, not a rolling
            // hour. An empty value opens a window at nowtime without testing the count.
            if (countHour.equals("")) {
                countHour = "" + nowtime;
            }else{
                // Example: a window opened 3000 s ago with playcount 3 and limitHour 3 blocks the
                // unit. At 3601 s the window restarts at nowtime and the count resets to 0.
                // Exactly 3600 s still counts as inside the window.
                int hourInterval = (int) ((nowtime - Long.parseLong(countHour)) / 1000);
               if (hourInterval>3600){
                   countHour = "" + nowtime;
                   playcount = 0;
               }else{
                   if (playcount >= limitHour) {
                       Log.e("ADallianceLog", "小时次数限制不播了广告源Id" + mediaId + " " + adId);
                       playStatus = false;
                   }
               }
            }
            // The window start and count are saved whether or not the unit was blocked, so a
            // restarted window persists.
            limiteditor.putString(mediaId + adId + "limitHour_countHour", countHour);
            limiteditor.putString(mediaId + adId + "limitHour_playcount", "" + playcount);
        }
        // commit writes synchronously on the calling thread and runs even when no limit is
        // configured for the unit.
        limiteditor.commit();
        return playStatus;
    }


    /**
     错误码处理
     */
    public boolean  handleErrorCode(int code,AdBase adBase){
        // Returns true only for the nine server codes listed below, each mapped to an SDK code and
        // message. For example, 50030 becomes 100011 with the app-id mismatch message. Any other
        // code returns false and reports nothing. For a known code with a null adBase, it still
        // returns true but skips the callback.
        boolean handled = true;
        int errorCode = -1;
        String msg = "";
        if (code == 50000){
            errorCode = 100007;
            msg = "解析失败";
        }else if(code == 50005){
            errorCode = 100008;
            msg = "广告位ID为空";
        }else if(code == 50010){
            errorCode = 100009;
            msg = "无效的广告位";
        }else if(code == 50020){
            errorCode = 100010;
            msg = "应用ID为空";
        }else if(code == 50030){
            errorCode = 100011;
            msg = "广告位ID与应用ID不匹配";
        }else if(code == 50040){
            errorCode = 100012;
            msg = "请求ID为空";
        }else if(code == 50050){
            errorCode = 100013;
            msg = "平台参数错误";
        }else if(code == 50060){
            errorCode = 100014;
            msg = "广告时长参数有误";
        }
        else if(code == 50070){
            errorCode = 100015;
            msg = "渲染方式与配置不匹配";
        }

        else {
            handled = false;
        }

        // errorCode stays -1 exactly when no code matched, so this early return always returns
        // false and onError is not called.
        if (errorCode == -1){
            return handled;
        }

        // onError runs on the caller's thread, before this method returns.
        if (adBase != null){
            adBase.onError(errorCode,msg);
        }

        return  handled;
    }



}
