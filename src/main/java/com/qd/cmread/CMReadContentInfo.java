package com.qd.cmread;

import java.io.Serializable;

/**
 * A bought CMRead content: its id and text.
 */
public class CMReadContentInfo implements Serializable {
    /**
     * Serializable so CMReadHelper can put it in a Bundle under "data". Both fields are null until
     * set.
     */
    public String contentId;
    public String content;
}
