/*
 * Method annotation kept at runtime that carries a message id, a fixed argument count and a result
 * index.
 */
package com.meldarel.mvcadapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MVCAction {
	
	String value();
	
	int fixedArgNum();
	
	int resultIndex();
	
}
