package com.qd.netprotocol;

/**
 * Values of the distribution channel.
 */
public final class NdDataHelper {

    private NdDataHelper() {
    }

    /**
     * The channel (party) id from the config's "party", 0 when unset; it selects the builtin books.
     */
    public static int getChangeParty() {
        Object party = JsonConfigManager.getInstance().get("party");
        // Any JSON number is truncated to int, so 3.7 gives 3. A string such as "3" gives 0. This
        // call may block up to 3 s while the config loads.
        return party instanceof Number ? ((Number) party).intValue() : 0;
    }
}
