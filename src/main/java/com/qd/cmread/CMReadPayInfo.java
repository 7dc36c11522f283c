package com.qd.cmread;

import java.io.Serializable;

/**
 * How a CMRead chapter is paid: through the SDK (contentId), a web page (webPayFlag, payUrl) or not
 * at all; reportContent asks that the bought text go back with the consumption report.
 */
public class CMReadPayInfo implements Serializable {
    /**
     * CMReadHelper.merge overwrites contentId only with a non-empty id.
     */
    public String contentId;
    public String webPayFlag;
    public String payUrl;
    public boolean reportContent;
}
