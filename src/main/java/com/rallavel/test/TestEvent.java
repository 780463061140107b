/*
 * Serializable holder carrying a single public string set at construction.
 */
package com.rallavel.test;

import java.io.Serializable;

public class TestEvent implements Serializable {

	public TestEvent(String nameString) {
		this.nameString = nameString;
	}

	public String nameString;
}
