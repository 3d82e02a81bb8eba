package org.eu.vooo.commons.lang.anno.export;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段标识
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ExcelColumn {
	/**
	 * 显示名
	 */
	String value();

	/**
	 * 顺序
	 */
	int order() default 10000;

	/**
	 * 此属性为要存储到数据库时使用
	 */
	String fieldName() default "";

	/**
	 * 存储到数据时用，逗号隔开，字段的范围取值：
	 * <p>
	 * 导入·时若字段仅从[]中取值 使用m,0*n,0endm 如：m,2*4,6endm
	 * <p>
	 * 导出时若字段有特定值 使用m,值1*显示的数据,值2*显示的数据endm 如：m,1*男,0*女endm
	 */
	String config() default "";

	/**
	 * 分组，同组在一块顺序存在。
	 */
	Class<? extends Default> group() default Default.class;
}
