/*
 * One upload: the original file name, base name and extension, the day folder, and the object name
 * that deleteFile later matches on.
 */
package com.valtevo.framework.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/** An uploaded file record (table file_history). */
@Data
public class FileHistory implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String originFullName;
    private String originSimpleName;
    private String originType;
    private String folder;
    private String convertFullName;
    private String convertType;
    private Date createDate;
}
