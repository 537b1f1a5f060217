/*
 * Holds the two phonetic strings ph_en and ph_am and the meanings grouped by part of speech as
 * MeansModel entries. A key missing from the reply leaves its field null.
 */
package com.selravio.enreading.model;

import java.io.Serializable;
import java.util.List;

/**
 * Phonetics and meanings of one word.
 */
public class TranslationResult implements Serializable {

	private static final long serialVersionUID = -831413445195845249L;

	private String ph_en = null;
	private String ph_am = null;
	private List<MeansModel> parts = null;

	public String getPh_en() {
		return ph_en;
	}

	public String getPh_am() {
		return ph_am;
	}

	public List<MeansModel> getParts() {
		return parts;
	}

}
