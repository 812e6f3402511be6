package com.meldarel.mvcadapter;

/**
 * None of the three elements has a default, so every use must give value, fixedArgNum and
 * resultIndex.
 */
public @interface MVCAction {
	
	String value();
	
	int fixedArgNum();
	
	int resultIndex();
	
}
