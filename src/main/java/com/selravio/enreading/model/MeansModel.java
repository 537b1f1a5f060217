package com.selravio.enreading.model;

import java.io.Serializable;
import java.util.List;

/**
 * One part of speech of a word ("n." etc.) with its meanings.
 */
public class MeansModel implements Serializable {

	private static final long serialVersionUID = -347366654982303897L;

	private String part = null;
	private List<String> means = null;

	public String getPart() {
		return part;
	}

	public List<String> getMeans() {
		return means;
	}

}
