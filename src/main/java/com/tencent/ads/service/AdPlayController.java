/*
 * Declares a static slot of its own type and a nested serializable record that pairs the last
 * played Date with a list of AdTickerInfo. The custom writeObject and readObject handle exactly
 * those two objects, in the same order.
 */
package com.tencent.ads.service;

import com.tencent.ads.data.AdTickerInfo;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdPlayController {

    private static AdPlayController adPlayController;

    public static class AdPlayInfo implements Serializable {
        private static final long serialVersionUID = -5125245652847538773L;

        private Date lastPlayedDate;
        private List<AdTickerInfo> tickerInfoList;

        public AdPlayInfo(Date lastPlayedDate, List<AdTickerInfo> tickerInfoList) {
            this.lastPlayedDate = lastPlayedDate;
            this.tickerInfoList = tickerInfoList;
        }

        public Date getLastPlayedDate() {
            return lastPlayedDate;
        }

        public List<AdTickerInfo> getTickerInfoList() {
            return tickerInfoList;
        }

        private void writeObject(java.io.ObjectOutputStream out) throws IOException {
            out.writeObject(lastPlayedDate);
            out.writeObject(tickerInfoList);
        }

        private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
            lastPlayedDate = (Date) in.readObject();
            // Reads must follow the order of writeObject. If the stored list is not an ArrayList,
            // the cast throws ClassCastException.
            tickerInfoList = (ArrayList) in.readObject();
        }
    }

}
