package com.qd.netprotocol;

/**
 * The server's style config: URLs of the zone pages.
 */
public class NdZoneConfigData {
    /** Recommend page template, see bookread.text.UrlBuilder. */
    public String MYRecommendUrl;
    /** Money bar (coins) page. */
    public String MoneyBarUrl;
    /** Where CMRead purchases are reported; the order id is appended. */
    public String cmReadPayCallbackUrl;
}
