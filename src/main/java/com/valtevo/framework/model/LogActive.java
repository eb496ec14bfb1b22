/*
 * Operation log entry with its time, client address, URL and operation text, plus the cz columns.
 */
package com.valtevo.framework.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/** An operation log row (table log_active); startDate and endDate are filters only. */
@Data
public class LogActive implements Serializable {
    /**
     * A fixed value keeps Java serialization of log rows compatible when fields are added.
     */
    private static final long serialVersionUID = 1L;
    private Integer id;
    private Date createDate;
    private String userIp;
    private String way;
    private Integer type;
    private String url;
    private String operation;
    private String czContent;
    private Integer czType;
    private String czUser;
    private String czUserid;
    private String czXzqh;
    private Date startDate;
    private Date endDate;
}
