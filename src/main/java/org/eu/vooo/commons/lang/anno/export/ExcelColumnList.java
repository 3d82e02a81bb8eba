/*
 * Field annotation, kept at runtime, that holds several ExcelColumn entries in one array, so a
 * single field can describe more than one column.
 */
package org.eu.vooo.commons.lang.anno.export;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段列表
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ExcelColumnList {
	ExcelColumn[] value();
}
