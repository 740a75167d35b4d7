/*
 * Per-bid record: each BidDispatcher dispatch method creates a new one and passes it to the chosen
 * bidder together with the AdDispatcher. The flag and both counters are atomic objects that can be
 * updated from several threads, and their getters return those shared objects rather than
 * snapshots.
 */
package com.seldenix.ssp.ad.bidding;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class BidInfo {
    public String bidId;
    public int price = 0;
    public int winPrice = 0;
    public AtomicBoolean flag=new AtomicBoolean(false);
    public AtomicInteger retryCount=new AtomicInteger(0);
    public AtomicInteger failCount=new AtomicInteger(0);
    public String tag = "";
    public String groupTag = "";
    public String label = "";
    public String remark = "";
    public int templateWidth = 0;
    public int templateHeight = 0;
    public boolean videoMute = false;
    public int slotOption = 0;

    public BidInfo() {
    }

    public int getPrice() {
        return this.price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * setFlag updates the existing AtomicBoolean so every holder of that reference sees the
     * change; it builds a new one only if the public field is null.
     */
    public void setFlag(boolean flag){
        if(this.flag==null){
            this.flag=new AtomicBoolean(flag);
        } else {
            this.flag.set(flag);
        }
    }
    public void setWinPrice(int winPrice){
        this.winPrice=winPrice;
    }
    public boolean isFlag(){
        if(this.flag!=null){
            return this.flag.get();
        }else {
            return false;
        }
    }

    public AtomicInteger getRetryCount() {
        return retryCount;
    }

    public AtomicInteger getFailCount() {
        return failCount;
    }
    public int getWinPrice(){
        return winPrice;
    }

}
