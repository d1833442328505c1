/*
 * Keeps an ordered list of conversion jobs, each an LCOpenSDK_Convert tagged with a caller-chosen
 * index and given the listener passed at add time. Callers reset the list, add jobs, then start
 * them all. Jobs can be stopped one index at a time or all together, and they stay in the list
 * until the next reset.
 */
package com.mm.buss.commonmodule.convert;

import com.lorreno.opensdk.LCOpenSDK_Convert;
import com.lorreno.opensdk.LCOpenSDK_ConvertListener;

import java.util.ArrayList;
import java.util.List;

public class ConvertManager {
    private List<ConvertItem> converters;

    /**
     * Must run before addConvert, which assumes converters is non-null.
     */
    public void reset() {
        if(converters == null) {
            converters = new ArrayList<>();
        } else {
            converters.clear();
        }
    }

    /**
     * Indexes are not checked for uniqueness here; containsIndex lets callers test first.
     */
    public void addConvert(LCOpenSDK_ConvertListener convertListener, String source, String destination, int index) {
        ConvertItem convertItem = new ConvertItem();
        LCOpenSDK_Convert convert = new LCOpenSDK_Convert();
        convert.setIndex(index);
        convert.setListener(convertListener);
        convertItem.setConvert(convert);
        convertItem.setSource(source);
        convertItem.setTarget(destination);
        convertItem.setMode(1);//默认值为1
        converters.add(convertItem);
    }

    public boolean containsIndex(int index) {
        if(converters == null || converters.size() <= 0) {
            return false;
        }
        for(int i=0; i<converters.size(); i++) {
            if(converters.get(i).getConvert().getIndex() == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts jobs in insertion order, and nothing is removed from the list once started.
     */
    public void startAll() {
        if(converters != null && converters.size() > 0) {
            for(int i=0; i<converters.size(); i++) {
                ConvertItem ci = converters.get(i);
                ci.getConvert().startConvert(ci.getSource(), ci.getTarget(), ci.getMode());
            }
        }
    }

    /**
     * Stops every job with that index, so all duplicates of an index are stopped.
     */
    public void stopByIndex(int index) {
        if(converters != null && converters.size() > 0) {
            for(int i=0; i<converters.size(); i++) {
                if(converters.get(i).getConvert().getIndex() == index) {
                    converters.get(i).getConvert().stopConvert();
                }
            }
        }
    }

    public void stopAll() {
        if(converters != null && converters.size() > 0) {
            for(int i=0; i<converters.size(); i++) {
                converters.get(i).getConvert().stopConvert();
            }
        }
    }
}
