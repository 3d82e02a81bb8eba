package org.eu.vooo.commons.lang.anno.export;

import java.io.Serializable;

/**
 * 导入导出Excel,默认分组
 */
public interface Default extends Serializable {
}
