/*
 * Gson model of a three-level nested list: an AddressArea holds p and CItem entries, each CItem
 * holds n and AItem entries, and each AItem carries s.
 */
package com.video.buy.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressArea {
    @SerializedName("p")
    public String p;
    @SerializedName("c")
    public List<CItem> c;

    public static class CItem {
        @SerializedName("n")
        public String n;
        @SerializedName("a")
        public List<AItem> a;
    }

    public static class AItem {
        @SerializedName("s")
        public String s;
    }
}
