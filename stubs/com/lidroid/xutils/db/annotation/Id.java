// Stand-in for xUtils 2 (com.lidroid.xutils): the @Id field annotation read by DbUtils.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the int or long field that DbUtils stores as the INTEGER PRIMARY KEY AUTOINCREMENT column. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
